/*
 * Plays a list of audio tracks passed in the launching Intent, either from a locally cached file
 * or by streaming from the media server while a download caches it. The index mCurrnetPos is the
 * shared state: the next and previous buttons, track completion and list taps change it, then
 * audioPlay reloads the title, favourite status and page count and hands off to FirstPlay, which
 * drives Player. A ViewPager shows two or three pages (track list, cover image, optional
 * description) with a row of indicator dots that is rebuilt for each track. Favourite status is
 * fetched once per track, cached in a map and toggled by async tasks whose callbacks refresh the
 * button; the cover bitmap is blurred in the background to become the backdrop.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DownloadMusicUtil;
import com.yc.children365.utility.PicUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioPlayActivity extends BaseActivity {

	private ViewPager pager;
	private Player player;
	private ImageView btn_Pause_start, btn_previous, btn_next;
	private TextView playTime, playTimeSum;
	private List<AudioBean> mAudioList;
	private int mCurrnetPos;
	/**
	 * music_fileext, music_filename and music_filefullname are only updated when the URL has an
	 * extension after its last slash, so they can keep values from an earlier track.
	 */
	private String music_id = "0", music_name, music_url, music_time,
			music_fileext, music_filename, music_filefullname;
	private View rl_view;

	private MusicListAdapter adapter;
	

	private SeekBar skbProgress;
	private ProgressBar mProgressBarLoading;
	private ImageButton mButBack, mButFav,mButPlayMode;
	private TextView mTxtTitle;
	private MyPagerAdapter myPagerAdapter;

	private MyOnClickListener mOnClickListener = new MyOnClickListener();

	private LinearLayout layout_point;
	private int currentIndex = 0;
	private int itemCount = 0;

	/**
	 * True advances to the next track when one ends; false replays the same track.
	 */
	private boolean mIsCycleMode = true;
	/**
	 * Desired play state, kept even while a stream is still preparing, so a pause pressed during
	 * loading is applied once preparation finishes.
	 */
	private boolean mIsPlaying = true;

	/**
	 * Favourite status per music id. An id that is missing means the status has not been fetched
	 * yet.
	 */
	private Map<String, Boolean> mFavStatusMap = new HashMap<String, Boolean>();

	private DownloadMusicUtil mDownloadMusicUtil;

	/**
	 * Tracks which favourite icon is shown, because the click handler cannot read the image back
	 * from the ImageButton to decide whether to add or remove.
	 */
	private int mCurrentButFavResId = R.drawable.img_fav_audio_selected_no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.play);
		// 实例化ViewPager
		pager = (ViewPager) findViewById(R.id.pager);
		rl_view = findViewById(R.id.rl_view);
		rl_view.setOnClickListener(mOnClickListener);

		// The position arrives as a long extra and is narrowed to int.
		mCurrnetPos = (int) getIntent().getLongExtra("music_url_pos", 0L);
		mAudioList  = (List<AudioBean>) getIntent().getSerializableExtra("musicBean");

		playTime = (TextView) findViewById(R.id.playTime);
		playTimeSum = (TextView) findViewById(R.id.playTimeSum);

		btn_previous = (ImageView) findViewById(R.id.btn_previous);
		btn_previous.setOnClickListener(mOnClickListener);
		btn_Pause_start = (ImageView) findViewById(R.id.btn_Pause_start);
		btn_Pause_start.setOnClickListener(mOnClickListener);
		btn_next = (ImageView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(mOnClickListener);
		layout_point = (LinearLayout) findViewById(R.id.layout_point);

		mButBack = (ImageButton) super.findViewById(R.id.but_activity_play_back);
		mTxtTitle = (TextView) super.findViewById(R.id.txt_activity_play_title);
		mButFav   = (ImageButton) super.findViewById(R.id.but_activity_play_fav);
		// Stays disabled until a status fetch or update callback re-enables it, so no toggle is
		// sent before the current state is known.
		mButFav.setEnabled(false);
		mButPlayMode = (ImageButton) super.findViewById(R.id.but_activity_play_mode);
		
		mButBack.setOnClickListener(mOnClickListener);		
		mButFav.setOnClickListener(mOnClickListener);
		mButPlayMode.setOnClickListener(mOnClickListener);
		
		mDownloadMusicUtil = DownloadMusicUtil.getInstance(CommConstant.SYSTEM_FILE_DIRECTORY_MUSIC, "/music/");
		mDownloadMusicUtil.clearTempMusicFile();

		// 播放声音进度条
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		mProgressBarLoading=(ProgressBar)findViewById(R.id.progress_activity_play_loading);
		player = new Player(skbProgress, playTime);
		player.setOnPreparedFinishedListener(new Player.OnPreparedFinishListener() {			
			@Override
			public void onPreparedFinished() {
				mProgressBarLoading.setVisibility(View.GONE);
				// Applies a pause that the user pressed while the stream was still preparing.
				if(player!=null && !mIsPlaying){
					player.pause();
				}
			}
		});
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				if (mp != null) {
					if(mIsCycleMode){
						playNext();
					}else{
						play();
					}
				}
			}
		});
		player.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				mProgressBarLoading.setVisibility(View.GONE);
				mIsPlaying = false;
				btn_Pause_start.setImageResource(R.drawable.audio_start);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and jump to another track.
				return true;
			}
		});
		// Must run before the pager adapter is set: it calls InitFocusIndicatorContainer, which
		// sets itemCount, and getCount reads that value.
		audioPlay();

		// 实例化适配器
		myPagerAdapter = new MyPagerAdapter(mAudioList);
		// 设置适配器
		pager.setAdapter(myPagerAdapter);
		// 设置viewpage的翻页监听
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int selIndex) {
				// Dots use their index as view id, so findViewById with the page index finds the
				// matching dot.
				ImageView preSelImg = (ImageView) layout_point.findViewById(currentIndex);
				if(preSelImg!=null){
					preSelImg.setSelected(false);
				}
				// 把当前点设为选中
				ImageView selImg = (ImageView) layout_point.findViewById(selIndex);
				selImg.setSelected(true);

				currentIndex = selIndex;

			}
		});
		
		super.onCreate(savedInstanceState);
		
		// Opens on the cover image page rather than the track list.
		pager.setCurrentItem(1);

	}

	@Override
	public void actionBack() {
		Intent backIntent = new Intent(this, ParentMissionFavActivity.class);
		// Returns the list, including favorites_type flags changed on this screen, to the caller.
		backIntent.putExtra("musicBean", (Serializable)mAudioList);
		this.setResult(RESULT_CANCELED, backIntent);
		super.actionBack();
	}

	/**
	 * Looks up the current track's id in the cache. On a hit it copies the flag into the bean and
	 * shows the matching icon; on a miss it shows the not-favourite icon until the fetch answers.
	 */
	private void refreshFavButStatus(){
		Set<String> idSet = mFavStatusMap.keySet();
		boolean statusFlag = false;
		String currentId = mAudioList.get(mCurrnetPos).getMusic_id();
		for (String id : idSet) {
			if(id.equals(currentId)){
				statusFlag = true;
				if (mFavStatusMap.get(id)) {
					mAudioList.get(mCurrnetPos).setFavorites_type(true);
					mButFav.setImageResource(R.drawable.img_fav_audio_selected);
					mCurrentButFavResId = R.drawable.img_fav_audio_selected;
				}else{
					mAudioList.get(mCurrnetPos).setFavorites_type(false);
					mButFav.setImageResource(R.drawable.img_fav_audio_selected_no);
					mCurrentButFavResId = R.drawable.img_fav_audio_selected_no;
				}
				break;
			}
		}
		if(!statusFlag){
			mButFav.setImageResource(R.drawable.img_fav_audio_selected_no);
			mCurrentButFavResId = R.drawable.img_fav_audio_selected_no;
		}
	}
	
	@Override
	protected void onUpdateFavaStatusFinished(Map<String, Object> result, String id, String type){
		mButFav.setEnabled(true);
		if(result!=null){
			int ret = DHCUtil.getInt(result.get("ret"));
			// Return codes 1 and 4 both count as applied; on any other code, or a null result, the
			// cache and icon stay as they were.
			if(ret==1 || ret==4){
				mFavStatusMap.put(id, type.equals("1")?true:false);
				refreshFavButStatus();
			}
		}
	}
	
	@Override
	protected void onGetFavStatusFinished(Boolean status, String id){
		mButFav.setEnabled(true);
		mFavStatusMap.put(id, status);
		refreshFavButStatus();
	}

	/**
	 * Brings the button icon and the player in line with mIsPlaying, calling play or pause only
	 * when the player's state differs.
	 */
	private void updateStartButByFlag(){
		if(mIsPlaying){
			btn_Pause_start.setImageResource(R.drawable.audio_stop);
			if(!player.playing()){
				player.play();
			}
		}else{
			btn_Pause_start.setImageResource(R.drawable.audio_start);
			if(player.playing()){
				player.pause();
			}
		}
	}
	
	private void playNext(){
		if (player != null) {
			// With a single track there is nothing to skip to, so the current track keeps playing
			// untouched.
			if (mAudioList.size() == 1) {
				return;
			}
			player.stop();
			mCurrnetPos += 1;
			// Wraps to the start, e.g. size 3 at position 2 moves to 3 and then back to 0.
			if (mCurrnetPos > mAudioList.size() - 1) {
				mCurrnetPos = 0;
			}
			adapter.setSelectItem(mCurrnetPos);
			adapter.refresh();
			play();
			// getItemPosition returns POSITION_NONE, so this rebuilds every page for the new track
			// and page count.
			myPagerAdapter.refrush();
			myPagerAdapter.setPlayerImg(mAudioList.get(mCurrnetPos));
		}
	}
	
	private void playPrevious(){
		if (player != null) {
			if (mAudioList.size() == 1) {
				return;
			}
			player.stop();
			mCurrnetPos -= 1;
			// Wraps to the end, e.g. position 0 with 3 tracks becomes 2.
			if (mCurrnetPos < 0) {
				mCurrnetPos = mAudioList.size() - 1;
			}

			adapter.setSelectItem(mCurrnetPos);
			adapter.refresh();
			play();
			myPagerAdapter.refrush();	
			myPagerAdapter.setPlayerImg(mAudioList.get(mCurrnetPos));
		}
	}
	
	/**
	 * Restarts playback of the track at mCurrnetPos; it is also used to repeat a track in single
	 * mode. It clears the time and both progress levels before loading.
	 */
	private void play() {
		if (player != null) {
			if (mAudioList.size() < 1) {
				return;
			}	
			mIsPlaying = true;
			updateStartButByFlag();

			playTime.setText("00:00");
			skbProgress.setProgress(0);
			skbProgress.setSecondaryProgress(0);
			audioPlay();
		}
	}

	private void audioPlay() {
		// Guards against a missing list or an index past its end.
		if (mAudioList == null || mCurrnetPos >= mAudioList.size()) {
			return;
		}
		AudioBean bean = mAudioList.get(mCurrnetPos);
		
		refreshFavButStatus();
		// Fetches the favourite status only when it is not cached yet, so revisiting a track makes
		// no request.
		if(mFavStatusMap.get(mAudioList.get(mCurrnetPos).getMusic_id())==null){
			GetFavStatusTask task = new GetFavStatusTask(mAudioList.get(mCurrnetPos).getMusic_id(), "1");
			task.execute();
		}
		
		// The page count is 3 (list, cover, description) when the track has a description,
		// otherwise 2.
		if (!TextUtils.isEmpty(bean.getMusic_desc())) {
			itemCount = 3;
		} else {
			itemCount = 2;
		}
		
		InitFocusIndicatorContainer();

		music_id = bean.getMusic_id();
		music_name = bean.getMusic_name();
		music_url = bean.getMusic_url();
		music_time = bean.getMusic_time();

		playTimeSum.setText(music_time);
		// Derives the name parts only when the last '.' comes after the last '/', e.g.
		// "a/b/Song.MP3" gives ext "mp3", filename "Song" and full name "Song.mp3".
		if (music_url != null && music_url.lastIndexOf(".") > music_url.lastIndexOf("/")) {
			music_fileext = music_url.substring(music_url.lastIndexOf(".") + 1).toLowerCase();
			music_filename = music_url.substring(music_url.lastIndexOf("/") + 1,music_url.lastIndexOf("."));
			music_filefullname = music_filename + "." + music_fileext;
		}

		if (music_name == null || music_name.equals("")) {
			music_name = "音乐播放";
		}
		mTxtTitle.setText(music_name);
		btn_Pause_start.setImageResource(R.drawable.audio_stop);
		FirstPlay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plays the cached file when there is one and hides the spinner at once. Otherwise it streams
	 * the server URL, keeps the spinner until preparation finishes and starts a download so later
	 * plays can use the local file.
	 */
	private void FirstPlay() {
		File musicFile = mDownloadMusicUtil.getMusicFile(music_url);
		if (musicFile != null) {
			player.playFile(musicFile, true);
			mProgressBarLoading.setVisibility(View.GONE);
		} else {
			if(music_url==null){
				return;
			}	
			player.playUrl(getMusicUrl(music_url),true);
			mProgressBarLoading.setVisibility(View.VISIBLE);
			mDownloadMusicUtil.download(getMusicUrl(music_url));
		}
		// The listen event is only reported for logged-in users.
		if (Session.isLogined()) {// 听音乐记录
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("music_id", music_id);
			new SendListenEventTask(CommConstant.kids_sendListenEvent, map).execute();
		}
		btn_Pause_start.setImageResource(R.drawable.audio_stop);
	}

	private String getMusicUrl(String music_url) {
		// music_url is a path relative to the media server; the server prefix is prepended as is.
		String url = HttpServerURL.serverKidMedia + music_url;
		return url;
	}


	@Override
	protected void onPause() {
		boolean finishing = isFinishing();
		// Playback and downloads are torn down only when the activity is finishing, so a plain
		// pause, such as the screen turning off, keeps the audio going.
		if (finishing) {
			if (player != null) {
				player.stop();
				player.release();
			}
			mDownloadMusicUtil.stopAll();
		}
		super.onPause();
	}

	// 动态往LinearLayout中加ImageView
	private void InitFocusIndicatorContainer() {
		// Rebuilds the dots for the current itemCount.
		layout_point.removeAllViews();
		DHCUtil.checkScreenParams();
		// Converts dp to pixels with the screen density, e.g. density 2 gives 36 px dots with 8 px
		// padding.
		int padding = (int) (4 * MainApplication.screenDenstity);
		int size = (int) (18 * MainApplication.screenDenstity);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
		for (int i = 0; i < itemCount; i++) {
			ImageView dot = new ImageView(this);
			// Each dot's id is its index, which the page change listener depends on.
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setLayoutParams(dotParams);
			dot.setPadding(padding, padding, padding, padding);
			dot.setImageResource(R.drawable.point_selector);
			layout_point.addView(dot);
		}
		ImageView curImg = ((ImageView) layout_point.findViewById(currentIndex));
		// currentIndex can exceed the new page count, e.g. 2 after leaving a track with a
		// description, so the last dot is selected instead.
		if(curImg==null){
			curImg = ((ImageView) layout_point.findViewById(itemCount-1));
		}
		curImg.setSelected(true);
	}

	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_activity_play_back:
				actionBack();
				break;
			case R.id.but_activity_play_fav:
				// Requests the opposite of what is shown: "0" to remove a shown favourite, "1" to
				// add one.
				String status = mCurrentButFavResId==R.drawable.img_fav_audio_selected?"0":"1";
				mButFav.setEnabled(false);
				UpdateFavStatusTask task = new UpdateFavStatusTask(mAudioList.get(mCurrnetPos).getMusic_id(), "1", status);
				// From Honeycomb on, execute() runs tasks one after another on a single thread, so
				// the pool executor keeps this request from queuing behind other tasks.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
				}else{
					task.execute();
				}
				break;
			case R.id.btn_previous:
				playPrevious();
				break;
			case R.id.btn_Pause_start:
				if (player != null) {
					// Only flips the desired state; updateStartButByFlag then syncs the icon and
					// the player.
					mIsPlaying = !mIsPlaying;
					updateStartButByFlag();
				}
				break;
			case R.id.btn_next:
				playNext();
				break;
			case R.id.but_activity_play_mode:
				mIsCycleMode = !mIsCycleMode;
				if(mIsCycleMode){
					mButPlayMode.setImageResource(R.drawable.img_play_mode_recycle);
				}else{
					mButPlayMode.setImageResource(R.drawable.img_play_mode_single);
				}
				break;
			}

		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position to milliseconds, e.g. progress 25 of max 100 on a 200000
			// ms track gives 50000. The value is only applied when the touch ends.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Seeks once on release rather than on every progress change.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			if (player != null && player.mediaPlayer != null) {
				player.mediaPlayer.seekTo(progress);
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		private List<AudioBean> AudioBeanList;
		/**
		 * These view fields hold the views of whichever page was instantiated most recently.
		 */
		private LinearLayout layout_list;
		private TextView audioDesc;
		private ListView music_list;
		private ImageView playImg;
		private RelativeLayout rl_audio_desc;
		private List<SetBlurBgTask> mBgTasks = new ArrayList<SetBlurBgTask>();

		MyPagerAdapter(List<AudioBean> AudioBeanList) {
			this.AudioBeanList = AudioBeanList;
			inflater = getLayoutInflater();
			// Creates the shared track list adapter in the outer field, which playNext and
			// playPrevious refresh. They therefore depend on this adapter having been built.
			adapter = new MusicListAdapter(AudioPlayActivity.this);
			adapter.addData(this.AudioBeanList);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Follows itemCount, so a notifyDataSetChanged after a track change can add or drop
			// the description page.
			return itemCount;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.player_item, view, false);
			assert imageLayout != null;
			layout_list = (LinearLayout) imageLayout.findViewById(R.id.layout_list);
			rl_audio_desc = (RelativeLayout) imageLayout.findViewById(R.id.rl_audio_desc);
			playImg = (ImageView) imageLayout.findViewById(R.id.playImg);
			audioDesc = (TextView) imageLayout.findViewById(R.id.tv_audio_desc);
			music_list = (ListView) imageLayout.findViewById(R.id.music_list);
			final AudioBean audioBean = AudioBeanList.get(mCurrnetPos);
			if (position == 0) {
				playImg.setVisibility(View.GONE);
				rl_audio_desc.setVisibility(View.GONE);
				layout_list.setVisibility(View.VISIBLE);
				music_list.setAdapter(adapter);
				music_list.setSelection(mCurrnetPos);
				adapter.setSelectItem(mCurrnetPos);
				music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Plays the tapped track and stays on the list page.
						mCurrnetPos = arg2;
						adapter.setSelectItem(mCurrnetPos);
						player.stop();
						audioPlay();
						setPlayerImg(audioBean);
						adapter.refresh();
						refrush();
						pager.setCurrentItem(0);
					}
				});
			} else if (position == 1) {
				playImg.setVisibility(View.VISIBLE);
				rl_audio_desc.setVisibility(View.GONE);
				layout_list.setVisibility(View.GONE);
				setPlayerImg(audioBean);

			} else if (itemCount != 2) {
				playImg.setVisibility(View.GONE);
				rl_audio_desc.setVisibility(View.VISIBLE);
				layout_list.setVisibility(View.GONE);
				String content = audioBean.getMusic_desc();
				if (content == null || content.equals("")) {
					audioDesc.setText("暂无介绍");
				} else {
					audioDesc.setText(content);
				}
			}
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Shows the default image when the track has no picture URL. Otherwise it loads the image
		 * and, once loaded, stops any running blur tasks and starts a new one, so an older image
		 * cannot overwrite the backdrop.
		 */
		public void setPlayerImg(AudioBean audioBean) {
			String imageUrl = DHCUtil.getImageUrl(audioBean.getMusic_picture(), 4);
			if (imageUrl == null || "".equals(imageUrl)) {
				playImg.setImageResource(R.drawable.player_default_img);
			} else {
				DHCUtil.displayImage(playImg, imageUrl,
						MainApplication.displayAudioOptions,
						new DHCUtil.OnImageLoadCompletedListener() {
							
							@Override
							public void OnCompleted(String arg0, View arg1, Bitmap bmp) {
								for (SetBlurBgTask task : mBgTasks) {
									task.stop();
								}
								SetBlurBgTask task = new SetBlurBgTask();
								task.execute(bmp);
								mBgTasks.add(task);
							}
						});
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		public void refrush() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged, so the pages always reflect the current track.
			return POSITION_NONE;
		}

	}

	/**
	 * Blurs the cover bitmap in two passes off the UI thread and sets the result as the screen
	 * backdrop.
	 */
	private class SetBlurBgTask extends AsyncTask<Bitmap, Void, Drawable>{

		private boolean mStopFlag;
		
		@Override
		protected Drawable doInBackground(Bitmap... params) {
			Drawable result = null;
			try{
				if(mStopFlag){
					return result;
				}
				Bitmap bm = PicUtil.convertToBlur(params[0]);
				// The stop flag is checked between the passes, so a superseded task skips the
				// second blur.
				if(mStopFlag){
					return result;
				}
				result = PicUtil.BoxBlurFilter(bm);
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			// After cancel, AsyncTask calls onCancelled rather than this method, so a stopped task
			// does not replace the backdrop.
			if(result!=null){
				rl_view.setBackgroundDrawable(result);
			}
		}
		
		public void stop(){
			// Safe to call repeatedly; only the first call sets the flag and cancels the task.
			if(!mStopFlag){
				mStopFlag = true;
				cancel(true);
			}
		}
	}
}
