/*
 * Shows one expert classroom article in a web view and lets the user favourite or unfavourite it
 * from the header button. The page URL is built from the session user id and the classroom_id
 * extra, and the saved favourite state is fetched in the background after super.onCreate. favType
 * carries the action the next button press will send: "1" to add, "0" to remove. It is set from
 * the fetched status and flipped after each successful update. A fading link banner to the
 * assessment list is shown only on the detail screen that set the shared MainApplication flag
 * first.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertClassroomDetailTest extends BaseWebViewActivity implements View.OnClickListener {

	private ImageButton mButCollection;
	private String mClassroomId;
	/**
	 * Starts at "1" (add) until the status fetch reports the item as already favourited.
	 */
	private String favType = "1";
	private boolean mIsLinkShow;
	private View mViewContainerLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.expertclass_detail_web);
		webview = (WebView) super.findViewById(R.id.expert_webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		initHeaderByInclude(R.string.kid_expertclassroom_title);
		// Only the first detail screen to find the shared flag clear takes ownership of the
		// banner; screens opened while it is set do not show it.
		if (!MainApplication.mIsExpertDetailLinkShow) {
			MainApplication.mIsExpertDetailLinkShow = true;
			mIsLinkShow = true;
		}
		super.addActionBack();
		mClassroomId = getIntent().getStringExtra("classroom_id");

		// A missing or empty extra falls back to classroom id "0".
		if (TextUtils.isEmpty(mClassroomId))
			mClassroomId = "0";

		url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/new_jz_content.php?uid=" + Session.getUserID() + "&classroom_id=" + mClassroomId;
		
		mButCollection = (ImageButton) super.findViewById(R.id.top_more);
		mButCollection.setVisibility(View.VISIBLE);
		mButCollection.setImageResource(R.drawable.img_collection_no);
		mButCollection.setOnClickListener(this);
		
		mViewContainerLink = super.findViewById(R.id.container_expert_class_link);
		
		// The web view, progress bar and url are set before the base onCreate runs.
		super.onCreate(savedInstanceState);	
		// "3" is the favourite-type argument passed to both the status fetch and the update task.
		new BaseActivity.GetFavStatusTask(mClassroomId, "3")
				.execute(new Void[0]); // favorite status		
	}
	
	public void actionFav() {
		// Disabled until onUpdateFavaStatusFinished re-enables it, so repeated taps cannot send
		// overlapping updates.
		mButCollection.setEnabled(false);
		new BaseActivity.UpdateFavStatusTask(mClassroomId, "3", favType)
				.execute(new Void[0]);
	}

	@Override
	protected void requestData() {		
		showLinkContainer();		
	}
	
	private void showLinkContainer() {
		if (mIsLinkShow) {
			mViewContainerLink.setVisibility(View.VISIBLE);
			mViewContainerLink.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			mViewContainerLink.setOnClickListener(this);
		}
	}
	
	@Override
	protected void onGetFavStatusFinished(Boolean b) {		
		// A null result leaves the default "add" state and the empty-star icon as they are.
		if (b != null) {
			if (b) {
				favType = "0";
				mButCollection.setImageResource(R.drawable.img_collection_yes);
			} else {
				favType = "1";
				mButCollection.setImageResource(R.drawable.img_collection_no);
			}
		}
	}
	@Override
	protected void onUpdateFavaStatusFinished(Map<String, Object> rets) {		
		mButCollection.setEnabled(true);
		String ssmg = "";
		// The "ret" value is turned into an int; any value above zero counts as success, and the
		// toggle then flips favType and the icon.
		if (Integer.parseInt(DHCUtil.getInt(rets.get("ret")) + "") > 0) {
			if (favType.equals("1")) {
				favType = "0";
				ssmg = "收藏成功";
				mButCollection.setImageResource(R.drawable.img_collection_yes);
			} else {
				favType = "1";
				ssmg = "取消收藏成功";
				mButCollection.setImageResource(R.drawable.img_collection_no);
			}
		} else {
			// On failure favType is kept, and the message reports whether an add or a remove
			// failed.
			if (favType.equals("1")) {
				ssmg = "收藏失败";
			} else {
				ssmg = "取消收藏失败";
			}

		}
		showDialog(ssmg);		
	}
	
	@Override
	public void actionBack() {		
		super.actionBack();
	}
	
	@Override
	protected void onPause() {		
		// Releases the shared banner flag only when the owning screen is really finishing, so a
		// later detail screen can show the banner again.
		if (isFinishing() && mIsLinkShow) {
			MainApplication.mIsExpertDetailLinkShow = false;
		}
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_expert_class_link:			
			startActivity(new Intent(this, AssessmentListActivity.class));
			break;
		case R.id.top_more:
			actionFav();
			break;
		default:
			break;
		}
	}
}
