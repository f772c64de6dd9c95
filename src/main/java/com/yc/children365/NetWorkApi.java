/*
 * Wraps a JSON-over-HTTP API: each public method names one server action, hands a parameter map to
 * callJson, and turns the JSON array that comes back into a map, a bean, a list of beans, or raw
 * JSON objects. callJson is the one path to the network: it checks connectivity, adds uid,
 * version, user_uuid and the action name to the caller's map, posts that map as a JSON body to
 * HttpServerURL.serverURL, requires HTTP 200 and parses the body as a JSONArray. Most wrappers
 * that expect one result read element 0, and when that object is empty they return a fallback map
 * keyed ret/msg or state instead; list wrappers call setValue on a new bean per element. Some
 * wrappers catch Exception and return null or an unfilled bean, while the rest let exceptions
 * reach the caller. The class holds no fields of its own, but it reads Session and MainApplication
 * statics and writes MainApplication.isNetworkAvailable on each request.
 */
package com.yc.children365;

import android.text.TextUtils;
import android.util.Log;

import com.yc.children365.common.Session;
import com.yc.children365.common.model.Assessment;
import com.yc.children365.common.model.AssessmentQuestion;
import com.yc.children365.common.model.AttentionsBean;
import com.yc.children365.common.model.AudioAlbum;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.common.model.AudioClassify;
import com.yc.children365.common.model.AudioRecommendSpecial;
import com.yc.children365.common.model.BabyCheckInfo;
import com.yc.children365.common.model.ClassroomBean;
import com.yc.children365.common.model.ExchangeHistory;
import com.yc.children365.common.model.Expert;
import com.yc.children365.common.model.ExpertAdPicture;
import com.yc.children365.common.model.ExpertDayRecommentQuestion;
import com.yc.children365.common.model.ExpertQuestionComment;
import com.yc.children365.common.model.ExpertQuestionDetail;
import com.yc.children365.common.model.ExpertQuestionHistory;
import com.yc.children365.common.model.ExpertQuestionSpeedResult;
import com.yc.children365.common.model.ExpertQuestionWait;
import com.yc.children365.common.model.FavoritesBean;
import com.yc.children365.common.model.Forum;
import com.yc.children365.common.model.ForumPost;
import com.yc.children365.common.model.ForumThread;
import com.yc.children365.common.model.GoodNameBean;
import com.yc.children365.common.model.HelpDescBean;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.common.model.JoinForumBean;
import com.yc.children365.common.model.KidBabyName;
import com.yc.children365.common.model.KidBabyTemplate;
import com.yc.children365.common.model.KidClassSpace;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.common.model.KidFunHeader;
import com.yc.children365.common.model.KidInfoAndBullet;
import com.yc.children365.common.model.KidMail;
import com.yc.children365.common.model.KidTeacherAssessmentDone;
import com.yc.children365.common.model.KidTeacherMail;
import com.yc.children365.common.model.KidTeacherMissionDone;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.common.model.KidsWeek;
import com.yc.children365.common.model.MsgReplyBean;
import com.yc.children365.common.model.MyQuestionLast;
import com.yc.children365.common.model.NotificationBean;
import com.yc.children365.common.model.OneSentence;
import com.yc.children365.common.model.ParentMission;
import com.yc.children365.common.model.PrivateBean;
import com.yc.children365.common.model.PrivateDetailBean;
import com.yc.children365.common.model.QuestionAnswer;
import com.yc.children365.common.model.QuestionPlaza;
import com.yc.children365.common.model.QuestionSearchExpert;
import com.yc.children365.common.model.QuestionUnsolved;
import com.yc.children365.common.model.QuestionUnsolvedMy;
import com.yc.children365.common.model.Questionnaire;
import com.yc.children365.common.model.RatingActive;
import com.yc.children365.common.model.SearchPa;
import com.yc.children365.common.model.SendKidInfoList;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.model.SpaceDayTaskBean;
import com.yc.children365.common.model.SpaceExpertsBean;
import com.yc.children365.common.model.SpaceGoodCommentUser;
import com.yc.children365.common.model.SpaceMyHeaderBean;
import com.yc.children365.common.model.SpaceSearchUser;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.model.SpaceSoulMusic;
import com.yc.children365.common.model.SpaceTaHeaderBean;
import com.yc.children365.common.model.SubMission;
import com.yc.children365.common.model.SystemInfo;
import com.yc.children365.common.model.TemplateType;
import com.yc.children365.common.model.ThumbPicture;
import com.yc.children365.common.model.Tip;
import com.yc.children365.common.model.TopicCommend;
import com.yc.children365.common.model.TopicsWeek;
import com.yc.children365.common.model.TrendsBean;
import com.yc.children365.common.model.Trophy;
import com.yc.children365.common.model.UnsolvedReplyList;
import com.yc.children365.common.model.UpdateRecommend;
import com.yc.children365.common.model.UserBaseInfo;
import com.yc.children365.utility.DHCUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调用Action访问数据类
 */
public class NetWorkApi {

    // 连接时间
    private static final int REQUEST_TIMEOUT = 30000;
    // 读取时间
    private static final int SO_TIMEOUT = 30000;

    // 执行访问的程序，调用json
    @SuppressWarnings("rawtypes")
    public Object callJson(String urlStr, Map map) throws Exception {
        // Sends one request and returns the reply as a JSONArray, typed as Object so every wrapper
        // casts it. The caller's map is changed in place: uid, version, user_uuid and method are
        // put into it before it is serialized, so a map reused for a second call still holds these
        // keys. When the device is offline, or a logged-in session has no usable id, it returns an
        // empty JSONArray without any network traffic. Wrappers that then read element 0 get a
        // JSONException from org.json rather than a fallback map.
        DefaultHttpClient httpclient = null;
        HttpPost httppost = null;
        HttpResponse httpresponsePost = null;
        HttpEntity entity = null;
        JSONArray jsonRet = null;

        String retSrc = "";

        // Refreshes the shared MainApplication flag at the start of each call, so other code
        // reading that static sees the connectivity found by the most recent request.
        MainApplication.isNetworkAvailable = MainApplication.isNetworkAvailable();

        // Offline yields an empty array rather than an exception, so list wrappers return empty
        // lists, while wrappers that read element 0 fail with a JSONException.
        if (!MainApplication.isNetworkAvailable) {
            return new JSONArray();
        }

        // The third-party login and the update-user-info actions skip the uid handling entirely,
        // so whatever uid the caller placed in the map, or none at all, is sent unchanged.
        // sendEvent reaches this exemption too when it is passed one of these two action names.
        if (urlStr.equals(CommConstant.users_thirdLogin)
                || urlStr.equals(CommConstant.users_updateCompleteUserInfo)) {

        } else {
            // "0" is the uid for an anonymous request; it is replaced by the session id below when
            // the user is logged in.
            map.put("uid", "0");
            
            // The map already holds uid "0" when this check runs, so the caller's map is modified
            // even in the case where no request goes out.
            if (Session.isLogined()) {
                // 已登录但用户ID为空或为"0"时不发起请求
                if (TextUtils.isEmpty(Session.getUserID()) || Session.getUserID().equals("0")) {
                    return new JSONArray();
                }
                map.put("uid", Session.getUserID());
            }
        }

        // version and user_uuid are added for the exempted login actions as well, since these puts
        // sit outside the uid branch.
        map.put("version", MainApplication.api_version);

        map.put("user_uuid", Session.getUserUUID());

        // 操作字符串
        map.put("method", urlStr);

        // The JSONObject is built after all the puts, so the injected keys travel in the body next
        // to the caller's own. For example, a caller map {tid=5} from a logged-in user with id 42
        // is sent as an object holding tid, uid "42", version, user_uuid and method.
        JSONObject jsonObject = new JSONObject(map); // 将map对象转成json

        // Only the action name is logged; the parameters and the reply body are not written to the
        // log.
        Log.i("Jason:", "callJson:" + "method=" + urlStr);

        // Both timeouts are 30000 ms, so a stalled connect and a stalled read can each block the
        // calling thread for up to 30 seconds; callJson is synchronous and belongs on a background
        // thread.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        // A new client is created for each call and its connection manager is shut down in the
        // finally block, so no connections are pooled or reused between requests.
        httpclient = new DefaultHttpClient(httpParameters);
        try {
            // 获取链接Action的URL
            httppost = new HttpPost(HttpServerURL.serverURL);

            // 传递数据
            entity = new StringEntity(jsonObject.toString(), "UTF-8");

            httppost.setEntity(entity);
            // 从httpclient来获取数据
            httpresponsePost = httpclient.execute(httppost);

            // Any status other than 200, including other 2xx codes such as 204, becomes a plain
            // Exception carrying the code; the finally block still shuts the client down before it
            // propagates.
            final int statusCode = httpresponsePost.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                throw new Exception("HTTP status code: " + statusCode + " != " + HttpStatus.SC_OK);
            }

            // 返回结果，使用entity来转换
            retSrc = EntityUtils.toString(httpresponsePost.getEntity());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        // Logs only the length of the reply, not its content.
        Log.i("Jason", "callJson:" + "retSrc.length=" + (retSrc == null ? 0 : retSrc.length()));

        // An empty body becomes an empty array instead of a parse error. A non-empty body must be
        // a JSON array: a bare JSON object or an HTML error page makes the JSONArray constructor
        // throw JSONException.
        if (retSrc == null || retSrc.length() < 1) {
            jsonRet = new JSONArray();
        } else {
            jsonRet = new JSONArray(retSrc);
        }
        return jsonRet;
    }

    // //**************************** 1、Comm (*) ****************************//
    // 提交用户反馈
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveFeedBack(HashMap<String, String> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Posts the feedback and returns the first reply object as a map. An empty first object
        // gives ret -1 with a fixed failure message; a reply with no elements at all, as when
        // offline, throws from get(0) instead.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.more_saveFeedBack, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 保存邑家园活动记录
    public Map<String, Object> saveHomeEvent(HashMap<String, String> map) throws Exception {
        // The reply is discarded and null is returned whenever the method completes, so callers
        // must not use the result; network and HTTP failures still come out as exceptions from
        // callJson.
        callJson(CommConstant.more_saveHomeEvent, map);
        return null;
    }

    // 通用统计活动记录
    public Map<String, Object> saveCommEvent(HashMap<String, String> map) throws Exception {
        // Same as saveHomeEvent for the general statistics action: the reply is ignored, null
        // comes back on completion, and failures propagate as exceptions.
        callJson(CommConstant.more_saveCommEvent, map);
        return null;
    }

    // 设置消息为已读（包括空间或论坛）
    public Map<String, Object> setCommIsRead(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // There is no empty-reply fallback here: getString throws JSONException when ret or msg is
        // missing. Android's org.json coerces values in getString, so a numeric ret of 1 arrives
        // in the map as the string "1".
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.common_setCommIsRead, map);

        json = (JSONObject) array.get(0);
        jsonRet.put("ret", json.getString("ret"));
        jsonRet.put("msg", json.getString("msg"));
        return jsonRet;
    }

    /**
     * 发送位置信息
     * 
     * @throws Exception
     */
    public Object sendLocation(Map<String, Object> map) throws Exception {

         // Returns the raw JSONArray from callJson unchanged, typed as Object, so the caller does
         // its own casting and reading.
         return callJson(CommConstant.common_sendLocation, map);
    }

    /**
     * Does nothing when MainApplication.mLocUtil is null. The login and registration methods call
     * it after the reply has been parsed, whatever state was derived, so a rejected login still
     * starts a lookup; it is not reached when callJson or get(0) throws.
     */
    private void initSendLocation() {
        if (MainApplication.mLocUtil != null) {
            // 启动线程获取位置并保存；
            MainApplication.mLocUtil.getLoc();
        }
    }

