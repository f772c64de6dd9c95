/*
 * Composes a reply to a forum thread. The user types text, can insert emoji images from a paged
 * grid, can dictate text through the speech dialog, and can attach one photo from the camera or
 * the gallery. onCreate wires up the views, the emoji pager and the recognizer. After that, clicks
 * and touches switch between the soft keyboard and the emoji pager through the shared keyBoardBool
 * flag, and pageNumber maps grid taps to emoji. Picking a photo sets imageUri, and
 * onActivityResult turns it into a scaled bitmap plus the imageFile to send. Sending checks the
 * length, then runs UploadTask, which picks the picture upload or the plain reply API depending on
 * whether imageFile is set.
 */
package com.yc.children365.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.Expressions;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.JsonParser;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumSaveReplyIsPic extends BaseActivity {
	private ImageView mImageView;
	private ImageView imgDelete;

	private Uri imageUri;
	/**
	 * Set only after a captured or picked bitmap was written out. When it is non-null, UploadTask
	 * sends through the picture upload instead of the plain reply API.
	 */
	private File imageFile;
	private InputMethodManager im;

	private UserTask<Void, String, Map<String, Object>> uploadTask;

	private EditText saveReplyMessage;

	private RelativeLayout layout_root; 

	private String tid = "0";

	// 表情
	private GridView gView1;
	private ViewPager viewPager;
	private ImageView keyBoard; // 表情按钮
	private ImageView keyVoice;// 语音按钮
	/**
	 * Chooses the branch of the next keyBoard click: true switches to the soft keyboard, false
	 * switches to the emoji pager. The touch listener also resets it.
	 */
	private Boolean keyBoardBool = true;
	private List<Map<String, Object>> listItems;
	private ArrayList<GridView> grids;
	private String[] expressionImageNames;
	private int[] expressionImages;
	/**
	 * Index of the emoji page on screen, starting at 0. GuidePageChangeListener keeps it current,
	 * and a grid position is offset by it to index the full emoji arrays.
	 */
	private int pageNumber;
	private LayoutInflater inflater;
	private int msgEmjCount = 0;
	private LinearLayout menu;

	// 语音
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;
	/**
	 * Read from the is_from_detail extra. After a send it decides whether
	 * MainApplication.mIsAvailableReplay is raised.
	 */
	private boolean mIsFromDetail;

	// 初始化监听器。
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so both calls stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.forumsavereplyispic);

		mIsFromDetail = getIntent().getBooleanExtra("is_from_detail", false);

		// 初始化Header
		initHeaderByInclude(R.string.more_pa_forum_reply_send);

		// Must be set before initGridView, which inflates every emoji page with this inflater.
		inflater = LayoutInflater.from(ForumSaveReplyIsPic.this);
		im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// 表情
		initGridView();
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(ForumSaveReplyIsPic.this, null);
		// 使用UI听写对话框
		iatDialog = new RecognizerDialog(ForumSaveReplyIsPic.this, null);

		// One Toast is reused by showTip, so a new tip replaces the old text instead of queueing
		// another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);

		// Replaces the "0" default; getStringExtra returns null when the caller passes no "tid"
		// extra, and that value goes straight to the upload.
		tid = getIntent().getStringExtra("tid");

		// The strings passed here match the names of the send and cancel methods below, and those
		// actions are bound to the header's right and left buttons.
		addAction(this, "actionSaveReplySend", R.id.top_more,
				R.drawable.btn_top_send_selector);
		addAction(this, "actionSaveReplyCancel", R.id.top_goback,
				R.drawable.btn_top_goback_selector);

		saveReplyMessage = (EditText) findViewById(R.id.savereplyispic_body);
		saveReplyMessage.setOnTouchListener(OnTouchListener);

		layout_root = (RelativeLayout) findViewById(R.id.layout_root);

		mImageView = (ImageView) findViewById(R.id.imgPicture);
		mImageView.setOnClickListener(MyOnClickListener);

		// In topic mode the picture slot is hidden, so no photo can be chosen and imageFile stays
		// null, which makes the reply text only.
		if (MainApplication.currentActivityType == CommConstant.ACTIVITY_TOPIC_TYPE) {					
			mImageView.setVisibility(View.GONE);
		}

		imgDelete = (ImageView) findViewById(R.id.imgDelete);
		imgDelete.setOnClickListener(MyOnClickListener);

		layout_root.setOnTouchListener(OnTouchListener);
	}

	/**
	 * 回复取消
	 */
	public void actionSaveReplyCancel() {
		im.hideSoftInputFromWindow(saveReplyMessage.getWindowToken(), 0);
		super.finish();
	}

	// 发送回复，防止回复内容为空
	public void actionSaveReplySend() {
		im.hideSoftInputFromWindow(saveReplyMessage.getWindowToken(), 0);
		String newMessage = saveReplyMessage.getText().toString();
		// Counts the ImageSpans over the whole text, replacing whatever the emoji click listener
		// had accumulated.
		msgEmjCount = saveReplyMessage.getText().getSpans(0, newMessage.length(),
				ImageSpan.class).length;
		// Each emoji is counted as one character by subtracting nine per span. For example, 25
		// characters holding 2 spans gives 25 - 20 + 2 = 7.
		int newMessageLength = newMessage.length() - msgEmjCount * 10
				+ msgEmjCount;
		// Checks run in order: blank text after trimming, then an adjusted length of 340 or more,
		// then login. Only a logged-in user with valid text starts an upload.
		if (newMessage.trim().equals("")) {
			MainApplication.ShowCustomToast(ForumSaveReplyIsPic.this,
					"输入内容不能为空");
		} else if (newMessageLength >= 340) {
			MainApplication.ShowCustomToast(ForumSaveReplyIsPic.this,
					"超过最大字数不能输入了");
		} else {
			if (Session.isLogined()) {
				uploadTask = new UploadTask().execute();
			} else {
				// Sets the login type before handing off to the login screen; the reply is not
				// sent and the activity stays open.
				MainApplication.login_type = 3;
				DHCUtil.toLoginActivity(ForumSaveReplyIsPic.this, "");
			}
		}
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel shows the delete button, even when no bitmap is produced
		// below.
		if (resultCode != RESULT_CANCELED) {

			imgDelete.setVisibility(View.VISIBLE);

			Bitmap bitmap;
			switch (requestCode) {
			case CommConstant.REQUEST_IMAGE_CAPTURE:
				// imageUri was set by openImageCaptureMenu before the camera launched, and the
				// camera writes its photo to that file. The result intent is not used here.
				if (imageUri != null) {
					// The picture is scaled to a thumbnail bounded by 800 pixels, then written to
					// a file, which becomes the upload.
					bitmap = DHCUtil.createThumbnailBitmap(
							ForumSaveReplyIsPic.this, imageUri, 800); // 800px
					if (bitmap != null) {
						imageFile = DHCUtil.bitmapToFile(
								ForumSaveReplyIsPic.this, bitmap, imageUri);
						mImageView.setImageBitmap(bitmap);
					}
				}
				break;
			case CommConstant.REQUEST_PHOTO_LIBRARY:
				if (data != null) {
					// The gallery returns the chosen image's content URI in the intent, and it
					// replaces imageUri.
					imageUri = data.getData();
					bitmap = DHCUtil.createThumbnailBitmap(
							ForumSaveReplyIsPic.this, imageUri, 800); // 800px
					if (bitmap != null) {
						imageFile = DHCUtil.bitmapToFile(
								ForumSaveReplyIsPic.this, bitmap, imageUri);
						mImageView.setImageBitmap(bitmap);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The upload is cancelled first so its onPostExecute does not run against a destroyed
		// activity. The recognizer is released after super.onDestroy.
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}

		super.onDestroy();
		mIat.cancel();
		mIat.destroy();
	}

	protected void createInsertPhotoDialog() {
		// Item positions 0, 1 and 2 in this array match the switch cases in the click handler
		// below.
		final CharSequence[] items = { getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ForumSaveReplyIsPic.this);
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
			// A fixed file name in the temp folder is reused, so each capture overwrites the
			// previous one.
			File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG,
					"upload_from_forum_save_reply_is_pic.jpg");
			imageUri = Uri.fromFile(imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	protected void openPhotoLibraryMenu() {
		// Clears the previous picture first, so if the user backs out of the gallery, imageFile is
		// null and a send goes text only.
		imageUri = null;
		imageFile = null;

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY);
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgPicture:
				createInsertPhotoDialog();
				break;

			case R.id.imgDelete:
				// 删除上传图片，同时状态还原回 关闭方式。
				if (imageFile != null && imageFile.exists()) {
					imageUri = null;
					imageFile = null;
				}

				mImageView.setImageResource(R.drawable.photo_uploading);
				imgDelete.setVisibility(View.GONE);
				break;
			case R.id.keyVoice:
				showIatDialog();
				break;
			case R.id.keyBoard:
				if (keyBoardBool) {
					viewPager.setVisibility(View.GONE);
					keyBoard
							.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
					// Flag 2 is SHOW_FORCED, and toggleSoftInput(2, 1) passes SHOW_FORCED with
					// HIDE_IMPLICIT_ONLY.
					im.showSoftInput(saveReplyMessage, 2);
					im.toggleSoftInput(2, 1);
					keyBoardBool = false;
				} else {
					keyBoard
							.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
					im.hideSoftInputFromWindow(saveReplyMessage.getWindowToken(), 0);
					viewPager.setVisibility(View.VISIBLE);
					keyBoardBool = true;
				}
				break;
			default:
				break;
			}
		}
	};

	private View.OnTouchListener OnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.layout_root:
				// Touching outside the input hides the keyboard, the emoji pager and the tool
				// menu, and resets the flag so the next keyBoard click opens the keyboard.
				keyBoard
						.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
				viewPager.setVisibility(View.GONE);
				im.hideSoftInputFromWindow(saveReplyMessage.getWindowToken(), 0);
				menu.setVisibility(View.GONE);
				keyBoardBool = true;
				break;
			case R.id.savereplyispic_body:
				// Touching the input shows the tool menu and marks the keyboard as active, so the
				// next keyBoard click opens the emoji pager.
				keyBoardBool = false;
				keyBoard
						.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
				viewPager.setVisibility(View.GONE);
				menu.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Returning false lets the touch continue to the view's own handling, so the EditText
			// still gets focus and cursor placement.
			return false;
		}
	};

	// 初始化表情列表
	public void initGridView() {

		expressionImages = Expressions.setExpressionImgs();
		expressionImageNames = Expressions.setExpressionImgNames();
		menu = (LinearLayout) findViewById(R.id.menu);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		keyBoard = (ImageView) findViewById(R.id.keyBoard);
		keyVoice = (ImageView) findViewById(R.id.keyVoice);
		keyBoard.setOnClickListener(MyOnClickListener);
		keyVoice.setOnClickListener(MyOnClickListener);

		grids = new ArrayList<GridView>();
		// Builds nine pages of EXPRESSION_ITEM_COUNT emoji each. expressionImages must hold at
		// least 9 × EXPRESSION_ITEM_COUNT entries, or the inner loop throws
		// ArrayIndexOutOfBoundsException.
		for (int j = 0; j < 9; j++) {
			gView1 = (GridView) inflater.inflate(R.layout.grid_expression, null);
			listItems = new ArrayList<Map<String, Object>>();

			// Page j covers the slice from j × count to (j + 1) × count. For example, with a count
			// of 20, page 2 holds indexes 40 to 59.
			for (int i = j * CommConstant.EXPRESSION_ITEM_COUNT; i < j * CommConstant.EXPRESSION_ITEM_COUNT + CommConstant.EXPRESSION_ITEM_COUNT; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", expressionImages[i]);
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });

			gView1.setAdapter(simpleAdapter);
			gView1.setNumColumns(9);
			gView1.setBackgroundColor(Color.rgb(214, 211, 214));
			gView1.setHorizontalSpacing(1);
			gView1.setVerticalSpacing(1);
			gView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gView1.setGravity(Gravity.CENTER);
			gView1.setOnItemClickListener(OnItemClickListener);
			grids.add(gView1);
		}
		// The pager adds and removes the prebuilt grids directly, so pages are never re-inflated.
		// isViewFromObject works because instantiateItem returns the view itself.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}

		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// 点击表情，把对应的图片插入输入框
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The counter resets only when the field is empty. The send action recounts the emoji
			// from the text before its length check.
			if (saveReplyMessage.getText().toString().length() == 0) {
				msgEmjCount = 0;
			}
			msgEmjCount++;
			// Turns the tapped grid position into an index in the full arrays. For example,
			// position 3 on page 2 with a count of 20 gives 43.
			int i = arg2 + pageNumber * CommConstant.EXPRESSION_ITEM_COUNT;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					expressionImages[i % expressionImages.length]);
			ImageSpan imageSpan = new ImageSpan(ForumSaveReplyIsPic.this, bitmap);
			SpannableString spannableString = new SpannableString(expressionImageNames[i]);
			// The emoji's name is inserted as text, and an image covers it. 33 is
			// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the span does not join it.
			spannableString.setSpan(imageSpan, 0, expressionImageNames[i].length(), 33);
			saveReplyMessage.append(spannableString);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	/******************************************************************/
	
	public void showIatDialog() {
		// Recognizer settings are reread from preferences on each dialog open, so changed
		// preferences apply to the next dictation.
		setParam();

		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();

		showTip(getString(R.string.ifly_text_begin));
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial or final result is parsed from its JSON and appended, and the cursor is
			// moved to the end so typing continues after it.
			String text = JsonParser.parseIatResult(results.getResultString());

			saveReplyMessage.append(text);
			saveReplyMessage.setSelection(saveReplyMessage.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	private void showTip(final String str) {
		// Posting to the UI thread lets showTip be called from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" selects English. Any other stored value, "mandarin" by default, selects
		// zh_cn and is passed as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));
	}

	/**
	 * 监听 ViewPager 页面切换
	 * 
	 */

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only the selected page matters here, because the item click listener reads
			// pageNumber when an emoji is tapped.
			pageNumber = arg0;
		}
	}
	
	/**
	 * 后台提交
	 */
	protected class UploadTask extends UserTask<Void, String, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			onTaskBegin(ForumSaveReplyIsPic.this, getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// A map is always returned. A picture upload yields only "msg", while the text path
			// returns whatever saveReply gives back.
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				
				String message = saveReplyMessage.getText().toString();
				
				if (imageFile != null) {
					// A negative return code is treated as failure, and any other value as
					// success.
					int ret = FileUpload.uploadBusinessPicture(CommConstant.BUSINESS_TYPE_THREAD_PIC1, tid, message, imageFile);  
					if(ret < 0){
						ret_map.put("msg", "失败");
					}else{
						ret_map.put("msg", "成功");
					}
				} else {
					map.put("tid", tid);
					map.put("context", message);
					ret_map = MainApplication.mApi.saveReply(map);
				}
				
			} catch (Exception e) {
				e.printStackTrace();

				ret_map.put("ret", -1);
				ret_map.put("msg", "发表失败！");
			}

			// Cancellation is checked last, so it overrides the message from a finished or failed
			// request with ret -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}

			return ret_map;
		}

		@Override
		public void onProgressUpdate(String... progress) {
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			
			// The result is only shown as a toast. Whatever the outcome, the refresh flags are set
			// and the activity closes, so the typed text is lost after a failed send.
			MainApplication.ShowCustomToast(ForumSaveReplyIsPic.this, "回复" + DHCUtil.getString(result.get("msg")));
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
			MainApplication.topicFlag = true;
			if (mIsFromDetail) {
				MainApplication.mIsAvailableReplay = true;
			}
			finish();
		}
	}
}
