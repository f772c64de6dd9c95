/*
 * Lets a logged-in user write a private reply and send it in the background, then hands the sent
 * text back to the calling screen. The text box takes typed input, emoji picked from a nine-page
 * grid pager, or text dictated through a speech recognizer dialog. The touch and click listeners
 * share the keyBoardBool flag to switch between the soft keyboard and the emoji pager. saveReply
 * checks the text and the login, then runs SaveReplyTask; its result either leaves the screen open
 * or sets RESULT_OK and finishes. onDestroy cancels pending tasks and releases the recognizer.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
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
import android.widget.SimpleAdapter;
import android.widget.Toast;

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
import com.yc.children365.utility.JsonParser;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 回复留言
 * 
 */

public class SendMessageActivity extends BaseActivity {
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private GridView gView1;
	/**
	 * Rebuilt for each page in initGridView; after the loop it holds only the last page's items.
	 */
	private List<Map<String, Object>> listItems;
	/**
	 * Drawable ids of the emoji, paired by index with expressionImageNames; both are loaded in
	 * initGridView.
	 */
	int[] expressionImages;
	private ImageView keyBoard, keyVoice;
	private ArrayList<GridView> grids;
	private Intent intent;
	private LinearLayout menu;
	private View layout_root;
	private EditText etSaveReply;
	private String pl_id,taUid;
	/**
	 * Captured when the request is built and reused in onPostExecute, so the returned extra is the
	 * text that was sent, not whatever the box holds later.
	 */
	private String context;
	/**
	 * Chooses what the keyBoard button does next: true opens the soft keyboard, false opens the
	 * emoji pager, and the button icon is kept in step with it.
	 */
	private Boolean keyBoardBool = true;
	private UserTask<Void, String, Map<String, Object>> saveReplyTask;
	
	private UserTask<Void, String, SendMessageActivity.TaskResult> uploadTask;
	private enum TaskResult {
		OK, ERROR, CANCELLED
	}

	private String[] expressionImageNames;
	/**
	 * Set by GuidePageChangeListener and used to turn a position within one grid into an index
	 * over the full emoji arrays.
	 */
	int pageNumber;

	// 当点击了EditTex以外的地方，隐藏软键盘
	private View.OnTouchListener OnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			// Touching the background closes the keyboard, the pager and the menu bar, and resets
			// the toggle so the button next offers the keyboard.
			case R.id.layout_root:
				// 点击输入框以外的区域
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
				viewPager.setVisibility(View.GONE);
				im.hideSoftInputFromWindow(etSaveReply.getWindowToken(), 0);
				menu.setVisibility(View.GONE);
				keyBoardBool = true;
				break;

