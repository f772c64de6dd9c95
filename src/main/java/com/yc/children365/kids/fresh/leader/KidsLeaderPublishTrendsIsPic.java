/*
 * Lets a leader write a post, optionally with one picture, and send it to a chosen class or to the
 * whole kindergarten. onCreate wires the views and takes the starting class id from
 * MainApplication.mCurrentClass. The camera, gallery, template and class-picker screens all report
 * back through onActivityResult, which updates the picture, the text or the class id. InfoSend
 * checks the input and starts SendBabyInfoTask. The task uploads the text with the picture through
 * FileUpload, or posts the text alone through MainApplication.mApi. mIsSending blocks a second
 * send while one is running.
 */
package com.yc.children365.kids.fresh.leader;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.kids.leader.ClassesListActivity;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.kids.teacher.KidBabyTemplateActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KidsLeaderPublishTrendsIsPic extends BaseActivity  implements OnClickListener{
	
	private EditText mEditContent;
	private InputMethodManager imm;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; while it is true, InfoSend shows a "please
	 * hold on" toast and sends nothing.
	 */
	private boolean mIsSending;
	private LinearLayout layout;
	private ImageView mImageView;
	private ImageView FormWork;
	private RelativeLayout rl_selected_class;
	private TextView tv_selected_classs;
	private ImageView kid_leader_info_send;
	private String content = "";
	public static final String KID_BABY_INFO_CONTENT = "content";
	public static final String KID_BABY_INFO_BABYID = "babyid";
	/**
	 * Class id sent with the post: "0" is labelled as the whole kindergarten ("全园"), and an empty
	 * string means no class is chosen, which stops InfoSend.
	 */
	private String rid ="0";
	private Uri imageUri;//用于保存文件的URI路径
	private File imageFile;//要发布的图片文件
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kid_leader_sendbabyinfo_activity);
        addActionBack();
        addAction(this, "actionHistory", R.id.top_more, R.drawable.kid_leader_info_bulletin_history_selector);
        initHeaderByInclude(R.string.kid_send_info_title);
        
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        layout=(LinearLayout)findViewById(R.id.scroll);
        FormWork=(ImageView)findViewById(R.id.kid_babyinfo_formwork);
        rl_selected_class = (RelativeLayout)findViewById(R.id.rl_selected_class);
		tv_selected_classs = (TextView)findViewById(R.id.tv_selected_classs);
		kid_leader_info_send = (ImageView)findViewById(R.id.kid_leader_info_send);
        mEditContent = (EditText) findViewById(R.id.kid_babyinfo_message);
        mImageView = (ImageView) this.findViewById(R.id.imgPicture);
        mImageView.setOnClickListener(this);
        FormWork.setOnClickListener(this);
        layout.setOnClickListener(this);
        rl_selected_class.setOnClickListener(this);
        kid_leader_info_send.setOnClickListener(this);
        
        // With no current class, rid is left empty so the user must pick a class before sending.
        if(MainApplication.mCurrentClass != null){
	   		 rid = MainApplication.mCurrentClass.getRid();
	   		 tv_selected_classs.setText("当前班级："+(rid.equals("0")?"全园":MainApplication.mCurrentClass.getKid_classname()));
	   	 }else{
	   		 rid = "";
	   		 tv_selected_classs.setText("请选择班级");
	   	 }
        
    }

	public void actionHistory(){
		Intent it = new Intent();
		it.setClass(this, LeaderHistoryBulletinListActivity.class);
		startActivity(it);
	}
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	/**
	 * Routes by request code: camera and gallery set the preview and imageFile, 10 inserts
	 * template text and 12 sets the class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera hands back no data (its picture is in the file of EXTRA_OUTPUT).
		if (data == null && (requestCode != CommConstant.REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK)) {
			return;
		}
		Bitmap bitmap;
		switch (requestCode) {
		case CommConstant.REQUEST_IMAGE_CAPTURE:
			// imageUri was stored by openImageCaptureMenu before the camera started, because the
			// camera result carries no uri of its own.
			if(imageUri!=null){
				bitmap  = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					// The file to upload is made by DHCUtil.bitmapToFile from the thumbnail bitmap
					// (created with the 800 argument) together with the uri.
					imageFile = DHCUtil.bitmapToFile(KidsLeaderPublishTrendsIsPic.this, bitmap, imageUri);
				}
			}

			break;
		case CommConstant.REQUEST_PHOTO_LIBRARY:
			if (data != null) {
				// The gallery returns the chosen image's uri in the result, replacing any earlier
				// camera uri.
				imageUri = data.getData();
				bitmap = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					imageFile = DHCUtil.bitmapToFile(KidsLeaderPublishTrendsIsPic.this, bitmap, imageUri);
				}
			}

			break;
		// Template text is appended after a blank line when the trimmed editor text is not empty,
		// for example "Hi " plus "T" gives "Hi\n\nT". The cursor is then moved to the end.
		case 10:
			this.content =mEditContent.getText().toString().trim();
			if(!TextUtils.isEmpty(this.content))
				this.content+="\n\n";
			this.content +=data.getStringExtra("content");
			mEditContent.setText(this.content);
			mEditContent.setSelection(this.content.length());
			break;
		case 12://选择班级或年级
			// The picker returns a serialized KidsClassBean; its rid replaces the current one and
			// its name becomes the label.
			KidsClassBean bean = (KidsClassBean)data.getSerializableExtra("class");
			tv_selected_classs.setText("当前班级："+bean.getKid_classname());
			rid = bean.getRid();
			break;
		}
	}

	/**
	 * Checks run in this order: send already in flight, class chosen, text not blank, user logged
	 * in. A picture without text is refused.
	 */
	public void InfoSend(){
		//隐藏虚拟键盘   
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
		if (mIsSending) {
			MainApplication.ShowCustomToast(R.string.system_sending_pls_hold_on);
			return;
		}
		
		String sendText = mEditContent.getText().toString();
		
		if(TextUtils.isEmpty(rid)){
			MainApplication.ShowCustomToast("请选择班级");
			return;
		}
		
		if (sendText.trim().equals("")) {
			MainApplication.ShowCustomToast(R.string.system_pls_input_content);
			return;
		}

		// 检查用户是否登录
		if (Session.isLogined()) {
			//普通老师是当前所在班级
			if(Session.getUserClasses() != 1){
				// This replaces whatever class was picked in the class list.
				rid = Session.getRid();
			}
			// 发送
			new SendBabyInfoTask().execute();
		} else {
			// When the user is not logged in, login type 4 is recorded, the login screen opens and
			// nothing is sent.
			MainApplication.login_type=4;
			DHCUtil.toLoginActivity(this,"");
		}
	
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// One Intent is shared and filled only by the branch that launches a screen.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.imgPicture:
			createInsertPhotoDialog();
			break;
		case R.id.scroll:
			//隐藏虚拟键盘   
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
			break;
		case R.id.rl_selected_class://选择班级
			i.setClass(KidsLeaderPublishTrendsIsPic.this, ClassesListActivity.class);
			// These extras ask the class list to offer a whole-kindergarten entry labelled "全园";
			// its answer returns under request code 12.
			i.putExtra("whole_garden", true);
			i.putExtra("info", "全园");
			startActivityForResult(i, 12);
			break;
		case R.id.kid_babyinfo_formwork:
			i.setClass(KidsLeaderPublishTrendsIsPic.this, KidBabyTemplateActivity.class);
			// The chosen template text returns under request code 10.
			startActivityForResult(i, 10);
			break;
		case R.id.kid_leader_info_send:
			InfoSend();
			break;
		}

	}
	protected void createInsertPhotoDialog() {
		// The order of the items must match the switch below: 0 opens the camera, 1 opens the
		// gallery and 2 cancels.
		final CharSequence[] items = { getString(R.string.take_a_picture), getString(R.string.choose_a_picture),getString(R.string.picture_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					openImageCaptureMenu();
					break;
				case 1:
					openPhotoLibraryMenu();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected void openImageCaptureMenu() {
		try {
			// This local variable hides the field, so the field imageFile changes only when
			// onActivityResult runs. The fixed name means each photo overwrites the same file.
			File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_forum_new_thread_is_pic.jpg");
			imageUri = Uri.fromFile(imageFile);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			
			// Any failure to start the camera is logged and shown to the user as a toast.
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}
	protected void openPhotoLibraryMenu() {
		// Opens an image chooser on external storage; if no app can handle it, a toast is shown.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY);
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}
	
	/**
	 * 发送
	 *
	 */
	private class SendBabyInfoTask extends UserTask<Void, String, Map<String, Object>> {

		/**
		 * Result map: "ret" is 1 for success, -1 for failure and -2 for cancelled, and "msg" holds
		 * the text shown to the user. On the text-only path the API's map replaces this one.
		 */
		Map<String, Object> ret_map = new HashMap<String, Object>();
		@Override
		public void onPreExecute() {
			mIsSending = true;
			onTaskBegin(getString(R.string.system_sending));
		}

		@Override
		public Map<String, Object> doInBackground(Void... param) {
			String msg = mEditContent.getText().toString();
			try {
				if(imageFile != null){
					int ret = FileUpload.uploadBusinessKidsLeaderIsPic(CommConstant.BUSINESS_TYPE_KIDS_LEADER_PIC, rid, msg, imageFile);
					// The upload counts as successful for any result that is zero or above.
					if(ret >= 0){
						ret_map.put("ret", 1);	
						ret_map.put("msg", "成功！");
					}else{
						ret_map.put("ret", -1);	
						ret_map.put("msg", "失败！");
					}
				}else{
					// A text-only post sends the class id and the text, using the key "content".
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("rid", rid);
					map.put(KID_BABY_INFO_CONTENT, mEditContent.getText().toString());
					ret_map = MainApplication.mApi.sendBabyStatusLeader(map);
				}
			} catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
				ret_map.put("ret", -1);	
				ret_map.put("msg", "失败！");
			}
			// A cancellation found after the work is done overrides whatever result was recorded.
			if (isCancelled()) {
				ret_map.put("ret", -2);	
				ret_map.put("msg", "已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			mIsSending = false;
			int ret = DHCUtil.getInt(result.get("ret"));
			// The editor is cleared only when ret is positive, so the text stays after a failure.
			// The toast puts "发送" before msg, for example "发送成功！".
			if (ret > 0) {
				mEditContent.setText(null);
			}
			MainApplication.ShowCustomToast("发送" + result.get("msg").toString());
		}
	}
}
