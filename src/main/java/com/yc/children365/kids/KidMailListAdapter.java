/*
 * Displays a kid-mail chat thread in a list, with text and voice messages on "mine" or "other"
 * sides, and plays voice clips inline. The backing list keeps the newest mail at index 0, and
 * getView reverses the order so the oldest row appears first. Playback uses one shared Player
 * whose prepare and complete callbacks drive a playing animation on the tapped row's image.
 * Because currentPos holds a backing-list index, not a row position, every insert or removal
 * shifts it. Starting playback briefly shows the hint view given to the constructor.
 */
package com.yc.children365.kids;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidMail;
import com.yc.children365.kids.update.Player;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.DownloadMusicUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class KidMailListAdapter extends BaseListAdapter {

	private List<KidMail> mKidMailList;
	private DateFormat mFormat;
	/**
	 * Backing-list index of the voice mail last tapped; -1 means none, and it is reset on
	 * completion or when that mail is removed.
	 */
	private int currentPos=-1;
	private Player player;
	private DownloadMusicUtil mDownloadMusicUtil;
	private RotateAnimation mRotateAnim;
	/**
	 * Whether the last tapped voice mail was the user's own; the prepared callback and stop() use
	 * it to pick the animation and idle image.
	 */
	private boolean previousFlag = false;
	/**
	 * Filled from the tapped mail's message just before FirstPlay, which reads this field rather
	 * than a parameter.
	 */
	private String music_url="http://y1.eoews.com/assets/ringtones/2012/5/17/34031/axiddhql6nhaegcofs4hgsjrllrcbrf175oyjuv0.mp3";
	/**
	 * Tid of the tapped mail; start() sends it for incoming clips.
	 */
	private String tid="0";
	private ImageView currentPlayingImg;
	/**
	 * "-1" means no override, so getView compares against the Session user; setSession replaces
	 * it.
	 */
	private String uid = "-1";
	private int classtype=-1;
	private SelectModeListener modelistener;
	/**
	 * Hint view that start() shows and the delayed runnable hides again.
	 */
	private View view;
	public interface SelectModeListener{
		public void showModeView();
	};

	public KidMailListAdapter(Activity context,View view) {
		super(context);
		this.view=view;
		mKidMailList = new ArrayList<KidMail>();
		player = new Player(null, null);
		mRotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		// On completion, restore the idle icon and clear currentPos so the next tap counts as a
		// new item.
		player.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.setPlayCompleted();
                stop(currentPlayingImg);
                currentPos=-1;
			}
        });
		
		// Playback begins only once preparation finishes, and the animation restarts with the side
		// recorded in previousFlag.
		player.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.start();
				start(currentPlayingImg, previousFlag);
			}
		});
		initDateFormat();
		mDownloadMusicUtil = DownloadMusicUtil.getInstance(CommConstant.SYSTEM_FILE_DIRECTORY_VOICE, "/voice/");
	}
	@Override
	public int getCount() {
		return mKidMailList.size();
	}

	@Override
	public KidMail getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position < mKidMailList.size() && position >= 0 ? mKidMailList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSession(String uid,int classtype){
		this.uid = uid;
		this.classtype = classtype;
	}
	
	private static class ViewHolder {
		public TextView txtDateline;
		public TextView txtMineContent;
		public TextView txtOtherContent;
		public ImageView imgMinePhoto;
		public ImageView imgOtherPhoto;
		private TextView txtOtherTime;
		private ImageView imgOtherVoiceNew;
		private TextView txtMineTime;
		private ImageView imgMineVoice;
		private ImageView imgOtherVoice;
		private LinearLayout containerMyVoice;
		private LinearLayout containerOtherVoice;
		private ProgressBar progressUploading;
		private View containerMine;
		private View containerOther;
	}
	
	
	private void initDateFormat() {
		if (mFormat == null) {
			mFormat = DateFormatter.getDateFormat(mContext, "yyyy-MM-dd HH:mm:ss");
		}
	}
	
	/**
	 * Returns 0 when the string cannot be parsed, so a bad date still yields a number for the
	 * 30-second comparison.
	 */
	private long getDateMillis(String timeStr){
		initDateFormat();
		long time =0L;
		try {
			time =mFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	  @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		  ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kid_mail_list_item, null);
				holder = new ViewHolder();
				holder.txtDateline = (TextView) convertView.findViewById(R.id.txt_kid_mail_item_time);
				holder.txtMineContent = (TextView) convertView.findViewById(R.id.txt_kid_mail_item_my_content);
				holder.txtOtherContent = (TextView) convertView.findViewById(R.id.txt_kid_mail_item_other_content);
				holder.imgMinePhoto = (ImageView) convertView.findViewById(R.id.img_kid_mail_item_my_photo);
				holder.imgOtherPhoto = (ImageView) convertView.findViewById(R.id.img_kid_mail_item_other_photo);
				holder.txtOtherTime=(TextView)convertView.findViewById(R.id.txt_kid_mail_item_other_voice_length);
				holder.imgOtherVoiceNew = (ImageView)convertView.findViewById(R.id.img_kid_mail_item_voice_new);
				holder.txtMineTime=(TextView)convertView.findViewById(R.id.txt_kid_mail_item_my_voice_length);
				holder.imgMineVoice = (ImageView)convertView.findViewById(R.id.img_kid_mail_item_my_voice);
				holder.imgOtherVoice = (ImageView)convertView.findViewById(R.id.img_kid_mail_item_other_voice);
				holder.containerMyVoice = (LinearLayout)convertView.findViewById(R.id.container_kid_mail_item_my_voice);
				holder.containerOtherVoice = (LinearLayout)convertView.findViewById(R.id.container_kid_mail_item_other_voice);
				holder.progressUploading = (ProgressBar)convertView.findViewById(R.id.progress_kid_mail_item_my_uploading);
				holder.containerMine = convertView.findViewById(R.id.container_chat_mine);
				holder.containerOther = convertView.findViewById(R.id.container_chat_other);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows run in reverse. With 5 mails, row 0 shows index 4 (the oldest) and row 4 shows
			// index 0 (the newest inserted by addData).
			final int pos = getDataSize() - 1 - position;
			KidMail mail = mKidMailList.get(pos);
			holder.txtDateline.setVisibility(View.VISIBLE);
			String timeStr=mail.getDateline();
			timeStr = DHCUtil.getTime2Str(mFormat, timeStr);
			holder.txtDateline.setText(timeStr);
			// The row above shows index pos+1. Its timestamp is hidden when the same user sent
			// both mails less than 30000 ms apart.
			if(position!=0){
				KidMail preMail = mKidMailList.get(pos+1);
				if(mail.getUid().equals(preMail.getUid())&&getDateMillis(timeStr)-getDateMillis(preMail.getDateline())<30000){
                	holder.txtDateline.setVisibility(View.GONE);
             	}
            }
			// Recycled rows keep the visibility of their last use, so every part is hidden first
			// and only the needed ones are shown again.
			holder.containerMine.setVisibility(View.GONE);
			holder.containerOther.setVisibility(View.GONE);
			holder.imgMinePhoto.setVisibility(View.GONE);
			holder.txtMineContent.setVisibility (View.GONE);
			holder.containerMyVoice.setVisibility(View.GONE);
			holder.txtMineTime.setVisibility(View.GONE);
			holder.imgOtherPhoto.setVisibility(View.GONE);
			holder.txtOtherContent.setVisibility(View.GONE);
			holder.containerOtherVoice.setVisibility(View.GONE);
			holder.imgOtherVoiceNew.setVisibility(View.GONE);
			holder.txtOtherTime.setVisibility(View.GONE);
			// A uid set through setSession takes precedence over the logged-in user when deciding
			// which side a mail belongs on.
			String sessionId=Session.getUserID();
			int classtype=Session.getUserClasses();
			if(!uid.equals("-1")){
				sessionId=uid;
				classtype=this.classtype;
			}
		  // A sender that differs from the viewer puts the mail on the "other" side. Type 1 is a
		  // voice clip whose bar width comes from its length in seconds.
		  if(!sessionId.equals(mail.getUid())) {
				holder.containerOther.setVisibility(View.VISIBLE);
				holder.imgOtherPhoto.setVisibility(View.VISIBLE);
				if (mail.getType() == 1) {
					int time= mail.getFiletime();
					int width =DHCUtil.getAudioBarLength(time);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int)(MainApplication.screenDenstity * 40));
						holder.containerOtherVoice.setVisibility(View.VISIBLE);
						holder.containerOtherVoice.setLayoutParams(lp);
						setAudio(pos,holder.containerOtherVoice ,holder.imgOtherVoice,holder.imgOtherVoiceNew,false);
						holder.txtOtherTime.setText(time+"\"");
						holder.txtOtherTime.setVisibility(View.VISIBLE);
						// A voice_read of 0 shows the "new" badge. Tapping the clip sets it to 1
						// and hides the badge.
						if(mail.getVoice_read()==0){
						holder.imgOtherVoiceNew.setVisibility(View.VISIBLE);
						}else{
							holder.imgOtherVoiceNew.setVisibility(View.GONE);
						}
				}else{
					holder.txtOtherContent.setVisibility(View.VISIBLE);
					holder.txtOtherContent.setText(mail.getMessage());
					DHCUtil.longClick(holder.txtOtherContent, mContext);
				}
				// Avatars for incoming mail depend on the app-wide peopleType. Type 3 loads a
				// remote round photo, and the other types use bundled circle images.
				if (MainApplication.peopleType == 1) {
					holder.imgOtherPhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kids_mail_leader));
	            } else if (MainApplication.peopleType == 2) {
	            	holder.imgOtherPhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kid_mail_techer));
	            } else if (MainApplication.peopleType == 3) {
	            	String imageUrl = DHCUtil.getPhotoImagePath(mail.getUid());
	            	ImageLoader.getInstance().displayImage(imageUrl, holder.imgOtherPhoto, MainApplication.displayRoundOptions);
	            } else if (MainApplication.peopleType == 4) {
	            	if (Session.getUserClasses() == 1) {
	            		holder.imgOtherPhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kid_mail_techer));
	        		}else{
	        			holder.imgOtherPhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kids_mail_leader));
	        		}
	            }
		  }else{
			holder.containerMine.setVisibility(View.VISIBLE);
			holder.imgMinePhoto.setVisibility(View.VISIBLE);
			if (mail.getType() == 1) {
					int time= mail.getFiletime();
					int width =DHCUtil.getAudioBarLength(time);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int)(MainApplication.screenDenstity * 40));
						holder.containerMyVoice.setVisibility(View.VISIBLE);
						holder.containerMyVoice.setLayoutParams(lp);
						setAudio(pos, holder.containerMyVoice, holder.imgMineVoice, holder.imgOtherVoiceNew, true);
						holder.txtMineTime.setText(time+"\"");
						holder.txtMineTime.setVisibility(View.VISIBLE);
			}else{
				holder.txtMineContent.setVisibility(View.VISIBLE);
				holder.txtMineContent.setText(mail.getMessage());
				DHCUtil.longClick(holder.txtMineContent, mContext);
			}
			// INVISIBLE rather than GONE keeps the spinner's space, so the bubble does not shift
			// when the upload ends.
			if(mail.isUploading()){
				holder.progressUploading.setVisibility(View.VISIBLE);
			}else{
				holder.progressUploading.setVisibility(View.INVISIBLE);
			}
			// Here classtype is the local variable, either the session's or the one passed to
			// setSession.
			if (classtype==3) {
				String imageUrl = DHCUtil.getPhotoImagePath(mail.getUid());
				ImageLoader.getInstance().displayImage(imageUrl, holder.imgMinePhoto, MainApplication.displayRoundOptions);
            } else if (classtype==1) {
            	holder.imgMinePhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kids_mail_leader));
        	}else{
        		holder.imgMinePhoto.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kid_mail_techer));
        	}
		  }
		  
		return convertView;
	  }
	@Override
	public void clearData() {
		mKidMailList.clear();
	}
	@Override
	public void addData(List list) {
		mKidMailList.addAll(list);
	}
	
	/**
	 * A new mail goes to index 0, so every old index moves up by one. currentPos follows; for
	 * example, 2 becomes 3.
	 */
	public void addData(KidMail mail) {
		if (mail != null) {
			mKidMailList.add(0, mail);
			if (currentPos >= 0) {
				currentPos++;
			}
			refresh();
		}
	}
	
	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mKidMailList.size();
	}
	
	private String getMusicUrl(String music_url){
		String url=HttpServerURL.serverKidMedia+music_url;
		return url;
	}
	/**
	 * Each time a row is bound, the clip's icon is synced to the player so a recycled row never
	 * shows a stale animation. The click listener is rebuilt with this row's index and views.
	 */
	public void setAudio(final int position,final LinearLayout container, final ImageView img, final ImageView newVoiceImg, final boolean isMine) {
		if (position == currentPos && player.playing()) {
			start(img, isMine);
		} else {
			stop(img);
		}
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tid and music_url must be set before FirstPlay and start, since both read these
				// fields.
				tid=mKidMailList.get(position).getTid();
				music_url=mKidMailList.get(position).getMessage();
				// Tapping the current clip toggles pause and replay. Tapping another clip stops
				// the old animation and plays the new one.
				if (currentPos == position) {
					if (player.playing()) {
						stop(currentPlayingImg);
						player.stop();
					} else {
						currentPlayingImg = img;
						FirstPlay(tid);
						start(currentPlayingImg, isMine);
					}
				} else {
					if (player.playing()) {
						stop(currentPlayingImg);
					}
					FirstPlay(tid);
					currentPlayingImg = img;
					start(currentPlayingImg, isMine);
				}
				// The read flag is only changed locally here. start() already sent the tid for
				// incoming clips.
				if (!isMine && mKidMailList.get(position).getVoice_read() == 0) {
					mKidMailList.get(position).setVoice_read(1);
					newVoiceImg.setVisibility(View.GONE);
				}
				// currentPos and previousFlag are updated last so the branches above compare
				// against the previous selection.
				currentPos = position;
				previousFlag = isMine;
			}
		});
		setLongClickChangeMode(container);
		}
	
	/**
	 * A running animation returns early, which avoids restarting it or reporting the same read
	 * twice. A failed cast leaves animDrawable null and the drawable is replaced.
	 */
	public void start(ImageView v, boolean isMine) {
		AnimationDrawable animDrawable = null;
		try {
			animDrawable = (AnimationDrawable) v.getDrawable();
		} catch (Exception e) {
		}
		if (animDrawable != null && animDrawable.isRunning()) {
			return;
		}
		if (isMine) {
			v.setImageResource(R.drawable.anim_chat_to);
		} else {
			v.setImageResource(R.drawable.chatfrom_anim);
			sendVoiceReadState(tid);
		}
		currentPlayingImg = v;
		AnimationDrawable animation = (AnimationDrawable) v.getDrawable();
		animation.start();
		// While the player is not yet playing, for example still preparing a streamed URL, the
		// hint view shows for 2000 ms.
		if(!player.playing()){
         	isShowHintView(View.VISIBLE);
         	handler.postDelayed(runnable, 2000);
        }
	}
	
	/**
	 * For uploading mails the message holds the local path, so matching on it finds the pending
	 * entry. refresh runs once per match.
	 */
	public void refreshUploadingStatusByPath(String path){
		for(KidMail mail:mKidMailList){
			if(mail.isUploading() && mail.getMessage().equals(path)){
				mail.setUploading(false);
				refresh();
			}
		}
	}
	
	public void refreshUploadingStatusByTime(String dateline){
		for(KidMail mail:mKidMailList){
			if(mail.isUploading() && mail.getDateline().equals(dateline)){
				mail.setUploading(false);
				refresh();
			}
		}
	}
	
	/**
	 * Matches are collected first and removed afterwards, because removing inside the for-each
	 * would throw ConcurrentModificationException.
	 */
	public synchronized void deleteAndRefreshByPath(String path){
		List<KidMail> toBeRemovedList = null;
		for(KidMail mail:mKidMailList){
			if(mail != null && mail.isUploading() && mail.getMessage().equals(path)){
				if(toBeRemovedList == null){
					toBeRemovedList = new ArrayList<KidMail>();
				}
				toBeRemovedList.add(mail);
			}
		}
		if(toBeRemovedList != null){
			for(KidMail mail:toBeRemovedList){
				// currentPos is adjusted using the index before removal, while later entries still
				// sit at their old indices.
				shiftCurrentPosForRemoval(mKidMailList.indexOf(mail));
				mKidMailList.remove(mail);
			}
			refresh();
		}
	}

	public synchronized void deleteAndRefreshByTime(String dateline){
		List<KidMail> toBeRemovedList = null;
		for(KidMail mail:mKidMailList){
			if(mail != null && mail.isUploading() && mail.getDateline().equals(dateline)){
				if(toBeRemovedList == null){
					toBeRemovedList = new ArrayList<KidMail>();
				}
				toBeRemovedList.add(mail);
			}
		}
		if(toBeRemovedList != null){
			for(KidMail mail:toBeRemovedList){
				shiftCurrentPosForRemoval(mKidMailList.indexOf(mail));
				mKidMailList.remove(mail);
			}
			refresh();
		}
	}
	
	/**
	 * For example, with currentPos 3, removing index 1 gives 2, removing index 3 gives -1, and
	 * removing index 5 leaves 3.
	 */
	private void shiftCurrentPosForRemoval(int index) {
		if (index >= 0 && index < currentPos) {
			currentPos--;
		} else if (index >= 0 && index == currentPos) {
			currentPos = -1;
		}
	}

	/**
	 * The idle image follows previousFlag, the side of the last tapped clip, not the side of v.
	 * Cast or null failures are ignored.
	 */
	public void stop(ImageView v) {
		try {
			if (v != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) v.getDrawable();
				animationDrawable.stop();
				if (!previousFlag) {
					v.setImageResource(R.drawable.img_chat_playing_other_2);
				} else {
					v.setImageResource(R.drawable.img_chat_playing_mine_2);
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * A cached local file plays first. Otherwise the clip streams from the server URL and is
	 * downloaded for later plays.
	 */
	private void FirstPlay(String tid) {
		File musicFile = mDownloadMusicUtil.getMusicFile(music_url);
		if (musicFile != null) {
			player.playFile(musicFile, true);
		} else {
			player.playUrl(getMusicUrl(music_url), true);
			mDownloadMusicUtil.download(getMusicUrl(music_url));
			}
	}
	/**
	 * The icon is reset only if audio is actually playing.
	 */
	public void stopPlayer(){
		if (player != null && player.playing()) {
			player.stop();
			stop(currentPlayingImg);
		}
	}

	public void setLongClickChangeMode(View view){
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the click listener does not also fire.
				// Without a listener the event passes on.
				if(modelistener!=null){
					modelistener.showModeView();
					return true;
				}
				return false;
			}
		});
	}
	
	public void setModelistener(SelectModeListener modelistener){
		this.modelistener=modelistener;
	}
	
	public void isShowHintView(int visibility) {
		view.setVisibility(visibility);
	}
	
	private Handler handler = new Handler();
	/**
	 * Hides the hint view when the 2000 ms delay from start() ends.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isShowHintView(View.GONE);
			handler.removeCallbacks(runnable);
		}
	};
	public boolean getplayingState(){
		return player.playing();
	}
}
