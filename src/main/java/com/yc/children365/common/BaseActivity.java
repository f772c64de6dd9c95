/*
 * Base for the app's screens: onCreate applies the theme and portrait lock, the initHeader family
 * injects a 49 dp header into the window's content container, and addAction-style methods bind
 * header buttons to methods looked up by name through reflection. Long work shows one shared
 * ProgressDialog between onTaskBegin and onTaskEnd. Server calls for likes, comments, favorites
 * and event logging run in background tasks and report back through mHandler or empty hook methods
 * that subclasses override. Lifecycle callbacks dismiss the dialog, unregister receivers and
 * forward resume, pause and destroy to mLocalActivityManager. When a screen was opened from a
 * push, Back is routed through actionBack.
 */
package com.yc.children365.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.SplashScreen;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.GoodNameBean;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.more.LoginActivity;
import com.yc.children365.more.MoreActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BaseActivity extends Activity {
	static String Tag = "BaseActivity";
	/**
	 * Created by finishByReceiver and unregistered in onDestroy when non-null.
	 */
	protected XBroadcastReceiver finishReceiver;
	protected Intent loginIntent=null;// 登录activity的intent
	/**
	 * Set only by addHeaderView and null until then; setHeaderWidth reads it, and initHeader2 uses
	 * a local variable that does not update this field.
	 */
	public View header;
	/**
	 * The one progress dialog shared by every onTaskBegin overload; each new call dismisses the
	 * old one before replacing this reference.
	 */
	protected ProgressDialog dialog;
	protected boolean quitable = true;
	/**
	 * Static, so the 300 ms window in isFastDoubleClick is shared by every BaseActivity instance:
	 * an accepted tap on one screen blocks taps on another for that time.
	 */
	private static long mLastClickTime = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * mReceiver and mReceiverPush are unregistered in onDestroy when non-null.
	 */
	protected XBroadcastReceiver mReceiver;
	protected XBroadcastReceiver mReceiverPush;
	/**
	 * Set by a tab screen whose tabs are activities, so that they are resumed, paused and destroyed
	 * with it, as in an ActivityGroup.
	 */
	protected LocalActivityManager mLocalActivityManager;
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	/**
	 * Assigned in onCreate before super.onCreate.
	 */
	protected Activity mCx;
	protected TextView titleButton;
	protected ImageButton refreshButton;
	protected ImageButton actionButton;
	/**
	 * Set by checkIfIsFromPush; onKeyDown and finishPush read it to change how Back leaves the
	 * screen.
	 */
	protected boolean mIsFromPush;
	protected int mLastClickViewId;
	protected boolean mIsZan;   //当前用户是否已经点赞过
	protected final int NEEDBACK = 1;

	/**
	 * saveCommEvent always passes two strings. A shorter array would throw inside the try and
	 * yield ERROR, as would any failure of saveCommEvent on the API.
	 */
	private class CommEventTask extends UserTask<String, Void, TaskResult> {
		@Override
		public TaskResult doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String nameOfActivity = params[0];
				String param = params[1];
				map.put("type_name", nameOfActivity);
				map.put("param", param);
				MainApplication.mApi.saveCommEvent(map);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}

	}
	/**
	 * CommEventTask returns only OK or ERROR.
	 */
	public enum TaskResult {
		OK, ERROR, CANCELLED
	}
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. Codes:
	 * 1025 means a like succeeded and obj holds the Integer position, 1024 means a comment
	 * succeeded with arg1 as the position and obj as the text, and 1026 means failure with obj as
	 * the action name.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				//点赞成功
				case 1025:
					mIsZan = true;
					MainApplication.ShowCustomToast(getApplicationContext(), "点赞成功");
					// addGoodCount boxes the int position into msg.obj, and it is unboxed here.
					onZanSuccess((Integer)msg.obj);
					break;
					
				//评论成功
				case 1024:
					MainApplication.ShowCustomToast(getApplicationContext(), "评论成功");
					onCommentSuccess(msg.arg1, (String)msg.obj);
					break;
					
				//操作失败信息
				case 1026:
					// For example, obj "评论" from addComment produces the toast "评论失败".
					MainApplication.ShowCustomToast(getApplicationContext(), (String)msg.obj + "失败");
					break;
				default:
					break;
			}
		}
		
	};
	
	/**
	 * Empty hook, called after mIsZan is set and the success toast is shown; override to update
	 * the liked row.
	 */
	protected void onZanSuccess(int position) {}
	
	/**
	 * Default shows a toast; mHandler has already shown the same text before calling this, so
	 * overrides usually replace it.
	 */
	protected void onCommentSuccess(int position, String comment) {
		MainApplication.ShowCustomToast(getApplicationContext(), "评论成功");
	}
	
	
	//用于判断是否是Push通知启动APP
	protected boolean checkIfIsFromPush(Intent i) {
		if (i != null) {
			boolean isFromPush = i.getBooleanExtra("is_from_push", false);
			if (isFromPush) {
				mIsFromPush = true;
				//Push通知启动的Activity有两种情况，一种是app首次启动，另外一种可能就是从应用程序列表再次点击启动
				//当前Activity位于Task栈底时，先跳转到SplashScreen
				if (MainApplication.mIsAppLaunchFromRecentRecords) {
					ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  
					// Asks for at most one task, the most recent, which is why only index 0 is
					// examined.
					List<RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
					
					if (tasksInfo.size() > 0) {  
				        //应用程序位于堆栈的顶层  
						RunningTaskInfo info = tasksInfo.get(0);
				    	if (info.baseActivity.getPackageName().equals(getPackageName())) {
				    		String curActName = getClass().getName();
				    		if (info.baseActivity.getClassName().equals(curActName)) {
				    			Intent iNew = new Intent(this, SplashScreen.class);
				    			startActivity(iNew);
				    			finish();
				    			return true;
				    		}
				    	}
				    }
				} 
			}
		}
		return false;
	}
	
	/**
	 * Returns true if under 300 ms have passed since the last accepted click. Rejected taps do not
	 * move the timestamp. Example: accepted at 1000, a tap at 1200 gives 200 and is rejected with
	 * the stamp still 1000, and a tap at 1350 gives 350, is accepted and moves the stamp to 1350.
	 */
	protected final boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    if ( time - mLastClickTime < 300) {   
	        return true;   
	    }   
	    mLastClickTime = time;
	    return false;   
	}	
	
	/**
	 * this method called before setContentView
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mCx = this;
		MainApplication.initFilePath();
		DHCUtil.checkScreenParams();
		// The theme is set before super.onCreate and before any subclass calls setContentView, so
		// the inflated views pick it up.
		setTheme(R.style.moffice_theme);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		UserTask.cancelTasks();
	}

	/**
	 * Looks the view up in the current window, so call it after setContentView or addHeaderView;
	 * an absent id makes this a no-op. The image is set only on an ImageButton with a nonzero
	 * resource, and 5 px vertical padding is applied.
	 */
	protected void addAction(Activity thisActivity, final String actionName, int btnResID, int imageResID) {
		View v = findViewById(btnResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setPadding(0, 5, 0, 5);
			if (imageResID != 0 && v instanceof ImageButton) {
				((ImageButton) v).setImageResource(imageResID);
			}
			final Activity targetActivity = thisActivity;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFastDoubleClick()) {
						return;
					}
					try {
						// The name must match a public no-argument method of targetActivity's
						// runtime class, its own or inherited. A lookup or invoke failure is
						// printed and the click does nothing.
						Method method = targetActivity.getClass().getMethod(actionName);
						method.invoke(targetActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Takes the view itself rather than an id. ImageButton is not a Button subclass, so at most
	 * one branch applies. A Button gets its text and background only when imageResID is nonzero,
	 * so with 0 the text is left unchanged.
	 */
	protected void addActionOutHeader(Activity activity, final String actionName, View v,
			               String str, int imageResID) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (imageResID != 0 && v instanceof ImageButton) {
				((ImageButton) v).setImageResource(imageResID);
			}
			if (imageResID != 0 && v instanceof Button) {
				((Button) v).setText(str);
				v.setBackgroundResource(imageResID);
			}
			final Activity targetActivity = activity;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFastDoubleClick()) {
						return;
					}
					try {
						Method method = targetActivity.getClass().getMethod(actionName);
						method.invoke(targetActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Always sets the text; there is no image handling.
	 */
	protected void addActionOutHeader1(Activity activity, final String actionName, Button v,
            String str) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setText(str);
			final Activity targetActivity = activity;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFastDoubleClick()) {
						return;
					}
					try {
						Method method = targetActivity.getClass().getMethod(actionName);
						method.invoke(targetActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Has no fast-double-click guard. Returning true consumes the long press, so a click listener
	 * on the same view does not also fire.
	 */
	protected void addLongAction(Activity thisActivity, final String actionName, int btnResID, int imageResID) {
		View v = findViewById(btnResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (imageResID != 0 && v instanceof ImageButton) {
				((ImageButton) v).setImageResource(imageResID);
			}
			final Activity targetActivity = thisActivity;
			v.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try {
						Method method = targetActivity.getClass().getMethod(actionName);
						method.invoke(targetActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Text and background are changed only for a Button with a nonzero imageResID. Unlike the
	 * four-argument overload, no padding is applied.
	 */
	protected void addAction(Activity thisActivity, final String actionName, int btnResID, int imageResID, String title) {
		View v = findViewById(btnResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (imageResID != 0 && v instanceof Button) {
				((Button) v).setBackgroundResource(imageResID);
				((Button) v).setText(title);
			}
			final Activity targetActivity = thisActivity;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFastDoubleClick()) {
						return;
					}
					try {
						Method method = targetActivity.getClass().getMethod(actionName);
						method.invoke(targetActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}	
	/**
	 * The view is made visible even when textValue is null, and its existing text is then kept.
	 */
	protected void addName(int viewResID, String textValue) {
		View v = findViewById(viewResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (v instanceof TextView && textValue != null) {
				((TextView) v).setText(textValue);
			}
		}	
	}
	
	/**
	 * setCompoundDrawables draws nothing for a drawable with empty bounds, hence setBounds to its
	 * minimum size first. imgID must resolve whenever textValue is non-null, or getDrawable
	 * throws.
	 */
	protected void addNameTopTitle(int viewResID, String textValue, int imgID) {
		View v = findViewById(viewResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (v instanceof TextView && textValue != null) {
				((TextView) v).setText(textValue);
				 Resources res = getResources();
		         Drawable img_off = res.getDrawable(imgID);
		         img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		         ((TextView) v).setCompoundDrawables(img_off, null,null, null);
			}
		}	
	}
	
	/**
	 * The "ByInclude" variants inject no view; they assume the layout already contains
	 * R.id.top_title.
	 */
	protected void initHeaderByInclude(int titleResId){
		initHeaderByInclude(getString(titleResId));
	}
	
	protected void initHeaderByInclude(String titleNameStr){
		addName(R.id.top_title, titleNameStr);
	}

	/**
	 * Injects R.layout.header above the content, then fills R.id.top_title from a string resource.
	 */
	protected void initHeader(int titleNameID) {
		addHeaderView(R.layout.header);
		addName(R.id.top_title, getString(titleNameID));
	}
	
	public void initHeaderTitleByInclude(String titleNameStr, int imgID){
		addNameTopTitle(R.id.top_title, titleNameStr, imgID);
	}

	/**
	 * This group of overloads uses R.layout.header_title and differs only in whether the title
	 * comes from a resource or a string, and whether it has an icon.
	 */
	protected void initHeaderTitle(int titleNameID) {
		addHeaderView(R.layout.header_title);
		addName(R.id.top_title, getString(titleNameID));
	}
	protected void initHeaderTitle(String titleNameStr) {
		addHeaderView(R.layout.header_title);
		addName(R.id.top_title, titleNameStr);
	}
	
	protected void initHeaderTitle(int titleNameID, int imgID) {
		addHeaderView(R.layout.header_title);
		addNameTopTitle(R.id.top_title, getString(titleNameID), imgID);
	}
	
	public void initHeaderTitle(String titleNameStr, int imgID) {
		addHeaderView(R.layout.header_title);
		addNameTopTitle(R.id.top_title, titleNameStr, imgID);
	}
	
	/**
	 * Same layout, but it writes into R.id.top_center_title.
	 */
	protected void initHeaderTitleCenter(String titleNameStr, int imgID) {
		addHeaderView(R.layout.header_title);
		addNameTopTitle(R.id.top_center_title, titleNameStr, imgID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.isForeground = true;	
		MainApplication.initFilePath();
		// Forwards resume to the embedded tab activities after this activity has resumed.
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchResume();
		}
	}

	protected void initHeader(String titleNameStr) {
		addHeaderView(R.layout.header);
		addName(R.id.top_title, titleNameStr);
	}
	
	/**
	 * Uses R.layout.header_btn.
	 */
	protected void initHeader3(String titleNameStr) {
		addHeaderView(R.layout.header_btn);
		addName(R.id.top_title, titleNameStr);
	}
	
	/**
	 * Fills R.id.top_title1 instead of R.id.top_title.
	 */
	protected void initHeader1(String titleNameStr) {
		addHeaderView(R.layout.header);
		addName(R.id.top_title1, titleNameStr);
	}
	
	/**
	 * Inserts the header directly at index 0 of the decor's first child, with no layout params, no
	 * removal of an earlier header and no 49 dp height. It also leaves the header field unset, so
	 * setHeaderWidth will not see this view.
	 */
	protected void initHeader2(String titleNameStr) {
		ViewGroup root = (ViewGroup) getWindow().getDecorView();
		ViewGroup content = (ViewGroup) root.getChildAt(0);
		View header = View.inflate(this, R.layout.header, null);
		content.addView(header, 0);
		addName(R.id.top_title1, titleNameStr);
	}

	/**
	 * The title comes from getTitleName, whose default null leaves the title view visible but
	 * unchanged.
	 */
	protected void initHeader(){
		addHeaderView(R.layout.header);
		addName(R.id.top_title, getTitleName());
	}

	/**
	 * Needs header to be set by an addHeaderView-based init first, or header.findViewById throws.
	 * The width is in pixels.
	 */
	protected void setHeaderWidth(int width){
		View v = header.findViewById(R.id.top_title);
		if(v != null && v instanceof TextView){
			((TextView)v).setWidth(width);
		}
	}
	
	/**
	 * Empty hook; actionRefresh calls it.
	 */
	protected void doRetrieve() {}
		
	protected void addActionMore() {
		addAction(this, "actionMore", R.id.top_more, R.drawable.btn_top_more_selector);
	}
	
	protected void addActionBack() {
		addAction(this, "actionBack", R.id.top_goback, R.drawable.selector_but_back_expert);
	}
	
	protected void addActionBack(int butResId) {
		addAction(this, "actionBack", R.id.top_goback, butResId);
	}
	
	/**
	 * Public so reflection-bound buttons such as the one from addActionBack can find it with
	 * getMethod. finishPush runs first so the next screen is started before this one finishes.
	 */
	public void actionBack() {
		finishPush();
		finish();
	}
	
	/**
	 * Applies only to a screen opened from a push while HomeActivity has not been created. It then
	 * starts HomeActivity if a session is logged in, otherwise LoginActivity, so Back does not
	 * leave the app empty.
	 */
	private void finishPush() {
		if (mIsFromPush && !MainApplication.mIsHomeActivityOnCreate) {  //从Push启动本Activity,但是HomeActivity并未启动，则退回上一行为是启动HomeActivity或者Login视情况而定
			if (Session.isLogined()) {
				Intent it = new Intent(this, HomeActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing MoreActivity in the task and closes the
	 * activities above it; this screen then finishes.
	 */
	protected void actionMore(Context context) {
		Intent it = new Intent(context, MoreActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
		finish();
	}

	protected void actionRefresh() {
		doRetrieve();
	}
	
	protected String getTitleName(){
		return null;
	}

	public void onTaskBegin(String desc) {
		onTaskBegin(this, desc);
	}

	/**
	 * Skipped while finishing. Any visible dialog is dismissed first so only one shows. The new
	 * dialog is indeterminate, all its text is recoloured white by setDialogText, and it can be
	 * cancelled with Back. Exceptions are swallowed, so the call never fails the caller.
	 */
	protected void onTaskBegin(Context c, String desc){
		try{
			if(!isFinishing()){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				dialog = ProgressDialog.show(c, "", desc, true);
            	setDialogText(dialog.getWindow().getDecorView());
				dialog.setCancelable(true);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Like the two-argument form, but cancelAble also decides whether Back and an outside touch
	 * dismiss the dialog.
	 */
	protected void onTaskBegin(Context c, String desc, boolean cancelAble){
		try{
			if(!isFinishing()){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				dialog = ProgressDialog.show(c, "", desc, true);
				setDialogText(dialog.getWindow().getDecorView());
				dialog.setCancelable(cancelAble);
				dialog.setCanceledOnTouchOutside(cancelAble);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Dismisses only when not finishing and the dialog is showing. The dialog field keeps its
	 * reference either way.
	 */
	public void onTaskEnd() {
		try{
			if(!isFinishing()){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}catch(Exception e){}
	}

	/**
	 * The height is 49 × MainApplication.screenDenstity, so a density of 2.0 gives 98 px. If the
	 * decor's first child is a FrameLayout, the header goes on top of that frame's first child,
	 * which must be a ViewGroup. Otherwise, when that container has more than one child and its
	 * first child is not android.R.id.content, that first child is removed. A second call
	 * therefore replaces the header from the first call instead of stacking it.
	 */
	protected void addHeaderView(int resource) {
		DHCUtil.checkScreenParams();
		ViewGroup root = (ViewGroup) getWindow().getDecorView();
		ViewGroup content = (ViewGroup) root.getChildAt(0);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (49 * MainApplication.screenDenstity));// 49为高度
		header = View.inflate(this, resource, null);
		if (content instanceof FrameLayout) {
			View v = ((ViewGroup) content).getChildAt(0);
				((ViewGroup) v).addView(header, 0, lp);
		} else {
			View v = root.findViewById(android.R.id.content);
			View v1 = content.getChildAt(0);
			if (content.getChildCount() > 1) {
				if (v != null) {
					if (v != v1) {
						content.removeViewAt(0);
					}
				} else {
					content.removeViewAt(0);
				}
			}
			content.addView(header, 0, lp);
		}
	}

	protected void exitSystemClearData(){
		Session.logout();
	}

	/**
	 * For the internal IconMenuItemView class it builds the view itself with createView; every
	 * other name returns null, so normal inflation applies. A LayoutInflater accepts setFactory
	 * only once, and a second call throws IllegalStateException.
	 */
	protected void setMenuBackground(){
		getLayoutInflater().setFactory( new Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if ( name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") ) {
					try { 
						LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs );
						new Handler().post( new Runnable() {
							public void run () {
							}
						});
						return view;
					}catch ( InflateException e ) {
						e.printStackTrace();
					}catch ( ClassNotFoundException e ) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * The progress dialog is dismissed before the pause. The embedded activities get isFinishing
	 * so they know whether they are also ending.
	 */
	@Override
	protected void onPause() {
		this.onTaskEnd();
		super.onPause();
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onDestroy() {
		// The receivers are released before super.onDestroy.
		if(mReceiver != null) {
			mReceiver.unregist();
		}
		if(mReceiverPush != null) {
			mReceiverPush.unregist();
		}
		if(finishReceiver != null) {
			finishReceiver.unregist();
		}
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchDestroy(isFinishing());
		}
		this.onTaskEnd();
		super.onDestroy();
	}
	
	/**
	 * Walks the dialog's view tree depth-first and makes every TextView white, including Buttons,
	 * since Button extends TextView.
	 */
	private void setDialogText(View v){
		if(v instanceof ViewGroup ){
			ViewGroup parent =(ViewGroup)v ;
			int count = parent.getChildCount();
			for(int i = 0 ; i < count; i++){
				View child = parent.getChildAt(i);
				setDialogText(child);
			}
		}else if(v instanceof TextView){
			((TextView)v).setTextColor(Color.rgb(255, 255, 255));
		}
	}
	
	/**
	 * For Back on a push-opened screen, actionBack replaces the default handling and false is
	 * returned. Every other key, and Back otherwise, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (mIsFromPush) {
				actionBack();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Sends an empty string as the event's param.
	 */
	protected void saveCommEvent(String nameOfActivity) {
		CommEventTask commEventTask = new CommEventTask();
		commEventTask.execute(nameOfActivity, "");
	}
	
	protected void saveCommEvent(String nameOfActivity, String param) {
		CommEventTask commEventTask = new CommEventTask();
		commEventTask.execute(nameOfActivity, param);
	}

	
	/**
	 * Any exception from the dismiss is printed and ignored.
	 */
	protected void dismissPop(PopupWindow pop) {
		try {
			if (pop != null && pop.isShowing() && !isFinishing()) {
				pop.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}


	/**
	 * 点赞
	 */
	protected void addGoodCount(final String tid, final int position, final int id_type) {
		new UserTask<String, String, Map<String, Object>>(){
			@Override
			public Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("id_type", id_type);
					param.put("tid", params[0]);
					map = MainApplication.mApi.addGoodCount(param);
				} catch (Exception e) {
					e.printStackTrace();
					map.put("state", -2);
				}
				return map;
			
			}
	
			@Override
			public void onPostExecute(Map<String, Object> result) {
				onTaskEnd();
				// A null map from the API sends no message, so no toast appears.
				if (result != null) {
					if (DHCUtil.getInt(result.get("ret")) == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(1025, position));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(1026, "点赞"));
					}
				}
			}
		}.execute(tid);

	}
	
	/**
	 * 发表评论
	 */
	
	protected void addComment(final String tid, final String content, final int position) {
		new UserTask<String, String, Map<String, Object>>(){
			@Override
			public Map<String, Object> doInBackground(String... params) {
				Map<String, Object> ret_map = new HashMap<String, Object>();
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tid", tid);
					map.put("context", content);
					ret_map = MainApplication.mApi.saveReply(map);
				} catch (Exception e) {
					e.printStackTrace();
					ret_map.put("ret", -1);
				}
				return ret_map;
			
			}
	
			@Override
			public void onPostExecute(Map<String, Object> result) {
				onTaskEnd();
				if (result != null) {
					if (DHCUtil.getInt(result.get("ret")) == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(1024, position, 0, content));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(1026, "评论"));
					}
				}
			}
		}.execute(tid);

	}
	
	/**
	 * 保存推荐记录（仅登录用户）
	 */
	
	protected void sendRecommendRecord(final int type, final String id) {
		if (Session.isLogined()) {
			new UserTask<String, String, Map<String, Object>>(){
				@Override
				public Map<String, Object> doInBackground(String... params) {
					Map<String, Object> ret_map = new HashMap<String, Object>();
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("type", type);
						map.put("id", id);
						ret_map = MainApplication.mApi.sendRecommendRecord(map);
					} catch (Exception e) {
						e.printStackTrace();
						ret_map.put("ret", -1);
					}
					return ret_map;
				
				}
			}.execute();
		}
	}
	
	/**
	 * When a "BC_FINISH_ACTIVITY" broadcast arrives it calls actionBack, so a push-opened screen
	 * still routes to Home or Login. It is released in onDestroy.
	 */
	protected void finishByReceiver(){
		finishReceiver = new XBroadcastReceiver(this, "BC_FINISH_ACTIVITY"){
			@Override
			public void onReceive(Context context, Intent intent) {
				BaseActivity.this.actionBack();
			}
		};
	}
	
	/**
	 * Sends id, file_type and favorites_type. The result is null if the call throws.
	 */
	public class UpdateFavStatusTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private String mId;
		private String mFileType;
		private String mFavType;

	
		public UpdateFavStatusTask(String id, String fileType, String favType) {
			mId = id;
			mFileType = fileType;
			mFavType = favType;
		}
	
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> result = null;
			Map<String, Object> rets_param = new HashMap<String, Object>();
			rets_param.put("id", mId);
			rets_param.put("file_type", mFileType);
			rets_param.put("favorites_type", mFavType);
			try {
				result = MainApplication.mApi.saveCommFavorites(rets_param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(final Map<String, Object> result) {
			// Both hooks receive the same result, the one-argument form first; a subclass
			// overrides whichever it needs.
			onUpdateFavaStatusFinished(result);
			onUpdateFavaStatusFinished(result, mId, mFavType);
	
		}
	}
	protected void onUpdateFavaStatusFinished(Map<String, Object> rets) {
	
	}
	
	protected void onUpdateFavaStatusFinished(Map<String, Object> rets, String id, String type) {
		
	}
	
	
	/**
	 * The result stays false if the call throws. Both onGetFavStatusFinished hooks are called, in
	 * order.
	 */
	public class GetFavStatusTask extends AsyncTask<Void, Void, Boolean> {
	
		private String mId;
		private String mType;
		
		public GetFavStatusTask(String id, String type) {
			mId = id;
			mType = type;
		}
	
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = false;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", mId);
			param.put("file_type", mType);
			try {
				result = MainApplication.mApi.isCommFavorites(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			onGetFavStatusFinished(result);
			onGetFavStatusFinished(result, mId);
		}
	}
	
	protected void onGetFavStatusFinished(Boolean b) {
		
	}
	
	protected void onGetFavStatusFinished(Boolean b, String id) {
		
	}
	
	
	public class GetGoodNameListTask extends AsyncTask<Void, Void, List<GoodNameBean>> {
		
		private String mTid;
		private String mType;
		
		
		public GetGoodNameListTask(String tid, String id_type) {
			mTid = tid;
			mType = id_type;
		}
		
		@Override
		protected List<GoodNameBean> doInBackground(Void... params) {
			List<GoodNameBean> list = null;
			// If tid or type is null or empty, no request is made and the hook gets a null list.
			if (!TextUtils.isEmpty(mTid) && !TextUtils.isEmpty(mType)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id_type", mType);
				map.put("tid", mTid);
				try {
					list = MainApplication.mApi.getGoodNameList(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<GoodNameBean> result) {
			onGetGoodNameListFinished(mTid, result);
		}
	}
	
	protected void onGetGoodNameListFinished(String tid, List<GoodNameBean> list) {
		
	}
	
	/**
	 * The caller's map is the request body and also the fallback result. On failure "state" is set
	 * to -2 in that same map, which is returned. onPostExecute is empty, so the result goes
	 * unused.
	 */
	public class SendListenEventTask extends AsyncTask<Void, String, Map<String, Object>> {
		private String method;
		private Map<String, Object> map;
		public SendListenEventTask(String method, final Map<String, Object> map) {
			super();
			this.method = method;
			this.map = map;
		}


		@Override
		public Map<String, Object> doInBackground(Void... params) {
			try {
				return MainApplication.mApi.sendEvent(method, map);
			} catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
				map.put("state", -2);
			} 
			return map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			
		}
	}
	
	/**
	 * 显示弹出框统一方法，无标题
	 */
	protected void showDialog(String str) {
		// A null title makes showDialog hide the title view.
		showDialog(null, str);
	}
	
	
	/**
	 * 显示弹出框统一方法，有标题
	 */
	protected void showDialog(String titleStr, String str) {
		// Inflates R.layout.week_detail into a themed dialog that button1 or an outside touch
		// closes.
		final Dialog mDetailDialog = new Dialog(this, R.style.myDialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.week_detail, null);
		mDetailDialog.setContentView(view);
		Window win = mDetailDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// The dialog takes 90% of the screen width, so 1080 px gives 972.
		params.width = (int) (MainApplication.widthPixels * 0.9);
		win.setAttributes(params);
		mDetailDialog.setCanceledOnTouchOutside(true);
		TextView txtTitle = (TextView) view.findViewById(R.id.tv_title);
		if (titleStr == null) {
			txtTitle.setVisibility(View.GONE);
		} else {
			txtTitle.setText(titleStr);	
		}
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		content.setText(str);
		Button button1 = (Button) view.findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailDialog.dismiss();
			}
		});
		mDetailDialog.show();
	}
}
