package com.yc.children365.kids.update;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

/**
 * 音频播放：plays a URL or a local file with the public mediaPlayer. While a track plays, the
 * given SeekBar follows the position and the TextView shows the elapsed time as mm:ss; both may be
 * null. Callers may replace mediaPlayer's completion, error and prepared listeners; replacing the
 * prepared listener also replaces the auto-start and OnPreparedFinishListener below.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "Player";
	/**
	 * How often the progress bar and time are brought up to date, in milliseconds.
	 */
	private static final long PROGRESS_INTERVAL = 1000;

	public interface OnPreparedFinishListener {
		void onPreparedFinished();
	}

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView playTime;
	private OnPreparedFinishListener mPreparedListener;
	/**
	 * Whether the track now being prepared starts by itself once prepared.
	 */
	private boolean mStartWhenPrepared;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mProgressUpdate = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (playing()) {
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public Player(SeekBar skbProgress, TextView playTime) {
		this.skbProgress = skbProgress;
		this.playTime = playTime;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	public void setOnPreparedFinishedListener(OnPreparedFinishListener listener) {
		mPreparedListener = listener;
	}

	/**
	 * Streams url; with isPlay the track starts as soon as it is prepared.
	 */
	public void playUrl(String url, boolean isPlay) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			prepare(isPlay);
		} catch (Exception e) {
			Log.e(TAG, "playUrl " + url, e);
		}
	}

	/**
	 * Plays a downloaded copy; with isPlay the track starts as soon as it is prepared.
	 */
	public void playFile(File file, boolean isPlay) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			prepare(isPlay);
		} catch (Exception e) {
			Log.e(TAG, "playFile " + file, e);
		}
	}

	private void prepare(boolean isPlay) {
		mStartWhenPrepared = isPlay;
		if (skbProgress != null) {
			skbProgress.setProgress(0);
			skbProgress.setSecondaryProgress(0);
		}
		mediaPlayer.prepareAsync();
	}

	/**
	 * Starts or resumes the prepared track.
	 */
	public void play() {
		try {
			mediaPlayer.start();
			startProgressUpdate();
		} catch (IllegalStateException e) {
			Log.e(TAG, "play", e);
		}
	}

	public void pause() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "pause", e);
		}
		mHandler.removeCallbacks(mProgressUpdate);
	}

	/**
	 * Stops the track; the next one is started with playUrl or playFile. Harmless before any
	 * track and after release.
	 */
	public void stop() {
		mHandler.removeCallbacks(mProgressUpdate);
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			Log.w(TAG, "stop: nothing to stop");
		}
	}

	/**
	 * The track has played to its end: the progress updates stop and the bar and time show the
	 * end.
	 */
	public void setPlayCompleted() {
		mHandler.removeCallbacks(mProgressUpdate);
		updateProgress();
	}

	/**
	 * True only while a track is actually sounding, not while it is still being prepared.
	 */
	public boolean playing() {
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Frees the media player; the object cannot play anything afterwards.
	 */
	public void release() {
		mHandler.removeCallbacks(mProgressUpdate);
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mStartWhenPrepared) {
			mp.start();
			startProgressUpdate();
		}
		if (mPreparedListener != null) {
			mPreparedListener.onPreparedFinished();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		// bufferingProgress is a percentage of the whole track.
		if (skbProgress != null) {
			skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
		}
	}

	private void startProgressUpdate() {
		mHandler.removeCallbacks(mProgressUpdate);
		mHandler.post(mProgressUpdate);
	}

	/**
	 * Bar position = played part of max, e.g. 30 s of a 120 s track on a bar of 100 gives 25.
	 */
	private void updateProgress() {
		int position;
		int duration;
		try {
			position = mediaPlayer.getCurrentPosition();
			duration = mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			return;
		}
		if (skbProgress != null && duration > 0 && !skbProgress.isPressed()) {
			skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
		}
		if (playTime != null) {
			int seconds = position / 1000;
			playTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		}
	}
}
