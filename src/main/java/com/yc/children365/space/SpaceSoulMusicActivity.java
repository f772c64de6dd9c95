/*
 * Plays a paged list of music tracks: onCreate clears temporary music files, builds the views,
 * starts GetSoulListTask and warns when the device is not on Wi-Fi. The task fetches a page of 10
 * rows and appends it; when the adapter was empty beforehand it calls AudioMain for the row at
 * pos. AudioMain copies that row into the music_* fields, derives file-name parts from its URL,
 * shows the picture and description, then after 200 ms FirstPlay plays a cached file or streams
 * the URL while downloading it. listenFlag, cleared by the dialog's negative button, keeps
 * FirstPlay from starting audio. openFlag and openSoulListFlag track which panel is open, and the
 * animation listener swaps click listeners while panels animate.
 */
package com.yc.children365.space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceSoulMusic;
import com.yc.children365.kids.update.Player;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DownloadMusicUtil;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the soul music list. Each page is loaded by GetSoulListTask, and when the first rows
 * arrive the row at pos is played.
 */
public class SpaceSoulMusicActivity extends BaseActivity {

	/**
	 * Map keys sent to the list API by GetSoulListTask.
	 */
	public static final String startRow = "start_row";
	public static final String rowPerPage = "rows_per_page";
	public static final int REQUESTCODE = 1;

	private LayoutInflater inflater;
	private RelativeLayout rl_view, rl_desc_detail, rl_soullist,soulFooter;
	private ListView soullist;
	private TextView tv_band_desc_detail, tv_band_desc, tv_music_desc,tv_soul_more;
	private ImageButton top_goback, top_more;
	private ImageView iv_music_img, iv_start;
	private SoulMusicListAdapter soulAdapter;

