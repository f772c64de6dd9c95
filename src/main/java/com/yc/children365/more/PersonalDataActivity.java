/*
 * Shows and edits the signed-in user's profile: onCreate starts UserInfoTask, which fills the
 * loaded fields (user_name, babysex and so on) and the matching text views. The edit button drives
 * actionEdit: the first tap makes each row clickable through editView, and each row opens an
 * editor screen whose result comes back in onActivityResult. The second tap checks the text views
 * and the pending change* fields, then starts UpdateUserInfoTask, plus UpdateUserAvatarTask when a
 * picked image was saved to a file. The stage text held in babysex sets dateType and index, which
 * control the date row, the date check and the date picker.
 */
package com.yc.children365.more;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DataCleanManager;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalDataActivity extends BaseActivity {

	private ImageView iv_avatar, iv_nav_left;
	private TextView tv_user_name, tv_user_phone_number, tv_user_email, tv_user_sign, tv_user_baby_sex, tv_user_baby_birthday,tv_label_user_baby_birthday,tv_user_address;
	private ImageButton editBtn;
	private RelativeLayout rel, rl_baby_birthday,rl_user_baby_sex;
	
    /* 用于设置编辑状态 */
	private boolean editFlag = false;
	/* 用于标记缓存是否已清除 */
	private boolean cacheClickFlag = false;
	/* 布局中显示的参数设置 */
	private int[] iv_nav = { R.id.iv_nav_left0, R.id.iv_nav_left1, R.id.iv_nav_left2, R.id.iv_nav_left3, R.id.iv_nav_left4, R.id.iv_nav_left5,
							 R.id.iv_nav_left6, R.id.iv_nav_left7};
	/**
	 * editView reads only the first eight entries, pairing each row with the arrow icon at the
	 * same index of iv_nav.
	 */
	private int[] rl = { R.id.rl_user_avatar,R.id.rl_user_name, R.id.rl_user_phone_number, R.id.rl_user_email, R.id.rl_user_sign, R.id.rl_user_city ,R.id.rl_user_baby_sex,
						 R.id.rl_user_baby_birthday,R.id.rl_user_baby_birthday};
	/* 点击监听器 */
	private MyClickListener MyClickListener;
	
	/* 个人数据信息 */
	private String imgUrl, user_name, userPhoneNumber, user_email, user_sign,babysex, babybirthday, proStr,cityStr;
	/**
	 * Pending edits: an empty string means "not edited", and actionEdit then falls back to the
	 * loaded value. changebabybirthday starts null and is always read from its text view at save
	 * time.
	 */
	private String changeuser_name = "" , changeuserUserPhoneNumber = "" , changeuser_email = "" , changeuser_sign = "",changebabysex = "",changebabybirthday,changeproStr="",changecityStr="";
	
	/* 相机 与 相册 上传头像 */
	private Uri imageUri;
	/**
	 * Set by onActivityResult after a camera or gallery pick; a file that still exists at save
	 * time triggers the avatar upload.
	 */
	private File imageFile;
	
	/**
	 * 2 means the date row is hidden, 0 means due date and 1 means baby birthday; it stays -1
	 * until a stage has been applied.
	 */
	private int dateType = -1;
	
	/**
	 * Selects the date rule: 1 for due date, 0 for birthday. It is passed to
	 * DHCUtil.checkbirthday, used to index CommConstant.toastStr and sent to the picker; dateType
	 * 2 leaves it unchanged.
	 */
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so both calls come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_data_activity);
		initView();
		// Created here but attached to rows only by editView when edit mode starts, so rows ignore
		// taps until then.
		MyClickListener = new MyClickListener();

		initHeaderByInclude(R.string.more_persionaldate_title);
		addAction(this, "actionEdit", R.id.top_more, R.drawable.btn_top_newthread_selector);
		addAction(this, "actionCancel", R.id.top_goback, R.drawable.btn_top_goback_selector);
		editBtn = (ImageButton) findViewById(R.id.top_more);
		// Loads asynchronously; the profile fields stay null until UserInfoTask's onPostExecute
		// runs.
		new UserInfoTask().execute();
	}
	
	/**
	 * 初始化布局
	 */
	public void initView() {
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone_number = (TextView) findViewById(R.id.tv_user_phone_number);
		tv_user_email = (TextView) findViewById(R.id.tv_user_email);
		tv_user_sign = (TextView) findViewById(R.id.tv_user_sign);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		tv_user_baby_sex = (TextView) findViewById(R.id.tv_user_baby_sex);
		tv_user_baby_birthday = (TextView) findViewById(R.id.tv_user_baby_birthday);
		tv_label_user_baby_birthday = (TextView) findViewById(R.id.tv_label_user_baby_birthday);
		rl_baby_birthday = (RelativeLayout) findViewById(R.id.rl_user_baby_birthday);
		rl_user_baby_sex = (RelativeLayout) findViewById(R.id.rl_user_baby_sex);
	}
	
	/**
	 * Used by the top back button and by the back key: outside edit mode it leaves the screen, and
	 * in edit mode it asks for confirmation instead.
	 */
	public void actionCancel(){
		if(editFlag){
			canceldialog(this);
		}else{
			super.actionBack();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() throws Exception {
		// Clearing the pending values marks every field as unedited, so a later save falls back to
		// the loaded values.
		changeuser_name = "";
		changeuserUserPhoneNumber = "";
		changeuser_email = "";
		changeuser_sign = "";
		changebabysex = "";
		changeproStr="";
		changecityStr="";
		tv_user_name.setText(user_name);
		tv_user_email.setText(user_email);
		tv_user_phone_number.setText(userPhoneNumber);
		// Only the display is shortened: a 20-character signature shows its first 12 characters
		// followed by "...", while user_sign keeps the full text.
		if (!TextUtils.isEmpty(user_sign) && user_sign.length() > 12){
			tv_user_sign.setText(user_sign.substring(0, 12) + "...");
		}
		else{
			tv_user_sign.setText(user_sign);
		}
		
		tv_user_address.setText(proStr+cityStr);
		
	    tv_user_baby_sex.setText(babysex);
	    rl_user_baby_sex.setBackgroundResource(R.drawable.angle_selector);
	    // babysex may not be loaded yet; then the baby birthday row is used. The stage decides the date row: hidden
	    // for 备孕期 (dateType 2), due date for 怀孕期 (dateType 0, index 1), baby birthday otherwise
	    // (dateType 1, index 0).
	    if("备孕期".equals(babysex)){
	    	dateType = 2;
	    	rl_baby_birthday.setVisibility(View.GONE);
	    	rl_user_baby_sex.setBackgroundResource(R.drawable.bottom_round_selector);
        }else if("怀孕期".equals(babysex)){
        	rl_baby_birthday.setVisibility(View.VISIBLE);
        	tv_label_user_baby_birthday.setText("预产日期");
        	dateType = 0;
        	index = 1;
        }else{
        	rl_baby_birthday.setVisibility(View.VISIBLE);
        	tv_label_user_baby_birthday.setText("宝宝生日");
        	dateType = 1;
        	index = 0;
        }
	    tv_user_baby_birthday.setText(babybirthday);

		// Redisplays the avatar from imgUrl, replacing any bitmap picked during editing.
		imageLoader.displayImage(imgUrl, iv_avatar, MainApplication.displayUserPhotoOptions);
	}
	
	/**
	 * 提示框
	 */
	 public void canceldialog(Context  context){   
		  // The positive button leaves edit mode and repaints every row from the loaded fields
		  // through initData, so edits that were not saved are dropped; the negative button keeps
		  // editing.
		  AlertDialog.Builder alert = new AlertDialog.Builder(context);
		  alert.setTitle("温馨提示");   
		  alert.setMessage("确定保存用户信息吗?");   
		  alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {   
			   // editView must run before editFlag is cleared, because it reads the flag still set
			   // to true and disables the rows.
			   editBtn.setImageResource(R.drawable.btn_top_newthread_selector);
			   editView();
			   editFlag = false;
			   try {
				   initData();
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
		   }   
		  });   
		   alert.setNegativeButton("取消", null);   
		   alert.create().show();
	 }   

	/**
	 * 设置编辑状态或保存事件点击状态
	 */
	public void actionEdit() {
		// Entering edit mode: editView sees editFlag false and enables the rows, then the flag is
		// set.
		if (!editFlag) {
			editBtn.setImageResource(R.drawable.btn_top_send_selector);
			editView();
			editFlag = true;
		} else {
			
			// An unedited address keeps the loaded province and city.
			if(changeproStr.equals("")){
				changeproStr = proStr;
			}
			if(changecityStr.equals("")){
				changecityStr = cityStr;
			}
			// Name, email, phone, stage and date are taken from their text views. Signature and
			// address come from the change* fields, because the signature view may show a
			// shortened copy.
			changebabysex = this.tv_user_baby_sex.getText().toString();
			if(changebabysex.equals("")){
				changebabysex = babysex;
			}
			changeuser_name = this.tv_user_name.getText().toString();
			// An empty or blank nickname aborts the save while staying in edit mode.
			if (changeuser_name.trim().equals("")) {
				MainApplication.ShowCustomToast(this, "用户昵称不能为空");
				return;
			}
			changeuser_email = this.tv_user_email.getText().toString();
			// An empty email is allowed; a non-empty one must pass DHCUtil.isEmail.
			if(!changeuser_email.trim().equals("")){
				if(!DHCUtil.isEmail(changeuser_email)){
					MainApplication.ShowCustomToast(this, "请输入正确的邮箱格式");
					return;
				}
			}
			
			if (changeuser_sign.trim().equals("")) {
				changeuser_sign = user_sign;
			}
			changeuserUserPhoneNumber = this.tv_user_phone_number.getText().toString();
			if(changeuserUserPhoneNumber.trim().equals("")){
				changeuserUserPhoneNumber = userPhoneNumber;
			}
			
			// The number must be 11 digits starting with 1: "13812345678" passes, while
			// "+8613812345678" or a 10-digit value fails. A blank entry falls back to the loaded
			// number, which must also pass.
			String regExp = "^[1][0-9]{10}$";
			Pattern p = Pattern.compile(regExp); 
			Matcher m = p.matcher(changeuserUserPhoneNumber);
			if(!m.find()){
				MainApplication.ShowCustomToast("请输入合法的手机号码");
				return ;
		    }
			changebabybirthday = this.tv_user_baby_birthday.getText().toString();
			
			// With the date row hidden, no date is checked, and "0-0-0" is sent in place of a
			// birthday.
			if(dateType == 2){
				changebabybirthday = "0-0-0";
			    editBtn.setImageResource(R.drawable.btn_top_newthread_selector);
				editView();
				editFlag = false;
				// The request runs asynchronously, yet the loaded fields below are overwritten at
				// once. If the server rejects the update, UpdateUserInfoTask reloads the profile
				// to restore them.
				new UpdateUserInfoTask().execute();
				user_name = changeuser_name;
				userPhoneNumber = changeuserUserPhoneNumber;
				user_email =  changeuser_email;
				user_sign = changeuser_sign;
				babysex = changebabysex;
				babybirthday = changebabybirthday;
				proStr = changeproStr;
				cityStr = changecityStr;
		    }else{
		    	// When the date fails the check, the toast chosen by index is shown and edit mode
		    	// stays on, with rows still enabled.
		    	boolean isOK = DHCUtil.checkbirthday(this, changebabybirthday, index);
				if(isOK){
					editBtn.setImageResource(R.drawable.btn_top_newthread_selector);
					editView();
					editFlag = false;
					new UpdateUserInfoTask().execute();
					user_name = changeuser_name;
					userPhoneNumber = changeuserUserPhoneNumber;
					user_email =  changeuser_email;
					user_sign = changeuser_sign;
					babysex = changebabysex;
					babybirthday = changebabybirthday;
					proStr = changeproStr;
					cityStr = changecityStr;
				}else{
		       		MainApplication.ShowCustomToast(this, CommConstant.toastStr[index]);
		       		editFlag = true;
				}
		    }
			// Runs after either date branch, and only when a picture was picked and written to a
			// file.
			if (imageFile != null && imageFile.exists()) {
				new UpdateUserAvatarTask().execute();
			}
		}
	}

	/**
	 * 对布局中的参数进行编辑 设置
	 */
	public void editView() {
		// Eight rows are toggled by index. The current editFlag decides the direction: false
		// enables the rows and shows the arrows, true disables them and hides the arrows.
		for (int i = 0; i < 8; i++) {
			iv_nav_left = (ImageView) findViewById(iv_nav[i]);
			rel = (RelativeLayout) findViewById(rl[i]);
			if (!editFlag) {
				iv_nav_left.setVisibility(View.VISIBLE);
				rel.setOnClickListener(MyClickListener);
				rel.setEnabled(true);
			} else {
				rel.setEnabled(false);
				iv_nav_left.setVisibility(View.INVISIBLE);
				rel.setOnClickListener(null);
			}
		}
	}

	/**
	 * 插入图片菜单
	 */
	protected void createInsertPhotoDialog() {
		// The order of items matches switch cases 0, 1 and 2 below.
		final CharSequence[] items = { getString(R.string.take_a_picture), getString(R.string.choose_a_picture), getString(R.string.picture_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:// 照相
					openImageCaptureMenu();
					break;
				case 1:// 从相册中选择图片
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is a cancelled result, so nothing changes. Request codes 4 to 9 and 13
		// match the codes used by MyClickListener.
		if (resultCode != 0) {
			switch (requestCode) {
			case CommConstant.REQUEST_IMAGE_CAPTURE:// 相机
				// The camera wrote its picture to the imageUri chosen in openImageCaptureMenu, so
				// the field is read here rather than the returned intent.
				Bitmap bmp1 = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
				if (bmp1 != null) {
					iv_avatar.setImageBitmap(bmp1);
					// The shown bitmap is also written to a file, which actionEdit checks before
					// uploading.
					imageFile = DHCUtil.bitmapToFile(this, bmp1, imageUri);
				}
				break;
			case CommConstant.REQUEST_PHOTO_LIBRARY:// 打开相册
				if (data != null) {
					// The picked image's Uri replaces imageUri before the same thumbnail and file
					// steps as the camera branch.
					imageUri = data.getData();
					Bitmap bitmap2 = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
					if (bitmap2 != null) {
						iv_avatar.setImageBitmap(bitmap2);
						imageFile = DHCUtil.bitmapToFile(this, bitmap2, imageUri);
					}
				}
				break;
			case 4:// 用户昵称
				tv_user_name.setText(data.getStringExtra("userinfo"));
				break;
			case 5:// 电子邮箱
				tv_user_email.setText(data.getStringExtra("userinfo"));
				break;
			case 6:// 个性签名
				// The full signature is kept in changeuser_sign and only the display is shortened
				// to 12 characters.
				changeuser_sign = data.getStringExtra("userinfo");
				if (changeuser_sign.length() > 12){
					tv_user_sign.setText(changeuser_sign.substring(0, 12) + "...");
				}
				else{
					tv_user_sign.setText(changeuser_sign);
				}
				break;
			case 7:
				// Both parts are stored as pending edits and shown joined with no separator.
				changeproStr = data.getStringExtra("userinfopro");
				changecityStr = data.getStringExtra("userinfocity");
				tv_user_address.setText(changeproStr + changecityStr);
				break;
			case 8:// 宝宝信息
				// For this request the "babybirthday" extra carries the stage text. The same
				// three-way rule as initData updates the row background, the date row, dateType
				// and index, which the next save and the date picker depend on.
				tv_user_baby_sex.setText(data.getStringExtra("babybirthday"));
				if(data.getStringExtra("babybirthday").equals("备孕期")){
					rl_user_baby_sex.setBackgroundResource(R.drawable.bottom_round_selector);
					rl_baby_birthday.setVisibility(View.GONE);
					dateType = 2;
				}else if(data.getStringExtra("babybirthday").equals("怀孕期")){
					rl_user_baby_sex.setBackgroundResource(R.drawable.angle_selector);
					rl_baby_birthday.setVisibility(View.VISIBLE);
					tv_label_user_baby_birthday.setText("预产日期");
					dateType = 0;
					index = 1;
				}else{
					rl_baby_birthday.setVisibility(View.VISIBLE);
					rl_user_baby_sex.setBackgroundResource(R.drawable.angle_selector);
					tv_label_user_baby_birthday.setText("宝宝生日");
					dateType = 1;
					index = 0;
				}
				break;
			case 9:// 宝宝生日
				// For request 9 the same extra carries the chosen date text.
				tv_user_baby_birthday.setText(data.getStringExtra("babybirthday"));
				break;
			case 13:// 手机号码
				tv_user_phone_number.setText(data.getStringExtra("userinfo"));
				break;
			}
		}
	}

	/**
	 * 打开相机
	 */
	protected void openImageCaptureMenu() {
		try {
			// A fixed file name, so each capture overwrites the previous temporary image.
			File file = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_personal_data" + ".jpg");
			imageUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	/**
	 * 打开相册
	 */
	protected void openPhotoLibraryMenu() {
		// Picks from the shared external image store; if no app can handle it,
		// ActivityNotFoundException leads to a toast.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY);
		} catch (ActivityNotFoundException ex) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

    /*
     *  监听系统返回键
     */
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, when its repeat count is 0, and it goes through
		// actionCancel. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			actionCancel();
		}
		return false;
	}

    /*
     * ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     * ＝＝＝＝＝ 内部类实现的点击监听 ＝＝＝＝＝＝＝＝＝＝＝＝
     * ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
     */
    
	class MyClickListener implements View.OnClickListener {
		/**
		 * Dispatches on the tapped row's id. Text editors get the current value and an
		 * "intentType" label, and each request code matches a case in onActivityResult.
		 */
		@Override
		public void onClick(View v) {
			Intent editUserInfo = new Intent();
			switch (v.getId()) {
			case R.id.rl_user_avatar:
				createInsertPhotoDialog();
				// 清除缓存
				DataCleanManager.cleanInternalCache(PersonalDataActivity.this);
				DataCleanManager.cleanFiles(PersonalDataActivity.this);
				break;
			case R.id.rl_user_name:
				editUserInfo.setClass(PersonalDataActivity.this, EditUserInfoActivity.class);
				editUserInfo.putExtra("userinfo", tv_user_name.getText().toString());
				editUserInfo.putExtra("intentType", "用户昵称");
				startActivityForResult(editUserInfo, 4);
				break;
			case R.id.rl_user_email:
				editUserInfo.setClass(PersonalDataActivity.this, EditUserInfoActivity.class);
				editUserInfo.putExtra("userinfo", tv_user_email.getText().toString());
				editUserInfo.putExtra("intentType", "电子邮箱");
				startActivityForResult(editUserInfo, 5);
				break;
			case R.id.rl_user_phone_number:
				editUserInfo.setClass(PersonalDataActivity.this, EditUserInfoActivity.class);
				editUserInfo.putExtra("userinfo", tv_user_phone_number.getText().toString());
				editUserInfo.putExtra("intentType", "手机号码");
				startActivityForResult(editUserInfo, 13);
				break;
			case R.id.rl_user_sign:
				editUserInfo.setClass(PersonalDataActivity.this, EditUserInfoActivity.class);
				// The editor receives the full signature, not the shortened text from the view.
				if (TextUtils.isEmpty(changeuser_sign)){
					changeuser_sign = user_sign;
				}
				editUserInfo.putExtra("userinfo", changeuser_sign);
				editUserInfo.putExtra("intentType", "个性签名");
				startActivityForResult(editUserInfo, 6);
				break;
			case R.id.rl_user_city:
				editUserInfo.setClass(PersonalDataActivity.this, SelectAddressActivity.class);
				if (TextUtils.isEmpty(changeproStr)){
					changeproStr = proStr;
				}
				if(TextUtils.isEmpty(changecityStr)){
					changecityStr = cityStr;
				}
				editUserInfo.putExtra("userinfopro", changeproStr);
				editUserInfo.putExtra("userinfocity", changecityStr);
				editUserInfo.putExtra("intentType", "城市地区");
				startActivityForResult(editUserInfo, 7);
				break;
			case R.id.rl_user_baby_sex:
				editUserInfo.setClass(PersonalDataActivity.this, PickerDateActivity.class);
				editUserInfo.putExtra("babybirthday", tv_user_baby_sex.getText().toString());
				editUserInfo.putExtra("intentType", "宝宝信息");
				// rowIndex 1 asks the picker for the stage; row 2 below asks it for a date.
				editUserInfo.putExtra("rowIndex", 1);
				startActivityForResult(editUserInfo, 8);
				break;
			case R.id.rl_user_baby_birthday:
				 editUserInfo.setClass(PersonalDataActivity.this, PickerDateActivity.class);
				 editUserInfo.putExtra("babybirthday", tv_user_baby_birthday.getText().toString());
				 // The picker receives index under the key "dateType": 1 for a due date, 0 for a
				 // birthday.
				 editUserInfo.putExtra("dateType", index);
				 editUserInfo.putExtra("rowIndex", 2);
				 startActivityForResult(editUserInfo, 9);
				break;
			}
		}
	}

	/**
	 * 修改用户基本信息
	 * 
	 */
	private class UpdateUserInfoTask extends UserTask<Void, String, Map<String, Object>> {
		private Map<String, Object> ret_map;

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// Created first so the catch block has a map to put the error into; a successful call
			// replaces it with the API's map.
			ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid",Session.getUserID());
				map.put("real_name", changeuser_name);
				map.put("mobile", changeuserUserPhoneNumber); // 手机号码
				map.put("user_email", changeuser_email); // 电子邮箱
				map.put("user_sign", changeuser_sign); // 个性签名
				map.put("prov", changeproStr);// 居住省
				map.put("city", changecityStr);// 居住市
				map.put("baby_sex", changebabysex);// 宝宝信息
				map.put("babybirthday", changebabybirthday);// 宝宝生日
				ret_map = MainApplication.mApi.updateUserBaseInfo(map);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "修改信息失败！");
			}
			// A cancellation overrides any result with ret -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			// Session values are updated only when the update did not fail or get cancelled;
			// otherwise the profile is reloaded.
			onTaskEnd();
			// Any ret of 0 or below counts as failure, including -1 from an exception and -2 from
			// cancellation. Reloading through UserInfoTask restores both the loaded fields and the
			// views from the server.
			if (result == null || DHCUtil.getInt(result.get("ret")) <= 0) {
				MainApplication.ShowCustomToast(PersonalDataActivity.this, R.string.more_submit_fail);
				new UserInfoTask().execute();
				return;
			}
			// The session copies of stage, date and address change only on success; name, phone,
			// email and signature are not written to the session here.
			Session.setBabyBirthday(changebabybirthday);
			Session.setBabySex(changebabysex);
			Session.setUserProv(changeproStr);
			Session.setUserCity(changecityStr);
			MainApplication.setJPushAliasAndTags();
		}
	}

	/**
	 * 修改用户头像
	 * 
	 */
	private class UpdateUserAvatarTask extends UserTask<Void, String, TaskResult> {
		private Map<String, Object> ret_map;

		@Override
		public TaskResult doInBackground(Void... params) {
			ret_map = new HashMap<String, Object>();
			try {
				// The upload returns an int, and only a negative value is treated as an error.
				int ret = FileUpload.uploadBusinessPicture(CommConstant.users_updateUserPhoto, Session.getUserID(), "", "", imageFile);
				// A negative upload return counts as an error.
				if (ret < 0) {
					return TaskResult.ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "提交失败！");
				return TaskResult.ERROR;
			}

			// Reached only after a successful upload; a cancellation still turns it into an error.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}

		@Override
		public void onPostExecute(TaskResult result) {
			// On success MainApplication.mCurrentActivityState is set to the personal-data-changed
			// constant before leaving.
			if (result == TaskResult.OK) {
				MainApplication.ShowCustomToast(PersonalDataActivity.this, R.string.more_submit_success);
				MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_PERSONAL_DATA_CHANGE;
			} else {
				MainApplication.ShowCustomToast(PersonalDataActivity.this, R.string.more_submit_fail);
			}
			
			// Runs after success or failure, at most once per activity instance: both image caches
			// are cleared so later loads fetch the avatar again, and the avatar's tag is set to "0
			// KB".
			if (!cacheClickFlag) {
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
				iv_avatar.setTag("0 KB");
				cacheClickFlag = true;
			}
		}
	}

	/**
	 * 用户基本信息加载
	 * 
	 */
	private class UserInfoTask extends UserTask<Void, String, Map<String, Object>> {
		private Map<String, Object> ret_map;

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// As in the update task, the map exists before the call so the catch block can record
			// ret -1.
			ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ta_uid", Session.getUserID()); 
				ret_map = MainApplication.mApi.getUserBaseInfo(map);
				// ret is forced to 1 after the call, so any response that throws nothing counts as
				// success.
				ret_map.put("ret", 1);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "话题详细信息加载失败！");
			}
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			if (!isCancelled() && (result != null)) {
				// Reads the ret_map field, the same map returned as result; the cast assumes ret
				// was stored as an Integer, as every path above does.
				if ((ret_map != null) && ((Integer) ret_map.get("ret")) >= 0) {
					imgUrl = DHCUtil.getPhotoImagePath(Session.getUserID());
					imageLoader.displayImage(imgUrl, iv_avatar, MainApplication.displayUserPhotoOptions);
					// Each key is read with toString, so a missing key throws a
					// NullPointerException here instead of showing an empty value.
					user_name = DHCUtil.getString(ret_map.get("nickname").toString());
					tv_user_name.setText(user_name); 
					userPhoneNumber = DHCUtil.getString(ret_map.get("mobile").toString());
					tv_user_phone_number.setText(userPhoneNumber);
					user_email = DHCUtil.getString(ret_map.get("user_email").toString());
					tv_user_email.setText(user_email);
					user_sign = DHCUtil.getString(ret_map.get("user_sign").toString());
					if (!TextUtils.isEmpty(user_sign) && user_sign.length() > 12){
						tv_user_sign.setText(user_sign.substring(0, 12) + "...");
					}
					else {
						tv_user_sign.setText(user_sign);
					}
			        proStr = DHCUtil.getString(ret_map.get("prov").toString());
			        cityStr = DHCUtil.getString(ret_map.get("city").toString());
			        tv_user_address.setText(proStr+cityStr);
			        babysex = DHCUtil.getString(ret_map.get("babysex").toString());
			        tv_user_baby_sex.setText(babysex);
			        rl_user_baby_sex.setBackgroundResource(R.drawable.angle_selector);
				    // Same stage rule as initData: pre-pregnancy hides the date row and rounds the
				    // stage row's bottom, pregnancy labels the row as a due date, and anything
				    // else labels it as a birthday.
				    if(babysex.equals("备孕期")){
				    	dateType = 2;
				    	rl_baby_birthday.setVisibility(View.GONE);
				    	rl_user_baby_sex.setBackgroundResource(R.drawable.bottom_round_selector);
			        }else if(babysex.equals("怀孕期")){
			        	rl_baby_birthday.setVisibility(View.VISIBLE);
			        	tv_label_user_baby_birthday.setText("预产日期");
			        	dateType = 0;
			        	index = 1;
			        }else{
			        	rl_baby_birthday.setVisibility(View.VISIBLE);
			        	tv_label_user_baby_birthday.setText("宝宝生日");
			        	dateType = 1;
			        	index = 0;
			        }
			        babybirthday = DHCUtil.getString(ret_map.get("babybirthday").toString());
			        // A date such as "2015-3-7" is split on "-" into 2015, 3 and 7 and rebuilt by
			        // DHCUtil.formatStr. An empty date leaves the date view as it was, and "0-0-0"
			        // parses as 0, 0 and 0.
			        if(!babybirthday.equals("")){
								String[] bir = DHCUtil.convertStrToArray(babybirthday,"-");
								int year = Integer.parseInt(bir[0]);
								int month = Integer.parseInt(bir[1]);
								int day = Integer.parseInt(bir[2]);
								babybirthday = DHCUtil.formatStr(year, month, day);
								tv_user_baby_birthday.setText(babybirthday);
			        }
				}
			}
		}
	}
}
