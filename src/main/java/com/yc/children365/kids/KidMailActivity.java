/*
 * Hosts a private-message chat screen that lists earlier messages and lets the user send text or
 * hold-to-record voice replies to the peer given in the launching intent. onCreate reads the
 * intent extras, builds the views through initialList and then hands list loading to the base
 * class, which calls getParam and getFromApi. A recording runs while the record button is held:
 * recordStart creates an AudioRecorder and a CheckVoiceValueTask that polls every 100 ms and posts
 * messages to mHandler. recordEnd or the time limit then sends, cancels or rejects the clip, and a
 * broadcast later marks the upload as done or failed. The shared mCurStatus field is what stops
 * that polling loop. A proximity sensor and a one-item dialog switch playback between the speaker
 * and the earpiece.
 */
package com.yc.children365.kids;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.audio.AudioRecorder;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskChatActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidMail;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.push.IMBroadcastReceiver;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the click handler for the back, voice and text toggle buttons and as the proximity
 * sensor listener registered in onResume.
 */
public class KidMailActivity extends BaseListTaskChatActivity implements View.OnClickListener,
        SensorEventListener {
    /**
     * Holds the chat bubbles; created in initialList, so it exists before onCreate's switch calls
     * setSession on it.
     */
    private KidMailListAdapter             mAdapter;
    private ImageButton                    mButBack;
    private ImageButton                    mButAudio;
    private ImageButton                    mButText;
    private Button                         mButAudioRecord;
    private TextView                       mTxtTitle;
    private TextView                       mTxtWarn;
    private TextView                       mTxtLeftTime;
    private View                           mViewPop;
    private ImageView                      mImgWarn;
    private ImageView                      mImgRecorder;
    private AudioRecorder                  mRecorder;
    private Rect                           mRectPop;
    private CheckVoiceValueTask            mCheckTask;
    private boolean                        mIsLastSeconds;
    private IMBroadcastReceiver            imReceiver;
    /**
     * Recording limit in milliseconds (60 000), counted by CheckVoiceValueTask in 100 ms steps.
     */
    private final int                      MAX_TIME  = 60 * 1000;
    /**
     * Clips shorter than this (1 000 ms) are thrown away in recordEnd.
     */
    private final int                      MIN_TIME  = 1 * 1000;
    private double                         mVoiceValue  =0;                                                       //最大振幅
    /**
     * Set to RECORDING only by recordStart; any path that sets it back to IDLE also ends the
     * polling loop in CheckVoiceValueTask.
     */
    private RecorderStatus                 mCurStatus  = RecorderStatus.STATUS_IDLE;
    private float                          xPos;
    private float                          yPos;
    private EditText                       mEditContent;
    private Button                         mButSend;
    private View                           view;
    private LinearLayout                   rl_kidteacher_reply;
    /**
     * Peer id, plid and teacher id default to the string "0" and may be replaced from the intent
     * or, for the peer and plid, by getFromApi.
     */
    private String                         ta_uid=0 + "";
    private String                         teacher_id=0 + "";
    private String 						   plid=0 + "";

    private int                            mSendType  = -1;
    private SensorManager                  mSensorManager;
    private Sensor                         mSensor;
    private AudioManager                   audioManager;
    private InputMethodManager             im;
    private TextView                       tv_listen_mode;
    /**
     * True when playback currently goes to the earpiece; setSpeakerphoneOn reads it to decide
     * which way to switch.
     */
    private boolean on=false;
    /**
     * Audio mode sampled in initialList and createInsertPhotoDialog; onSensorChanged ignores the
     * sensor while it equals MODE_IN_CALL.
     */
    private  int currentMode=-1;

    private void setTheTitle(String str) {
        mTxtTitle.setText(str);
    }

    private void setTheTitle(int id) {
        mTxtTitle.setText(getString(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls and the system
        // services come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        setContentView(R.layout.kidleadermail_activity);
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing extra gives -1, which skips all title and peer setup below and leaves the "0"
        // defaults.
        mSendType = this.getIntent().getIntExtra("send_type", -1);

        // Views and the adapter must exist before the switch below, which sets the title and may
        // hide the reply bar.
        initialList();

        if (mSendType != -1) {
            plid=  getIntent().getStringExtra("plid");
            if (TextUtils.isEmpty(plid)) {
            	plid = 0 + "";
            }
            
            ta_uid = getIntent().getStringExtra("ta_uid");
            if (TextUtils.isEmpty(ta_uid)) {
                ta_uid = 0 + "";
            }
            teacher_id=getIntent().getStringExtra("teacher_id");
            if (TextUtils.isEmpty(teacher_id)) {
                teacher_id = 0 + "";
            }

            // Titles prefer this extra when present, falling back to fixed string resources.
            String title = getIntent().getStringExtra("tittle");
            switch (mSendType) {
                case 1:
                    // 我发给园长私信
                    if (Session.isLogined() && Session.getUserClasses() == 3) { // 如果园长登陆
                        MainApplication.peopleType = 1;
                        this.setTheTitle(R.string.kid_with_leader_title);
                    } else { // 其他人登陆
                        MainApplication.peopleType = 3;
                        if (TextUtils.isEmpty(title)) {
                            this.setTheTitle(R.string.kid_with_parent_title);
                        } else {
                            this.setTheTitle(title);
                        }
                    }
                    break;

                case 3:
                    MainApplication.peopleType = 4;
                    if (Session.isLogined() && Session.getUserClasses() == 1) {// 如果老师登陆
                        if (TextUtils.isEmpty(title)) {
                            this.setTheTitle(R.string.kid_with_teacher_title);
                        } else {
                            this.setTheTitle(title);
                        }
                    } else {// 其他人登陆
                        this.setTheTitle(R.string.kid_with_leader_title);
                    }
                    break;

                case 123:
                    // Hides the reply bar and opens the adapter session for the peer; because
                    // mSendType becomes 2, later requests, recorder uploads and onResume all treat
                    // this screen as type 2.
                    rl_kidteacher_reply.setVisibility(View.GONE);
                    mAdapter.setSession(ta_uid, 3);
                    mSendType = 2;
                    // continues with the handling of type 2
                case 2:
                    if (Session.isLogined() && Session.getUserClasses() == 2) {// 如果家长登陆
                        MainApplication.peopleType = 3;
                        if (TextUtils.isEmpty(title)) {
                            this.setTheTitle(R.string.kid_with_parent_title);
                        } else {
                            this.setTheTitle(title);
                        }
                    } else {// 其他人登陆
                        MainApplication.peopleType = 2;
                        this.setTheTitle(R.string.kid_with_teacher_title);

                        // For this role the intent title overrides the fixed teacher title even
                        // when it is empty.
                        if (Session.getUserClasses() == 1) {
                            this.setTheTitle(title);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        
        // Any incoming IM broadcast simply reloads the whole list.
        imReceiver = new IMBroadcastReceiver(this, "im_activity") {
            @Override
            public void onReceive(Context context, Intent intent) {
                doRetrieve();
            }
        };

        // The base onCreate runs only after the adapter, list and receiver exist; when the intent
        // came from a push, it returns early and skips attaching and loading the list.
        super.onCreate(savedInstanceState);
        if (checkIfIsFromPush(getIntent())) {
            return;
        }

        baseList.addHeaderView(lvNews_header);
       
        baseList.setAdapter(mAdapter);
        doRetrieve();

        // Message codes come from CheckVoiceValueTask: 0 ends the recording at the time limit, 1
        // refreshes the level image, and 2 shows the countdown with arg1 seconds left.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        recordHandle();
                        break;

                    case 1:
                        setDialogImage();
                        break;

                    case 2:
                        mTxtWarn.setVisibility(View.INVISIBLE);
                        mTxtLeftTime.setVisibility(View.VISIBLE);
                        mTxtLeftTime.setText("您还可以说" + msg.arg1 + "秒");
                        break;

                    default:
                        break;
                }
            }
        };

        // result of a voice upload
        mReceiver = new XBroadcastReceiver(this, "BC_UPLOAD_VOICE_SUCCESS") {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    int ret = DHCUtil.getInt(intent.getStringExtra("ret"));
                    String path = intent.getStringExtra("path");
                    if (ret > 0) {
                        mAdapter.refreshUploadingStatusByPath(path);
                    } else {
                        mAdapter.deleteAndRefreshByPath(path);
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    @Override
    public void actionBack() {
        stopRecording();
        super.actionBack();
    }

    /**
     * Setting the status to IDLE before stopping also ends the polling loop; a failing stop is
     * only logged.
     */
    private void stopRecording() {
        if (mCurStatus == RecorderStatus.STATUS_RECORDING) {
            mCurStatus = RecorderStatus.STATUS_IDLE;
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trimmed text that is empty only shows a toast. A logged-out user is sent to login with
     * login_type 4 instead of sending.
     */
    public void kidLeaderMail() {
        String content = mEditContent.getText().toString().trim();
        if (content.equals("")) {
            MainApplication.ShowCustomToast(this, "输入内容不能为空");
        } else if (Session.isLogined()) {
            new KidreplyTask(content).execute();
        } else {
        	MainApplication.login_type=4;
        	DHCUtil.toLoginActivity(this, "");
        }

    }

    /**
     * Besides binding views, this wires the press-and-hold recording gestures, the text send
     * button and the keyboard dismissal on list touch. It also shows the initial playback mode and
     * lets the adapter open the mode dialog.
     */
    protected void initialList() {
        view = super.findViewById(R.id.view);
        mButAudio = (ImageButton) super.findViewById(R.id.but_kidteacher_audio);
        mButText = (ImageButton) super.findViewById(R.id.but_kidteacher_text);
        mButAudioRecord = (Button) super.findViewById(R.id.but_kidteacher_audio_record);
        mTxtWarn = (TextView) super.findViewById(R.id.txt_audio_warn);
        mTxtLeftTime = (TextView) super.findViewById(R.id.txt_audio_left_time);
        mViewPop = super.findViewById(R.id.view_audio_pop);
        mImgWarn = (ImageView) super.findViewById(R.id.img_audio_warn);
        mImgRecorder = (ImageView) super.findViewById(R.id.img_audio_recorder);
        tv_listen_mode = (TextView) super.findViewById(R.id.tv_listen_mode);
        mButBack = (ImageButton) super.findViewById(R.id.but_chat_back);
        mTxtTitle = (TextView) super.findViewById(R.id.txt_chat_title);
        mButBack.setOnClickListener(this);
        rl_kidteacher_reply = (LinearLayout) super.findViewById(R.id.rl_kidteacher_reply);
        mButAudio.setOnClickListener(this);
        mButText.setOnClickListener(this);
        mViewPop.setVisibility(View.GONE);

        mButAudioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording requires login; a logged-out touch goes to the login screen and starts
                // nothing.
                if (Session.isLogined()== false) {
                	MainApplication.login_type=4;
                	DHCUtil.toLoginActivity(KidMailActivity.this, "");
                    return false;
                }
                // Returning false still lets the button's own touch handling run; a clickable
                // Button keeps receiving the MOVE and UP events that follow.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        recordMove(event);
                        break;
                    }

                    case MotionEvent.ACTION_DOWN: {
                        // Playback is stopped before the microphone opens.
                        if (mAdapter.getplayingState()) {
                            mAdapter.stopPlayer();
                        }
                        view.setVisibility(View.VISIBLE);
                        recordStart();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        view.setVisibility(View.GONE);
                        recordEnd(event);
                        break;
                    }

                    default:
                        break;
                }
                return false;
            }
        });

        mEditContent = (EditText) findViewById(R.id.et_kidteacher_reply);
        mButSend = (Button) findViewById(R.id.btn_kidteacher_reply);
        mButSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                kidLeaderMail();

            }
        });
        mAdapter = new KidMailListAdapter(this,tv_listen_mode);
        baseList = (ListView) findViewById(R.id.kidLeaderMailList);
        baseList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard; returning false keeps scrolling
                // working.
                im.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
                return false;
            }
        });
        // Only MODE_IN_CALL and MODE_NORMAL get a label; other modes leave the text unchanged.
        currentMode=audioManager.getMode();
        if(currentMode==AudioManager.MODE_IN_CALL){
            tv_listen_mode.setText("当前为听筒播放模式");
        }else if(currentMode==AudioManager.MODE_NORMAL){
            tv_listen_mode.setText("当前为扬声器播放模式");
        }
        mAdapter.setModelistener(new KidMailListAdapter.SelectModeListener() {
			
			@Override
			public void showModeView() {
				createInsertPhotoDialog();
			}
		});

    }

    /**
     * Works from the recorder's counted length. For example, at 51 000 ms left is 9 and 51 000 %
     * 1000 is 0, so the countdown shows 9. At 50 100 ms left is also 9, but the remainder stops a
     * repeat message. Only at exactly 60 000 ms is false returned, which makes the caller send
     * message 0.
     */
    private boolean checkLeftTime() {
        long lengthTime = mRecorder.getLength();
        long leftTime = MAX_TIME - lengthTime;
        int left = (int) (leftTime / 1000);

        // 剩余时间少于10秒
        if ((left < 10) && (lengthTime % 1000 == 0)) {
            mIsLastSeconds = true;
            mHandler.sendMessage(mHandler.obtainMessage(2, left, 0));

            // 录音时长已经达到1分钟,不再录音了
            if ((left == 0) && (lengthTime == MAX_TIME)) {
        	    return false;
            }
        }

	return true;
    }

    /**
     * Sends the finished clip: adds a voice bubble (type 1, path as message, uploading), scrolls
     * to it and starts the upload, whose result arrives via the BC_UPLOAD_VOICE_SUCCESS receiver.
     * dismissRecordPop sets the status to IDLE first, which ends the polling loop; a failing stop
     * is only logged.
     */
    private void recordHandle() {
        if (mCurStatus == RecorderStatus.STATUS_RECORDING) {
            dismissRecordPop();
            KidMail mail = new KidMail();
            mail.setUid(Session.getUserID());
            mail.setFiletime(mRecorder.getEntity().getLengthInSecond());
            mail.setType(1);
            mail.setMessage(mRecorder.getEntity().getPath());
            mail.setDateline(DHCUtil.getTimeStr());
            mail.setUploading(true);
            mail.setInSession(true);
            mAdapter.addData(mail);
            baseList.smoothScrollToPosition(mAdapter.getDataSize());
            DHCUtil.uploadAudioVoice(mRecorder.getEntity()); // upload voice

            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The check order matters: a clip under MIN_TIME is rejected even if the finger ended in the
     * cancel region. Releasing inside the popup cancels, and any other release sends.
     */
    private void recordEnd(MotionEvent event) {
        xPos = 0;
        yPos = 0;

        if (mCurStatus == RecorderStatus.STATUS_IDLE) {
            return;
        }

        // With 100 ms polling steps, a clip released at 900 ms is too short and one released at 1
        // 000 ms or more is handled normally.
        if (mRecorder.getLength() < MIN_TIME) {
            showRecordShortPop();
        } else if (isFingerInCancelRegion(event)) {
            dismissRecordPop();
            try {
                mRecorder.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            recordHandle();
        }
    }

    /**
     * A second DOWN while recording is ignored. Each start builds a new recorder tagged with plid,
     * send type and peer id, then starts the polling task and shows the "slide up to cancel"
     * popup.
     */
    private void recordStart() {
        if (mCurStatus == RecorderStatus.STATUS_RECORDING) {
            return;
        }

        mRecorder = new AudioRecorder(plid, mSendType + "", ta_uid);
        try {
            mRecorder.start();
        } catch (Exception e) {
            // If start fails, a toast is shown and the popup is reset; the status stays IDLE, so
            // no polling task starts.
            MainApplication.ShowCustomToast(this, "录音出错");
            dismissRecordPop();
            return;
        }

        mCurStatus = RecorderStatus.STATUS_RECORDING;
        mCheckTask = new CheckVoiceValueTask();
        mCheckTask.execute();
        mButAudioRecord.setSelected(true);
        mButAudioRecord.setText("松开，发送");
        mViewPop.setVisibility(View.VISIBLE);
        mTxtWarn.setVisibility(View.VISIBLE);
        mTxtLeftTime.setVisibility(View.INVISIBLE);
        mTxtWarn.setTextColor(0xFFFFFFFF);
        mTxtWarn.setText("手指上滑，取消录音");
        mImgWarn.setImageResource(R.drawable.img_audio_cancel);
        mImgWarn.setVisibility(View.INVISIBLE);
        mImgRecorder.setVisibility(View.VISIBLE);
        mImgRecorder.setImageResource(R.drawable.record_animate_01);

        // measure the popup once it has been laid out
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((mRectPop == null) || (mRectPop.left == 0)) {
                    mRectPop = new Rect();
                    int[] l = new int[2];
                    mViewPop.getLocationOnScreen(l);
                    mRectPop.left = l[0];
                    mRectPop.top = l[1];
                    mRectPop.right = l[0] + mViewPop.getWidth();
                    mRectPop.bottom = l[1] + mViewPop.getHeight();
                }
            }
        }, 100);
    }

    /**
     * Discards the short clip and sets IDLE, which ends polling. The record button is disabled
     * while the "too short" warning shows for 500 ms; dismissRecordPop then enables it again.
     */
    private void showRecordShortPop() {
        if (mCurStatus == RecorderStatus.STATUS_IDLE) {
            return;
        }
        mRecorder.cancel();
        mCurStatus = RecorderStatus.STATUS_IDLE;
        mButAudioRecord.setEnabled(false);
        mViewPop.setVisibility(View.VISIBLE);
        mImgRecorder.setVisibility(View.INVISIBLE);
        mImgWarn.setVisibility(View.VISIBLE);
        mImgWarn.setImageResource(R.drawable.voice_to_short);
        mImgWarn.setVisibility(View.VISIBLE);
        mTxtWarn.setTextColor(0xFFFFFFFF);
        mTxtWarn.setText("时间太短，录音失败");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissRecordPop();
                mHandler.removeCallbacks(this);
            }
        }, 500);
    }

    /**
     * Common reset after send, cancel or failure: clears level and countdown state, sets IDLE
     * (ending the polling loop) and restores the idle button text and popup.
     */
    private void dismissRecordPop() {
        mVoiceValue = 0;
        mIsLastSeconds = false;
        mCurStatus = RecorderStatus.STATUS_IDLE;
        mButAudioRecord.setSelected(false);
        mButAudioRecord.setText("按住 ，说话");
        mTxtWarn.setVisibility(View.VISIBLE);
        mTxtLeftTime.setVisibility(View.INVISIBLE);
        mViewPop.setVisibility(View.GONE);
        mButAudioRecord.setEnabled(true);
    }

    /**
     * Red warning text and the cancel icon tell the user that releasing now discards the clip.
     */
    private void showRecordCancelPop() {
        mImgWarn.setVisibility(View.VISIBLE);
        mImgRecorder.setVisibility(View.INVISIBLE);
        mImgWarn.setImageResource(R.drawable.img_audio_cancel);
        mTxtWarn.setVisibility(View.VISIBLE);
        mTxtLeftTime.setVisibility(View.INVISIBLE);
        mTxtWarn.setTextColor(0xFFFF5757);
        mTxtWarn.setText("松开手指，取消发送");
        mButAudioRecord.setText("松开，取消");
    }

    /**
     * Toggles the popup between cancel and recording visuals as the finger crosses the popup area.
     * In the last ten seconds the countdown text is kept instead of the normal hint.
     */
    private void recordMove(MotionEvent event) {
        if (mCurStatus == RecorderStatus.STATUS_IDLE) {
            return;
        }

        if (isFingerInCancelRegion(event)) {
            showRecordCancelPop();
        } else {
            mImgRecorder.setVisibility(View.VISIBLE);
            mImgWarn.setVisibility(View.INVISIBLE);

            if (!mIsLastSeconds) {
                mTxtWarn.setVisibility(View.VISIBLE);
                mTxtLeftTime.setVisibility(View.INVISIBLE);
                mTxtWarn.setTextColor(0xFFFFFFFF);
                mTxtWarn.setText("手指上滑，取消录音");
                mButAudioRecord.setText("松开，发送");
            } else {
                mTxtLeftTime.setVisibility(View.VISIBLE);
                mTxtWarn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses raw screen coordinates to match the on-screen rectangle. While the rectangle is still
     * unmeasured (null), no position counts as cancel. The fields are also overwritten here.
     */
    private boolean isFingerInCancelRegion(MotionEvent event) {
        xPos = event.getRawX();
        yPos = event.getRawY();
        return ((mRectPop != null) && (xPos > mRectPop.left) && (xPos < mRectPop.right)
                && (yPos > mRectPop.top) && (yPos < mRectPop.bottom));
    }

    /**
     * Maps the current amplitude to one of fourteen level frames by range, e.g. 350 selects frame
     * 02 and 1 000 selects frame 04; anything above 28 000 shows frame 14.
     */
    private void setDialogImage() {
        mVoiceValue = mRecorder.getAmplitude();
        if (mVoiceValue <200) {
            mImgRecorder.setImageResource(R.drawable.record_animate_01);
        } else if ((mVoiceValue >200) && (mVoiceValue < 400)) {
            mImgRecorder.setImageResource(R.drawable.record_animate_02);
        }else if((mVoiceValue >400) && (mVoiceValue < 800)){
        	 mImgRecorder.setImageResource(R.drawable.record_animate_03);
        }else if((mVoiceValue >800) && (mVoiceValue < 1600)){
       	 mImgRecorder.setImageResource(R.drawable.record_animate_04);
        }else if((mVoiceValue >1600) && (mVoiceValue < 3200)){
            mImgRecorder.setImageResource(R.drawable.record_animate_05);	
        }else if((mVoiceValue >3200) && (mVoiceValue < 5000)){
          	mImgRecorder.setImageResource(R.drawable.record_animate_06);
        }else if((mVoiceValue >5000) && (mVoiceValue < 7000)){
                  mImgRecorder.setImageResource(R.drawable.record_animate_07);
        }else if((mVoiceValue >7000) && (mVoiceValue < 10000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_08);
        }else if((mVoiceValue >10000) && (mVoiceValue < 14000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_09);
        }else if((mVoiceValue >14000) && (mVoiceValue < 17000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_10);
        }else if((mVoiceValue >17000) && (mVoiceValue < 20000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_11);
        }else if((mVoiceValue >20000) && (mVoiceValue < 24000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_12);
        }else if((mVoiceValue >24000) && (mVoiceValue < 28000)){
            mImgRecorder.setImageResource(R.drawable.record_animate_13);
         }else if(mVoiceValue >28000){
        mImgRecorder.setImageResource(R.drawable.record_animate_14);
    }
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Request parameters for loading the list. Send type 4 is sent to the server as 2 and also
     * carries teacher_id; all other types send their own value.
     */
    @Override
    protected Map<String, Object> getParam() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ta_uid", ta_uid);

        map.put("plid", plid);

        map.put("send_type", mSendType);

        if (mSendType == 4) {
            map.put("send_type", 2);
            map.put("teacher_id", teacher_id);
        }
        return map;
    }

    /**
     * Scans the loaded messages for the first one whose uid is not the current user and adopts its
     * uid and plid as the peer and thread. Later sends and recordings then target that peer. For
     * example, if messages come from the user, then from user 57 in thread 9, ta_uid becomes 57
     * and plid becomes 9. With no such message, the fields stay unchanged.
     */
    @Override
    protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
        List list = MainApplication.mApi.getParentMailList(map);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String ta_uid =((KidMail) list.get(i)).getUid(); //取第一个和自己uid不同的uid
                if (!ta_uid.equals(Session.getUserID())) {
                	plid = ((KidMail)list.get(i)).getPlid();//取第一个和自己uid不同的plid
                	this.ta_uid = ta_uid;
                    return list;
                }
            }
            return list;
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_chat_back:
                // Calls the base implementation directly; an active recording is stopped in
                // onDestroy.
                super.actionBack();
                break;
            // Switches to voice input: hides the text box and keyboard, shows the hold-to-record
            // button and disables send.
            case R.id.but_kidteacher_audio:
                mButText.setVisibility(View.VISIBLE);
                mButAudio.setVisibility(View.GONE);
                mEditContent.setVisibility(View.GONE);
                mButAudioRecord.setVisibility(View.VISIBLE);
                mButSend.setEnabled(false);
                im.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
                break;
            // Switches back to text input and re-enables the send button.
            case R.id.but_kidteacher_text:
                mButText.setVisibility(View.GONE);
                mButAudio.setVisibility(View.VISIBLE);
                mEditContent.setVisibility(View.VISIBLE);
                mButAudioRecord.setVisibility(View.GONE);
                mButSend.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stops any active recording, ends tasks when the activity is destroyed without finishing,
     * unregisters the IM receiver and stops playback. Local voice files whose names start with
     * "local_" are deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecording();
        if (!this.isFinishing()) {
            this.onTaskEnd();
        }
        
        if (imReceiver != null) {
            imReceiver.unregist();
        }
        mAdapter.stopPlayer();
        	// 跟语音相关的，都统一删除
		DHCUtil.deleteFileByStart(CommConstant.SYSTEM_FILE_DIRECTORY_VOICE,
				"local_");
    }
    //下面是关于切换听筒与扬声器的
    protected void createInsertPhotoDialog() {
		final CharSequence[] items = new CharSequence[1];
		currentMode= audioManager.getMode();
		if(currentMode==AudioManager.MODE_IN_CALL){
		    //当前为听筒播放模式
      on=true;
			items[0] = getString(R.string.audio_listener_mode_speaker);
        }else if(currentMode==AudioManager.MODE_NORMAL){
        	//当前为扬声器播放模式
        	on=false;
			items[0] = getString(R.string.audio_listener_mode_call);
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.audio_listener_mode_title));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Only item 0 exists, so picking it always switches the route.
				switch (item) {
				case 0:
					setSpeakerphoneOn();
					break;

				case 2:
					/*
					 * cancel the dialog
					 */
					dialog.dismiss();
					break;
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
    /**
     * on true means the earpiece is in use, so this switches to normal mode with the speakerphone.
     * Otherwise it turns the speakerphone off, routes to the earpiece, binds volume keys to the
     * voice-call stream and enters MODE_IN_CALL. currentMode is not updated here.
     */
    public  void setSpeakerphoneOn() {
    	if(on){
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            tv_listen_mode.setText("当前为扬声器播放模式");
            Toast.makeText(KidMailActivity.this, "已切换为扬声器播放模式", Toast.LENGTH_SHORT).show();
        }else{
        	audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            tv_listen_mode.setText("当前为听筒播放模式");
            Toast.makeText(KidMailActivity.this, "已切换为听筒播放模式", Toast.LENGTH_SHORT).show();
        }
      
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {

    }
    /**
     * Reacts only while a message is playing and the mode sampled earlier is not in-call. A
     * reading equal to the sensor's maximum range (nothing near) sets on=true, so
     * setSpeakerphoneOn picks the speaker; any closer reading picks the earpiece.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mSensor != null&&currentMode!=AudioManager.MODE_IN_CALL) {
            // 判断当前是否正在播放
            if(mAdapter.getplayingState()){
                float range = event.values[0];
                if (range == mSensor.getMaximumRange()) {
                    on=true;
                } else {
                	on=false;
                }
                setSpeakerphoneOn();
            }
        }
    }
    /**
     * The sensor listener lives only between onResume and onPause. The page flag set from the send
     * type is cleared to -1 in onPause.
     */
    @Override
    protected void onResume() {
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        switch (mSendType) {
        case 1: {
           
        	MainApplication.flagIMActivityPage=33;
            break;
          }

        case 2:{
           
        	MainApplication.flagIMActivityPage=32;
            break;
         }
        case 3:{
           
        	MainApplication.flagIMActivityPage=38;
            break;
         }
        default:
            break;
  }
        super.onResume();
    }
    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        MainApplication.flagIMActivityPage=-1;
        
        super.onPause();
    }
    /**
     * Sends a text message optimistically: the bubble is added before the request and keyed by its
     * dateline string, so the result can find it again.
     */
    protected class KidreplyTask extends AsyncTask<Void, String, Map<String, Object>> {
        private String    mContent;
        private KidMail mail;

        public KidreplyTask(String content) {
            this.mContent = content;
        }

        @Override
        public void onPreExecute() {
            // Clearing the input here, on the main thread before the request, lets the user type
            // the next message at once.
            mEditContent.setText(null);
            mail = new KidMail();
            mail.setUid(Session.getUserID());
            mail.setType(0);
            mail.setMessage(mContent);
            mail.setDateline(DHCUtil.getTimeStr());
            mail.setUploading(true);
            mail.setInSession(true);
            mAdapter.addData(mail);
            baseList.smoothScrollToPosition(mAdapter.getDataSize());
        }

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            // A ret of -1 marks a failed request and -2 a cancelled one; both are negative, which
            // onPostExecute treats as failure.
            Map<String, Object> ret_map = new HashMap<String, Object>();
            try {
                HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("send_type", mSendType);

                map.put("ta_uid", ta_uid);
                map.put("private_content", mContent); // send content
                map.put("plid", plid);
                ret_map = MainApplication.mApi.sendKidPrivate(map);
            } catch (Exception e) {
                e.printStackTrace();
                ret_map.put("ret", -1);
                ret_map.put("msg", "发送失败！");
            }

            if (this.isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "发送已取消!");
            }

            return ret_map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            // On failure the server or local message is shown and the bubble is removed; otherwise
            // its uploading state is cleared.
            if (DHCUtil.getInt(result.get("ret")) < 0) {
                MainApplication.ShowCustomToast(KidMailActivity.this, result.get("msg").toString());
                mAdapter.deleteAndRefreshByTime(mail.getDateline());
            } else {
                mAdapter.refreshUploadingStatusByTime(mail.getDateline());
            }
        }
    }

    /**
     * Polls the recording every 100 ms. The recorder's length grows by exactly 100 per step, so
     * elapsed time is counted here rather than measured. Each step posts a level refresh (message
     * 1). At the limit it posts message 0, and the loop runs until the main thread sets the status
     * to IDLE; then cancelTasks is called.
     */
    private class CheckVoiceValueTask extends UserTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            while (mCurStatus == RecorderStatus.STATUS_RECORDING) {
                if (checkLeftTime()) {
                    try {
                        Thread.sleep(100);
                        mRecorder.addLength(100);
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }

            cancelTasks();

            return null;
        }
    }

    /**
     * RECORDING is set by recordStart; IDLE is restored by stopRecording, showRecordShortPop and
     * dismissRecordPop.
     */
    private enum RecorderStatus {
        STATUS_RECORDING, STATUS_IDLE,
    }
}
