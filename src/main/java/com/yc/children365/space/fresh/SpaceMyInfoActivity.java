/*
 * Shows and edits the signed-in user's profile. onCreate reads follow and fan counts from the
 * launching intent, and initView wires the views, loads the round avatar, then calls doGetData.
 * doGetData fetches a UserBaseInfo in the background, and setViews turns its items into clickable
 * rows in the public or private container. Tapping a row goes through onEdit to a dialog chosen by
 * the item's edit type, and each confirmed change is sent as a name/value map by
 * UpdateUserInfoItemTask, whose onPostExecute updates the shared flags and baselines (mOldValue,
 * mOldBirth, isBabySexChange, isNameChange). Tapping the avatar or the background sets isPhoto
 * before the picture dialog, and onActivityResult either uploads the avatar with
 * UpdateUserAvatarTask or passes the background image to DHCUtil.
 */
package com.yc.children365.space.fresh;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.UserBaseInfo;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的资料界面
 */
public class SpaceMyInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled from intent extras in onCreate, where a missing or empty extra becomes "0", so the
	 * labels show "关注0" rather than "关注null".
	 */
	private String mAttentions;													//关注数
	private String mFans;														//粉丝数
	private UserBaseInfo mMyInfo;												//个人信息
	/**
	 * Written by onClick before showChangeBgDialog runs, and read later by openImageCaptureMenu
	 * and openPhotoLibraryMenu to pick the output file and request code, so it must be set before
	 * the picture dialog opens.
	 */
	private Boolean isPhoto = false;									// true为头像，false为背景图
	/**
	 * Set when a nickname edit is confirmed. While it is true, any successful update task copies
	 * mNewName into Session and the header. A failed update clears it.
	 */
	private Boolean isNameChange = false;                              //昵称是否改变
	private Boolean isBabySexChange = false;							//宝宝状态是否改变
	/**
	 * Server-known baby status, first set in setViews and moved to mNewValue only after a
	 * successful "babysex" update. A confirmed choice equal to it sends no request.
	 */
	private String mOldValue;											//宝宝状态改变前的值
	/**
	 * Server-known birthday, set in setViews and moved only when a "babybirthday" update succeeds.
	 * The picker sends nothing when the chosen date string equals it.
	 */
	private String mOldBirth;											//宝宝生日改变前的值
	private String mNewValue;											//最新的宝宝状态值
	private String mNewName;											//最新的用户昵称
	private int mNormalIndex = 0;
	/**
	 * Makes the ImageLoader cache clearing in UpdateUserAvatarTask happen once per activity
	 * instance. After the first avatar upload finishes it stays true.
	 */
	private boolean cacheClickFlag = false;			//缓存是否已清理
	
	//头像
    private File imageFile;															//上传的头像图片
    /**
     * Avatar source: the camera output URI set in openImageCaptureMenu, or the gallery URI from
     * the result intent. The camera branch of onActivityResult reads this field because the camera
     * writes to EXTRA_OUTPUT and returns no data URI.
     */
    private Uri imageUri;     
	//背景
	private File imageFileBg;              											//上传的背景图片
	private Uri imageUriBg;
	private Intent intent;
	
	//宝宝状态
	private LinearLayout mBabySex;
	private LinearLayout mBabyBirth;
	//背景和头像
	private ImageView mImgBg;
	private ImageView mImgPhoto;
	//名字，关注数，粉丝数
	private TextView mTxtName;
	private TextView mTxtAttentions;
	private TextView  mTxtFans;
	//宝宝状态、生日、修改状态的文本提示
	private TextView mTxtBabySex;
	private TextView mTxtBabyBirth;
	private TextView mTxtBabyDate;
	//公开信息和私密信息
	private LinearLayout mContainerPublicInfo;
	private LinearLayout mContainerPrivateInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android only accepts requestWindowFeature before content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_my_info);
		
		//初始化头部
		initHeaderByInclude("我的资料");
		super.addActionBack();
		
	
		mAttentions=getIntent().getStringExtra("attentions");
		mFans=getIntent().getStringExtra("fans");
		// TextUtils.isEmpty treats null and "" alike, so an absent extra and an empty one both
		// fall back to "0".
		mAttentions=TextUtils.isEmpty(mAttentions)==true?"0":mAttentions;
		mFans=TextUtils.isEmpty(mFans)==true?"0":mFans;
		initView();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		mBabySex = (LinearLayout) super.findViewById(R.id.space_my_info_bb_sex);
		mBabyBirth = (LinearLayout) super.findViewById(R.id.space_my_info_bb_date_birth);
		
		mBabySex.setOnClickListener(this);
		mBabyBirth.setOnClickListener(this);
		
		mImgBg = (ImageView) super.findViewById(R.id.img_space_my_info_bg);
		mImgPhoto = (ImageView) super.findViewById(R.id.img_space_my_info_photo);
		mTxtName = (TextView) super.findViewById(R.id.txt_space_my_info_name);
		mTxtName.setText(Session.getUserNikename());
		mTxtAttentions = (TextView) super.findViewById(R.id.txt_space_my_info_attentions);
		mTxtFans = (TextView) super.findViewById(R.id.txt_space_my_info_fans);
		mTxtAttentions.setText("关注"+mAttentions);
		mTxtFans.setText("粉丝"+mFans);
		
		mTxtBabySex = (TextView) super.findViewById(R.id.txt_space_my_info_bb_sex_value);
		mTxtBabyBirth = (TextView) super.findViewById(R.id.txt_space_my_info_bb_date_birth_value);
		mTxtBabyDate = (TextView) super.findViewById(R.id.txt_space_my_info_bb_date_birth);
		
		mContainerPublicInfo = (LinearLayout) super.findViewById(R.id.container_space_my_info_public_info);
		mContainerPrivateInfo = (LinearLayout) super.findViewById(R.id.container_space_my_info_private_info);
		
		mImgBg.setOnClickListener(this);
		mImgPhoto.setOnClickListener(this);
		
		// The avatar path is derived from the session user ID. When the loader finishes, the
		// listener replaces the image with a rounded copy of the bitmap. A null bitmap leaves
		// whatever the loader displayed.
		String imgUrl = DHCUtil.getPhotoImagePath(Session.getUserID());
		DHCUtil.displayImage(mImgPhoto, imgUrl, MainApplication.displayUserRoundOptions, new DHCUtil.OnImageLoadCompletedListener() {
			
			@Override
			public void OnCompleted(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage != null){
					mImgPhoto.setImageBitmap(DHCUtil.getRoundBitmap(loadedImage));
				}
			}
		});
		
		// Runs last because setViews, reached from the task's onPostExecute, writes into the views
		// found above.
		doGetData();
	}
	
	/*
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		// The picture targets share one dialog and differ only in isPhoto. The baby-status and
		// birthday rows are fixed in the layout and handled here instead of in onEdit.
		switch (v.getId()) {
		case R.id.img_space_my_info_bg:
			isPhoto = false;
			showChangeBgDialog();										//背景图
			 break;
		case R.id.img_space_my_info_photo:
			isPhoto= true;
            showChangeBgDialog();
			break;
		case R.id.space_my_info_bb_sex:
			AlertDialog.Builder sexDialog = new AlertDialog.Builder(this);  
			sexDialog.setTitle("宝宝状态");  
			
			sexDialog.setNegativeButton("取消", null); 
			
			final String[] items = getResources().getStringArray(R.array.sex_baby_choice);
			// Holds only the latest radio tap: each tap clears it and appends items[which]. If the
			// user confirms without tapping, it is still empty and the positive button falls back
			// to items[0], which matches the preselected index 0.
			final StringBuffer content = new StringBuffer();
			sexDialog.setSingleChoiceItems(items, 0, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					content.delete(0, content.length());
					content.append(items[which]);
				}
			});
			
			sexDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newValue;
					
					if(TextUtils.isEmpty(content.toString())){
						newValue = items[0];
					}else{
						newValue = content.toString().trim();
					}
					
					// The label is updated before the change check, so it reflects the confirmed
					// choice even when no request is sent.
					mTxtBabySex.setText(newValue);
					mNewValue =  newValue;
					//状态未改变
					if(newValue.equals(mOldValue)){
						return;
					}
					
					// Tells the update task's onPostExecute to rebuild the birth row for the new
					// status. It is cleared when a baby-status update task finishes.
					isBabySexChange = true;
					
					// Request body such as {name: "babysex", value: <chosen item>}. The
					// constructor starts the task.
					Map<String,Object> params = new HashMap<String, Object>();
					
					params.put("name","babysex");
					params.put("value",newValue);
					
					new UpdateUserInfoItemTask(params);
					
				}
			});
			
			sexDialog.show();
			break;
		case R.id.space_my_info_bb_date_birth:
			Calendar calendar = Calendar.getInstance();
			// Collects the picked date as year-month-day without zero padding. DatePicker months
			// are zero-based, so choosing day 5 of month index 2 in 2020 gives "2020-3-5".
			final StringBuffer dateText = new StringBuffer();
			
			// The picker opens on today's date, taken from a fresh Calendar.
			Dialog dateDialog = new SpaceMyInfoDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					
					dateText.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
					final String newValue = dateText.toString();
					
					// The allowed range depends on the status label text. For "怀孕期" the date may
					// be at most ten months after today. For "备孕期" nothing is checked. For any
					// other status the date must not be after today.
					if("怀孕期".equals(mTxtBabySex.getText().toString()))
					{
						//验证预产日期应在10个月以内
						if(DHCUtil.StrToDate(DHCUtil.getCurrentDateAfterMonth(10)).before(DHCUtil.StrToDate(newValue)))
						{
							MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, "输入日期应在10个月之内");
							return;
						}
					}else if(!"备孕期".equals(mTxtBabySex.getText().toString())){
						//验证出生日期应小于当前日期
						if(DHCUtil.StrToDate(DHCUtil.getCurrentDate()).before(DHCUtil.StrToDate(newValue)))
						{
							MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, "输入的日期应小于当前日期");
							return;
						}
					}
					
					// The label and request change only when the date differs from mOldBirth.
					// mOldBirth itself moves only after the server accepts the update.
					if(!newValue.equals(mOldBirth)){
						
						mTxtBabyBirth.setText(newValue);
						
						Map<String,Object> params = new HashMap<String, Object>();
						params.put("name","babybirthday");
						params.put("value",newValue);
						new UpdateUserInfoItemTask(params);
					}
				}
			}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
			dateDialog.setTitle("宝宝出生日期");
			dateDialog.setCancelable(true);
			dateDialog.setCanceledOnTouchOutside(true);
			dateDialog.show();
			break;
		}
	}
	
	
	
	private void setViews(UserBaseInfo result){
		try {
			// Returns early if the activity is finishing or the fetch produced null. Any exception
			// while filling rows is caught and only printed, so rows added before it stay on
			// screen.
			if(isFinishing()||result == null) return;
			
			mMyInfo = result;
			
			final LayoutInflater inflater = LayoutInflater.from(this);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Each item gets one inflated row. Rows are appended, not replaced, and setViews is
			// reached only from doGetData's single task.
			for (final UserBaseInfo.UserInfoItem item : mMyInfo.getData()) {
				View v = inflater.inflate(R.layout.space_my_info_item, null);
				View container = v.findViewById(R.id.container_space_my_info_item);
				TextView txtName = (TextView) v.findViewById(R.id.txt_space_my_info_item_left);
				final TextView txtValue = (TextView) v.findViewById(R.id.txt_space_my_info_item_right);
				
				txtName.setText(item.getName());
				String value = item.getValue();
				txtValue.setText(value);
				
				// An empty value also clears the hint, so the row shows blank.
				if(TextUtils.isEmpty(value)){
					txtValue.setHint("");
				}
				
				// Each listener captures its own item and value TextView, so onEdit can rewrite
				// that row's label in place.
				container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onEdit(item,txtValue);
					}
				});
				
				if(item.isPublic()){
					mContainerPublicInfo.addView(v,lp);
				}else{
					mContainerPrivateInfo.addView(v,lp);
				}
			}
			
			String babySex = mMyInfo.getBabysex();
			String babyBirth = mMyInfo.getBabybirthday();
			// These baselines let the baby-status and birthday handlers skip unchanged values.
			mOldValue = babySex;//修改前的值
			mOldBirth = babyBirth;
			mBabySex.setVisibility(View.VISIBLE);
			mTxtBabySex.setText(babySex);
			
			// Birth-row display follows the status. "备孕期" hides the row and blanks it, "怀孕期"
			// relabels it "预产日期", and any other status shows the stored birthday under the
			// layout's own label.
			if("备孕期".equals(babySex)){
				mBabyBirth.setVisibility(View.GONE);	
				mTxtBabyBirth.setText("");
			}else if("怀孕期".equals(babySex)){
				mBabyBirth.setVisibility(View.VISIBLE);
				mTxtBabyDate.setText("预产日期");
				mTxtBabyBirth.setText(babyBirth);
			}else{
				mBabyBirth.setVisibility(View.VISIBLE);
				mTxtBabyBirth.setText(babyBirth);
			}
			//加载背景图片
			String img_bg = mMyInfo.getImg_bg();
			// A name must be longer than one character. It is appended to
			// HttpServerURL.serverSpaceBgUrl, and the result is loaded with the imageLoader field.
			if(img_bg != null && img_bg.length() > 1){
				String imgUrl = HttpServerURL.serverSpaceBgUrl + img_bg;
				imageLoader.displayImage(imgUrl, mImgBg, MainApplication.displayShowBigImgOptions);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Chooses a dialog by item.getType(). Every editable branch writes the confirmed value into
	 * txt and sends {name: item.getEn_name(), value: ...} through UpdateUserInfoItemTask.
	 * EDIT_NONE only shows a toast.
	 */
	private void onEdit(final UserBaseInfo.UserInfoItem item,final TextView txt){
		switch (item.getType()) {
		case EDIT_NONE:			//不做修改	
			MainApplication.ShowCustomToast(this, "此条信息不可以修改");
			break;
			
		case EDIT_NORMAL: 	// 普通修改

			final EditText edit = new EditText(this);							//输入昵称，邮箱，
			edit.setText(item.getValue());
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);  					//弹出对话框
			dialog.setTitle(item.getName());  
			
			dialog.setNegativeButton("取消", null); 
			
			dialog.setView(edit);
			dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newValue = edit.getText().toString().trim();
					// The check runs on the trimmed text, so adding spaces around an unchanged
					// value does not send a request.
					if(newValue.equals(item.getValue())) return;					//如果文本与以前的相同，则不做改变
					
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("name",item.getEn_name());		
					params.put("value",newValue);
					
					// Mobile and e-mail values must pass the DHCUtil checks. On failure a toast is
					// shown and both the label and the server value stay as they were, because the
					// label is only set further down.
					if("mobile".equals(item.getEn_name())){
						//验证手机号码
						if(!DHCUtil.isPhoneNumberValid(newValue)){
							MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, "请输入正确的电话格式");
							return;
						}
					}else if("user_email".equals(item.getEn_name())){
						//验证邮箱格式
						if(!DHCUtil.isEmail(newValue)){
							MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, "请输入正确的邮箱格式");
							return;
						}
					}else if("nickname".equals(item.getEn_name())){		//记录昵称修改
						// Records the nickname so a successful update can push it into Session and
						// the header.
						isNameChange = true;
						mNewName = newValue;
					}
					
					txt.setText(newValue);	
					new UpdateUserInfoItemTask(params);
				}
			});
			
			dialog.show();
			
			break;
		case EDIT_SINGLE_CHOICE:								//单选修改
			AlertDialog.Builder sexDialog = new AlertDialog.Builder(this);  
			sexDialog.setTitle(item.getName());  
			
			sexDialog.setNegativeButton("取消", null); 
			
			final String[] items = getResources().getStringArray(item.getArrayResId());
			final StringBuffer content = new StringBuffer();
			// Same pattern as the baby-status dialog: the latest tap is kept in content, and
			// items[0] is used when nothing was tapped.
			sexDialog.setSingleChoiceItems(items, 0, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					content.delete(0, content.length());
					content.append(items[which]);
				}
			});
			
			sexDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newValue;
					
					if(TextUtils.isEmpty(content.toString())){
						newValue = items[0];
					}else{
						newValue = content.toString().trim();
					}
					
					// The label is set before the change check, so an unchanged choice still
					// rewrites it but sends nothing.
					txt.setText(newValue);
					//状态未改变
					if(newValue.equals(item.getValue())){
						return;
					}
					
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("name",item.getEn_name());
					params.put("value",newValue);
					new UpdateUserInfoItemTask(params);
					
				}
			});
			
			sexDialog.show();
			break;
		case EDIT_MUTI_CHOICE:								//多选修改
			AlertDialog.Builder multiChoiceDialog = new AlertDialog.Builder(this);  
			multiChoiceDialog.setTitle(item.getName());  
			
			multiChoiceDialog.setNegativeButton("取消", null); 
			
			final String[] multiItems = getResources().getStringArray(item.getArrayResId());
			
			// Keeps the checked entries in tap order without duplicates. The checked array is
			// null, so every box starts unchecked and the current value is not preselected.
			final List<String> selected = new ArrayList<String>();
			
			multiChoiceDialog.setMultiChoiceItems(multiItems, null, new android.content.DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if(isChecked && !selected.contains(multiItems[which])){
						selected.add(multiItems[which]);
					}else if(!isChecked && selected.contains(multiItems[which])){
						selected.remove(multiItems[which]);
					}				
				}
			});
			
			 multiChoiceDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					StringBuffer sb = new StringBuffer();
					
					for(String selectedItem : selected){
						sb.append(selectedItem).append(" ");
					}
					
					// Joined with single spaces and trimmed. Checking "A" then "B" gives "A B",
					// and checking nothing gives "", which is still sent if it differs from the
					// stored value.
					String newValue = sb.toString().trim();
					
				
					//状态未改变
					if(newValue.equals(item.getValue())){
						return;
					}
					
					txt.setText(newValue);
					
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("name",item.getEn_name());
					params.put("value",newValue);
					new UpdateUserInfoItemTask(params);
				}
			});
			
			multiChoiceDialog.show();
			break;
		case EDIT_DATE:										//出生日期修改
			Calendar calendar = Calendar.getInstance();
			final StringBuffer dateText = new StringBuffer();
			
			Dialog dateDialog = new SpaceMyInfoDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Same zero-based month adjustment as the baby-birthday picker. Only dates
					// after today are rejected.
					dateText.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
					final String newValue = dateText.toString();
				
					  //验证出生日期应小于当前日期
					if(DHCUtil.StrToDate(DHCUtil.getCurrentDate()).before(DHCUtil.StrToDate(newValue))){
						MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, "输入的日期应小于当前日期");	
						return;
					}
					
					if(newValue.equals(item.getValue())){
						return;
					}
					
					txt.setText(newValue);
					
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("name",item.getEn_name());
					params.put("value",newValue);
					new UpdateUserInfoItemTask(params);
					
				}
			}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
			dateDialog.setTitle(item.getName());
			dateDialog.setCancelable(true);
			dateDialog.setCanceledOnTouchOutside(true);
			dateDialog.show();
			break;
		case EDIT_LOCATION:                               // 地址修改
			View v = LayoutInflater.from(this).inflate(R.layout.space_choose_location_view, null);
			final TextView area=(TextView)v.findViewById(R.id.txt_space_choose_location_content);
			final Spinner spinnerProvince = (Spinner)v.findViewById(R.id.province);
			final Spinner spinnerCity = (Spinner)v.findViewById(R.id.city);
			AlertDialog.Builder locationDialog = new AlertDialog.Builder(this);  
			locationDialog.setTitle(item.getName());  
			locationDialog.setNegativeButton("取消", null); //取消选择地址 
			locationDialog.setView(v);
			//设置省份spinner
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
			                R.array.province, android.R.layout.simple_spinner_item);
			   adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spinnerProvince.setAdapter(adapter);
			// Holds [province, city]. Choosing a province clears it to one entry, and choosing a
			// city keeps index 1 as the latest city.
			final List<String> location=new ArrayList<String>();
			spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					location.clear();
					location.add((String) parent.getItemAtPosition(position));
					area.setText((String) parent.getItemAtPosition(position));
					try
					{
						//按省份序号反射查找对应的城市数组资源
						Field field=R.array.class.getDeclaredField("province"+position);
						// The static field is read with a null receiver and converted to an int
						// resource id by parsing its text. Only a positive id installs a city
						// adapter.
						int resourceId=Integer.parseInt(field.get(null).toString());
						if(resourceId>0)
						{
							ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(SpaceMyInfoActivity.this,
						                resourceId, android.R.layout.simple_spinner_item);
							adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerCity.setAdapter(adapterCity);
							spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view,
										int position, long id) {
									// Removing index 1 before adding keeps the list at exactly two
									// entries when cities change.
									if(location.size()>=2)
									{
										location.remove(1);
									}
									location.add((String) parent.getItemAtPosition(position));
									area.setText(location.get(0)+""+location.get(1));
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
					}catch(Exception e){}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			//设置确定地址按钮
			locationDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The shown text and the compared value join the two names with nothing
					// between them, while the server value uses a comma: "A" and "B" display as
					// "AB" but are sent as "A,B".
					String newValue = location.get(0)+""+location.get(1);  
					if(newValue.equals(item.getValue())) return;					//如果文本与以前的相同，则不做改变
					txt.setText(newValue);	
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("name",item.getEn_name());		
					params.put("value",location.get(0)+","+location.get(1));
					new UpdateUserInfoItemTask(params);
				}
			});
			
			locationDialog.show();
			break;
		default:
			break;
		}
	}
	
    
 
	/**
	 * 请求数据
	 */
	private void doGetData() {
		// onTaskBegin and onTaskEnd bracket the fetch on the UI thread, and setViews runs only
		// after onTaskEnd.
		AsyncTask<Void,Void,UserBaseInfo> task = new AsyncTask<Void, Void, UserBaseInfo>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				onTaskBegin("正在努力为您加载...");	
			}
			
			@Override
			protected UserBaseInfo doInBackground(Void... params) {
					return MainApplication.mApi.getUserBaseInfo(Session.getUserID());
			}

			@Override
			protected void onPostExecute(UserBaseInfo result) {
				super.onPostExecute(result);
				onTaskEnd();
				setViews(result);
			}
		};
		
		// From SDK 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the fetch run alongside
		// other AsyncTasks instead of queuing on the default serial executor.
		if(Build.VERSION.SDK_INT >= 11){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}
	
    /**
	 * 上传用户信息异步类
	 */
	private class UpdateUserInfoItemTask extends AsyncTask<Void, Void, Boolean>{

		private Map<String,Object> mParams;
		
		/**
		 * Creating the task also starts it, so call sites just construct it and drop the
		 * reference. A null map means the task is never executed.
		 */
		public UpdateUserInfoItemTask(Map<String,Object> map){
			mParams = map;
			if(mParams != null){
				if(Build.VERSION.SDK_INT >= 11){
					this.executeOnExecutor(THREAD_POOL_EXECUTOR);
				}else{
					this.execute();
				}	
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return MainApplication.mApi.updateUserBaseInfo_3_0(mParams);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Every update shows a toast for success or failure, whichever field it carried.
			MainApplication.ShowCustomToast(result ? "更新成功" : "更新失败");
			
			if(result){
				// Only a successful birthday update moves the birthday baseline.
				if("babybirthday".equals(mParams.get("name"))){
					mOldBirth = (String) mParams.get("value");
				}
				
				// Only a "babysex" task started from the status dialog rebuilds the birth row. It
				// reads the status label, which onClick already set to the new value. "备孕期" hides
				// the row and sets "0-0-0", and the other statuses show today's date.
				if(isBabySexChange && "babysex".equals(mParams.get("name"))){
					mOldValue = mNewValue;
					//根据宝宝状态更新出生日期的提示语和显示
					if("备孕期".equals(mTxtBabySex.getText().toString())){
						mTxtBabyDate.setText("宝宝出生日期");
						mBabyBirth.setVisibility(View.GONE);
						mTxtBabyBirth.setText("0-0-0");	
					}else if("怀孕期".equals(mTxtBabySex.getText().toString()))
					{
						mBabyBirth.setVisibility(View.VISIBLE);
						mTxtBabyDate.setText("预产日期");
						mTxtBabyBirth.setText(DHCUtil.getCurrentDate());
					}else{
						mBabyBirth.setVisibility(View.VISIBLE);
						mTxtBabyDate.setText("宝宝出生日期");
						mTxtBabyBirth.setText(DHCUtil.getCurrentDate());
					}
				}	
				//更新用户名字
				if(isNameChange){
					Session.setUserNikename(mNewName);
					mTxtName.setText(Session.getUserNikename());
				}
			}else{
				// On failure the flag is dropped, but the row label keeps the text the dialog
				// wrote.
				isNameChange = false;
			}
			// Cleared after every "babysex" task, successful or not, so the next status change
			// must set it again.
			if("babysex".equals(mParams.get("name"))){
				isBabySexChange = false;
			}
		}
		
	}
	@Override
	public void actionBack() {
		// A finished baby-status update task clears this flag.
		super.actionBack();
	}
	
	/*
	 * 更换背景图片
	 */
	protected void showChangeBgDialog(){
		 // The option order must match the switch cases below: 0 opens the camera, 1 opens the
		 // gallery and 2 dismisses. The same dialog serves avatar and background, and isPhoto
		 // decides which one.
		 final CharSequence[]items = {
				 getString(R.string.take_a_picture),                                   //拍一张                                  
				 getString(R.string.choose_a_picture),                               //从相册选择
				 getString(R.string.picture_cancel)};                                   //取消
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.change_space_bg));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    switch (item) {
                    //拍一张
                    case 0:
                    	openImageCaptureMenu();
                        break;
                    //从相册选择
                    case 1:
                        openPhotoLibraryMenu();
                        break;
                      //取消   
                    case 2:
                    	dialog.dismiss();
                        break;
                    default:
                        break;
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
	}
	
	/*
	 * 拍照
	 */
	protected void openImageCaptureMenu() {
		try {
			// The avatar capture writes to a fixed temp file and keeps its URI in imageUri for
			// onActivityResult. The background capture writes to a fixed file in the
			// space-background directory and keeps no URI, because its result branch passes null
			// to DHCUtil.uploadSpaceBgBitmap.
			if(isPhoto)
			{
				File file = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_personal_data.jpg");		 
			    imageUri = Uri.fromFile(file);
			    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			      
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			    startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
			}else
			{
				 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				Uri uri = Uri.fromFile(new File(CommConstant.SYSTEM_FILE_SPACE_BG,"upload_bg.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG);
			}
		   
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
		
		
	}
	
	/*
	 * 相册获取
	 */
	protected void openPhotoLibraryMenu() {
		 
		// Both targets use the same gallery intent. Only the request code differs, and it decides
		// which onActivityResult branch handles the pick.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		try {
			if(isPhoto)
			{
				startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY); 
			}else
			{
				startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG); 
			}
		    
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	    // Any result other than RESULT_CANCELED proceeds. Only the background-camera branch
    	    // also insists on RESULT_OK.
    	    if(resultCode != RESULT_CANCELED){
    	        switch (requestCode) {
    	            case CommConstant.REQUEST_IMAGE_CAPTURE:
    	                if (imageUri != null) {
    	                    // Scales the captured image with a limit of 800 before showing it
    	                    // rounded. The upload starts only if the bitmap could be written back
    	                    // to an existing file.
    	                    Bitmap bmp = DHCUtil.createThumbnailBitmap(this, imageUri, 800);

    	                    if(bmp != null) {
    	                    	mImgPhoto.setImageBitmap(DHCUtil.getRoundBitmap(bmp));
    	                    	imageFile = DHCUtil.bitmapToFile(this, bmp, imageUri);
    	                    	if(imageFile != null && imageFile.exists()){
    	                    		new UpdateUserAvatarTask().execute();	
    	                    	}
    	                    }
    	                }
    	                break;
    	            case CommConstant.REQUEST_PHOTO_LIBRARY:
    	                if (data != null) {
    	                    // A gallery pick returns its image through data.getData(), which
    	                    // replaces imageUri before the same thumbnail, file and upload steps.
    	                    imageUri = data.getData();
    	                    Bitmap bmp = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
    	                    if(bmp != null) {
    	                    	mImgPhoto.setImageBitmap(DHCUtil.getRoundBitmap(bmp));
    	                    	imageFile = DHCUtil.bitmapToFile(this, bmp, imageUri);
    	                    	if(imageFile != null && imageFile.exists()){
    	                    		new UpdateUserAvatarTask().execute();	
    	                    	}
    	                    }
    	                }
    	                
    	                break;
    	           //拍照选取背景图
    	            case CommConstant.REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG:
    	            	if(resultCode ==  RESULT_OK){						//此时，resultCode为Activity.RESULT_OK，拍照成功
    	                   Bitmap bmpBg = DHCUtil.uploadSpaceBgBitmap(null);
    	                   if(bmpBg != null){
    	                	   mImgBg.setImageBitmap(bmpBg);
    	                   }
    	                }
    	            	break;
    	           //相册选取背景图
    	            case CommConstant.REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG:
    	            	if (data != null) {
        	                // The picked URI is handed to DHCUtil. Only a non-null bitmap replaces
        	                // the background view.
        	                Bitmap bgBitmap = DHCUtil.uploadSpaceBgBitmap(data.getData());
        	                if(bgBitmap != null){
        	                	mImgBg.setImageBitmap(bgBitmap);
        	                }
        	            }
    	            	break;
    	       
    	            default:
    	                break;
    	        }
    	    }

    }
	

	
	  /**
     * 上传头像
     *
     */
	private class UpdateUserAvatarTask extends UserTask<Void,String,TaskResult>{
		
		/**
		 * Records a code and message: -1 with "提交失败！" when the upload throws, and -2 with "发送已取消!"
		 * when the task was cancelled.
		 */
		private Map<String,Object> retMap;

	    @Override
	    public TaskResult doInBackground(Void... params) {
	    	retMap = new HashMap<String, Object>();

	        try {
            	// Uploads imageFile, the file written in onActivityResult, for the session user. A
            	// negative return code is treated as failure.
            	int ret = FileUpload.uploadBusinessPicture(CommConstant.users_updateUserPhoto, Session.getUserID(),
            			"","", imageFile);
	        	if(ret < 0){
	        		return TaskResult.ERROR;
	        	}
			} catch (Exception e) {
				e.printStackTrace();
				
				retMap.put("ret",-1);
				retMap.put("msg","提交失败！");
				return TaskResult.ERROR;
			}
	        
	        // A cancelled task still returns OK after recording -2.
	        if(isCancelled()){
	        	retMap.put("ret",-2);
	        	retMap.put("msg", "发送已取消!");
	        }
	        
			return TaskResult.OK;			
	    }

	    @Override
	    public void onPostExecute(TaskResult result) {
	    	if(result == TaskResult.OK){
	    		MainApplication.ShowCustomToast(SpaceMyInfoActivity.this, R.string.more_submit_success);
	    		// Stores in MainApplication that personal data has changed.
	    		MainApplication.mCurrentActivityState =  CommConstant.ACTIVITY_STATE_PERSONAL_DATA_CHANGE;
			}else{
				MainApplication.ShowCustomToast(SpaceMyInfoActivity.this,R.string.more_submit_fail);
			}
	    	
	    	// Runs after the first avatar upload whether it succeeded or not. It empties
	    	// ImageLoader's disk and memory caches, tags the avatar view with "0 KB", and sets
	    	// cacheClickFlag so later uploads skip this step.
	    	if(!cacheClickFlag)
	    	{
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
				mImgPhoto.setTag("0 KB");
			    
			    cacheClickFlag = true;
	    	}
	    }
	}
	

}