	private DownloadMusicUtil mDownloadMusicUtil;
	private FileOutputStream fos;
	/**
	 * Fields for the row last passed to AudioMain; FirstPlay reads music_url and music_id from
	 * here when it runs. The three file-name fields change only when the URL has a dot after its
	 * last slash, otherwise they keep the previous track's values.
	 */
	private String music_id, music_pic, music_desc, music_url, music_fileext,
			music_filename, music_filefullname;
	private String cachePath = "/";
	private Player player;
	private Handler handler = new Handler();
	/**
	 * Index of the selected row; starting at 0 means the first row of the first page plays when
	 * the list arrives.
	 */
	private long pos = 0;
	/**
	 * openFlag is true while the description panel is open and is flipped only when an animation
	 * ends; openSoulListFlag is true while the list panel is shown.
	 */
	private boolean openFlag = false, openSoulListFlag = false;
	/**
	 * Sent as start_row; starts at 1 and is incremented by the footer's more button before each
	 * extra load.
	 */
	private int rowPage = 1;
	/**
	 * Cleared only by the dialog's negative button; after that FirstPlay does nothing, though
	 * iv_start can still resume through player.play().
	 */
	private boolean listenFlag = true;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spacesoulmusic_activity);
		inflater = LayoutInflater.from(this);
		// The music cache is rooted at the music directory, and its temporary files are cleared
		// before any track is requested.
		mDownloadMusicUtil = DownloadMusicUtil.getInstance(
				CommConstant.SYSTEM_FILE_DIRECTORY_MUSIC, "/music/");

		mDownloadMusicUtil.clearTempMusicFile();

		initView();
		new GetSoulListTask().execute();

		// The list loads whether or not Wi-Fi is on; declining in the dialog only stops playback
		// and downloads, so a later FirstPlay also stays silent.
		if (!DHCUtil.isWiFiConnect(getApplicationContext())) {

			showDialog();
		}
	}

	@Override
	public void actionBack() {

		// The player is released before the base back handling runs.
		player.release();

		super.actionBack();

	}

	/**
	 * Hides the description panel and toggles the list panel; openFlag is reset without an
	 * animation so the next tap on tv_band_desc opens the description again.
	 */
	public void actionBand() {
		rl_desc_detail.setVisibility(View.GONE);
		openFlag = false;
		if (!openSoulListFlag) {
			rl_soullist.setVisibility(View.VISIBLE);
			openSoulListFlag = !openSoulListFlag ? true : false;
		} else {
			rl_soullist.setVisibility(View.GONE);
			openSoulListFlag = !openSoulListFlag ? true : false;
		}
	}

	public void initView() {
		rl_desc_detail = (RelativeLayout) findViewById(R.id.rl_desc_detail);
		rl_view = (RelativeLayout) findViewById(R.id.rl_view);
		soulAdapter = new SoulMusicListAdapter(this);
		rl_soullist = (RelativeLayout) findViewById(R.id.rl_soullist);
		soullist = (ListView) findViewById(R.id.soullist);
		soulFooter = (RelativeLayout) inflater.inflate(
				R.layout.soullist_footer, null);
		tv_soul_more = (TextView) soulFooter.findViewById(R.id.tv_soul_more);
		// The footer is added before setAdapter, the order ListView requires on older Android
		// versions.
		soullist.addFooterView(soulFooter);
		soullist.setAdapter(soulAdapter);
		soullist.setOnItemClickListener(listOnItemClickHandler);
		tv_soul_more.setOnClickListener(MyOnClickListener);
		top_goback = (ImageButton) findViewById(R.id.top_goback);
		top_more = (ImageButton) findViewById(R.id.top_more);
		tv_band_desc_detail = (TextView) findViewById(R.id.tv_band_desc_detail);
		iv_music_img = (ImageView) findViewById(R.id.iv_music_img);
		tv_music_desc = (TextView) findViewById(R.id.tv_music_desc);
		tv_band_desc = (TextView) findViewById(R.id.tv_band_desc);
		iv_start = (ImageView) findViewById(R.id.iv_start);
		tv_band_desc_detail.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		rl_view.setOnClickListener(MyOnClickListener);
		top_goback.setOnClickListener(MyOnClickListener);
		top_more.setOnClickListener(MyOnClickListener);
		rl_desc_detail.setOnClickListener(MyOnClickListener);
		iv_start.setOnClickListener(MyOnClickListener);
		tv_band_desc.setOnClickListener(MyOnClickListener);
		// One Player is created here and reused for every track; the click handler checks it for
		// null before acting.
		player = new Player(null, null);
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Kept so a failure below can restore the previous selection.
			long oldPos = pos;
			try {
				// Exceptions from this handler, such as a position beyond the data, restore the
				// previous selection and show a message.
				pos = arg2;
				soulAdapter.setSelected((int) pos);
				soulAdapter.refresh();
				// The current track is stopped before AudioMain schedules the new one.
				player.stop();
				AudioMain((int) pos);
			} catch (Exception e) {
				e.printStackTrace();
				pos = oldPos;
				soulAdapter.setSelected((int) pos);
				soulAdapter.refresh();
				iv_start.setImageResource(R.drawable.soul_start);
				MainApplication.ShowCustomToast(SpaceSoulMusicActivity.this, "无法播放");
			}
		}
	};

	private void AudioMain(int id) {

		// id is an adapter index; an index beyond the data throws here, which the item click
		// handler catches.
		SpaceSoulMusic spaceBean = (SpaceSoulMusic) soulAdapter.getItem(id);
		music_id = spaceBean.getMusic_id();
		music_pic = spaceBean.getMusic_pic();
		music_desc = spaceBean.getMusic_desc();
		music_url = spaceBean.getMusic_url();
		tv_music_desc.setText(music_desc);
		// Example: "/soul/Song.MP3" gives fileext "mp3", filename "Song", filefullname "Song.mp3".
		if (music_url != null && music_url.lastIndexOf(".") > music_url.lastIndexOf("/")) {
			music_fileext = music_url.substring(music_url.lastIndexOf(".") + 1)
					.toLowerCase();
			music_filename = music_url.substring(music_url.lastIndexOf("/") + 1,
					music_url.lastIndexOf("."));
			music_filefullname = music_filename + "." + music_fileext;
		}

		// The picture is loaded only when a non-empty URL comes back, otherwise the previous
		// picture stays.
		String imgUrl = DHCUtil.getImageUrl(music_pic, 4);
		if (imgUrl != null && !"".equals(imgUrl))
			imageLoader.displayImage(imgUrl, iv_music_img,
					MainApplication.displaySoulSpaceOptions);
		// The stop icon is shown at once, before the delayed playback actually starts.
		iv_start.setImageResource(R.drawable.soul_stop);

		// FirstPlay reads the music_* fields when it runs, not when it is posted, so it plays
		// whatever row was set last.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FirstPlay();
			}
		}, 200);
	}

	private void FirstPlay() {
		if (listenFlag) {
			// A cached file is played if present; otherwise the full server URL is streamed and
			// downloaded at the same time.
			File file = mDownloadMusicUtil.getMusicFile(music_url);
			if (file != null)
				player.playFile(file, true);
			else {
				player.playUrl(getMusicUrl(music_url), true);
				mDownloadMusicUtil.download(getMusicUrl(music_url));
			}
			// The listen event is sent only for logged-in users, with music_type 0 as in the list
			// request.
			if (Session.isLogined()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("music_type", 0);
				params.put("music_id", music_id);
				new SendListenEventTask(CommConstant.space_sendSoulListenEvent, params)
						.execute();
			}
			iv_start.setImageResource(R.drawable.soul_stop);
		}

	}

	/**
	 * Plain concatenation with no separator, e.g. "/soul/a.mp3" becomes serverKidMedia followed by
	 * "/soul/a.mp3".
	 */
	private String getMusicUrl(String url) {
		url = HttpServerURL.serverKidMedia + url;
		return url;
	}

	@Override
	protected void onPause() {
		// Only when the activity is finishing are the player stopped and released and downloads
		// stopped; a pause for another screen leaves music playing.
		boolean isFinish = isFinishing();
		if (isFinish) {
			if (player != null) {
				player.stop();
				player.release();
			}
			mDownloadMusicUtil.stopAll();
		}
		super.onPause();
	}

	public void showDialog() {
		// Not cancelable, so the user must pick a button; the positive button has no listener and
		// only closes the dialog.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.alert_warm_title)
				.setMessage(R.string.alert_warm_prompt)
				.setPositiveButton("好的，继续听", null)
				.setNegativeButton("哎呀，不听了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								listenFlag = false;
								// Pauses only if something is playing, but always stops downloads.
								if (player.playing()) {
									player.pause();
									iv_start.setImageResource(R.drawable.soul_start);
								}
								mDownloadMusicUtil.stopAll();
							}
						}).show();
	}

	private android.view.View.OnClickListener MyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No branch runs when player is null.
			if (player != null) {
				if (v == iv_start) {
					if (player.playing()) {
						player.pause();
						iv_start.setImageResource(R.drawable.soul_start);
					} else {
						player.play();
						iv_start.setImageResource(R.drawable.soul_stop);
					}

				} else if (v == tv_band_desc) {

					// Opening: the scale-up animation starts, the panel becomes visible and the
					// list panel is closed; openFlag flips when the animation ends.
					if (!openFlag) {
						Animation anim = AnimationUtils
								.loadAnimation(SpaceSoulMusicActivity.this,
										R.anim.scale_anim);
						anim.setAnimationListener(animationListener);
						rl_desc_detail.startAnimation(anim);
						rl_desc_detail.setVisibility(View.VISIBLE);
						openSoulListFlag = false;
						rl_soullist.setVisibility(View.GONE);
					} else {
						Animation anim2 = AnimationUtils
								.loadAnimation(SpaceSoulMusicActivity.this,
										R.anim.scale_anim_small);
						anim2.setAnimationListener(animationListener);
						rl_desc_detail.startAnimation(anim2);
						rl_desc_detail.setVisibility(View.GONE);
					}
				} else if (v == tv_band_desc_detail && openFlag) {

					Animation anim2 = AnimationUtils.loadAnimation(
							SpaceSoulMusicActivity.this,
							R.anim.scale_anim_small);
					anim2.setAnimationListener(animationListener);
					rl_desc_detail.startAnimation(anim2);
					rl_desc_detail.setVisibility(View.GONE);
				} else if (v == top_goback) {
					actionBack();
				} else if (v == top_more) {
					actionBand();
				}else if(v==tv_soul_more){
					// The adapter is no longer empty, so the new page is appended without
					// restarting the track.
					rowPage++;
					new GetSoulListTask().execute();
				}else if(v==rl_view){
					// A tap on rl_view closes the list panel.
					openSoulListFlag=false;
					rl_soullist.setVisibility(View.GONE);
				}
			}
		}
	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Both tap targets are disabled during the animation so repeated taps cannot start
			// another one.
			tv_band_desc.setOnClickListener(null);
			tv_band_desc_detail.setOnClickListener(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (!openFlag) {
				// Closed to open: both the title and the detail text can now close the panel.
				openFlag = !openFlag ? true : false;
				tv_band_desc.setOnClickListener(MyOnClickListener);
				tv_band_desc_detail.setOnClickListener(MyOnClickListener);
			} else {
				// Open to closed: only the title can open it again.
				openFlag = !openFlag ? true : false;
				tv_band_desc.setOnClickListener(MyOnClickListener);
				tv_band_desc_detail.setOnClickListener(null);
			}
		}
	};

	/**
	 * Loads page rowPage. On OK it appends the rows; the first rows also start the track at pos.
	 */
	private class GetSoulListTask extends
			UserTask<Void, String, SpaceSoulMusicActivity.TaskResult> {
		/**
		 * Holds the page fetched on the background thread for onPostExecute.
		 */
		private List<SpaceSoulMusic> _innerList;

		@Override
		public void onPreExecute() {
			// 显示加载进度
			onTaskBegin(SpaceSoulMusicActivity.this,
					getString(R.string.system_task_loading_string));
		}

		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				HashMap<String, Object> param = new HashMap<String, Object>();
				// start_row gets rowPage and rows_per_page is fixed at 10.
				param.put(startRow, rowPage);
				param.put(rowPerPage, 10);
				param.put("music_type", 0);

				_innerList = MainApplication.mApi.getSoulMusicList(param);
			} catch (Exception e) {
				// 取消进度条
				onTaskEnd();
				e.printStackTrace();
				return TaskResult.ERROR;
			}

			// A null or empty page gives NOREC; cancellation is checked only for a non-empty page.
			if (_innerList == null) {
				return TaskResult.NOREC;
			} else if (_innerList.size() < 1) {
				return TaskResult.NOREC;
			} else if (isCancelled()) {
				return TaskResult.CANCELLED;
			}

			return TaskResult.OK;
		}

		@Override
		public void onPostExecute(SpaceSoulMusicActivity.TaskResult result) {
			// 取消进度条
			onTaskEnd();
			// 根据返回结果
			if (result == TaskResult.OK) {
				// 成功则加载列表
				if (_innerList != null && _innerList.size() > 0) {
					// Measured before addData, so it is true only for the first page that has
					// rows.
					boolean wasEmpty = soulAdapter.getCount() == 0;
					soulAdapter.addData(_innerList);
					// Runs only when the first rows arrive, so loading more keeps the current track.
					if (wasEmpty)
						AudioMain((int) pos);
				}
			}
			// Runs for every result, including ERROR and NOREC.
			soulAdapter.refresh();
		}
	}

	/**
	 * Outcome of one list load; only OK changes the adapter.
	 */
	public enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}
};
