/*
 * Serves as the base for list adapters. It holds the host activity, an inflater and, when the
 * constructor gets no flag, a ViewSetter to which setContent and setDelete delegate. Subclasses
 * supply the data operations through the abstract methods. It also offers a progress dialog whose
 * text is turned white, a background report that a private voice message was read, and a task that
 * saves a favorite and then calls two overridable hooks in turn.
 */
package com.yc.children365.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.SpaceHolder;
import com.yc.children365.common.module.ViewSetter;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListAdapter extends BaseAdapter {

	/**
	 * mViewSetter and mContext stay null here, so setContent and setDelete must not be called on
	 * an adapter built this way.
	 */
	public BaseListAdapter() {
		
	}

	protected Activity mContext;
	protected LayoutInflater mInflater;
	protected ViewSetter mViewSetter;
	protected ProgressDialog dialogAdapter;
	
	public BaseListAdapter(Activity context,boolean... isNeedSetter){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// Passing any value for isNeedSetter, true or false, skips the ViewSetter; only an empty
		// varargs creates it.
		if(isNeedSetter.length <= 0 )mViewSetter = new ViewSetter(mContext);

	}

	
	
	public enum TaskResult {
		OK, ERROR, CANCELLED
	}



	/**
	 * Both fields hold the same shared ImageLoader singleton.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ImageLoader imageLoader2 = ImageLoader.getInstance();

	/**
	 * 向列表中添加数据。
	 * 
	 * @param data
	 *            .
	 */
	public abstract void addData(List data);

	/**
	 * 刷新列表。
	 */
	public abstract void refresh();

	/**
	 * 清除列表内容数据。
	 */
	public abstract void clearData();

	/**
	 * 获取列表项数量。
	 * 
	 * @return int型数据。
	 */
	public abstract int getDataSize();

	/**
	 * Shows an indeterminate dialog with an empty title and keeps it so onTaskEndAdapter can
	 * dismiss it; a second call replaces the stored reference.
	 */
	protected void onTaskBeginAdapter(Context _context,String desc) {
		dialogAdapter = ProgressDialog.show(_context, "", desc,
				true);
		setDialogTextAdapter(dialogAdapter.getWindow().getDecorView());
	}




	/**
	 * Does nothing if no dialog was ever shown; the reference is kept after dismissing.
	 */
	protected void onTaskEndAdapter() {
		if (dialogAdapter != null)
			dialogAdapter.dismiss();
	}
	
	/**
	 * No-op by default; subclasses override it to remove a row.
	 */
	public void deleteSpecifiedItem(int position){
		
	}
	
	/**
	 * Recurses depth first through each ViewGroup's children and sets every TextView it reaches to
	 * white (255, 255, 255).
	 */
	private  void setDialogTextAdapter(View v){
		if (v instanceof ViewGroup) {   
			ViewGroup parent = (ViewGroup) v;   
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {   
				View child = parent.getChildAt(i);   
				setDialogTextAdapter(child);   
			}   
		}else if(v instanceof TextView){   
				((TextView)v).setTextColor(Color.rgb(255, 255, 255));   
		}
	}

    /**
     * Runs only for a logged-in user, sending the tid to sendPrivateVoiceRead in the background;
     * the result is discarded because onPostExecute is empty.
     */
    protected void sendVoiceReadState(final String tid){
    	
    	if(Session.isLogined()){
    		new UserTask<String, String, Map<String, Object>>(){

    			@Override
    			public Map<String, Object> doInBackground(String... params) {
    				Map<String, Object> ret_map = new HashMap<String, Object>();
    				try{
    					HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("tid", tid);
    					ret_map = MainApplication.mApi.sendPrivateVoiceRead(map);
    				}catch(Exception e){
    					e.printStackTrace();
    					// On an exception the returned map holds ret = -1 instead of the API's
    					// answer.
    					ret_map.put("ret", -1);
    				}

    				return ret_map;
    			}


    			public void onPostExecute( final Map<String, Object> result) {
    				
    			}

    		}.execute();

    	}
    	
    }


	public void setContent(SpaceHolder holder, SpaceShouBean mSB, int postion, boolean isTopicList){
		mViewSetter.setContent(holder, mSB, postion, isTopicList);
	}

	public void setDelete(SpaceHolder holder, BaseListAdapter adapter, SpaceShouBean item, int pos){
		mViewSetter.setDelete(holder, adapter, item, pos);
	}
	
    /**
     * Sends id, file_type and favorites_type to saveCommFavorites. The constructor takes file_type
     * before favorites_type, so callers must keep that order.
     */
    public class UpdateFavStatusTask extends UserTask<String, String, Map<String, Object>>{
		private String mId;
		private String mFavType;
		private String mFileType;
		private int pos;
		
		public UpdateFavStatusTask(String id,String file_type,String favorites_type,int pos){
			mId = id;
			mFavType = favorites_type;
			mFileType = file_type;
			this.pos = pos;
		}
		
		@Override
		public void onPreExecute() {
		}
		@Override
		public Map<String, Object> doInBackground(String...params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", mId);
				map.put("file_type", mFileType);
				map.put("favorites_type", mFavType);
				ret_map = MainApplication.mApi.saveCommFavorites(map);
			}catch(Exception e){
				e.printStackTrace();
				ret_map.put("ret", -1);
			}

			return ret_map;
		}
		@Override
		public void onPostExecute(Map<String, Object> result) {
			// Both hooks run, short form first, so a subclass overrides whichever signature it
			// needs; overriding both handles the result twice.
			onUpdateFavaStatusFinished(result, pos);			
			onUpdateFavaStatusFinished(result, mId, mFavType, pos);
		}
	}
    
    protected void onUpdateFavaStatusFinished(Map<String, Object> result,int pos){
    	
	}
    
    /**
     * 
     * @param result 操作成功与否以及其他信息
     * @param id 条目ID
     * @param fav_type 收藏类型
     * @param pos 位置
     */
    protected void onUpdateFavaStatusFinished(Map<String, Object> result, String id, String fav_type, int pos){
    	
    }
    
}
