/*
 * Form that creates a photo album from a title and a description, submitted by the header action
 * actionPhotoAlbum. mRid is fixed at creation from the user's class setting: the current class's
 * rid when getUserClasses is 1, the session rid when it is 2, otherwise "0". A nonblank title of
 * at most 15 characters, with a logged-in session, starts UploadTask, which calls newAlbum and
 * treats a negative "ret" or any exception as failure. Success shows a toast, sets the shared
 * activity state to refresh and closes the screen; onDestroy cancels a running upload.
 */
package com.yc.children365.kids.teacher;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建相册界面
 * 
 */
public class KidsNewPhotoAlbum extends BaseActivity {

	private EditText album_name;
	private EditText album_desc;
	private UserTask<Void, String, TaskResult> uploadTask;
	/**
	 * Stays "0" when getUserClasses is neither 1 nor 2, or when it is 1 and no current class is
	 * set.
	 */
	private String mRid = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.login_type = 4;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kidteacher_newphotoalbum);
		initHeaderByInclude(R.string.kid_classs_photoalbum_new_title);
		this.addAction(this, "actionPhotoAlbum", R.id.top_more,
				R.drawable.new_album_selector);
		super.addActionBack();

		album_name = (EditText) this.findViewById(R.id.newThread_title);
		album_desc = (EditText) this.findViewById(R.id.newThread_body);

		if (Session.getUserClasses() == 1) {
			if (MainApplication.mCurrentClass != null) {
				mRid = MainApplication.mCurrentClass.getRid();
			}
		} else if (Session.getUserClasses() == 2) {
			mRid = Session.getRid();
		}
	}

	public void actionPhotoAlbum() {
		// 关闭键盘
		MainApplication.closeBoard(getCurrentFocus().getWindowToken(), this);

		String newTitle = album_name.getText().toString().trim();
		// newTitle is already trimmed, so a title of only spaces counts as empty.
		if (newTitle.trim().equals("")) {
			MainApplication.ShowCustomToast(this, "标题不能为空");
		} else if (newTitle.length() > 15) {
			MainApplication.ShowCustomToast(this, "标题不能超过15字");
		} else {
			if (Session.isLogined()) {
				// Kept in a field so onDestroy can cancel it.
				uploadTask = new UploadTask()
						.execute();
			} else
				DHCUtil.toLoginActivity(this, "");
		}
	}

	@Override
	public void actionBack() {
		MainApplication.closeBoard(getCurrentFocus().getWindowToken(), this);
		super.actionBack();
	}

	@Override
	protected void onDestroy() {
		if (uploadTask != null)
			uploadTask.cancel(true);
		super.onDestroy();
	}

	private class UploadTask extends UserTask<Void, String, TaskResult> {

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public TaskResult doInBackground(Void... params) {

			// The name sent is read again from the field and trimmed, like the value
			// checked in actionPhotoAlbum.
			String albumName = album_name.getText().toString().trim();
			// Unlike the name, the description is sent untrimmed.
			String albumDesc = album_desc.getText().toString();

			try {
				Map<String, Object> map = new HashMap<String, Object>();
				HashMap<String, Object> newalbum = new HashMap<String, Object>();
				newalbum.put("album_name", albumName);
				newalbum.put("album_desc", albumDesc);
				newalbum.put("rid", mRid);
				map = MainApplication.mApi.newAlbum(newalbum);
				// The "ret" value is parsed from its string form. A missing key or a non-numeric
				// value throws, and the catch below turns that into ERROR.
				int ret = Integer.valueOf((map.get("ret").toString()));
				if (ret < 0) {
					return TaskResult.ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			// Reports CANCELLED if the task was cancelled during the call, even though the album
			// request has already returned.
			return isCancelled() ? TaskResult.CANCELLED : TaskResult.OK;
		}

		@Override
		public void onPostExecute(TaskResult result) {
			onTaskEnd();
			// Any result other than OK, including CANCELLED, shows the failure toast and keeps the
			// form open.
			if (result == TaskResult.OK) {
				MainApplication.ShowCustomToast(KidsNewPhotoAlbum.this, "创建成功！");
				MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
				KidsNewPhotoAlbum.this.finish();
			} else {
				MainApplication.ShowCustomToast(KidsNewPhotoAlbum.this, "创建失败！");
			}
		}
	}

	/**
	 * Outcome of UploadTask, used only inside this screen.
	 */
	private enum TaskResult {
		OK, ERROR, CANCELLED
	}

}
