/*
 * Lets a user compose a new forum thread with a title, a body, an optional single picture, emoji
 * and voice dictation, then posts it. onCreate wires the views, the emoji pager built by
 * initGridView and the speech recognizer. Touches and the keyboard button switch between the soft
 * keyboard and the emoji pager through the shared keyBoardBool flag. A picture comes back through
 * onActivityResult as a resized file in imageFile, and actionNewThreadSend checks the text before
 * starting UploadTask. That task uploads the file with the text when imageFile is set, otherwise
 * calls the thread API with text only, and closes the screen on success.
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

import com.iflytek.cloud.RecognizerListener;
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

public class ForumNewThreadIsPic extends BaseActivity {
	/**
	 * Holds either the camera output location or the picked gallery URI. openImageCaptureMenu sets
	 * it before the camera starts, and the capture branch of onActivityResult reads this field
	 * rather than the result intent.
	 */
	private Uri imageUri;
	/**
	 * Resized copy of the chosen picture. When it is non-null, UploadTask sends it with the text;
	 * otherwise the text-only API path is used.
	 */
	private File imageFile;
	private EditText newThreadTitle;
	private EditText newThreadMessage;
	private String fid;
	private ImageView mImageView;
	private ImageView imgDelete;
	/**
	 * Kept so that onDestroy can cancel an upload that is still running.
	 */
	private UserTask<Void, String, TaskResult> uploadTask;
	// 表情代码
	private GridView gView1;
	private ViewPager viewPager;
	private ArrayList<GridView> grids;
	private LayoutInflater inflater;
	private InputMethodManager im;
	/**
	 * Index of the emoji page now shown. GuidePageChangeListener updates it, and the emoji tap
	 * handler uses it to turn a grid position into an index in the full emoji arrays.
	 */
	private int pageNumber;
	private ImageView keyBoard;
	private ImageView keyVoice;
	/**
	 * True when the emoji/keyboard button will next bring up the soft keyboard. False when it will
	 * next show the emoji pager and hide the keyboard.
	 */
	private Boolean keyBoardBool = true;
	/**
	 * actionNewThreadSend recounts these from the text spans before its length check, so the
	 * running values left by emoji taps are not what that check reads.
	 */
	private int titleEmjCount = 0;
	private int msgEmjCount = 0;
	private LinearLayout menu;
	private List<Map<String, Object>> listItems;
	private String[] expressionImageNames;
	private int[] expressionImages;
	private View layout_root;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    MainApplication.login_type=3;
	    
	    // Window features must be requested before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    requestWindowFeature(Window.FEATURE_PROGRESS);
	    setContentView(R.layout.forumnewthreadispic_activity);
	    
	    im = (InputMethodManager) super.getSystemService(INPUT_METHOD_SERVICE);
	    
	    // The send and cancel actions are registered by method name, so these strings must match
	    // actionNewThreadSend and actionNewThreadCancel below.
	    initHeaderByInclude(R.string.more_pa_forum_newthread);
	    addAction(this, "actionNewThreadSend", R.id.top_more, R.drawable.btn_top_send_selector);
		addAction(this, "actionNewThreadCancel", R.id.top_goback, R.drawable.btn_top_goback_selector);
		
		fid = getIntent().getStringExtra("fid");
		
		//表情动作方法
		inflater = LayoutInflater.from(this);
		// The inflater must exist before initGridView inflates the emoji grids. initGridView must
		// also run before the touch listeners are attached below, because those listeners use
		// menu, keyBoard and viewPager.
		initGridView();

		// The recognizer and its dialog are created once here, and onDestroy cancels and destroys
		// the recognizer.
		mIat = SpeechRecognizer.createRecognizer(this, null);
		iatDialog = new RecognizerDialog(this, null);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		mSharedPreferences = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
		
		layout_root = findViewById(R.id.layout_root);
	    newThreadTitle = (EditText) findViewById(R.id.newThread_title);
	    newThreadMessage = (EditText) findViewById(R.id.newThread_body);
	    newThreadTitle.setOnTouchListener(OnTouchListener);
	    newThreadMessage.setOnTouchListener(OnTouchListener);
		layout_root.setOnTouchListener(OnTouchListener);
		
	    mImageView = (ImageView)findViewById(R.id.imgPicture);
	    mImageView.setOnClickListener(MyOnClickListener);
	    imgDelete = (ImageView)findViewById(R.id.imgDelete);
	    imgDelete.setOnClickListener(MyOnClickListener);
		
	}
	/**
	 * Shared by the root layout and both text fields. Tapping the root hides the emoji pager, the
	 * keyboard and the input menu. Tapping a field shows the menu and resets the button so that
	 * its next tap opens the emoji pager.
	 */
	private View.OnTouchListener OnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		      switch(v.getId()) {
		         case R.id.layout_root:
		        	keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
		        	viewPager.setVisibility(View.GONE);
	          		if (ForumNewThreadIsPic.this.getCurrentFocus() != null && ForumNewThreadIsPic.this.getCurrentFocus().getWindowToken() != null) { 
	          			im.hideSoftInputFromWindow(ForumNewThreadIsPic.this.getCurrentFocus().getWindowToken(), 0); 
		            }
					menu.setVisibility(View.GONE);
					keyBoardBool = true;
		            break;
		         case R.id.newThread_title:
		        	keyBoardBool = false;
	        	    keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
	        	    menu.setVisibility(View.VISIBLE);
	        	    viewPager.setVisibility(View.GONE);
		            break;
		         case R.id.newThread_body:
		        	keyBoardBool = false;
		        	menu.setVisibility(View.VISIBLE);
		        	keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);
		        	viewPager.setVisibility(View.GONE);
	                break;
		         default:break;
		     }
		     // Returning false lets the touched view still handle the event, so a text field still
		     // takes focus and places the cursor.
		     return false;
		}
	};
	/**
	 * Handles the picture, delete, voice and emoji/keyboard toggle buttons.
	 */
	private View.OnClickListener MyOnClickListener = new View.OnClickListener(){
		
	    public void onClick(View v) {
	    	switch(v.getId()) {
	            case R.id.imgPicture:
	            	createInsertPhotoDialog();
	                break;
	            case R.id.imgDelete:
	            	// Only the reference is dropped and the resized file stays on disk. With the
	            	// reference gone, the next send takes the text-only path.
	            	if (imageFile != null && imageFile.exists()){
	            		imageFile = null;
	            	}
	            	mImageView.setImageResource(R.drawable.photo_uploading);
	            	imgDelete.setVisibility(View.GONE);
	            	break;
	            case R.id.keyVoice:
	            	showIatDialog();
	                break;
	            case R.id.keyBoard:
	            	// With keyBoardBool true, the pager is hidden and the keyboard forced up;
	            	// otherwise the pager is shown and the keyboard hidden. The icon always shows
	            	// the other mode, the one the next tap switches to.
	            	if (keyBoardBool){
	            		viewPager.setVisibility(View.GONE);
		            	keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_emojiiconnormal);	            	
		            	im.showSoftInput((EditText) ForumNewThreadIsPic.this.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		            	im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		            	keyBoardBool = false;
	            	}else{
	            		keyBoard.setBackgroundResource(R.drawable.keyboard_inputtool_keyboardiconnormal);
	            		viewPager.setVisibility(View.VISIBLE);
	                    im.hideSoftInputFromWindow(ForumNewThreadIsPic.this.getCurrentFocus().getWindowToken(), 0);
	            		keyBoardBool = true;
	            	}
	                break;	                
	            default:break;	                
	    	}
	    }
    };
	/**
	 * The checks run in order: both fields must hold non-blank text, then both must be under their
	 * limits, then the user must be logged in. Only then does the upload start; otherwise a toast
	 * or the login screen is shown.
	 */
	public void actionNewThreadSend() {
		// 强制关闭输入法
		im.hideSoftInputFromWindow(ForumNewThreadIsPic.this.getCurrentFocus().getWindowToken(), 0); 
		String newTitle = newThreadTitle.getText().toString();
		String newMessage = newThreadMessage.getText().toString();
		// Each emoji is stored as its name text covered by an ImageSpan, so counting the spans
		// gives the number of emoji in each field.
		titleEmjCount = newThreadTitle.getText().getSpans(0, newTitle.length(),
				ImageSpan.class).length;
		msgEmjCount = newThreadMessage.getText().getSpans(0, newMessage.length(),
				ImageSpan.class).length;
		
		// Each emoji is counted as one character by taking off ten characters per span and adding
		// one back. For example, a title of five letters plus two emoji whose spans cover ten
		// characters each has length 25, giving 25 - 20 + 2 = 7.
		int newTitleLength = newTitle.length() - (titleEmjCount*10) + titleEmjCount;
		int newMessageLength = newThreadMessage.length()-  (msgEmjCount*10) + msgEmjCount;
		
		if(newTitle.trim().equals("") || newMessage.trim().equals("")){
			MainApplication.ShowCustomToast(this, "输入内容不能为空");
		}else if(newTitleLength >= 30 || newMessageLength >= 340){
			MainApplication.ShowCustomToast(this, "超过最大字数不能输入了");						
		}else{
			if (Session.isLogined()){					
				uploadTask = new UploadTask().execute();
			} else {
				MainApplication.login_type=3;
				DHCUtil.toLoginActivity(this, "");
			}
		}
		
	}
	
	public void actionNewThreadCancel() {
		// 强制关闭输入法
		im.hideSoftInputFromWindow(ForumNewThreadIsPic.this.getCurrentFocus().getWindowToken(), 0); 
		super.actionBack();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker leaves the current picture alone. Any other result shows
		// the delete button before the request code is checked.
		if(resultCode != RESULT_CANCELED)
		{
			imgDelete.setVisibility(View.VISIBLE);
			switch (requestCode) {
		        case CommConstant.REQUEST_IMAGE_CAPTURE:
		        	// The camera wrote its image to the imageUri set in openImageCaptureMenu. That
		        	// image is made into a thumbnail with a size argument of 800, shown, and saved
		        	// as the file to upload.
		        	if (imageUri !=null)
		        	{
		        		Bitmap bmp = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
		        		
		                if (bmp != null) {
		                	mImageView.setImageBitmap(bmp);      
		                	imageFile = DHCUtil.bitmapToFile(this, bmp, imageUri);
		                }
		        	}
		            break;
		            
		        case CommConstant.REQUEST_PHOTO_LIBRARY:
		            if (data != null)
		        	{
		            	// For a gallery pick, the chosen item's URI replaces imageUri before the
		            	// same thumbnail and file steps run.
		            	imageUri = data.getData();
		            	Bitmap bitmap =DHCUtil.createThumbnailBitmap(this, imageUri, 800);
		            	
		                if (bitmap != null)
		                {
		                	mImageView.setImageBitmap(bitmap);     
		                	imageFile = DHCUtil.bitmapToFile(this, bitmap, imageUri);
		                }
		        	}
		            break;
		            
		        default:
		            break;
			}
		}
	}
	
	/**
	 * The upload task is cancelled before the activity goes away, and the recognizer is stopped
	 * and released.
	 */
	protected void onDestroy() {
		if(uploadTask != null){
			uploadTask.cancel(true);
		}
		super.onDestroy();		
		mIat.cancel();
		mIat.destroy();
	}
	

	/**
	 * Item 0 opens the camera, item 1 the gallery, and item 2 only dismisses the dialog. The
	 * switch indexes must stay in step with the order of items.
	 */
	protected void createInsertPhotoDialog()
	{
		
		CharSequence[] items = {getString(R.string.take_a_picture), getString(R.string.choose_a_picture), getString(R.string.picture_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.insert_a_picture));
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch(item)
                {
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
	
	//插入照片，打开手机相机拍照
	protected void openImageCaptureMenu()
	{		
		try
		{
			// This local shadows the imageFile field, which is only set once the result comes
			// back. Because the name is fixed, every capture overwrites the same temporary file.
			File imageFile = new File(
					CommConstant.SYSTEM_TEMP_IMG,
					"upload_from_forum_new_thread_is_pic.jpg");

			imageUri = Uri.fromFile(imageFile);
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(imageCaptureIntent, CommConstant.REQUEST_IMAGE_CAPTURE);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including having no app to handle the capture intent, ends in a toast
			// rather than a crash.
			MainApplication.ShowCustomToast("没有可用的应用");
		}		
	}
	
	protected void openPhotoLibraryMenu()
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try
		{			
			startActivityForResult(photoPickerIntent, CommConstant.REQUEST_PHOTO_LIBRARY);
		}
		
		catch (ActivityNotFoundException e)
		{
			MainApplication.ShowCustomToast("没有可用的应用");
		}		
	}
	
	
	/**
	 * Posts the thread off the UI thread and reports back through onPostExecute with OK, ERROR or
	 * CANCELLED.
	 */
	protected class UploadTask extends UserTask<Void, String, TaskResult> {		    
	    @Override
		public void onPreExecute() {
	    	onTaskBegin(ForumNewThreadIsPic.this, getString(R.string.system_task_begin_string));
	    }

	    /**
	     * The title and message are read again here, so what gets posted is what the fields hold
	     * when the task runs.
	     */
	    @Override
		public TaskResult doInBackground(Void... params) {
	    	String title = newThreadTitle.getText().toString();
	    	String message = newThreadMessage.getText().toString();
	    	// 判断有没有图片
	    	try {
	    		int ret;
				if(imageFile != null){ //有图片
		    		// With a picture, the file upload carries fid, title and message together in
		    		// one call.
		    		ret = FileUpload.uploadBusinessPicture(CommConstant.BUSINESS_TYPE_THREAD_PIC, fid ,title, message, imageFile);
		    	}else{
		    		// Without a picture, the text goes in a map: the body sits under the key
		    		// context and flag_mblog is fixed at 1. The ret value of the returned map is
		    		// then parsed as an int.
		    		HashMap<String, String> map = new HashMap<String, String>();
		    		HashMap<String, String> mapNoImg = map;
		    		mapNoImg.put("fid", fid);
		    		mapNoImg.put("title", title);
		    		mapNoImg.put("context", message);
		    		mapNoImg.put("flag_mblog", "1");
		    		ret = Integer.valueOf(MainApplication.mApi.newThread(mapNoImg).get("ret").toString());
		    	}
		    	// A negative ret means the post was refused. Any exception, including a missing or
		    	// non-numeric ret, is also reported as ERROR.
		    	if (ret < 0)
		    	{		    		
		    		return TaskResult.ERROR;
		    	}
				
		    	
	    	}catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
	    	// The task only counts as OK if it was not cancelled while the request ran.
	    	return isCancelled() ? TaskResult.CANCELLED : TaskResult.OK;
	    }
	    
	    
	    @Override
		public void onPostExecute(TaskResult result) {
	    	onTaskEnd();
	    	
	    	// On success, the shared activity state is set to refresh and this screen closes.
	    	// ERROR and CANCELLED both show the failure toast and leave the draft in place.
	    	if(result == TaskResult.OK)	    	{
	    		MainApplication.ShowCustomToast(ForumNewThreadIsPic.this, "发表成功！");
	    		MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
	    		
	    		ForumNewThreadIsPic.this.finish();
	    	}
	    	else {
	    		MainApplication.ShowCustomToast(ForumNewThreadIsPic.this, "发表失败！");
	    	} 
	    }
	    
	}
	
	/**
	 * Outcome that UploadTask passes from doInBackground to onPostExecute.
	 */
	private enum TaskResult {
		OK, ERROR, CANCELLED
	}
	//表情代码
	public void initGridView() {
		// Builds nine emoji pages, each a nine-column grid of EXPRESSION_ITEM_COUNT images taken
		// in order from the image array, and places them in viewPager. The array must therefore
		// hold at least nine times EXPRESSION_ITEM_COUNT entries.
		expressionImages = Expressions.setExpressionImgs();
		expressionImageNames = Expressions.setExpressionImgNames();
		menu =  (LinearLayout) this.findViewById(R.id.menu);				
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		keyBoard = (ImageView) this.findViewById(R.id.keyBoard);    
		keyVoice = (ImageView) this.findViewById(R.id.keyVoice);
		keyBoard.setOnClickListener(MyOnClickListener);
		keyVoice.setOnClickListener(MyOnClickListener);
		grids = new ArrayList<GridView>();
		// Page j shows the images at indexes j × EXPRESSION_ITEM_COUNT up to (j + 1) ×
		// EXPRESSION_ITEM_COUNT - 1.
		for (int j = 0; j < 9; j++) {
			gView1 = (GridView) inflater.inflate(R.layout.grid_expression, null);
			listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0 + CommConstant.EXPRESSION_ITEM_COUNT * j; i < CommConstant.EXPRESSION_ITEM_COUNT + CommConstant.EXPRESSION_ITEM_COUNT * j; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", this.expressionImages[i]);
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image, });
			gView1.setAdapter(simpleAdapter);			
			gView1.setNumColumns(9);			
			gView1.setBackgroundColor(Color.rgb(214, 211, 214));			
			gView1.setHorizontalSpacing(1);			
			gView1.setVerticalSpacing(1);			
			gView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));	
			gView1.setGravity(Gravity.CENTER);			
			gView1.setOnItemClickListener(OnItemClickListener);

			grids.add(gView1);
		}
		
		// The pages are the stored grids, reused rather than recreated. instantiateItem adds a
		// grid and returns it as the page key, so isViewFromObject compares by identity, and
		// destroyItem only detaches the grid.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) // 这个方法用来显示view
			{
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);// 设置适配器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Tracks only the selected page, which the emoji tap handler needs to turn a grid position
	 * into a global index.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			pageNumber = arg0;
		}

	}
	
	
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Both counters are changed on every emoji tap, whichever field has focus. A field
			// that is empty at tap time resets its own counter to 0. The send action recounts the
			// emoji from the text before its length check.
			if(newThreadTitle.getText().toString().length() == 0){
				titleEmjCount = 0;				
			}else{
				titleEmjCount += 1;
			}	
			if(newThreadMessage.getText().toString().length() == 0){
				msgEmjCount = 0;				
			}else{
				msgEmjCount += 1;				
			}	
			
			// For example, item 3 on the third page (pageNumber 2) is at 3 + 2 ×
			// EXPRESSION_ITEM_COUNT.
			int position = arg2+pageNumber*CommConstant.EXPRESSION_ITEM_COUNT;//获得在整个表情集合中的位置
			
			// The image span covers the whole emoji name, so the field holds the name as text but
			// shows the picture. That name text is what gets posted and what the send length check
			// adjusts for. The result is appended to whichever view has focus, cast to EditText.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),expressionImages[position % expressionImages.length]);
			ImageSpan imageSpan = new ImageSpan(ForumNewThreadIsPic.this, bitmap);
			SpannableString spannableString = new SpannableString(expressionImageNames[position]);
			spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((EditText) ForumNewThreadIsPic.this.getCurrentFocus()).append(spannableString);
		}
		
	};
	@Override
	protected void onStart() {
		super.onStart();
	}
	//语音输入代码 Voice Input code
	private Toast mToast;
	private RecognizerDialog iatDialog;
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;

	/**
	 * Parameters are applied again on each open, so changed preferences take effect. Results
	 * arrive through recognizerDialogListener.
	 */
	public void showIatDialog() {
		setParam();
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		
		showTip(getString(R.string.ifly_text_begin));
	}

	/**
	 * Posts to the UI thread so it can be called from recognizer callbacks. The one Toast is
	 * reused, so each tip replaces the last text.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * The language preference defaults to mandarin. en_us selects English, and any other value
	 * selects Chinese with that value as the accent. The remaining three settings are passed
	 * through as strings, with the shown defaults when unset.
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString(
				"iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", lag);
		}
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString(
						"iat_vadbos_preference", "4000"));
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString(
						"iat_vadeos_preference", "1000"));
		mIat.setParameter("asr_ptt", mSharedPreferences
				.getString("iat_punc_preference", "1"));	
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {

			// Each result is parsed from JSON to plain text, appended to the focused field, and
			// the cursor is moved to the end of that field.
			String text = JsonParser.parseIatResult(results.getResultString());
			((EditText) ForumNewThreadIsPic.this.getCurrentFocus()).append(text);
			((EditText) ForumNewThreadIsPic.this.getCurrentFocus()).setSelection(((EditText) ForumNewThreadIsPic.this.getCurrentFocus()).length());
		}
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

			// Errors are only shown as a tip and leave both fields unchanged.
			showTip(error.getPlainDescription(true));

		}

	};
	
	private RecognizerListener mRecoListener = new RecognizerListener() {
		//听写结果回调接口(返回Json格式结果)
		public void onResult(RecognizerResult results, boolean isLast) {

        }

		
		public void onVolumeChanged(int volume) {
		}

		
		public void onBeginOfSpeech() {

		}

		public void onEndOfSpeech() {
			}

		public void onEvent(int eventType, int arg1, int arg2, String msg) {

		}

		@Override
		public void onError(SpeechError error) {
			error.getPlainDescription(true);
		}
	};	
}