			case R.id.saveReply_body:
				keyBoardBool = false;
				keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
				viewPager.setVisibility(View.GONE);
				menu.setVisibility(View.VISIBLE);
				break;
			}
			// Returning false leaves the event unconsumed, so the text box still handles the touch
			// itself, such as taking focus and placing the cursor.
			return false;
		}
	};

	// 功能按钮触发
	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			switch (v.getId()) {
			// 切换键盘和表情
			case R.id.keyBoard:
				if (keyBoardBool) {
					// 表情为隐藏状态
					viewPager.setVisibility(View.GONE);
					keyBoard
							.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
					im.showSoftInput(etSaveReply, InputMethodManager.SHOW_FORCED);
					im.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					keyBoardBool = false;
				} else {
					keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
					im.hideSoftInputFromWindow(etSaveReply.getWindowToken(), 0);
					viewPager.setVisibility(View.VISIBLE);
					keyBoardBool = true;
				}
				break;
			// 语音识别
			case R.id.keyVoice:

				showIatDialog();
				break;
			}
		}
	};

	/**
	 * Counts emoji inserted since the box was last found empty; saveReply uses it to adjust the
	 * counted length.
	 */
	private int msgEmjCount = 0;
	// 表情按钮触发
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(etSaveReply.getText().toString().length()==0){
				msgEmjCount = 0;
			}
			msgEmjCount = msgEmjCount+1;
			// Example: position 3 on page 2 gives index 3 + 2 × EXPRESSION_ITEM_COUNT.
			int i = position + (pageNumber * CommConstant.EXPRESSION_ITEM_COUNT);
			// 获得选中的图片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SendMessageActivity.this.expressionImages[i
					% SendMessageActivity.this.expressionImages.length]);
			ImageSpan imageSpan = new ImageSpan(SendMessageActivity.this, bitmap);
			// 获得图片对应的字符
			SpannableString spannableString = new SpannableString(
					SendMessageActivity.this.expressionImageNames[i]);
			// The span covers the whole name, so the box draws the bitmap in place of the name
			// while the plain text, and so the sent message, keeps the name characters.
			spannableString.setSpan(imageSpan, 0,
					SendMessageActivity.this.expressionImageNames[i].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 字符添加到正文
			etSaveReply.append(spannableString);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.forumsavereply_activity);

		initHeaderByInclude(R.string.privatedetail_reply);
		addAction(this, "saveReply", R.id.top_more, R.drawable.btn_top_send_selector);
		addAction(this, "saveReplyCancel", R.id.top_goback, R.drawable.btn_top_goback_selector);

		intent = this.getIntent();
		// Both extras go unchanged into the send request; a missing extra becomes null.
		pl_id = intent.getStringExtra("plid");
		taUid = intent.getStringExtra("ta_uid");
		layout_root = findViewById(R.id.layout_root);
		layout_root.setOnTouchListener(OnTouchListener);

		etSaveReply = (EditText) findViewById(R.id.saveReply_body);
		etSaveReply.setOnTouchListener(OnTouchListener);

		// 初始化gridview初始化数据
		inflater = LayoutInflater.from(this);
		// Needs the inflater set just above, since each grid page is inflated with it.
		initGridView();

		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(SendMessageActivity.this,
				null);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		// 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
		iatDialog = new RecognizerDialog(SendMessageActivity.this, null);
		iatDialog.setListener(new RecognizerDialogListener() {
			public void onResult(RecognizerResult results, boolean isLast) {
				// Each result is parsed from the recognizer's JSON and appended, and the cursor
				// moves to the end so that later text follows it.
				String text = JsonParser.parseIatResult(results.getResultString());
				etSaveReply.append(text);
				etSaveReply.setSelection(etSaveReply.length());
			}
			/**
			 * 识别回调错误.
			 */
			public void onError(SpeechError error) {
				showTip(error.getPlainDescription(true));

			}

		});
	}
	
	 /**
     * 发送点击
     */
	public void saveReply() {

		String saveReply = etSaveReply.getText().toString();
		// Takes away ten characters per counted emoji and adds one back. Example: 25 characters
		// with 2 counted emoji give 25 − 20 + 2 = 7.
		int newMessageLength = saveReply.length()-msgEmjCount*10+msgEmjCount;
		if (saveReply.trim().equals("")) {
			MainApplication.ShowCustomToast(SendMessageActivity.this, "请输入回复内容");
			etSaveReply.requestFocus();
			return;
			}
		if(newMessageLength>=340){
			MainApplication.ShowCustomToast(SendMessageActivity.this, "超过最大字数不能输入了");
			return;
		}

		// Without a session nothing is sent: login_type is set to 2, the login screen opens, and
		// the typed text stays in the box.
		if (Session.isLogined()) {
			saveReplyTask = new SaveReplyTask().execute();
		} else {
			MainApplication.login_type = 2;
			DHCUtil.toLoginActivity(SendMessageActivity.this, "");
		}
	}

	/**
	 * 取消事件
	 */
	public void saveReplyCancel() {
		super.actionBack();
	}

	// 回复异步上传数据
	private class SaveReplyTask extends UserTask<Void, String, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				context = etSaveReply.getText().toString();
				map.put("plid", pl_id);
				map.put("ta_uid", taUid);
				map.put("private_content", context);

				// The map the API returns replaces the local one, so its ret and msg entries drive
				// onPostExecute.
				ret_map = MainApplication.mApi.sendPrivate(map);
			

			} catch (Exception e) {
				
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "回复失败！");
			}
			// Cancellation overrides the result with ret -2, even when the request itself went
			// through.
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

			// A failed send keeps the screen and its text. Otherwise marks the previous screen for
			// refresh and returns the sent text with the current time as RESULT_OK, then closes.
			MainApplication.ShowCustomToast(SendMessageActivity.this, "留言" + result.get("msg").toString());
			// String.valueOf makes an Integer -1 and the string "-1" compare alike; any other ret,
			// including a missing one, counts as success.
			String ret = String.valueOf(result.get("ret"));
			if ("-1".equals(ret) || "-2".equals(ret)) {
				return;
			}
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
			Intent i = new Intent(SendMessageActivity.this, PrivateDetailActivity.class);
			i.putExtra("private_date", DHCUtil.getCurrentDateTime());
			i.putExtra("private_content", context);
			SendMessageActivity.this.setResult(RESULT_OK, i);
			SendMessageActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (saveReplyTask != null) {
			saveReplyTask.cancel(true);
		}

		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
		super.onDestroy();

		// The recognizer made in onCreate is cancelled and then destroyed along with the activity.
		mIat.cancel();
		mIat.destroy();

	}

	// 将符号初始化到gridview中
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

		// Page j holds the images from j × EXPRESSION_ITEM_COUNT up to (j+1) ×
		// EXPRESSION_ITEM_COUNT, so the image array needs at least nine times that count.
		for (int j = 0; j < 9; j++) {
			gView1 = (GridView) inflater.inflate(R.layout.grid_expression,
					null);/* 每个GridView的布局 */
			listItems = new ArrayList<Map<String, Object>>();

			for (int i = j * CommConstant.EXPRESSION_ITEM_COUNT; i < j * CommConstant.EXPRESSION_ITEM_COUNT + CommConstant.EXPRESSION_ITEM_COUNT; i++) {

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", expressionImages[i]);
				listItems.add(listItem);

			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);/* 设置gridView的适配器 */

			gView1.setNumColumns(9);
			gView1.setBackgroundColor(Color.rgb(214, 211, 214));
			gView1.setHorizontalSpacing(1);
			gView1.setVerticalSpacing(1);
			gView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			gView1.setGravity(Gravity.CENTER);/* 位置居中 */

			// Every page shares one click listener, which relies on pageNumber to know which page
			// was tapped.
			gView1.setOnItemClickListener(OnItemClickListener);

			grids.add(gView1);// grids作为PagerAdapter的数据

		}

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the grid itself, so identity is enough to match a page
				// to its view.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// The pages are the prebuilt grids, which are only added to or removed from the
				// pager and never recreated.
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

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int selected) {
			pageNumber = selected;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private RecognizerDialog iatDialog;// 听写对话框
	private Toast mToast;
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	/**
	 * Settings are applied again before each showing, so preference changes take effect on the
	 * next dictation.
	 */
	public void showIatDialog() {
		setParam();// 设置参数
		iatDialog.show();
		showTip(getString(R.string.ifly_text_begin));
	}

	private void showTip(final String str) {
		// Posting to the UI thread lets recognizer callbacks call this from any thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	public void setParam() {
		// Only the exact value en_us selects English; any other stored value, mandarin by default,
		// is passed as the accent for Chinese.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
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
	 * 听写UI监听器
	 */
	  private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
	    public void onResult(RecognizerResult results,boolean isLast) {
	      // Same handling as the listener set on iatDialog in onCreate.
	      String text = JsonParser.parseIatResult(results.getResultString());
	      etSaveReply.append(text);
	      etSaveReply.setSelection(etSaveReply.length());
	    }

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));

		}


	  };
}
