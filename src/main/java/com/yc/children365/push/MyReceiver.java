/*
 * Handles JPush broadcasts and turns them into local behaviour. Custom messages become local
 * notifications. Arriving notifications are spoken aloud by iFlytek speech synthesis, or cleared
 * after telling an open page to refresh. Opened notifications first log the user in on a
 * background task if the session is not logged in, then route to a screen chosen by msg_type and
 * the user class. The fields written in onReceive (credentials, MsgType, msg_id, msg_taid,
 * _context) are read later by the login tasks and AutoToActivity, so the opened path must set them
 * before either of those runs.
 */
package com.yc.children365.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.KidsParentBabyCheckActivity;
import com.yc.children365.kids.fresh.teacher.KidsTeacherCheckHistoryActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.question.fresh.ExpertQuestionDetailActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.JsonUtils;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 极光推送接收器
 *
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Action broadcast to in-app listeners when a notification arrives for the page now shown; an
     * IMBroadcastReceiver built with this action would receive it.
     */
    private static final String INTENAL_ACTION_IM = "im_activity";

    /**
     * Fetched on the first broadcast, then reused by processCustomMessage.
     */
    private NotificationManager nm;
    /**
     * Overwritten on every received or opened notification from the msg_type field of the extra
     * JSON; AutoToActivity switches on it.
     */
    private int MsgType = 0;// 消息类别
    /**
     * Target id of an opened notification; for type 40 it is used as the questionnaire address
     * instead.
     */
    private String msg_id = "0";
    private String msg_taid = "0";

    /**
     * Set only on the opened-notification path; AutoToActivity and getMacAddress dereference it,
     * so they depend on that path having run first.
     */
    private Context _context;

    private SharedPreferences preferences;
    private String user_name;
    private String user_pass;
    private String origin;
    private int thirdType;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 登录认证信息
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        user_name = preferences.getString("username", "");
        user_pass = preferences.getString("userpass", "");

        String s = preferences.getString("userthird", "0");
        // The stored third-party type is kept as a string, for example "0" for a local account; a
        // non-numeric value would throw here before any action is handled.
        thirdType = Integer.parseInt(s);

        // Client tag sent with both login requests, for example "android 19" when sdk_version_int
        // is 19.
        origin = "android "+ MainApplication.sdk_version_int;

        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A custom message carries no system notification, so one is built locally.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Id used to remove the tray notification in each of the three branches below.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            /**
             * 消息类型 0：动态详情；1：专题详情；2：帖子详情； 3：私信；5：提问；
             * 30：教学园地；31：动态通报；32：个人通知 ；33：家长留言；40：问卷调查；
             */
            String msgType = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Map<String, Object> m = JsonUtils.fromJson(msgType);
            // msg_type is read from the JSON extra and converted by DHCUtil.getInt; the result
            // picks one of the branches below.
            MsgType = DHCUtil.getInt(m.get("msg_type"));
            // 通知内容
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            // A type-41 notification with non-empty text, for user class 1 or 2, is read aloud and
            // its tray entry removed; because this test comes first, such a notification never
            // reaches the refresh branches below.
            if(!content.equals("") && (Session.getUserClasses() == 2 || Session.getUserClasses() == 1) && MsgType==41){
                // The synthesizer is created with no init listener; voice, speed and volume are
                // set before startSpeaking, so they apply to this utterance.
                SpeechSynthesizer mTts= SpeechSynthesizer.createSynthesizer(context, null);
                mTts.setParameter("voice_name", "xiaoyan");//xiaoyan
                mTts.setParameter("speed", "50");//语速
                mTts.setParameter("volume", "80");//音量
                mTts.startSpeaking(content, mSynListener);
                JPushInterface.clearNotificationById(context,notifactionId);
            }else if (DHCUtil.isForeground(context) && MainApplication.flagIMActivityPage == MsgType) {
                Intent intent1 = new Intent(INTENAL_ACTION_IM);
                context.sendBroadcast(intent1);
                JPushInterface.clearNotificationById(context, notifactionId);
            }else if (DHCUtil.isForeground(context) && MainApplication.mIsInQuestionDetailPage && MsgType == 5) {
                Intent intent1 = new Intent("BC_REFRESH_QUESTION_DETAIL");
                intent1.putExtra("question_id", DHCUtil.getString(m.get("msg_id")));
                context.sendBroadcast(intent1);
                JPushInterface.clearNotificationById(context, notifactionId);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Reports the open to JPush using the message id from the bundle.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            String msgType = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Map<String, Object> m = JsonUtils.fromJson(msgType);
            MsgType = DHCUtil.getInt(m.get("msg_type"));
            // msg_id and msg_taid are cached in fields because AutoToActivity may run later, after
            // an asynchronous login finishes.
            msg_id = DHCUtil.getString(m.get("msg_id"));
            msg_taid = DHCUtil.getString(m.get("msg_taid"));

            // Kept because the login tasks call AutoToActivity after onReceive has returned.
            _context = context;
            if(!Session.isLogined()){
                // Local accounts log in with username and password, and any other type goes
                // through the third-party login; each task routes only when its login state shows
                // success.
                if(thirdType == CommConstant.LOGIN_THIRD_TYPE_LOCAL){
                    new LoginTask().execute();
                }else {
                    new ThirdLoginTask().execute();
                }
            }
            else{
                AutoToActivity();
            }


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds a debug dump with one line per key; the notification id is read with getInt because
     * it is stored as an int, and every other key is read as a string.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 显示自定义消息通知
    private void processCustomMessage(Context context, Bundle bundle) {
        // The title is fixed; only the message text comes from the payload.
        String title = "test message";
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        NotificationHelper.showMessageNotification(context, nm, title,
                message, "");
    }

    /**
     * Decides whether the running UI can handle the tap itself. If the top task belongs to this
     * package and the home activity has been created, it broadcasts BC_CLICK_PUSH_NOTIFICATION
     * with the type and id. Otherwise it starts the target activity directly, according to MsgType
     * and the user class.
     */
    public void AutoToActivity() {
        // 判断应用是否在前台

        boolean AppIsinForeGround = false;
        ActivityManager activityManager = (ActivityManager) _context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns only the foreground task, whose top activity's package
        // decides AppIsinForeGround.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            if (_context.getPackageName().equals(componentName.getPackageName())) {
                AppIsinForeGround = true;
            }
        }
        // Cleared before either path, so a launch from this tap is not treated as coming from the
        // recent-apps list.
        MainApplication.mIsAppLaunchFromRecentRecords = false;

        Intent i = new Intent();

        if (AppIsinForeGround && MainApplication.mIsHomeActivityOnCreate) {
            i.putExtra("push_type", MsgType);
            i.putExtra("msg_id", msg_id);
            i.setAction("BC_CLICK_PUSH_NOTIFICATION");
            _context.sendBroadcast(i);
            return;
        }
        // True when the home activity has not been created, for example a cold start from the
        // notification, so the target screen can tell it was launched alone.
        i.putExtra("is_from_push", !MainApplication.mIsHomeActivityOnCreate);
        // NEW_TASK is required because _context is a receiver context and not an Activity;
        // CLEAR_TOP reuses an existing instance of the target if one is already in the stack.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 跳转
        switch (MsgType) {
            case 0:// 动态详情
                // Dynamic detail passes only the type and no id.
                i.setClass(_context, MessageRemindActivity.class);
                i.putExtra("MsgType", MsgType);
                _context.startActivity(i);
                break;
            case 1:// 专题详情
                i.setClass(_context, TopicDetailWebActivity.class);
                i.putExtra("tid", msg_id);
                _context.startActivity(i);
                break;
            case 2:// 帖子详情
                i.setClass(_context, ForumPostActivity.class);
                i.putExtra("tid", msg_id);
                _context.startActivity(i);
                break;
            case 3:// 私信
                i.setClass(_context, PrivateDetailActivity.class);
                // A private message is opened by plid alone, with the peer uid left as "0".
                i.putExtra("ta_uid", "0");
                i.putExtra("plid", msg_id);
                _context.startActivity(i);
                break;
            case 5://提问
                i.setClass(_context, ExpertQuestionDetailActivity.class);
                i.putExtra("question_id", msg_id);
                // Opens the question detail for question_id msg_id with type 0.
                i.putExtra("type", 0);
                _context.startActivity(i);
                break;
            case 30:// 教学园地
                // Only user class 3 opens this bulletin; for other classes the tap opens nothing.
                if (Session.getUserClasses() == 3) {
                    i.setClass(_context, LeaderInfoBulletinDetailActivity.class);
                    i.putExtra("type", 2);
                    i.putExtra("tid", msg_id);
                    i.putExtra("title", "教学园地");
                    _context.startActivity(i);
                }
                break;
            case 31:// 动态通报
                if (Session.getUserClasses() == 3) {
                    i.setClass(_context, LeaderInfoBulletinDetailActivity.class);
                    // Type 1 here and type 2 for case 30 make the same detail screen show
                    // different bulletin kinds.
                    i.putExtra("type", 1);
                    i.putExtra("tid", msg_id);
                    i.putExtra("title", "动态详细");
                    _context.startActivity(i);
                }
                break;
            case 32:// 个人通知
                // Class 3 opens the personal-notice mailbox with no plid, while class 2 opens the
                // thread msg_id.
                if (Session.getUserClasses() == 3) {
                    i.putExtra("send_type", 2);
                    i.setClass(_context, KidMailActivity.class);
                    _context.startActivity(i);
                } else if (Session.getUserClasses() == 2) {
                    i.setClass(_context, KidMailActivity.class);
                    i.putExtra("send_type", 2);
                    i.putExtra("plid", msg_id);
                    i.putExtra("ta_uid", "0");
                    _context.startActivity(i);
                }
                break;
            case 33:// 家长留言
                // Parent messages open the mailbox for class 3, or the thread msg_id for class 1;
                // other classes get no screen.
                if (Session.getUserClasses() == 3) {
                    i.putExtra("send_type", 1);
                    i.setClass(_context, KidMailActivity.class);
                    _context.startActivity(i);
                } else if (Session.getUserClasses() == 1) {
                    i.putExtra("plid", msg_id);
                    i.putExtra("send_type", 1);
                    i.setClass(_context, KidMailActivity.class);
                    _context.startActivity(i);
                }
                break;
            case 38:
                // Classes 1 and 2 both get send_type 3 with the thread and the peer uid from
                // msg_taid; the order of the extras has no effect.
                if (Session.getUserClasses() == 1) {
                    i.putExtra("send_type", 3);
                    i.putExtra("plid", msg_id);
                    i.putExtra("ta_uid", msg_taid);
                    i.setClass(_context, KidMailActivity.class);
                    _context.startActivity(i);
                } else if (Session.getUserClasses() == 2) {
                    i.putExtra("send_type", 3);
                    i.putExtra("ta_uid", msg_taid);
                    i.putExtra("plid", msg_id);
                    i.setClass(_context, KidMailActivity.class);
                    _context.startActivity(i);
                }
                break;
            case 39: // 工作安排
                // Work schedules open only for user class 2.
                if (Session.getUserClasses() == 2) {
                    i.setClass(_context, LeaderInfoBulletinDetailActivity.class);
                    i.putExtra("type", 3);
                    i.putExtra("tid", msg_id);
                    i.putExtra("title", "工作安排");
                    _context.startActivity(i);
                }
                break;
            case 40:
                //问卷url和userID进行拼接
                i.setClass(_context, QuestionNaireActivity.class);
                // The user id is appended as a query parameter; for example msg_id "survey" with
                // user id 12 gives "survey?uid=12".
                i.putExtra("url", msg_id + "?" + "uid=" + Session.getUserID());
                i.putExtra("title", _context.getString(R.string.questionnaire));
                _context.startActivity(i);
                break;
            case 41:    // 晨检提示
                // Class 3 opens the baby check screen and classes 1 or 2 open the check history; a
                // user has one class, so at most one of these starts.
                if (Session.getUserClasses() == 3) {
                    i.setClass(_context, KidsParentBabyCheckActivity.class);
                    _context.startActivity(i);
                }
                if (Session.getUserClasses() == 2 || Session.getUserClasses() == 1) {
                    i.setClass(_context, KidsTeacherCheckHistoryActivity.class);
                    _context.startActivity(i);
                }
                break;
            // Types not listed here open nothing.
            default:
                break;
        }
    }

    // 返回mac地址
    public String getMacAddress() {
        // Returns an empty string when there is no WifiManager or no connection info; the value is
        // sent as mac_address in the local login.
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != info) {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

    /**
     * 后台登陆，登录普通用户
     */
    private class LoginTask extends UserTask<Void, String, Map<String, Object>> {

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                map = new HashMap<String, Object>();
                map.put("username", user_name);
                map.put("password", user_pass);
                map.put("origin", origin);
                map.put("mac_address", getMacAddress());
                map = MainApplication.mApi.loginJson(map);

            } catch (Exception e) {
                e.printStackTrace();
                map = new HashMap<String, Object>();
                map.put("state", -2);
            }

            return map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            if (isCancelled()) {
                return;
            }

            int ret = DHCUtil.getInt(result.get("state"));
            // States -2, -1 and 0 count as failure and stop quietly without routing; for example
            // state 1 falls through to log in and open the target screen.
            if (ret == -2 || ret == -1 || ret == 0) {
                return;
            }
            Map<String, Object> retMap = result;
            // The login response is extended with the credentials used, and userthird "0" marks it
            // as a local login before the session stores it.
            retMap.put("username", user_name);
            retMap.put("userpass", user_pass);
            retMap.put("origin", origin);
            retMap.put("userthird", "0");
            Session.login(retMap);
            Session.printSession();
            Log.i("Jason", "AutoLogin OK.");

            AutoToActivity();
        }
    }

    /**
     * 后台登陆，登录三方用户
     */
    private class ThirdLoginTask extends UserTask<Void, String, Map<String, Object>> {
        @Override
        public void onPreExecute() {

        }


        @Override
        public Map<String, Object> doInBackground(Void... params) {

            Map<String, Object> map;
            try {
                Map<String, String> map1 = new HashMap<String, String>();
                // Third-party login sends the stored provider uid and icon, with third_type as a
                // string, for example "2".
                String strUid = preferences.getString("user_third_id", "");
                String strIcon = preferences.getString("user_icon", "");
                map1.put("uid", strUid);
                map1.put("username", user_name);
                map1.put("password", user_pass);
                map1.put("user_icon", strIcon);
                map1.put("origin", origin);
                map1.put("third_type", thirdType + "");

                map = MainApplication.mApi.thirdLoginJson(map1);
            } catch (Exception e) {
                e.printStackTrace();
                map = new HashMap<String, Object>();
                map.put("state", -2);
            }
            return map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            if (isCancelled()) {
                return;
            }
            // Uses the same failure states as the local login, so a failed third-party login also
            // leaves the tap without routing.
            int ret = DHCUtil.getInt(result.get("state"));
            if (ret == -2 || ret == -1 || ret == 0) {
                return;
            }

            Map<String, Object> retMap = result;

            retMap.put("uid", result.get("uid"));
            retMap.put("username", result.get("username"));
            // A third-party session keeps an empty password and records the provider type in
            // userthird.
            retMap.put("userpass", "");

            retMap.put("usernikename", result.get("usernikename"));
            retMap.put("origin", origin);

            retMap.put("userthird", thirdType + "");

            Session.login(retMap);
            Session.printSession();
            Log.i("Jason", "AutoThirdLogin OK.");

            AutoToActivity();
        }
    }

    /**
     * 　语音
     */
    private SynthesizerListener mSynListener=new SynthesizerListener(){
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
        }
        //缓存进度回调
        //percent为缓存进度0~100，beginPos为缓存文本在全部合成文本中的开始位置（从0开始），endPos表示缓存文本在全部合成文本中的结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos,String info) {
        }
        //开始播放
        public void onSpeakBegin() {

        }
        //暂停播放
        public void onSpeakPaused() {

        }
        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在全部音频中的开始位置，endPos表示播放音频在全部音频中的结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }
        //恢复播放回调接口
        public void onSpeakResumed() {

        }
    };

}
