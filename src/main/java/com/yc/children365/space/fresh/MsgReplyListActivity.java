/*
 * Lists comment replies from the API's getMsgReplyList call in a MyListView backed by
 * MsgReplyListAdapter. onCreate builds the list before the base activity setup, then calls
 * DHCUtil.writeLastTime with the key 'dateline_new_space'. On resume it reads a state shared
 * through MainApplication to choose between doRetrieve and doGetList. A tap opens the forum post
 * or blog that the reply belongs to.
 */
package com.yc.children365.space.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.MsgReplyBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgReplyListActivity extends BaseListTaskActivity {
	MsgReplyListAdapter msgAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both features are requested before setContentView, which Android requires; the layout is
		// set before initialList looks up the list.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.my_favorite_activity);
		initHeaderByInclude("评论回复");
		super.addActionBack();
		initialList();
		super.onCreate(savedInstanceState);
		DHCUtil.writeLastTime("dateline_new_space");
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	private void initialList(){
		baseList = (MyListView)findViewById(R.id.my_favorite_list_v1);
		msgAdapter = new MsgReplyListAdapter(this);
		baseList.setAdapter(msgAdapter);
		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long rowId) {
				// rowId is the adapter's data index from getItemId; the bean's type picks the
				// target screen, and its pid is sent as 'tid'.
				MsgReplyBean post = msgAdapter.getItem((int)rowId);
				int type = post.getType();
				String id = post.getPid();
				try{
					final Intent intent = new Intent();
					// For a type other than 2 or 3 the intent has no target, so startActivity
					// throws ActivityNotFoundException, the empty catch swallows it, and nothing
					// opens.
					switch(type){
						case 2: // forum post
							intent.putExtra("tid", id);
							intent.setClass(MsgReplyListActivity.this, ForumPostActivity.class);
							break;

						case 3: // blog
							intent.putExtra("tid", id);
							intent.setClass(MsgReplyListActivity.this,SpaceBlogDetailActivity.class);
							break;
					}
					startActivity(intent);
				}catch(Exception ex){
				}
			}
		});
    }
	@Override
	protected BaseListAdapter getAdapter() {
		return msgAdapter;
	}
	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String,Object>();
		return params;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// mCurrentActivityState is a static shared across screens: REFRESH leads to doRetrieve and
		// MORE leads to doGetList.
		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_REFRESH) {
			// Each branch puts the state back to NORMAL before loading, so a given request is
			// acted on during one resume only.
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			this.doRetrieve();
		}
		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_MORE) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			this.doGetList();
		}
	}

	@Override
	protected List<Object> getFromApi(@SuppressWarnings("rawtypes") Map<String, Object> map) throws Exception {
		@SuppressWarnings("unchecked")
		List forumList =  MainApplication.mApi.getMsgReplyList(map);
		return forumList;
	}

}
