/*
 * Shows an assessment result page in a WebView and then reveals a button that starts the
 * assessment questions. The page URL is built from the session user id and the assessment_id and
 * answer_id intent extras. The inherited webview, mProgressBar and url fields are filled before
 * super.onCreate runs, and requestData later sizes, fades in and wires the button.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.utility.DHCUtil;

public class AssessmentExpertDescActivity extends BaseWebViewActivity {
	/**
	 * Kept as a field so the button's click handler can pass it on.
	 */
	private String assessment_id;
	private ImageView toAssessment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.setContentView(R.layout.assessmentexpertdescribe);
		initHeaderByInclude(R.string.kid_ass_expert_desc_title);
		super.addActionBack();
		webview = (WebView) findViewById(R.id.assessmentexpertdescribe_webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		assessment_id = super.getIntent().getStringExtra("assessment_id");
		String answer_id = super.getIntent().getStringExtra("answer_id");
		// A missing extra is concatenated as the text "null", giving for example
		// "&answer_id=null".
		url = CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/new_ass_parent_result.php?uid="
				+ Session.getUserID() + "&assessment_id=" + assessment_id
				+ "&answer_id=" + answer_id;
		super.onCreate(savedInstanceState);
		toAssessment = (ImageView) super
				.findViewById(R.id.toAssessment);
		super.finishByReceiver();
	}

	@Override
	protected void requestData() {
		// 去评测图片
		int imgW = (int) (MainApplication.widthPixels * 0.9);
		int imgH = DHCUtil.getImgHeightFitSpecifiedWidth(this,
				R.drawable.kid_assessment_test_btn, imgW);
		// A non-positive height leaves the layout's own size in place.
		if (imgH > 0) {
			// The cast requires the button's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toAssessment
					.getLayoutParams();
			lp.width = imgW;
			lp.height = imgH;
			toAssessment.setLayoutParams(lp);
		}
		Animation anim = AnimationUtils.loadAnimation(
				AssessmentExpertDescActivity.this, android.R.anim.fade_in);
		toAssessment.setAnimation(anim);
		toAssessment.setVisibility(View.VISIBLE);
		// Starts the question screen for the same assessment_id this page was opened with.
		toAssessment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(AssessmentExpertDescActivity.this,
						AssessmentQuestionActivity.class);
				it.putExtra("assessment_id", assessment_id);
				startActivity(it);
			}
		});
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
}