    // //**************************** 1、User ****************************//
    // 普通登录
    public Map<String, Object> loginJson(Map<String, Object> map) throws Exception {
        // Maps the reply onto a three-way state: -1 for an empty first object, 0 plus the server
        // msg when the object has exactly two fields, and 1 plus all reply fields otherwise. The
        // two-field test counts keys and does not look at their names, so any reply with exactly
        // two fields is treated as the error form. Example: {"ret":"0","msg":"..."} gives state 0
        // with that msg.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_loginJson, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            // 判断登录是否有错
            if (json.length() == 2) {// {"ret":"0","msg":"密码错误。"}
                jsonRet.put("state", 0);
                jsonRet.put("msg", json.get("msg"));
            } else {
                // toMap replaces the fresh map, so state is written into the converted reply
                // itself; a server field that is also named state is overwritten with 1.
                jsonRet = DHCUtil.toMap(json);

                jsonRet.put("state", 1);// 成功
            }
        }
        // Starts the location lookup only after the login reply has been parsed into jsonRet.
        initSendLocation();
        return jsonRet;
    }

    /**
     * Same state mapping as loginJson, but it posts to the action that callJson exempts from uid
     * injection, so the uid the server sees is whatever the caller put into the map. The location
     * lookup follows here too.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> thirdLoginJson(Map<String, String> map) throws Exception {
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_thirdLogin, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            // 判断登录是否有错
            if (json.length() == 2) {// {"ret"=0,"msg"="密码错误。"}
                jsonRet.put("state", 0);
                jsonRet.put("msg", json.get("msg"));
            } else {
                jsonRet = DHCUtil.toMap(json);

                jsonRet.put("state", 1);// 成功
            }
        }
        initSendLocation();
        return jsonRet;
    }

    // 普通注册
    public Map<String, Object> register(Map<String, Object> map) throws Exception {
        // Has no two-field error form: any non-empty first object counts as state 1, so state 1
        // only means a reply arrived. Callers must inspect the returned fields for the server's
        // verdict.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_register, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);

            jsonRet.put("state", 1);// 成功
        }
        // The location lookup runs after registration just as it does after login.
        initSendLocation();
        return jsonRet;
    }

    // 普通更新或完成用户信息
    public Map<String, Object> updateCompleteUserInfo(Map<String, Object> map) throws Exception {

        // This action is exempt from uid injection in callJson, so any uid comes from the caller's
        // map. State 1 means only that the first reply object was non-empty.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_updateCompleteUserInfo, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);

            jsonRet.put("state", 1);// 成功
        }
        return jsonRet;
    }
    
    /**
     * 个推：完成用户新推荐信息；
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public Map<String, Object> updateCompleteRecommendInfo(Map<String, Object> map)
            throws Exception {

        // Same shape as updateCompleteUserInfo, but this action gets uid injected by callJson as
        // usual, and no location lookup follows.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_updateCompleteRecommendInfo, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {

            jsonRet = DHCUtil.toMap(json);

            jsonRet.put("state", 1);// 成功

        }
        return jsonRet;
    }

    // 修改密码
    public Map<String, Object> updatePwd(Map<String, String> map) throws Exception {
        // The String-typed map is mutated by callJson through its raw Map parameter. As with
        // register, state 1 reports only a non-empty reply; the server's verdict is in the
        // returned fields.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_updatePwd, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);

            jsonRet.put("state", 1);// 成功
        }
        return jsonRet;
    }

    // 获取用户基本信息
    public Map<String, Object> getUserBaseInfo(Map<String, Object> map) throws Exception {
        // Converts with DHCUtil.toMapRiJi rather than toMap. This is the only method in the class
        // that uses that helper, so changes to it affect only this call.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_getUserBaseInfo, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMapRiJi(json);

            jsonRet.put("state", 1);// 成功
        }
        return jsonRet;
    }

    // 提交或完善基本信息
    public Map<String, Object> updateUserBaseInfo(Map<String, Object> map) throws Exception {
        // Returns the reply map plus state. updateUserBaseInfo_3_0 posts to the same action but
        // reduces the reply to a boolean on ret greater than 0 and swallows errors.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.users_updateUserBaseInfo, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);

            jsonRet.put("state", 1);// 成功
        }
        return jsonRet;
    }

    // //**************************** 2、Forum ****************************//
    // 获取“达人秀”的部分专家列表
    @SuppressWarnings("rawtypes")
    public List<Trophy> getExpertList(Map<String, Object> map) throws Exception {

        // 初始化当前等级的list
        List<Trophy> jsonRet = new ArrayList<Trophy>();
        // Turns each array element into a bean by calling setValue with the toMap result, keeping
        // server order. An offline or empty reply gives an empty list, while an element that is
        // not a JSON object makes the cast throw ClassCastException.
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getExpertList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            Trophy trophy = new Trophy();
            JSONObject item = (JSONObject) array.get(i);
            trophy.setValue(DHCUtil.toMap(item));
            jsonRet.add(trophy);
        }
        return jsonRet;
    }

    // 获取论坛列表
    @SuppressWarnings("rawtypes")
    public List<Forum> getForumList(Map<String, Object> map) throws Exception {
        // One Forum per element, in server order; the list is empty when offline.
        List<Forum> jsonRet = new ArrayList<Forum>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getForumsList, map);
        for (int i = 0; i < array.length(); i++) {
            Forum forum = new Forum();
            JSONObject item = (JSONObject) array.get(i);
            forum.setValue(DHCUtil.toMap(item));
            jsonRet.add(forum);
        }
        return jsonRet;
    }

    // 首页推荐帖子-new
    @SuppressWarnings("rawtypes")
    public List<Forum> getRecommendForumList(Map<String, Object> map) throws Exception {
        // Same conversion as getForumList, but for the recommended-list action.
        List<Forum> jsonRet = new ArrayList<Forum>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getRecommendForumList, map);
        for (int i = 0; i < array.length(); i++) {
            Forum forum = new Forum();
            JSONObject item = (JSONObject) array.get(i);
            forum.setValue(DHCUtil.toMap(item));
            jsonRet.add(forum);
        }
        return jsonRet;
    }

    // 首页推荐专家-new
    @SuppressWarnings("rawtypes")
    public List<Trophy> getRecommendExpertList(Map<String, Object> map) throws Exception {
        // Same conversion as getExpertList, but for the recommended-experts action.
        List<Trophy> jsonRet = new ArrayList<Trophy>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getRecommendExpertList, map);
        for (int i = 0; i < array.length(); i++) {
            Trophy trophy = new Trophy();
            JSONObject item = (JSONObject) array.get(i);
            trophy.setValue(DHCUtil.toMap(item));
            jsonRet.add(trophy);
        }
        return jsonRet;
    }

    // 获取论坛内主题列表的显示信息
    @SuppressWarnings("rawtypes")
    public List<Object> getForumThreadInfoList(Map<String, Object> map) throws Exception {
        // Expects a reply of at least two elements: element 0 a header object and element 1 the
        // thread array. Both are returned raw, not as beans, in a positional list, so callers read
        // index 0 as JSONObject and index 1 as JSONArray. A reply with fewer than two elements
        // throws JSONException from get.
        List<Object> jsonRet = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getForumThreadInfoList, map);

        JSONObject jsonRet_Info = (JSONObject) array.get(0);
        jsonRet.add(jsonRet_Info);

        JSONArray jsonRet_List = (JSONArray) array.get(1);
        jsonRet.add(jsonRet_List);

        return jsonRet;
    }

    // 获取论坛内主题列表
    @SuppressWarnings("rawtypes")
    public List<ForumThread> getForumThreadList(Map<String, Object> map) throws Exception {
        // One ForumThread per element; the header part from getForumThreadInfoList is not included
        // here.
        List<ForumThread> jsonRet = new ArrayList<ForumThread>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getForumThreadList, map);
        for (int i = 0; i < array.length(); i++) {
            ForumThread forumThread = new ForumThread();
            JSONObject item = (JSONObject) array.get(i);
            forumThread.setValue(DHCUtil.toMap(item));
            jsonRet.add(forumThread);
        }
        return jsonRet;
    }

    // 获取帖子显示相关数据-别名“获取主题内回复帖的显示Info”。
    @SuppressWarnings("rawtypes")
    public List<Object> getForumPostInfoList(Map<String, Object> map) throws Exception {
        // Same two-part positional layout as getForumThreadInfoList: a header JSONObject at index
        // 0 and a raw JSONArray of posts at index 1.
        List<Object> jsonRet = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getForumPostInfoList, map);

        JSONObject jsonRet_Info = (JSONObject) array.get(0);
        jsonRet.add(jsonRet_Info);

        JSONArray jsonRet_List = (JSONArray) array.get(1);
        jsonRet.add(jsonRet_List);

        return jsonRet;
    }

    // 获取帖子内回复帖的列表信息-别名“getForumPostList”。
    @SuppressWarnings("rawtypes")
    public List<ForumPost> getForumPostList(Map<String, Object> map) throws Exception {
        // One ForumPost per reply element, kept in server order.
        List<ForumPost> jsonRet = new ArrayList<ForumPost>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_getForumPostList, map);
        for (int i = 0; i < array.length(); i++) {
            ForumPost forumPost = new ForumPost();
            JSONObject item = (JSONObject) array.get(i);
            forumPost.setValue(DHCUtil.toMap(item));
            jsonRet.add(forumPost);
        }
        return jsonRet;
    }

    // 主题回复-别名“saveForumPost”。
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveReply(Map<String, String> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Returns early with ret -1 and a fixed message when the first object is empty; otherwise
        // the converted reply is returned as the server sent it.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.forum_saveReply, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "主题回复－无图");
            return jsonRet;
        }
        jsonRet = DHCUtil.toMap(json);

        return jsonRet;
    }

    // 添加/取消收藏主题-别名“addteachContentFavorite”。
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveFavoritesThread(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Returns the server reply as a map; an empty first object gives ret -1 with a fixed
        // failure message instead.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.forum_saveFavoritesThread, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "主题收藏失败!");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // //**************************** 3、Question ****************************//
    // 获取待解决疑问列表
    @SuppressWarnings("rawtypes")
    public List<Object> getUnsolvedList(Map<String, Object> map) throws Exception {
        // Declared as List<Object> although every entry is a QuestionUnsolved, so callers cast
        // each item.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_getUnsolvedList, map);

        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            QuestionUnsolved questionUnsolved = new QuestionUnsolved();
            JSONObject item = (JSONObject) array.get(i);
            questionUnsolved.setValue(DHCUtil.toMap(item));
            jsonRet.add(questionUnsolved);
        }
        return jsonRet;
    }

    // 设置或取消加入达人秀
    @SuppressWarnings("rawtypes")
    public Map<String, Object> setJoinPa(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a generic failure message; otherwise the
        // converted reply is returned.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.forum_setJoinPa, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "请求失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取按条件搜索的达人列表
    @SuppressWarnings("rawtypes")
    public List<Object> getSearchPaList(Map<String, Object> map) throws Exception {

        // Every entry is a SearchPa even though the list is typed as List<Object>.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_getSearchPaList, map);

        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            SearchPa searchPa = new SearchPa();
            JSONObject item = (JSONObject) array.get(i);
            searchPa.setValue(DHCUtil.toMap(item));
            jsonRet.add(searchPa);
        }
        return jsonRet;
    }

    // //**************************** 4、Topic ****************************//
    // 获取热门话题列表
    @SuppressWarnings("rawtypes")
    public List<TopicCommend> getTopicCommendList(Map<String, Object> map) throws Exception {

        // One TopicCommend per element, in server order.
        List<TopicCommend> jsonRet = new ArrayList<TopicCommend>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.topic_getTopicCommendList, map);

        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            TopicCommend item_jsonRet = new TopicCommend();
            JSONObject jsonObject = (JSONObject) array.get(i);
            item_jsonRet.setValue(DHCUtil.toMap(jsonObject));
            jsonRet.add(item_jsonRet);
        }
        return jsonRet;
    }

    // 获取话题列表
    @SuppressWarnings("rawtypes")
    public List<Object> getTopicsList(Map<String, Object> map) throws Exception {
        // The length is read once before the loop; each element becomes a TopicsWeek, and the list
        // is returned as List<Object>.
        List<Object> topicList = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.topic_getTopicsNewList, map);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            TopicsWeek topics = new TopicsWeek();
            JSONObject item = (JSONObject) array.get(i);
            topics.setValue(DHCUtil.toMap(item));
            topicList.add(topics);
        }
        return topicList;
    }

    /**
     * 听听 获取音乐推荐专辑列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<Object> getAudioRecommendSpecialList(Map<String, Object> map) throws Exception {
        // Unlike most list methods, passes each JSONObject straight to setValue instead of a toMap
        // result, so AudioRecommendSpecial receives the raw JSON object.
        List<Object> topicList = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAudioRecommendSpecialList, map);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            AudioRecommendSpecial entity = new AudioRecommendSpecial();
            JSONObject item = (JSONObject) array.get(i);
            entity.setValue(item);
            topicList.add(entity);
        }
        return topicList;
    }

    /**
     * 听听推荐图片列表
     * 
     * @return
     * @throws Exception
     */
    public List<Object> getAudioRecommendPicList() throws Exception {
        // Sends a map with no parameters of its own, so the request carries only the keys callJson
        // injects.
        List<Object> topicList = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAudioRecommendPictureList, map);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = (JSONObject) array.get(i);
            // getString throws JSONException when attachment is missing, so one item without it
            // fails the whole list; desc_url is read with optString, which gives an empty string
            // when the key is absent.
            String attachment = item.getString("attachment");
            // The item type is decided by which id key is present, and album_id is checked first,
            // so an item carrying both keys becomes an album. An item with neither key becomes a
            // HelpDescBean holding the attachment and its desc_url. The result mixes three bean types, so
            // callers must test each entry with instanceof.
            if (item.has("album_id")) {
                AudioAlbum bean = new AudioAlbum();
                bean.setValue(DHCUtil.toMap(item));
                bean.setAttachment(attachment);
                topicList.add(bean);
            } else if (item.has("music_id")) {
                AudioBean bean = new AudioBean();
                bean.setValue(DHCUtil.toMap(item));
                bean.setAttachment(attachment);
                topicList.add(bean);
            } else {
                HelpDescBean bean = new HelpDescBean();
                bean.setAttachment(attachment);
                bean.setDesc_url(item.optString("desc_url"));
                topicList.add(bean);
            }

        }
        return topicList;
    }

    // 话题详情
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getTopic(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a load-failure message; otherwise the topic
        // fields are returned as a map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.topic_getTopic, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "话题详情加载失败!");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 转发话题
    @SuppressWarnings("rawtypes")
    public Map<String, Object> forwardTopic(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a forward-failure message; otherwise the
        // converted reply comes back.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.topic_forwardTopic, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "转发失败!");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 添加/取消收藏话题
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveFavoritesTopic(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // The same action both adds and removes the favorite; the server reply is returned as a
        // map, or ret -1 with a fixed message when the first object is empty.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.topic_saveFavoritesTopic, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "话题收藏失败!");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // //**************************** 5、Space ****************************//
    // 获取个人 日记/育儿心得/教子成长/教子箴言/专业分享
    @SuppressWarnings("rawtypes")
    public List<Object> getUserSpaceBlogList(Map<String, Object> map) throws Exception {
        // ta_uid is read from the caller's map before the loop and set on each bean after
        // setValue, so it replaces any uid that setValue stored; a map without ta_uid sets null.
        // The cast throws ClassCastException if ta_uid was put in as a non-String.
        List<Object> jsonRet = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceBlogList, map);
        int size = array.length();
        JSONObject item;
        SpaceBlogBean spaceBlog;
        String uid = (String) map.get("ta_uid");
        for (int i = 0; i < size; i++) {
            spaceBlog = new SpaceBlogBean();
            item = (JSONObject) array.get(i);
            spaceBlog.setValue(DHCUtil.toMap(item));
            spaceBlog.setUid(uid);
            jsonRet.add(spaceBlog);
        }
        return jsonRet;
    }

    // 获取blog详情
    @SuppressWarnings("rawtypes")
    public SpaceBlogBean getSpaceBlogDetail(Map<String, Object> map) throws Exception {
        // Reads only the first element and has no empty check: an empty reply throws from get(0)
        // rather than returning an empty bean.
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceBlogDetail, map);
        JSONObject json = null;
        SpaceBlogBean jsonRet = new SpaceBlogBean();
        // 读取第一条数据
        json = (JSONObject) array.get(0);
        jsonRet.setValue(DHCUtil.toMap(json));
        return jsonRet;
    }

    // 获取我的空间首页列表
    @SuppressWarnings("rawtypes")
    public List<Object> getMySpaceShouyeList(Map<String, Object> map) throws Exception {
        // One SpaceShouBean per element of the all-blogs reply, in server order.
        List<Object> jsonRet = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceAllBlogList, map);
        JSONObject trendsJSON;
        SpaceShouBean spaceShouye;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            spaceShouye = new SpaceShouBean();
            trendsJSON = (JSONObject) array.get(i);
            spaceShouye.setValue(DHCUtil.toMap(trendsJSON));
            jsonRet.add(spaceShouye);
        }
        return jsonRet;
    }

    // 获取学知识里的最新文章列表
    @SuppressWarnings("rawtypes")
    public List<Object> getNewThingsBlogList(Map<String, Object> map) throws Exception {
        // Unlike getUserSpaceBlogList, leaves each bean's uid as setValue set it.
        List<Object> jsonRet = new ArrayList<Object>();
        SpaceBlogBean spaceBlog;

        JSONArray array = (JSONArray) callJson(CommConstant.space_getNewThingsBlogList, map);
        JSONObject item;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            spaceBlog = new SpaceBlogBean();
            item = (JSONObject) array.get(i);
            spaceBlog.setValue(DHCUtil.toMap(item));
            jsonRet.add(spaceBlog);
        }
        return jsonRet;
    }

    // 获取Blog评论和赞
    public List<Object> getBlogGoodCommend_3_0(Map<String, Object> map) throws Exception {
        // Returns a two-element list: index 0 is the list of users who liked the blog and index 1
        // the list of commenters, both as SpaceGoodCommentUser. A missing good_list or
        // commend_list key throws JSONException. getBlogGoodCommend posts to the same action but
        // returns a flattened layout.
        JSONArray array = (JSONArray) callJson(CommConstant.space_getBlogGoodCommend, map);
        JSONArray good_list = array.getJSONObject(0).getJSONArray("good_list");
        List<Object> jsonRet = new ArrayList<Object>();
        int size = good_list.length();
        JSONObject item;
        SpaceGoodCommentUser blogGoodComment;
        List<SpaceGoodCommentUser> goodList = new ArrayList<SpaceGoodCommentUser>();
        for (int i = 0; i < size; i++) {
            item = (JSONObject) good_list.get(i);
            blogGoodComment = new SpaceGoodCommentUser();
            blogGoodComment.setValue(DHCUtil.toMap(item));
            goodList.add(blogGoodComment);
        }
        jsonRet.add(goodList);
        // The good_list variable is reused to hold commend_list; goodList has already been added
        // to the result, so it is not affected.
        good_list = array.getJSONObject(0).getJSONArray("commend_list");
        List<SpaceGoodCommentUser> commentList = new ArrayList<SpaceGoodCommentUser>();
        size = good_list.length();
        for (int i = 0; i < size; i++) {
            item = (JSONObject) good_list.get(i);
            blogGoodComment = new SpaceGoodCommentUser();
            blogGoodComment.setValue(DHCUtil.toMap(item));
            commentList.add(blogGoodComment);
        }
        jsonRet.add(commentList);
        return jsonRet;
    }

    /**
     * 获取空间任务列表
     * 
     * @return
     * @throws Exception
     */
    public List<SpaceDayTaskBean> getSpaceDayTask() throws Exception {
        // Takes no parameters; the request carries only callJson's injected keys, so the server
        // sees the session uid, or "0" when logged out.
        List<SpaceDayTaskBean> jsonRet = new ArrayList<SpaceDayTaskBean>();
        SpaceDayTaskBean spaceDayTaskBean;
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONArray taskArray = (JSONArray) callJson(CommConstant.space_getDayTask, map);
        JSONObject taskJSON;
        for (int i = 0; i < taskArray.length(); i++) {
            spaceDayTaskBean = new SpaceDayTaskBean();
            taskJSON = (JSONObject) taskArray.get(i);

            spaceDayTaskBean.setValue(DHCUtil.toMap(taskJSON));
            jsonRet.add(spaceDayTaskBean);
        }
        return jsonRet;
    }

    // 获取消息列表（包括空间和论坛通知）
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getMessageList(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed message; otherwise the message data is
        // returned as a map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getMessageList, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "获取消息失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 领取完成任务的金币
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveGold(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Returns the server's reply to the gold claim as a map, or ret -1 with a fixed message
        // when the first object is empty.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_saveGold, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "领取金币失败");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取消息回复列表
    public List<MsgReplyBean> getMsgReplyList(Map<String, Object> map) throws Exception {
        // One MsgReplyBean per element, kept in server order.
        List<MsgReplyBean> jsonRet = new ArrayList<MsgReplyBean>();
        MsgReplyBean msgReplyBean;
        JSONObject msgReplyJson;
        JSONArray array = (JSONArray) callJson(CommConstant.space_getMsgReplyList, map);
        for (int i = 0; i < array.length(); i++) {
            msgReplyBean = new MsgReplyBean();
            msgReplyJson = (JSONObject) array.get(i);
            msgReplyBean.setValue(DHCUtil.toMap(msgReplyJson));
            jsonRet.add(msgReplyBean);
        }
        return jsonRet;
    }

    // 获取Blog评论和赞
    public List<Object> getBlogGoodCommend(Map<String, Object> map) throws Exception {
        // Builds a flat positional list: index 0 is the raw is_good value, index 1 a display
        // string of liker names, and index 2 onward one SpaceGoodCommentUser per comment. Callers
        // must read it by position; with no comments the list has exactly two entries.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getBlogGoodCommend, map);

        // get throws JSONException if is_good is absent; the value keeps whatever JSON type the
        // server used.
        jsonRet.add(array.getJSONObject(0).get("is_good"));

        JSONArray good_list = array.getJSONObject(0).getJSONArray("good_list");
        // 拼接点赞的用户名
        StringBuffer sb = new StringBuffer();
        int size = good_list.length();
        JSONObject item;
        // Likers without a user_name key are skipped. The logged-in user is written as "我，" and
        // others as their name plus "、". Example: likers A, the session user, B give "A、我，B、",
        // which the trim below turns into "A、我，B".
        for (int i = 0; i < size; i++) {
            item = (JSONObject) good_list.get(i);
            if (item.has("user_name")) {
                // String.valueOf lets a numeric uid compare equal to the session id string; get
                // throws if an item that has user_name lacks uid.
                if (Session.isLogined()
                        && Session.getUserID().equals(String.valueOf(item.get("uid")))) {
                    sb.append("我，");
                } else {
                    sb.append(item.get("user_name")).append("、");
                }

            }
        }
        // Drops the single trailing separator, whichever of the two it is; the length check keeps
        // deleteCharAt from being called with -1 on an empty buffer.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        jsonRet.add(sb.toString());

        // commend_list is read from the same first object, and a missing key throws JSONException.
        good_list = array.getJSONObject(0).getJSONArray("commend_list");
        SpaceGoodCommentUser blogCommentList;
        JSONObject trendsJSON;

        size = good_list.length();
        for (int i = 0; i < size; i++) {
            blogCommentList = new SpaceGoodCommentUser();
            trendsJSON = (JSONObject) good_list.get(i);

            blogCommentList.setValue(DHCUtil.toMap(trendsJSON));
            jsonRet.add(blogCommentList);
        }
        return jsonRet;
    }

    // 获取Blog评论列表
    public List<Object> getBlogCommendList(Map<String, Object> map) throws Exception {
        // One SpaceGoodCommentUser per comment, in server order, returned as List<Object>.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getBlogCommendList, map);

        int size = array.length();

        for (int i = 0; i < size; i++) {

            SpaceGoodCommentUser commentList = new SpaceGoodCommentUser();
            JSONObject commentJson = (JSONObject) array.get(i);

            commentList.setValue(DHCUtil.toMap(commentJson));
            jsonRet.add(commentList);
        }
        return jsonRet;
    }

    // 获取个人 动态列表
    @SuppressWarnings("rawtypes")
    public List<Object> getTrendsList(Map<String, Object> map) throws Exception {
        // One TrendsBean per element, in server order.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getTrendsList, map);
        JSONObject trendsJSON;
        TrendsBean trendsBean;
        for (int i = 0; i < array.length(); i++) {

            trendsBean = new TrendsBean();
            trendsJSON = (JSONObject) array.get(i);
            trendsBean.setValue(DHCUtil.toMap(trendsJSON));
            jsonRet.add(trendsBean);
        }
        return jsonRet;
    }

    // 获取个人成长信息的收藏列表 -别名“FavoritesList”
    @SuppressWarnings("rawtypes")
    public List<Object> getFavoritesList(Map<String, Object> map) throws Exception {
        // One FavoritesBean per element; the list is empty when the reply is empty.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getFavoritesList, map);

        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            FavoritesBean favoritesBean = new FavoritesBean();
            JSONObject item = (JSONObject) array.get(i);
            favoritesBean.setValue(DHCUtil.toMap(item));
            jsonRet.add(favoritesBean);
        }
        return jsonRet;
    }

    // 添加/取消关注
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveAttention(Map<String, Object> map) throws Exception {

        // 初始化返回数据
        JSONObject json = null;
        // The same action adds or removes the follow; an empty first object gives ret -1 and a
        // fixed message.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.mblog_saveAttention, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "加关注，取消关注失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取通知列表
    public List<Object> getNotificationList(Map<String, Object> map) throws Exception {
        // Uses getJSONObject(i), which throws JSONException rather than ClassCastException for an
        // element that is not an object.
        List<Object> jsonRet = new ArrayList<Object>();

        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getNotificationList, map);

        int length = array.length();

        for (int i = 0; i < length; i++) {
            NotificationBean bean = new NotificationBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setValue(DHCUtil.toMap(obj));
            jsonRet.add(bean);
        }
        return jsonRet;
    }

    // 获取我的私信列表
    @SuppressWarnings("rawtypes")
    public List<Object> getPrivateList(Map<String, Object> map) throws Exception {
        // One PrivateBean per conversation element, returned as List<Object>.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getPrivateList, map);

        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            PrivateBean privateBean = new PrivateBean();
            JSONObject item = (JSONObject) array.get(i);
            privateBean.setValue(DHCUtil.toMap(item));
            jsonRet.add(privateBean);
        }
        return jsonRet;
    }

    // 获取我的私信列表（和某一人）
    @SuppressWarnings("rawtypes")
    public List<Object> getPrivateDetailList(Map<String, Object> map) throws Exception {
        // One PrivateDetailBean per message element in server order, typed as List<Object>.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getPrivateDetailList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            PrivateDetailBean privateBean = new PrivateDetailBean();
            JSONObject item = (JSONObject) array.get(i);
            privateBean.setValue(DHCUtil.toMap(item));
            jsonRet.add(privateBean);
        }
        return jsonRet;
    }

    // 发送私信
    public Map<String, Object> sendPrivate(Map<String, Object> map) throws Exception {

        // 初始化返回数据
        JSONObject json = null;
        // Like setCommIsRead, copies ret and msg as strings without an empty-reply fallback; a
        // missing key throws JSONException.
        Map<String, Object> delFavoriteMap = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_sendPrivate, map);

        json = (JSONObject) array.get(0);
        delFavoriteMap.put("ret", json.getString("ret"));
        delFavoriteMap.put("msg", json.getString("msg"));
        return delFavoriteMap;
    }

    // 获取我加入的论坛列表

    @SuppressWarnings("rawtypes")
    public List<Object> getJoinForumList(Map<String, Object> map) throws Exception {
        // One JoinForumBean per element, in server order.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getJoinForumList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            JoinForumBean joinForumBean = new JoinForumBean();
            JSONObject item = (JSONObject) array.get(i);
            joinForumBean.setValue(DHCUtil.toMap(item));
            jsonRet.add(joinForumBean);
        }
        return jsonRet;
    }

    // 发表新主题
    @SuppressWarnings("rawtypes")
    public Map<String, Object> newThread(Map<String, String> map)
            throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Same early-return fallback as saveReply: ret -1 with a fixed message for an empty first
        // object, otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.forum_newThread,
                map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "发表新主题－无图失败!");
            return jsonRet;
        }
        jsonRet = DHCUtil.toMap(json);

        return jsonRet;
    }

    // 空间里，获取 关注/粉丝 列表
    public List<Object> getAttentionsList(Map<String, Object> map, String getMethod) throws Exception {

        // getMethod picks the action: "1" for the attention list, "2" for the fans list. Any other
        // value leaves array null, so array.length() throws NullPointerException, and a null
        // getMethod throws at equals.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据

        JSONArray array = null;
        if (getMethod.equals("1")) {
            // 关注列表
            array = (JSONArray) callJson(CommConstant.space_getAttentionsList, map);
        } else if (getMethod.equals("2")) {
            // 粉丝列表
            array = (JSONArray) callJson(CommConstant.space_getFansList, map);
        }

        int length = array.length();
        for (int i = 0; i < length; i++) {

            AttentionsBean attentionsBean = new AttentionsBean();
            JSONObject item = (JSONObject) array.get(i);
            attentionsBean.setValue(DHCUtil.toMap(item));
            jsonRet.add(attentionsBean);
        }
        return jsonRet;
    }

    // 搜索用户
    public List<SpaceSearchUser> getSearchUserList(Map<String, Object> map) throws Exception {
        // One SpaceSearchUser per element, in server order.
        List<SpaceSearchUser> jsonRet = new ArrayList<SpaceSearchUser>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSearchUserList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            SpaceSearchUser spaceSearchUser = new SpaceSearchUser();
            JSONObject item = (JSONObject) array.get(i);
            spaceSearchUser.setValue(DHCUtil.toMap(item));
            jsonRet.add(spaceSearchUser);
        }
        return jsonRet;
    }

    // //**************************** 6、Question ****************************//
    // 发表提问
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveAskQuestion(Map<String, Object> map) throws Exception {
        // An empty first object gives ret -1 and a fixed message; otherwise the server's reply to
        // the question is returned as a map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_saveAskQuestion, map);

        JSONObject json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // //**************************** 7、Kids (*) ****************************//
    // 获取未读消息数及需要处理的状态数
    @SuppressWarnings("rawtypes")
    public Map<String, Object> kidsGetMessageCount(Map<String, Object> map) throws Exception {

        // Same three-way state as loginJson: -1 for an empty object, 0 with msg for exactly two
        // fields, and 1 with all fields otherwise.
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getMessageCount, map);
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONObject json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            if (json.length() == 2) {
                jsonRet.put("state", 0);
                jsonRet.put("msg", json.get("msg"));
            } else {
                jsonRet = DHCUtil.toMap(json);
                jsonRet.put("state", 1);// 成功
            }
        }
        return jsonRet;
    }

    // 通过儿童获取 昨日今日明日 及 俩个日程列表
    public List<List<KidsWeek>> getWeekList(Map<String, Object> map) throws Exception {

        // The reply is an array of arrays; each inner array becomes one List<KidsWeek>, in outer
        // order. Each KidsWeek gets week_type from the request map, not from the reply, so all
        // entries carry the caller's value.
        List<List<KidsWeek>> jsonRet = new ArrayList<List<KidsWeek>>();
        JSONObject json = null;
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getWeekList, map);
        // 逐条读取list
        for (int i = 0; i < array.length(); i++) {
            // 初始化当前日程的list
            List<KidsWeek> jsonRet_list = new ArrayList<KidsWeek>();
            // 读取一组日程数据
            JSONArray array_list = (JSONArray) array.get(i);
            // 逐条读取每条日程的数据
            for (int j = 0; j < array_list.length(); j++) {
                KidsWeek kidsWeek = new KidsWeek();
                json = (JSONObject) array_list.get(j);
                // 保留一条日程的数据
                kidsWeek.setValue(DHCUtil.toMap(json));
                // 保留 week_type 日程等级
                kidsWeek.setWeek_type(DHCUtil.getInt(map.get("week_type")));
                // 放入临时list
                jsonRet_list.add(kidsWeek);
            }
            // 放入返回list
            jsonRet.add(jsonRet_list);
        }
        return jsonRet;
    }

    // 切换儿童
    @SuppressWarnings("rawtypes")
    public Map<String, Object> changeKids(HashMap<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed message; otherwise the converted reply is
        // returned.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_changeKids, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 添加申请加入的孩子
    @SuppressWarnings("rawtypes")
    public Map<String, Object> checkKidsCode(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // For an empty object only ret -1 is set, with no msg, so callers reading msg get null.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 读取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_checkKidsCode, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 回复幼儿园留言板
    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendKidPrivate(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 with a short fixed msg; otherwise the server's reply
        // is returned.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendPrivate, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "回复");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // //**************************** 8、Expert(*) ****************************//
    // 获取专家的家园推荐信息
    @SuppressWarnings("rawtypes")
    public List<KidClassSpace> getClassSpaceList(Map<String, Object> map) throws Exception {
        // 初始化列表
        List<KidClassSpace> jsonRet = new ArrayList<KidClassSpace>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getClassSpaceList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            // 初始化当前对象的对象
            KidClassSpace kidClassSpace = new KidClassSpace();
            // 取一条数据
            JSONObject item = (JSONObject) array.get(i);
            // 保留当前对象
            kidClassSpace.setValue(DHCUtil.toMap(item));
            // 加入返回列表
            jsonRet.add(kidClassSpace);
        }
        // Holds one KidClassSpace per reply element, in server order, and is empty when the reply
        // is empty.
        return jsonRet;
    }

    // 获取儿童今天的考勤信息和考勤日历
    public List<BabyCheckInfo> getBabyCheckinList(Map<String, String> map) throws Exception {
        // The String-typed map is still mutated by callJson, which adds its keys through the raw
        // Map parameter.
        List<BabyCheckInfo> result = new ArrayList<BabyCheckInfo>();
        JSONArray ResultJson = (JSONArray) callJson(CommConstant.kids_getBabyCheckinList, map);
        for (int i = 0; i < ResultJson.length(); i++) {
            BabyCheckInfo infoBean = new BabyCheckInfo();
            JSONObject item = (JSONObject) ResultJson.get(i);
            infoBean.setValue(DHCUtil.toMap(item));
            result.add(infoBean);
        }
        return result;
    }

    // 老师更新考勤的标志
    public JSONObject sendCheckinData(Map<String, Object> map) throws Exception {

        // Returns the first reply object itself rather than a map; getJSONObject throws when the
        // reply is empty or its first element is not an object.
        JSONArray ResultJson = (JSONArray) callJson(CommConstant.kids_sendCheckinData, map);

        return ResultJson.getJSONObject(0);

    }

    // 区域图片
    @SuppressWarnings("rawtypes")
    public List<ThumbPicture> getThumbPictureList(Map<String, Object> map) throws Exception {
        // One ThumbPicture per element, in server order.
        List<ThumbPicture> jsonRet = new ArrayList<ThumbPicture>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getThumbPictureList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            ThumbPicture thumbPicture = new ThumbPicture();
            JSONObject item = (JSONObject) array.get(i);
            thumbPicture.setValue(DHCUtil.toMap(item));
            jsonRet.add(thumbPicture);
        }
        return jsonRet;
    }

    // 读取老师的私信
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getTeacherMessage(Map<String, Object> map) throws Exception {
        // 数据准备
        JSONObject json = null;
        // Uses state -1/1 instead of ret/msg, with no two-field error check, so state 1 means only
        // a non-empty reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherMessage, map);
        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("state", -1);
        } else {
            jsonRet = DHCUtil.toMap(json);
            jsonRet.put("state", 1);// 成功
        }
        return jsonRet;
    }

    // 获取宝宝成长的模板页面
    @SuppressWarnings("rawtypes")
    public List<Object> getBabyTemplateList(Map<String, Object> map) throws Exception {
        // One KidBabyTemplate per element, returned as List<Object>.
        List<Object> jsonRet = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getBabyTemplateList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            KidBabyTemplate kidBabyTemplate = new KidBabyTemplate();
            JSONObject item = (JSONObject) array.get(i);
            kidBabyTemplate.setValue(DHCUtil.toMap(item));
            jsonRet.add(kidBabyTemplate);
        }
        return jsonRet;
    }

    // 获取模板类型
    @SuppressWarnings("rawtypes")
    public List<TemplateType> getTemplateType(Map<String, Object> map) throws Exception {
        // One TemplateType per element, in server order.
        List<TemplateType> jsonRet = new ArrayList<TemplateType>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTemplateType, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            TemplateType templateType = new TemplateType();
            JSONObject item = (JSONObject) array.get(i);
            templateType.setValue(DHCUtil.toMap(item));
            jsonRet.add(templateType);
        }
        return jsonRet;
    }

    // 获取儿童 小名和大名 列表，用于完善生日信息时选择
    @SuppressWarnings("rawtypes")
    public List<KidBabyName> getBabyNameList(Map<String, Object> map) throws Exception {
        // 初始化列表
        List<KidBabyName> jsonRet = new ArrayList<KidBabyName>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getBabyNameList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            // 初始化当前对象的对象
            KidBabyName kidBabyName = new KidBabyName();
            // 取一条数据
            JSONObject item = (JSONObject) array.get(i);
            // 保留当前对象
            kidBabyName.setValue(DHCUtil.toMap(item));
            // 加入返回列表
            jsonRet.add(kidBabyName);
        }
        // Holds one KidBabyName per reply element and is empty when the reply is empty.
        return jsonRet;
    }

    // 获取版本变更通知
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getVersion(Map<String, Object> map) throws Exception {
        // The fallback uses type -1 and a message key, not ret and msg as most methods here do, so
        // callers check type.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.common_getNewVersion, map);
        JSONObject json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("type", -1);
            jsonRet.put("message", "获取失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取 新消息数
    public int getNewInfoCount(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // count stays 0 for an empty first object; otherwise it is read with DHCUtil.getInt from
        // the count entry of the converted map.
        int count = 0;
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.common_getNewInfoCount, map);
        JSONObject json = (JSONObject) array.get(0);
        if (json != null && json.length() >= 1) {
            jsonRet = DHCUtil.toMap(json);
            count = DHCUtil.getInt(jsonRet.get("count"));
        }
        return count;
    }

    // 分享统计

    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendShareMessage(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // The fallback pairs ret -1 with a message key rather than msg.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.common_sendShareMessage, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("message", "获取失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 发送通知
    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendBulletin(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 with a short failure msg; otherwise the reply is
        // returned.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendBulletin, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "失败");
        } else {

            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 发送通知 new
    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendKidBulletin(Map<String, Object> map) throws Exception {

        // Same fallback as sendBulletin, but for the newer kid-bulletin action.
        JSONObject json = null;
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendKidBulletin, map);
        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 老师配置相册
    public Map<String, Object> newAlbum(Map<String, Object> map) throws Exception {

        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply comes
        // back.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_newAlbum, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 老师读取儿童私信
    @SuppressWarnings("rawtypes")
    public List<KidTeacherMail> getTeacherMailList(Map<String, Object> map) throws Exception {
        // One KidTeacherMail per element, in server order.
        List<KidTeacherMail> result = new ArrayList<KidTeacherMail>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherMailList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            KidTeacherMail kidBabyTemplate = new KidTeacherMail();
            JSONObject item = (JSONObject) array.get(i);
            kidBabyTemplate.setValue(DHCUtil.toMap(item));
            result.add(kidBabyTemplate);
        }
        return result;
    }

    // 家长读取老师给自己小孩的私信 new
    @SuppressWarnings("rawtypes")
    public List<KidMail> getParentMailList(Map<String, Object> map) throws Exception {
        // One KidMail per element, kept in server order.
        List<KidMail> kidParentsMailList = new ArrayList<KidMail>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getParentMailList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            KidMail kidParentsMail = new KidMail();
            JSONObject item = (JSONObject) array.get(i);
            kidParentsMail.setValue(DHCUtil.toMap(item));
            kidParentsMailList.add(kidParentsMail);
        }
        return kidParentsMailList;
    }

    // 老师更新儿童成长状态 new
    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendBabyStatus(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a submit-failure msg; otherwise the converted
        // reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendBabyStatus, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 小老师更新成长记录
    @SuppressWarnings({"rawtypes", "unused"})
    public Map<String, Object> sendBabyStatusLeader(Map<String, Object> map) throws Exception {
        // Same fallback as sendBabyStatus, but for the leader action.
        JSONObject json;
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendBabyStatusLeader, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);

        }
        return jsonRet;
    }

    // 小老师提交任务和评测的答案
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, Object> sendSubMission(HashMap<String, String> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply is
        // returned.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendSubMission, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 获取儿童推荐音乐列表
     */
    @SuppressWarnings("rawtypes")
    public List<AudioBean> getMusicList(Map<String, Object> map) throws Exception {
        // One AudioBean per element, in server order.
        List<AudioBean> audioBeanList = new ArrayList<AudioBean>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getMusicList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            AudioBean audioBean = new AudioBean();
            JSONObject item = (JSONObject) array.get(i);
            audioBean.setValue(DHCUtil.toMap(item));
            audioBeanList.add(audioBean);
        }
        return audioBeanList;
    }

    /**
     * 获取儿童开讲啦列表
     */
    @SuppressWarnings("rawtypes")
    public List<ClassroomBean> getExpertClassroomList(Map<String, Object> map) throws Exception {
        // One ClassroomBean per element, in server order.
        List<ClassroomBean> classroomList = new ArrayList<ClassroomBean>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getExpertClassroomList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            ClassroomBean bean = new ClassroomBean();
            JSONObject item = (JSONObject) array.get(i);
            bean.setValue(DHCUtil.toMap(item));
            classroomList.add(bean);
        }
        return classroomList;
    }

    /**
     * 获取儿童开讲啦我的收藏列表
     */
    @SuppressWarnings("rawtypes")
    public List<ClassroomBean> getExpertClassroomCollectionList(Map<String, Object> map)
            throws Exception {
        // Same conversion as getExpertClassroomList, but for the collection action.
        List<ClassroomBean> classroomList = new ArrayList<ClassroomBean>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getExpertClassroomCollectionList,
                map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            ClassroomBean classroomBean = new ClassroomBean();
            JSONObject item = (JSONObject) array.get(i);
            classroomBean.setValue(DHCUtil.toMap(item));
            classroomList.add(classroomBean);
        }
        return classroomList;
    }

    // 获取 学知识里，”我的收藏“ 任务列表-暂无
    @SuppressWarnings("rawtypes")
    public List<Object> getParentMissionFavoritesList(Map<String, Object> map) throws Exception {
        // Returns the raw JSONObjects without bean conversion; a non-object element throws
        // ClassCastException.
        List<Object> parentMissionList = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getParentMissionFavoritesList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            JSONObject parentMission = (JSONObject) array.get(i);
            parentMissionList.add(parentMission);
        }
        return parentMissionList;
    }

    // 获取 学知识里，任务列表
    @SuppressWarnings("rawtypes")
    public List<Object> getParentMissionList(Map<String, Object> map) throws Exception {
        // Also returns raw JSONObjects; getTeacherParentMissionList returns ParentMission beans
        // instead.
        List<Object> parentMissionList = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getParentMissionList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            JSONObject parentMission = (JSONObject) array.get(i);
            parentMissionList.add(parentMission);
        }
        return parentMissionList;
    }

    // 获取 学知识里，任务或评测的题目及你的答案
    @SuppressWarnings("rawtypes")
    public List<SubMission> getSubMissionList(Map<String, Object> map) throws Exception {
        // One SubMission per element, in server order.
        List<SubMission> subMissionList = new ArrayList<SubMission>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getSubMissionList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            SubMission subMission = new SubMission();
            JSONObject item = (JSONObject) array.get(i);
            subMission.setValue(DHCUtil.toMap(item));
            subMissionList.add(subMission);
        }
        return subMissionList;
    }

    /**
     * 获取空间个人信息
     * 
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Object> getSapceHeaderInfo() throws Exception {
        // 取数据
        Map<String, Object> map = new HashMap<String, Object>();
        // Returns a one-element list holding the raw first reply object, and an empty reply
        // throws. getSapceHeaderInfo_3_0 posts to the same action but returns a bean and swallows
        // errors.
        List<Object> assessmentList = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceMyInfo, map);
        JSONObject item = (JSONObject) array.get(0);
        assessmentList.add(item);
        return assessmentList;
    }

    /**
     * 替代上面的方法，空间个人信息
     * 
     * @return
     */
    public SpaceMyHeaderBean getSapceHeaderInfo_3_0() {
        // Any exception, whether network, non-200 status, empty reply or parsing, is caught and
        // discarded, leaving bean null; callers get null with no way to tell which failure
        // happened.
        SpaceMyHeaderBean bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceMyInfo, map);
            JSONObject item = (JSONObject) array.get(0);
            bean = new SpaceMyHeaderBean();
            bean.setValue(DHCUtil.toMap(item));
        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * 空间另外个人信息
     * 
     * @return
     */
    public SpaceTaHeaderBean getSpaceTaInfo_3_0(String taUid) {
        // Same error handling as getSapceHeaderInfo_3_0; the only request parameter is ta_uid.
        SpaceTaHeaderBean bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ta_uid", taUid);
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceTaInfo, map);
            JSONObject item = (JSONObject) array.get(0);
            bean = new SpaceTaHeaderBean();
            bean.setValue(DHCUtil.toMap(item));
        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * 获取评测历史
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Object> getAssessmentHistory(Map<String, Object> map) throws Exception {
        // Returns raw JSONObjects in server order; a non-object element throws ClassCastException.
        List<Object> assessmentList = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAssessmentHistory, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = (JSONObject) array.get(i);
            assessmentList.add(item);
        }
        return assessmentList;
    }

    /**
     * 获取评测列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Object> getAssessmentList(Map<String, Object> map) throws Exception {
        // Element 0 may be JSON null: ob.equals(null) is true for org.json's JSONObject.NULL, and
        // that slot becomes a Java null in the list so positions stay aligned. Elements from index
        // 1 on must be objects, and an empty reply throws at get(0).
        List<Object> assessmentList = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAssessmentList, map);
        // 逐条读取数据
        Object ob = (Object) array.get(0);
        if (ob.equals(null)) {
            assessmentList.add(null);
        } else {
            JSONObject item = (JSONObject) ob;
            assessmentList.add(item);
        }
        for (int i = 1; i < array.length(); i++) {
            JSONObject item = (JSONObject) array.get(i);
            assessmentList.add(item);
        }
        return assessmentList;
    }

    /**
     * 获取评测题目列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<AssessmentQuestion> getAssessmentQuestionList(Map<String, Object> map)
            throws Exception {
        // Each question's answer array is converted separately into QuestionAnswer beans and set
        // on the question after setValue. A question without an answer key throws JSONException
        // and aborts the whole list.
        List<AssessmentQuestion> assessmentQuestionList = new ArrayList<AssessmentQuestion>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAssessmentQuestionList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            AssessmentQuestion assessmentQuestion = new AssessmentQuestion();
            JSONObject item = (JSONObject) array.get(i);
            assessmentQuestion.setValue(DHCUtil.toMap(item));

            JSONArray itemazArray = item.getJSONArray("answer");
            List<QuestionAnswer> QuestionAnswerList = new ArrayList<QuestionAnswer>();
            for (int j = 0; j < itemazArray.length(); j++) {
                QuestionAnswer QuestionAnswer = new QuestionAnswer();
                JSONObject itemaz = (JSONObject) itemazArray.get(j);
                QuestionAnswer.setValue(DHCUtil.toMap(itemaz));
                QuestionAnswerList.add(QuestionAnswer);
            }
            // setAnswer runs after setValue, so the bean holds the list built here.
            assessmentQuestion.setAnswer(QuestionAnswerList);

            assessmentQuestionList.add(assessmentQuestion);
        }
        return assessmentQuestionList;
    }

    /**
     * 老师提交评测同步
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, Object> sendAssessmentAnswer(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendAssessmentAnswer, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 老师获取评测列表
     * 
     * @return
     * @throws Exception
     */
    public List<Assessment> getTeacherAssessmentList(Map<String, Object> map) throws Exception {
        // One Assessment per element, in server order.
        List<Assessment> assessmentList = new ArrayList<Assessment>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherAssessmentList, map);

        for (int j = 0; j < array.length(); j++) {
            Assessment assessment = new Assessment();
            JSONObject AssessmentJSON = (JSONObject) array.get(j);
            assessment.setValue(DHCUtil.toMap(AssessmentJSON));
            assessmentList.add(assessment);
        }
        return assessmentList;
    }

    /**
     * 老师端获取开讲啦列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<ClassroomBean> getTeacherExpertClassroomList(Map<String, Object> map)
            throws Exception {
        // Same conversion as getExpertClassroomList, but for the teacher action.
        List<ClassroomBean> classroomList = new ArrayList<ClassroomBean>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherExpertClassroomList,
                map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            ClassroomBean classroomBean = new ClassroomBean();
            JSONObject item = (JSONObject) array.get(i);
            classroomBean.setValue(DHCUtil.toMap(item));
            classroomList.add(classroomBean);
        }
        return classroomList;
    }

    /**
     * 老师 获取 学知识里，任务列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<ParentMission> getTeacherParentMissionList(Map<String, Object> map)
            throws Exception {
        // Unlike getParentMissionList, wraps each element in a ParentMission bean.
        List<ParentMission> parentMissionList = new ArrayList<ParentMission>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherMissionList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            ParentMission parentMission = new ParentMission();
            JSONObject item = (JSONObject) array.get(i);
            parentMission.setValue(DHCUtil.toMap(item));
            parentMissionList.add(parentMission);
        }
        return parentMissionList;
    }

    /**
     * 老师 获取评测提交统计
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<KidTeacherAssessmentDone> getTeacherAssessmentDoneList(Map<String, Object> map)
            throws Exception {
        // One KidTeacherAssessmentDone per element, in server order.
        List<KidTeacherAssessmentDone> kidTeacherAssessmentDoneList = new ArrayList<KidTeacherAssessmentDone>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherAssessmentDoneList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            KidTeacherAssessmentDone kidTeacherAssessmentDone = new KidTeacherAssessmentDone();
            JSONObject item = (JSONObject) array.get(i);
            kidTeacherAssessmentDone.setValue(DHCUtil.toMap(item));
            kidTeacherAssessmentDoneList.add(kidTeacherAssessmentDone);
        }
        return kidTeacherAssessmentDoneList;
    }

    /**
     * 老师 获取任务提交统计
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<SubMission> getTeacherSubMissionList(Map<String, Object> map) throws Exception {
        // Same bean type as getSubMissionList, but for the teacher statistics action.
        List<SubMission> subMissionList = new ArrayList<SubMission>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherSubMissionList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            SubMission subMission = new SubMission();
            JSONObject item = (JSONObject) array.get(i);
            subMission.setValue(DHCUtil.toMap(item));
            subMissionList.add(subMission);
        }
        return subMissionList;
    }

    /**
     * 老师 获取提交任务列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<KidTeacherMissionDone> getTeacherMissionDoneList(Map<String, Object> map)
            throws Exception {
        // One KidTeacherMissionDone per element, in server order.
        List<KidTeacherMissionDone> KidTeacherMissionDoneList = new ArrayList<KidTeacherMissionDone>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getTeacherMissionDoneList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            KidTeacherMissionDone KidTeacherMissionDone = new KidTeacherMissionDone();
            JSONObject item = (JSONObject) array.get(i);
            KidTeacherMissionDone.setValue(DHCUtil.toMap(item));
            KidTeacherMissionDoneList.add(KidTeacherMissionDone);
        }
        return KidTeacherMissionDoneList;
    }

    /**
     * 获取疑问搜索列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused", "unchecked"})
    public List<Object> getSearchQuestionList(Map<String, Object> map) throws Exception {
        // Reads up to four parts: index 0 a OneSentence object, index 1 tips, index 2 experts,
        // index 3 SearchPa users. Each part has its own try block, so a missing or malformed part
        // is skipped and later parts still load, which shifts positions. Example: with no sentence
        // object the result is [tips, experts, pas], tips at index 0.
        List<Object> questionSearchList = new ArrayList<Object>();
        List<Tip> TipList = new ArrayList<Tip>();
        List<QuestionSearchExpert> QuestionSearchExpertList = new ArrayList<QuestionSearchExpert>();
        List<SearchPa> SearchPaList = new ArrayList<SearchPa>();

        // callJson sits outside the try blocks, so network and HTTP errors still propagate to the
        // caller.
        JSONArray array = (JSONArray) callJson(CommConstant.getSearchQuestionList, map);

        try {
            OneSentence OneSentence = new OneSentence();
            JSONObject obj = (JSONObject) array.get(0);
            OneSentence.setValue(DHCUtil.toMap(obj));
            questionSearchList.add(OneSentence);
        } catch (Exception e) {

        }
        // 逐条读取数据
        try {
            JSONArray TipArray = array.getJSONArray(1);
            for (int i = 0; i < TipArray.length(); i++) {
                Tip tip = new Tip();
                JSONObject item = (JSONObject) TipArray.get(i);
                tip.setValue(DHCUtil.toMap(item));
                // setLocalposition records the tip's index within the tip array, counting from 0.
                tip.setLocalposition(i);
                TipList.add(tip);
            }
            // The tip list is added only after every tip parses; a failure midway drops all tips,
            // not just the bad one.
            questionSearchList.add(TipList);
        } catch (Exception e) {

        }

        try {
            JSONArray QuestionSearchExpertArray = array.getJSONArray(2);
            for (int j = 0; j < QuestionSearchExpertArray.length(); j++) {
                QuestionSearchExpert QuestionSearchExpert = new QuestionSearchExpert();
                JSONObject QuestionSearchExpertJSON = (JSONObject) QuestionSearchExpertArray.get(j);
                QuestionSearchExpert.setValue(DHCUtil.toMap(QuestionSearchExpertJSON));
                QuestionSearchExpertList.add(QuestionSearchExpert);
            }
            questionSearchList.add(QuestionSearchExpertList);
        } catch (Exception e) {

        }

        try {
            JSONArray SearchPaArray = array.getJSONArray(3);
            for (int k = 0; k < SearchPaArray.length(); k++) {
                SearchPa SearchPa = new SearchPa();
                JSONObject SearchPaJSON = (JSONObject) SearchPaArray.get(k);
                SearchPa.setValue(DHCUtil.toMap(SearchPaJSON));
                SearchPaList.add(SearchPa);
            }
            questionSearchList.add(SearchPaList);
        } catch (Exception e) {

        }

        return questionSearchList;
    }

    /**
     * 获取疑问详情
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Object> getUnsolvedDetailAndReplyList(Map<String, Object> map) throws Exception {
        // Returns [detail object, replay_list array], both raw; the reply list is read from inside
        // the detail object under the key replay_list, and a missing key makes get throw.
        List<Object> unsolvedDetailAndReplyList = new ArrayList<Object>();
        JSONObject result0 = (JSONObject) ((JSONArray) callJson(
                CommConstant.question_getUnsolvedDetailAndReplyList, map)).get(0);
        unsolvedDetailAndReplyList.add(result0);
        JSONArray result1 = (JSONArray) result0.get("replay_list");
        unsolvedDetailAndReplyList.add(result1);
        return unsolvedDetailAndReplyList;
    }

    /**
     * 获取疑问回复详情
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<UnsolvedReplyList> getUnsolvedReplyList(Map<String, Object> map) throws Exception {
        // One UnsolvedReplyList per element, in server order.
        List<UnsolvedReplyList> unsolvedReplyListList = new ArrayList<UnsolvedReplyList>();

        JSONArray array = (JSONArray) callJson(CommConstant.question_getUnsolvedReplyList, map);
        // 逐条读取数据

        for (int i = 0; i < array.length(); i++) {
            UnsolvedReplyList unsolvedReplyList = new UnsolvedReplyList();
            JSONObject item = (JSONObject) array.get(i);
            unsolvedReplyList.setValue(DHCUtil.toMap(item));
            unsolvedReplyListList.add(unsolvedReplyList);
        }

        return unsolvedReplyListList;
    }

    /**
     * 获取项目相关专家
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<QuestionSearchExpert> getSearchExpertList(Map<String, Object> map) throws Exception {
        // One QuestionSearchExpert per element, in server order.
        List<QuestionSearchExpert> questionSearchExpertList = new ArrayList<QuestionSearchExpert>();

        JSONArray array = (JSONArray) callJson(CommConstant.question_getSearchExpertList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            QuestionSearchExpert questionSearchExpert = new QuestionSearchExpert();
            JSONObject item = (JSONObject) array.get(i);
            questionSearchExpert.setValue(DHCUtil.toMap(item));
            questionSearchExpertList.add(questionSearchExpert);
        }
        return questionSearchExpertList;
    }

    /**
     * 我要关注
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unused")
    public List<Object> getUnsolvedMyList(Map<String, Object> map) throws Exception {
        // Marks which items start a new date group. For each item, distance is DHCUtil.strToMillis
        // of today's date minus that of the item's date, and showFlag is set when distance differs
        // from the previous item's. Example: dates D, D, D-1 give equal distances for the first
        // two and a new one for the third, so flags are true (forced), false, true.
        List<Object> questionUnsolvedMyList = new ArrayList<Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.question_getUnsolvedMyList, map);
        // 逐条读取数据

        long dif = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (int i = 0; i < array.length(); i++) {

            QuestionUnsolvedMy questionUnsolvedMy = new QuestionUnsolvedMy();
            JSONObject item = (JSONObject) array.get(i);
            questionUnsolvedMy.setValue(DHCUtil.toMap(item));
            // substring(0, 10) keeps the yyyy-MM-dd prefix and throws
            // StringIndexOutOfBoundsException if last_time is shorter than 10 characters.
            String time = questionUnsolvedMy.getLast_time().substring(0, 10);
            long distance = DHCUtil.strToMillis(sdf, DHCUtil.getCurrentDate())
                    - DHCUtil.strToMillis(sdf, time);
            // 与上一条相差天数不同时显示日期标记
            if (dif != distance) {
                dif = distance;
                questionUnsolvedMy.setShowFlag(true);
            } else
                questionUnsolvedMy.setShowFlag(false);

            // Forced for the first item because dif starts at 0, so a first item whose distance is
            // also 0 would otherwise get no marker.
            if (i == 0)
                questionUnsolvedMy.setShowFlag(true);

            questionUnsolvedMyList.add(questionUnsolvedMy);
        }
        return questionUnsolvedMyList;
    }

    // 专家选取Tips
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getTips(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the tips come back as a
        // map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_getTips, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * An empty first object gives ret -1 and a fixed msg; otherwise the server's reply to the like
     * is returned.
     */
    public Map<String, Object> addGoodCount(Map<String, Object> map) throws Exception {

        // 初始化返回数据
        JSONObject json = null;
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_addGoodCount, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    //点赞状态
    @SuppressWarnings("rawtypes")
    public List<GoodNameBean> getGoodNameList(Map<String, Object> map) throws Exception {

        // Returns null, not an empty list, when the reply is empty, which includes the offline
        // case; callers must check for null.
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getGoodNameList, map);
        List<GoodNameBean> beans = null;
        if (array != null && array.length() > 0) {

            beans = new ArrayList<GoodNameBean>();
            // 逐条读取数据
            for (int i = 0; i < array.length(); i++) {
                GoodNameBean bean = new GoodNameBean();
                JSONObject json = (JSONObject) array.get(i);
                bean.setValue(DHCUtil.toMap(json));
                beans.add(bean);
            }
            return beans;
        }
        return beans;
    }

    // 获取疑问答案
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getExpertAnswer(Map<String, Object> map) throws Exception {

        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the answer data as a map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.question_getExpertAnswer, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 随机获取一句话
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getRandSentence(Map<String, String> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // No empty check: the first element is converted directly, so an empty reply throws
        // JSONException from get(0).
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) this.callJson(CommConstant.common_getRandSentence, map);

        json = (JSONObject) array.get(0);

        jsonRet = DHCUtil.toMap(json);

        return jsonRet;
    }

    // 选择最爱答案
    public Map<String, Object> setBestAnswer(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.question_setBestAnswer, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 编辑回复帖
    @SuppressWarnings("rawtypes")
    public Map<String, Object> editQuestion(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Same fallback pattern as setBestAnswer, but for the edit action.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) this.callJson(CommConstant.question_editQuestion, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取在园儿童 及 相关信息和通知列表
    public List<KidInfoAndBullet> getKidInfoAndBulletList(Map<String, Object> map) throws Exception {
        // 初始化列表
        List<KidInfoAndBullet> kidInfoAndBulletList = new ArrayList<KidInfoAndBullet>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getKidInfoAndBulletList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            // 初始化当前对象的对象
            KidInfoAndBullet kidInfoAndBullet = new KidInfoAndBullet();
            // 取一条数据
            JSONObject item = (JSONObject) array.get(i);
            // 保留当前对象
            kidInfoAndBullet.setValue(DHCUtil.toMap(item));
            // 加入返回列表
            kidInfoAndBulletList.add(kidInfoAndBullet);
        }
        // Holds one KidInfoAndBullet per reply element, in server order.
        return kidInfoAndBulletList;
    }

    // 读取已发送的通知列表 new
    @SuppressWarnings("rawtypes")
    public List<SendKidInfoList> getSendKidInfoList(Map<String, Object> map) throws Exception {
        // One SendKidInfoList bean per element, in server order.
        List<SendKidInfoList> SendKidInfoList_list = new ArrayList<SendKidInfoList>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getSendKidInfoList, map);
        for (int i = 0; i < array.length(); i++) {
            SendKidInfoList SendKidInfoList_bean = new SendKidInfoList();
            JSONObject item = (JSONObject) array.get(i);
            SendKidInfoList_bean.setValue(DHCUtil.toMap(item));
            SendKidInfoList_list.add(SendKidInfoList_bean);
        }
        return SendKidInfoList_list;
    }
    
    /**
     * 历史通知详情
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, Object> getSendKidInfoDetail(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the detail comes back as a
        // map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getSendKidInfoDetail, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败!");
        } else {
            jsonRet = (Map<String, Object>) DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取版本推荐内容
    @SuppressWarnings("rawtypes")
    public List<Object> getKidsUpdateRecommend(Map<String, Object> map) throws Exception {
        // One UpdateRecommend per element, returned as List<Object>.
        List<Object> KidInfoList_list = new ArrayList<Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getKidsUpdateRecommend, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {
            UpdateRecommend UpdateRecommend_bean = new UpdateRecommend();
            JSONObject item = (JSONObject) array.get(i);
            UpdateRecommend_bean.setValue(DHCUtil.toMap(item));
            KidInfoList_list.add(UpdateRecommend_bean);
        }
        return KidInfoList_list;
    }

    // 获取评测家长答案
    public List<QuestionAnswer> getAssessmentParentAnswer(Map<String, Object> map) throws Exception {
        // One QuestionAnswer per element, in server order.
        List<QuestionAnswer> questionAnswerList = new ArrayList<QuestionAnswer>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAssessmentParentAnswer, map);
        for (int i = 0; i < array.length(); i++) {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            JSONObject item = (JSONObject) array.get(i);
            questionAnswer.setValue(DHCUtil.toMap(item));
            questionAnswerList.add(questionAnswer);
        }
        return questionAnswerList;
    }

    /**
     * 获取推荐姊妹篇
     */
    @SuppressWarnings({"rawtypes"})
    public List<SpaceSoulMusic> getSoulMusicList(Map<String, Object> map) throws Exception {
        // One SpaceSoulMusic per element, in server order.
        List<SpaceSoulMusic> SpaceSoulMusicList = new ArrayList<SpaceSoulMusic>();
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSoulMusicList, map);
        for (int i = 0; i < array.length(); i++) {
            SpaceSoulMusic SpaceSoulMusic_bean = new SpaceSoulMusic();
            JSONObject item = (JSONObject) array.get(i);
            SpaceSoulMusic_bean.setValue(DHCUtil.toMap(item));
            SpaceSoulMusicList.add(SpaceSoulMusic_bean);
        }
        return SpaceSoulMusicList;
    }

    // 登录后，我的宝宝标签功能
    @SuppressWarnings("rawtypes")
    public List<KidFun> getKidFunList(Map<String, Object> map) throws Exception {
        // One KidFun per element, in server order.
        List<KidFun> list = new ArrayList<KidFun>();
        JSONArray array = (JSONArray) callJson(CommConstant.common_getKidFunList, map);
        for (int i = 0; i < array.length(); i++) {
            KidFun entity = new KidFun();
            JSONObject item = (JSONObject) array.get(i);
            entity.setValue(DHCUtil.toMap(item));
            list.add(entity);
        }
        return list;
    }

    // 我的宝宝页面服务
    @SuppressWarnings({"rawtypes"})
    public KidFunHeader getKidMessage(Map<String, Object> map) throws Exception {

        // Returns null when the reply array or its first object is empty; otherwise a KidFunHeader
        // built from element 0. getJSONObject throws if element 0 is not an object.
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getKidMessage, map);
        KidFunHeader entity = null;
        if (array.length() > 0) {
            if (array.getJSONObject(0).length() > 0) {
                entity = new KidFunHeader();
                JSONObject item = array.getJSONObject(0);
                entity.setValue(DHCUtil.toMap(item));
            }
        }

        return entity;
    }

    // 获取空间日志列表
    @SuppressWarnings("rawtypes")
    public List<Object> getSpaceBlogList(Map<String, Object> map) throws Exception {
        // When logged in, sets the session user id on every bean, whatever ta_uid the caller asked
        // for; when logged out, the uid stays as setValue set it.
        List<Object> SpaceBlogList = new ArrayList<Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceBlogList, map);

        for (int i = 0; i < array.length(); i++) {
            SpaceShouBean blog = new SpaceShouBean();
            JSONObject trendsJSON = (JSONObject) array.get(i);

            blog.setValue(DHCUtil.toMap(trendsJSON));

            if (Session.isLogined())
                blog.setUid(Session.getUserID());
            SpaceBlogList.add(blog);
        }
        return SpaceBlogList;
    }

    /**
     * 删除个人收藏的日志内容
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> delSpaceBlog(Map<String, Object> map) throws Exception {
        // An empty first object gives ret -1 and a delete-failure msg; otherwise the converted
        // reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.space_delSpaceBlog, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "删除失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    // 获取他人空间的基础信息
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Object> getSpaceTaInfo(Map<String, Object> map) throws Exception {
        // A one-element list with the raw first reply object; an empty reply throws.
        // getSpaceTaInfo_3_0 returns a bean instead.
        List<Object> assessmentList = new ArrayList<Object>();
        // 取数据

        JSONArray array = (JSONArray) callJson(CommConstant.space_getSpaceTaInfo, map);
        JSONObject item = (JSONObject) array.get(0);
        assessmentList.add(item);

        return assessmentList;
    }

    // 发表新日记
    @SuppressWarnings("rawtypes")
    public Map<String, Object> newSpaceBlog(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        // 取数据
        JSONArray array = (JSONArray) callJson(CommConstant.space_newSpaceBlog, map);

        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        JSONObject json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "提交失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 音频所属类别列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<AudioClassify> getAudioClassifyList(Map<String, Object> map) throws Exception {

        // One AudioClassify per element, in server order.
        List<AudioClassify> AudioClassifyList = new ArrayList<AudioClassify>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAudioClassifyList, map);

        for (int i = 0; i < array.length(); i++) {
            AudioClassify AudioClassify_bean = new AudioClassify();
            JSONObject item = (JSONObject) array.get(i);
            AudioClassify_bean.setValue(DHCUtil.toMap(item));
            AudioClassifyList.add(AudioClassify_bean);
        }
        return AudioClassifyList;
    }

    /**
     * 音频专辑列表
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<AudioAlbum> getAudioAlbumList(Map<String, Object> map) throws Exception {

        // One AudioAlbum per element; the length is read once before the loop.
        List<AudioAlbum> audioAlbumListList = new ArrayList<AudioAlbum>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getAudioAlbumList, map);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            AudioAlbum audioAlbumList = new AudioAlbum();
            JSONObject item = (JSONObject) array.get(i);
            audioAlbumList.setValue(DHCUtil.toMap(item));
            audioAlbumListList.add(audioAlbumList);
        }

        return audioAlbumListList;
    }

    /**
     * 个推记录打开情况
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> sendRecommendRecord(Map<String, Object> map) throws Exception {
        // An empty first object gives ret -1 and a send-failure msg; otherwise the converted
        // reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.common_sendRecommendRecord, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "发送失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 问卷调查
     * 
     * @return
     */
    public Questionnaire getQuestionnaire() {
        // Returns null on an empty reply and on any exception; otherwise a Questionnaire built
        // from element 0.
        Questionnaire bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            JSONArray array = (JSONArray) callJson(CommConstant.common_getQuestionnaire, map);
            if (array != null && array.length() > 0) {
                JSONObject item = array.getJSONObject(0);
                bean = new Questionnaire();
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            bean = null;
        }
        return bean;
    }

    /**
     * 语音读取私信
     * 
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, Object> sendPrivateVoiceRead(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_sendPrivateVoiceRead, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 发送事件
     * 
     * @return
     * @throws Exception
     */
    public Map<String, Object> sendEvent(String requestStr, Map<String, Object> map)
            throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // The action name comes from the caller, so this is the generic path for actions without
        // their own wrapper. callJson skips uid injection only when requestStr equals one of its
        // two exempt action names.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(requestStr, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 读取小老师信息
     * 
     * @return
     */
    public Map<String, Object> getLeaderMessage(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the leader data as a map.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getLeaderMessage, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 新接口 小老师添加班级
     * 
     * @return
     */
    public List<KidsClassBean> getKidsClassList(Map<String, Object> map) throws Exception {
        // One KidsClassBean per element, in server order.
        List<KidsClassBean> KidsClassBeanList = new ArrayList<KidsClassBean>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getKidsClassList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {

            KidsClassBean KidsClassBean_bean = new KidsClassBean();
            JSONObject item = (JSONObject) array.get(i);
            KidsClassBean_bean.setValue(DHCUtil.toMap(item));
            KidsClassBeanList.add(KidsClassBean_bean);

        }

        return KidsClassBeanList;
    }

    /**
     * 全职老师的通知历史
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<InfoBulletin> getSendKidInfoListHistory(Map<String, Object> map) throws Exception {
        // One InfoBulletin per element, in server order.
        List<InfoBulletin> KidsClassBeanList = new ArrayList<InfoBulletin>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getSendKidInfoListHistory, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {

            InfoBulletin InfoBulletin_bean = new InfoBulletin();
            JSONObject item = (JSONObject) array.get(i);
            InfoBulletin_bean.setValue(DHCUtil.toMap(item));
            KidsClassBeanList.add(InfoBulletin_bean);

        }

        return KidsClassBeanList;
    }

    /**
     * 读取小老师通知历史
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<InfoBulletin> getKidLeaderBulletinList(Map<String, Object> map) throws Exception {
        // Same InfoBulletin conversion as getSendKidInfoListHistory, but for the leader action.
        List<InfoBulletin> KidsClassBeanList = new ArrayList<InfoBulletin>();

        JSONArray array = (JSONArray) callJson(CommConstant.kids_getKidLeaderBulletinList, map);
        // 逐条读取数据
        for (int i = 0; i < array.length(); i++) {

            InfoBulletin InfoBulletin_bean = new InfoBulletin();
            JSONObject item = (JSONObject) array.get(i);
            InfoBulletin_bean.setValue(DHCUtil.toMap(item));
            KidsClassBeanList.add(InfoBulletin_bean);

        }

        return KidsClassBeanList;
    }

    /**
     * 读取小老师私信历史
     * 
     * @param map
     * @return
     * @throws Exception
     */
    public List<InfoBulletin> getLeaderTeacherMailList(Map<String, Object> map) throws Exception {
        // Also builds InfoBulletin beans, for the leader mail action.
        List<InfoBulletin> infobulletinamilList = new ArrayList<InfoBulletin>();
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getLeaderTeacherMailList, map);
        for (int i = 0; i < array.length(); i++) {
            InfoBulletin InfoBulletin_bean = new InfoBulletin();
            JSONObject item = (JSONObject) array.get(i);
            InfoBulletin_bean.setValue(DHCUtil.toMap(item));
            infobulletinamilList.add(InfoBulletin_bean);
        }
        return infobulletinamilList;
    }

    /**
     * 保存公共收藏
     * new
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> saveCommFavorites(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) callJson(CommConstant.common_saveCommFavorites,
                map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "反馈发送失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }
    
    /**
     * 是否收藏
     * new
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public Boolean isCommFavorites(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        // Three outcomes: null for an empty first object, otherwise DHCUtil.getBoolean of the ret
        // string. Callers unboxing to boolean must handle null first, and getString throws if ret
        // is missing.
        Boolean jsonRet = null;

        JSONArray array = (JSONArray) callJson(CommConstant.common_isCommFavorites,
                map);

        json = (JSONObject) array.get(0);
        if (json != null && json.length() >= 1) {
            jsonRet = DHCUtil.getBoolean(json.getString("ret"));
        }
        return jsonRet;
    }
    
    /**
     * 获取通用标签列表
     * new
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> getCommLinkText(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        List<Map<String, Object>> list = null;
        // Returns null on an empty reply, otherwise one map per element; getJSONObject throws for
        // an element that is not an object.
        Map<String, Object> item = null;
        JSONArray array = (JSONArray) callJson(CommConstant.common_getCommLinkText,
                map);
        if (array != null && array.length() >= 1) {
            list = new ArrayList<Map<String, Object>>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                item = DHCUtil.toMap(array.getJSONObject(i));
                list.add(item);
            }
        } 
        return list;
    }

    /**
     * 通知进度
     * new
     * @param map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, Object> getMissionSubmit(Map<String, Object> map) throws Exception {
        // An empty first object gives ret -1 and a fixed msg; otherwise the converted reply.
        Map<String, Object> jsonRet = new HashMap<String, Object>();
        JSONArray jsonArray = (JSONArray) callJson(CommConstant.kids_getMissionSubmit, map);
        JSONObject json = (JSONObject) jsonArray.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "获取失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

    /**
     * 兑换历史
     * new
     * @param map
     * @return
     * @throws Exception
     */
    public List<ExchangeHistory> getExchangeHistoryList(Map<String, Object> map) throws Exception {
        // One ExchangeHistory per element, in server order.
        List<ExchangeHistory> jsonRet = new ArrayList<ExchangeHistory>();
        ExchangeHistory exchangeHistory;
        JSONObject json;
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getExchangeHistoryList, map);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            exchangeHistory = new ExchangeHistory();
            json = (JSONObject) array.get(i);
            exchangeHistory.setValue(DHCUtil.toMap(json));
            jsonRet.add(exchangeHistory);
        }
        return jsonRet;
    }

    /**
     * 获取当前金币数，服务器返回空值时为"0"
     * 
     * @return
     * @throws Exception
     */
    public String getCurrentPaCoins() throws Exception {
        // Returns null when the reply is empty (offline included), "0" when amount is empty, and
        // otherwise amount as text. getString throws if amount is missing.
        Map<String, Object> map = new HashMap<String, Object>();
        JSONArray array = (JSONArray) callJson(CommConstant.common_getPaCoin, map);
        String amount = null;
        if (array != null && array.length() >= 1) {
            JSONObject json = (JSONObject) array.get(0);
            amount = json.getString("amount");
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
        }
        return amount;
    }

    // 兑换
    public Map<String, Object> sendExchange(Map<String, Object> map) throws Exception {

        // No fallback: an empty reply throws, and the converted first object is returned directly.
        JSONObject json = (JSONObject) ((JSONArray) callJson(
                CommConstant.kids_sendExchange, map)).get(0);

        return DHCUtil.toMap(json);
    }
    
    /**
     * duihuanlist
     * new
     * @param map
     * @return
     * @throws Exception
     */
    public List<RatingActive> getRatingActiveList(Map<String, Object> map) throws Exception {
        // One RatingActive per element, in server order.
        List<RatingActive> jsonRet = new ArrayList<RatingActive>();
        RatingActive ratingActive;
        JSONObject json;
        JSONArray array = (JSONArray) callJson(CommConstant.kids_getRatingActiveList, map);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            ratingActive = new RatingActive();
            json = (JSONObject) array.get(i);
            ratingActive.setValue(DHCUtil.toMap(json));
            jsonRet.add(ratingActive);
        }
        return jsonRet;
    }

    /**
     * Like sendExchange, has no fallback: the first reply object is converted and returned, and an
     * empty reply throws.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> getUserPassword(Map<String, Object> map) throws Exception {

        JSONObject json = (JSONObject) ((JSONArray) callJson(
                CommConstant.users_getUserPassword, map)).get(0);

        return DHCUtil.toMap(json);
    }

    /**
     * Takes no parameters; getJSONObject(0) throws on an empty reply, so the result is never an
     * unfilled bean.
     */
    public SystemInfo getSystemInfo() throws Exception {
        // 取数据
        Map<String, Object> map = new HashMap<String, Object>();
        @SuppressWarnings("rawtypes")
        JSONArray array = (JSONArray) callJson(CommConstant.common_getSystemInfo, map);
        SystemInfo bean = new SystemInfo();
        bean.setValue(DHCUtil.toMap(array.getJSONObject(0)));
        return bean;
    }

    // 获取专家中心广告列表
    public List<ExpertAdPicture> getExpertAdPicture() {
        // Returns null for an empty reply or a failure before the loop, with the stack trace
        // printed. A failure midway through the loop returns the partly filled list, since the
        // catch does not reset it.
        List<ExpertAdPicture> QuestionAdList = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.question_getExpertAdPicture, map);
            int size = array.length();
            if (size > 0) {
                QuestionAdList = new ArrayList<ExpertAdPicture>();
                for (int i = 0; i < size; i++) {
                    ExpertAdPicture bean = new ExpertAdPicture();
                    JSONObject item = (JSONObject) array.get(i);
                    bean.setValue(DHCUtil.toMap(item));
                    QuestionAdList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return QuestionAdList;
    }

    // 获取我的进行中的提问
    public MyQuestionLast getMyQuestionLast() {
        // null for an empty reply or any failure; otherwise a bean built from element 0.
        MyQuestionLast MyQuestionLast_bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.question_getMyQuestionLast, map);
            if (array.length() > 0) {
                MyQuestionLast_bean = new MyQuestionLast();
                JSONObject item = array.getJSONObject(0);
                MyQuestionLast_bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyQuestionLast_bean = null;
        }
        return MyQuestionLast_bean;
    }

    // 获取首页推荐问题列表
    public List<ExpertDayRecommentQuestion> getRecommendQuestionList() {
        // As in getExpertAdPicture, null means an empty reply or an early failure, while a failure
        // midway returns the partial list.
        List<ExpertDayRecommentQuestion> RecommendQuestionList = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.question_getRecommendQuestionList,
                    map);
            int size = array.length();
            if (size > 0) {
                RecommendQuestionList = new ArrayList<ExpertDayRecommentQuestion>();
                for (int i = 0; i < size; i++) {
                    ExpertDayRecommentQuestion bean = new ExpertDayRecommentQuestion();
                    JSONObject item = (JSONObject) array.get(i);
                    bean.setValue(DHCUtil.toMap(item));
                    RecommendQuestionList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RecommendQuestionList;
    }

    // 获取我的提问历史
    @SuppressWarnings("rawtypes")
    public List<ExpertQuestionHistory> getMyQuestionHistoryList(Map<String, Object> map)
            throws Exception {
        // Returns null for an empty reply. There is no catch here, so exceptions reach the caller.
        List<ExpertQuestionHistory> MyQuestionHistoryList = null;
        JSONArray array = (JSONArray) callJson(CommConstant.question_getMyQuestionHistoryList, map);
        int size = array.length();
        if (size > 0) {
            MyQuestionHistoryList = new ArrayList<ExpertQuestionHistory>();
            for (int i = 0; i < size; i++) {
                ExpertQuestionHistory bean = new ExpertQuestionHistory();
                JSONObject item = (JSONObject) array.get(i);
                bean.setValue(DHCUtil.toMap(item));
                MyQuestionHistoryList.add(bean);
            }
        }
        return MyQuestionHistoryList;
    }

    // 获取专家列表
    @SuppressWarnings("rawtypes")
    public List<Expert> getQuestionExpertList(Map<String, Object> map) throws Exception {
        // null for an empty reply, otherwise one Expert per element; exceptions propagate.
        List<Expert> QuestionExpertList = null;
        JSONArray array = (JSONArray) callJson(CommConstant.question_getExpertList, map);
        int size = array.length();
        if (size > 0) {
            QuestionExpertList = new ArrayList<Expert>();
            for (int i = 0; i < size; i++) {
                Expert bean = new Expert();
                JSONObject item = (JSONObject) array.get(i);
                bean.setValue(DHCUtil.toMap(item));
                QuestionExpertList.add(bean);
            }
        }
        return QuestionExpertList;
    }

    // 获取他人提问列表
    @SuppressWarnings("rawtypes")
    public List<ExpertQuestionComment> getExpertQuestionList(Map<String, Object> map)
            throws Exception {
        // Same null-for-empty rule as getQuestionExpertList, with ExpertQuestionComment beans.
        List<ExpertQuestionComment> ExpertQuestionList = null;
        JSONArray array = (JSONArray) callJson(CommConstant.question_getExpertQuestionList, map);
        int size = array.length();
        if (size > 0) {
            ExpertQuestionList = new ArrayList<ExpertQuestionComment>();
            for (int i = 0; i < size; i++) {
                ExpertQuestionComment bean = new ExpertQuestionComment();
                JSONObject item = (JSONObject) array.get(i);
                bean.setValue(DHCUtil.toMap(item));
                ExpertQuestionList.add(bean);
            }
        }
        return ExpertQuestionList;
    }

    // 获取问题详情
    @SuppressWarnings("rawtypes")
    public ExpertQuestionDetail getQuestionDetailList(Map<String, Object> map) throws Exception {
        // Builds a single bean from element 0 and ignores the rest; returns null for an empty
        // reply.
        ExpertQuestionDetail bean = null;
        JSONArray array = (JSONArray) callJson(CommConstant.question_getQuestionDetailList, map);
        int size = array.length();
        if (size > 0) {
            bean = new ExpertQuestionDetail();
            JSONObject item = (JSONObject) array.get(0);
            bean.setValue(DHCUtil.toMap(item));
        }
        return bean;
    }

    // 获取提问广场列表
    @SuppressWarnings("rawtypes")
    public List<QuestionPlaza> getQuestionPlazaList(Map<String, Object> map) throws Exception {
        // null for an empty reply, otherwise one QuestionPlaza per element.
        List<QuestionPlaza> QuestionPlazaList = null;
        JSONArray array = (JSONArray) callJson(CommConstant.question_getQuestionPlazaList, map);
        int size = array.length();
        if (size > 0) {
            QuestionPlazaList = new ArrayList<QuestionPlaza>();
            for (int i = 0; i < size; i++) {
                QuestionPlaza bean = new QuestionPlaza();
                JSONObject item = (JSONObject) array.get(i);
                bean.setValue(DHCUtil.toMap(item));
                QuestionPlazaList.add(bean);
            }
        }
        return QuestionPlazaList;
    }

    // 提交
    public String sendAskQuestion(Map<String, Object> map) {
        // Returns tid only when ret is a positive integer; otherwise, or on any failure, null.
        // getInt coerces a numeric string, so "1" counts.
        String tid = null;
        try {
            JSONArray array = (JSONArray) callJson(CommConstant.question_sendAskQuestion, map);
            int size = array.length();
            if (size > 0) {
                JSONObject bean = array.getJSONObject(0);
                int ret = bean.getInt("ret");
                if (ret > 0) {
                    tid = bean.getString("tid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tid;
    }

    // 加速
    public ExpertQuestionSpeedResult sendQuestionSpeed(Map<String, Object> map) {
        // Returns a bean from element 0, or null for an empty reply or any failure.
        ExpertQuestionSpeedResult bean = null;
        try {
            JSONArray array = (JSONArray) callJson(CommConstant.question_sendQuestionSpeed, map);
            int size = array.length();
            if (size > 0) {
                JSONObject item = array.getJSONObject(0);
                bean = new ExpertQuestionSpeedResult();
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 获取排队人数
    public ExpertQuestionWait getQuestionWait(Map<String, Object> map) {
        // Same pattern as sendQuestionSpeed: null on an empty reply or an exception.
        ExpertQuestionWait bean = null;
        try {
            JSONArray array = (JSONArray) callJson(CommConstant.question_getQuestionWait, map);
            int size = array.length();
            if (size > 0) {
                bean = new ExpertQuestionWait();
                JSONObject item = array.getJSONObject(0);
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 评价
    public boolean sendEvaluation(Map<String, Object> map) {
        // true only for ret exactly 1; a ret of 2 gives false, whereas sendAskQuestion and
        // updateUserBaseInfo_3_0 accept any positive ret.
        boolean flag = false;
        try {
            JSONArray array = (JSONArray) callJson(CommConstant.question_sendEvaluation, map);
            int size = array.length();
            if (size > 0) {
                JSONObject bean = array.getJSONObject(0);
                int ret = bean.getInt("ret");
                if (ret == 1) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 获取专家详细
    public Expert getExpertDetail(String expert_uid) {
        // Sends the argument under expert_id; returns null on an empty reply or any failure.
        Expert bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("expert_id", expert_uid);
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.question_getExpertDetail, map);
            int size = array.length();
            if (size > 0) {
                JSONObject item = array.getJSONObject(0);
                bean = new Expert();
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 专家回复
    public Map<String, Object> sendReplyQuestion(Map<String, Object> map) {
        // Returns the converted first object, or null for an empty reply or any failure.
        try {
            JSONArray array = (JSONArray) callJson(CommConstant.question_sendReplyQuestion, map);
            int size = array.length();
            if (size > 0) {
                JSONObject bean = array.getJSONObject(0);
                return DHCUtil.toMap(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取他人的基本信息
    public UserBaseInfo getUserBaseInfo(String ta_uid) {
        // Overload that sends only ta_uid and swallows errors, returning null;
        // getUserBaseInfo(Map) instead returns a state map and propagates exceptions.
        UserBaseInfo bean = null;
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ta_uid", ta_uid);
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.users_getUserBaseInfo, map);
            int size = array.length();
            if (size > 0) {
                JSONObject item = array.getJSONObject(0);
                bean = new UserBaseInfo();
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    // 提交用户基本信息
    public boolean updateUserBaseInfo_3_0(Map<String, Object> map) {
        // true only when ret is greater than 0; an empty reply or an exception gives false.
        try {
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.users_updateUserBaseInfo, map);
            int size = array.length();
            if (size > 0) {
                JSONObject bean = array.getJSONObject(0);
                int ret = bean.getInt("ret");
                if (ret > 0)
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 获取专家中心系统广告
    public ExpertAdPicture getSystemAd() {
        // Returns a bean even on failure or an empty reply, one on which setValue was never
        // called, so callers cannot test for null to detect failure.
        ExpertAdPicture bean = new ExpertAdPicture();
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.common_getSystemAd, map);
            int size = array.length();
            if (size > 0) {
                JSONObject item = array.getJSONObject(0);
                bean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 获取专家信息
    public SpaceExpertsBean getExpertInfo(String expert_uid) {
        // Same always-a-bean pattern as getSystemAd; the argument is sent as ta_uid.
        SpaceExpertsBean mBean = new SpaceExpertsBean();
        try {
            // 取数据
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ta_uid", expert_uid);
            @SuppressWarnings("rawtypes")
            JSONArray array = (JSONArray) callJson(CommConstant.space_getExpertInfo, map);
            int size = array.length();
            if (size > 0) {
                JSONObject item = array.getJSONObject(0);
                mBean.setValue(DHCUtil.toMap(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * An empty first object gives ret -1 and an upload-failure msg; otherwise the converted reply.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> changeSpaceBg(Map<String, Object> map) throws Exception {
        // 初始化返回数据
        JSONObject json = null;
        Map<String, Object> jsonRet = new HashMap<String, Object>();

        JSONArray array = (JSONArray) this.callJson(CommConstant.space_changeSpaceBg, map);

        json = (JSONObject) array.get(0);
        if (json == null || json.length() < 1) {
            jsonRet.put("ret", -1);
            jsonRet.put("msg", "上传失败");
        } else {
            jsonRet = DHCUtil.toMap(json);
        }
        return jsonRet;
    }

}
