/*
 * Gathers the app's shared constants in one class: server base addresses, and page paths that get
 * joined with query values. It also holds Android API level numbers, request and result codes, a
 * CREATE TABLE statement for the member_info_list table, delays, Intent and preference key
 * strings, broadcast action names and the "module.method" names of server calls. The class has no
 * methods, and every member is a static field read directly as CommConstant.NAME. Static final
 * fields with literal or constant-expression values are copied into the classes that use them at
 * compile time, so changing one needs those classes recompiled. Each field without final is a
 * single process-wide slot that any class can reassign, and every reader then sees the new value.
 */
package com.yc.children365;

/**
 * Holds only static fields and declares no constructor, so Java supplies a public no-argument one,
 * and an instance would carry no state of its own.
 */
public class CommConstant {

	/**
	 * Base with a port and no trailing slash, so a path constant further down that begins with a
	 * slash, such as TOPIC_DETAIL_URL, joins onto it with exactly one separator between host and
	 * path.
	 */
	public static String SERVICE_HOST_IP = "http://www.service.example:8080";
	/**
	 * This base and the one above are not final, so code can point them at another host at run
	 * time, whereas the LAN pair declared later is final and fixed at compile time.
	 */
	public static String SERVICE_HOST_IP_BBS = "http://www.service.example";

	// for reflex sdk version
	public static int ANDROID_SDK_1_5 = 3;
	/**
	 * These values, with the 1.5 entry above, equal the API levels in
	 * android.os.Build.VERSION_CODES, so they can be compared with Build.VERSION.SDK_INT; for
	 * example SDK_INT >= ANDROID_SDK_3_0 holds on level 11 and above.
	 */
	public static int ANDROID_SDK_1_6 = 4;
	public static int ANDROID_SDK_2_1 = 7;
	public static int ANDROID_SDK_2_2 = 8;
	public static int ANDROID_SDK_2_3_3 = 10;
	public static int ANDROID_SDK_3_0 = 11;
	public static int ANDROID_SDK_3_1 = 12;
	public static int ANDROID_SDK_3_2 = 13;
	public static int ANDROID_SDK_4_0 = 14;
	public static int ANDROID_SDK_4_0_3 = 15;
	public static int ANDROID_SDK_4_1_2 = 16;
	public static int ANDROID_SDK_4_2_2 = 17;
	public static int ANDROID_SDK_4_3 = 18;
	public static int ANDROID_SDK_4_4 = 19;

	// to prohibition illegal Operation
	public static final int REQUESTCODEALL = 0x001;
	/**
	 * This pair and the REQUESTSPACE pair below both take the values 1 and 2, and a request code
	 * is matched in onActivityResult of the screen that started the request, so the two pairs can
	 * only be told apart by which screen receives the result.
	 */
	public static final int REQUESTCODESELECTED = 0x002;
	public static final int REQUESTSPACETA = 0x001;
	public static final int REQUESTSPACEEXPERTS = 0x002;

	/**
	 * Request codes for startActivityForResult, echoed back in onActivityResult and matched there
	 * with ==; they must stay zero or above, because Android returns no result for a negative
	 * code.
	 */
	public static final int REQUEST_IMAGE_CAPTURE = 2;
	public static final int REQUEST_PHOTO_LIBRARY = 3;
	public static final int REQUEST_SENDMSG = 4;
	public static final int REQUEST_EDIT_USER_NAME = 4;
	public static final int REQUEST_EDIT_USER_EMAIL = 5;
	public static final int REQUEST_EDIT_USER_SIGN = 6;
	public static final int REQUEST_EDIT_USER_CITY = 7;
	public static final int REQUEST_EDIT_BABY_SEX = 8;
	public static final int REQUEST_EDIT_BABY_BIRTHDAY = 9;
	/**
	 * The edit codes run from 4 up to 13 in steps of one, so 14 is the next free value and stays
	 * well below the space-background codes that start at 128.
	 */
	public static final int REQUEST_EDIT_BABYINFO_CONTENT = 10;
	public static final int REQUEST_EDIT_BABYINFO_BABYID = 11;
	public static final int REQUEST_EDIT_CLASS = 12;
	public static final int REQUEST_EDIT_USER_PHONE_NUMBER = 13;
	// for space
	public static final int REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG = 128;
	/**
	 * Derived from the capture code, so it is 128 + 1 = 129, and moving the capture code moves
	 * both together; the pair sits far above the 2 to 13 range used by the other request codes.
	 */
	public static final int REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG = REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG + 1;
	// responseCode back
	public static final int RESULT_CODE_DELETE_BLOG = 1024;
	
	
	// for member info
	public static final String CREATE_TABLE_MEMBER_INFO = "create table "
			+ "member_info_list" + " (  id varchar primary key, login_name varchar, member_name varchar, " + "updatetime datetime);";

	public static final String IS_COMPLETE = "is_complete";
	
	/**
	 * Four mutable flags that start false when the class loads; nothing in this class writes them
	 * to storage, so their values last only as long as the process.
	 */
	public static boolean COMPLELT_STATUS_00 = false;
	public static boolean COMPLELT_STATUS_01 = false;
	public static boolean COMPLELT_STATUS_02 = false;
	public static boolean COMPLELT_STATUS_03 = false;
	
	/** 扫描闪屏时间 */
	public static int SPLASH_SCREEN_DELAY_TIME = 1000;
	/**
	 * HOME_TIME_INTERVAL on the next line is computed once, when the class initializes: 2 * (2 *
	 * 1000) = 4000, so reassigning HOME_EXIT_TIME_INTERVAL later leaves that 4000 unchanged.
	 */
	public static int HOME_EXIT_TIME_INTERVAL = 2 * 1000;
	public static int HOME_TIME_INTERVAL = 2 * HOME_EXIT_TIME_INTERVAL;
	public static int HOME_GALLERY_START = 0x200;
	/* 登录页面自动登录延迟时间 */
	public static int LOGIN_AUTO_LOGIN_DELAY_TIME = 3000;
	public static int SPLASH_AUTOLOGIN_DELAY_TIME = 2000;

	// for RETURN_BACK value
	public static final String RETURN_BACK_RET = "ret";
	/**
	 * RETURN_BACK_MSG ("msg") and RETURN_BACK_MESSAGE ("message") are different keys, so a lookup
	 * with one will not find a value stored under the other.
	 */
	public static final String RETURN_BACK_MSG = "msg";
	public static final String RETURN_BACK_URL = "url";
	public static final String RETURN_BACK_TYPE = "type";
	public static final String RETURN_BACK_MESSAGE = "message";

	/**
	 * Image URL kinds 0 to 4; DEFAULT is 0, which is also what an int field or array slot holds
	 * before assignment, so an unset kind reads as DEFAULT.
	 */
	public static final int IMAGE_URL_TYPE_DEFAULT = 0;
	public static final int IMAGE_URL_TYPE_PA = 1;
	public static final int IMAGE_URL_TYPE_FORUM = 2;
	public static final int IMAGE_URL_TYPE_KIDS = 3;
	public static final int IMAGE_URL_TYPE_KIDS_UPDATE = 4;

	public static int NAV_BTN_WIDTH = 120;
	public static int NAV_BTN_HEIGHT = 80;

	// 用户身份
	public static final int USER_CLASSES_TYPE_DEFAULT = 0;
	/**
	 * Role codes 0 to 3; as with the image URL kinds, 0 doubles as the value of an unassigned int
	 * field, so such a role compares equal to USER_CLASSES_TYPE_DEFAULT.
	 */
	public static final int USER_CLASSES_TYPE_KIDLEADER = 1;
	public static final int USER_CLASSES_TYPE_TEACHER = 2;
	public static final int USER_CLASSES_TYPE_PARENT = 3;

	// 我的孩子对应的活动
	public static final int IM_ACTIVITY_NO = -1;//对应的activity是null.
	/**
	 * The entry values here start at 1, so IM_ACTIVITY_NO at -1 stays outside their range.
	 */
	public static final int IM_ACTIVITY_KIDSMAILACTIVITY = 1;//对应的activity是KidsMailActivity.
	

	// 发送消息
	public static final int SEND_TYPE_LEADER_PARENT = 0x001;
	/**
	 * Message send types 1 to 4; the private send types below reuse the same 1 to 4, so a bare int
	 * only says which case applies when it is known which of the two groups it came from.
	 */
	public static final int SEND_TYPE_TEACHER_PARENT = 0x002;
	public static final int SEND_TYPE_LEADER_TEACHER = 0x003;
	public static final int SEND_TYPE_LEADER_TEACHER_BROWSE = 0x004;
	// 私薪发送type
	public static final int SEND_PARIVATE_TYPE_LEADER_MAIL = 0x001;
	public static final int SEND_PARIVATE_TYPE_PARENT_MAIL = 0x002;
	public static final int SEND_PARIVATE_TYPE_TEACHER_REPLY = 0x003;
	public static final int SEND_PARIVATE_TYPE_NEWBULLETIN = 0x004;

	// 家长信息修改后update或者modify模式
	public static final int USER_MODE_TYPE_DEFAULT = 0;
	public static final int USER_MODE_TYPE_UPDATE = 1;

	public static final int SEND_MSG_READ_TYPE_PARENT_BABY_CHECK = 1;// 从家长处发送已读消息

	// 网站内有网页的方式
	public static final int WEB_TYPE_USERMODE = 1;

	public static final int KIDS_WEEK_TYPE_COOK = 0;
	public static final int KIDS_WEEK_TYPE_TIMETABLE = 1;
	
	/**
	 * These LAN bases mirror the two public bases at the top: the BBS form carries no port and the
	 * other carries 8080, so each can stand in for its twin wherever a base is joined with a path.
	 */
	public static final String SERVICE_HOST_IP_BBS_LAN = "http://203.0.113.10";
	public static final String SERVICE_HOST_IP_LAN = "http://203.0.113.10:8080";

	public static int SPACE_NO_ACTIVITY_AUTO_ALERT = 3000;
	
	/** UUID及固定长度20 */
	public static int USER_UUID_LENGTH = 20;

	/**
	 * Event labels: some equal Activity simple names such as MoreActivity, others name a click
	 * such as clickLogout, so the set mixes screen names and action names; being plain strings, a
	 * misspelling here is not caught by the compiler.
	 */
	public static String COMM_EVENT_MORE = "MoreActivity";
	public static String COMM_EVENT_MORE_ABOUT = "AboutActivity";
	public static String COMM_EVENT_MORE_INTEGRAL = "IntegralActivity";
	public static String COMM_EVENT_MORE_CACHE = "clickClearCache";
	public static String COMM_EVENT_MORE_UPDATE = "clickChechUpdate";
	public static String COMM_EVENT_MORE_LOGOUT = "clickLogout";
	public static String COMM_EVENT_MORE_INVITE = "InviteActivity";
	public static String COMM_EVENT_JPUSH_ALIALS = "JPushsetAlias";
	public static String COMM_EVENT_MOBILE_INFO = "userMobileInfo";
	
	//刷新、加载的动画类型
	public static int ACTIVITY_STATE_NORMAL = 0;
	/**
	 * Screen states 0 to 7, one distinct int each; as non-final fields they are not compile-time
	 * constants, so they can be compared with == but cannot serve as switch case labels.
	 */
	public static int ACTIVITY_STATE_REFRESH = 1;
	public static int ACTIVITY_STATE_SEARCH = 2;
	public static int ACTIVITY_STATE_AUTO_RELOAD = 3;
	public static int ACTIVITY_STATE_NO_HOME = 4;
	public static int ACTIVITY_STATE_AT_HOME = 5;
	public static int ACTIVITY_STATE_MORE = 6;
	public static int ACTIVITY_STATE_PERSONAL_DATA_CHANGE = 7;
	
	// jpush推送类型
	public static int JPUSH_TYPE_NO_PUSH = 0;
	/**
	 * 0 means no push; these are non-final too, so comparisons must use if with == rather than
	 * switch cases.
	 */
	public static int JPUSH_TYPE_MAIN_PUSH = 2;

	/**
	 * Two spellings of the same file name: this one has no leading slash, for a directory string
	 * that already ends in a separator, while SYSTEM_NOSDCARD_FILENAME carries its own slash for
	 * one that does not.
	 */
	public static String SYSTEM_UPLOAD_FILE = "upload.jpg";
	public static String SYSTEM_NOSDCARD_FILENAME = "/upload.jpg";
	/**
	 * Begins with a slash, so it joins onto a root path that has no trailing separator.
	 */
	public static final String SYSTEM_EXCEPTION_COUNT_LOG = "/com.yc.children365/exception_log.prefs";
	public static String SYSTEM_TEMP_IMG = "/temp_img/";
	public static String SYSTEM_FILE_DIRECTORY = "";
	/**
	 * Subdirectory pieces begin and end with a slash: a root R followed by "/voice/" and a file
	 * name f gives R/voice/f, so the root must not end in a slash and the name must not start with
	 * one, or the path gets a doubled separator.
	 */
	public static String SYSTEM_FILE_DIRECTORY_VOICE = "/voice/";
	public static String SYSTEM_FILE_DIRECTORY_MUSIC = "/music/";
	public static String SYSTEM_FILE_SPACE_BG = "/space_bg/";
	public static String SYSTEM_FILE_IMAGE = "/image/";
	public static String SYSTEM_FILE_UPDATE = "/update/";
	/**
	 * An absolute address, unlike the path fragments, so it needs no host prefix.
	 */
	public static final String SYSTEM_DOWNLOAD_URL = "http://www.service.example/app/client.apk";

	public static final int SYSTEM_EXCEPTION_LIMIT = 3;

	public static String INTENT_TO_TYPE = "intentToType";
	/**
	 * Fully qualified class names held as plain strings, suitable for Class.forName or
	 * Intent.setClassName; the compiler does not check them, so renaming or moving one of these
	 * classes leaves its string unchanged and Class.forName then throws ClassNotFoundException at
	 * run time.
	 */
	public static String Children365MainActivity = "com.yc.children365.Children365MainActivity";
	public static String ForumSaveReplyIsPic = "com.yc.children365.forum.ForumSaveReplyIsPic";
	public static String PersonalDataActivity = "com.yc.children365.more.PersonalDataActivity";
	public static String SpaceMyInfoActivity = "com.yc.children365.pace.fresh.SpaceMyInfoActivity";
	public static String ChangePasswordActivity = "com.yc.children365.more.ChangePasswordActivity";
	public static String PrivateDetailActivity = "com.yc.children365.space.PrivateDetailActivity";
	public static String ForumNewThreadIsPic = "com.yc.children365.forum.ForumNewThreadIsPic";
	public static String ReplyQuestionActivity = "com.yc.children365.question.ReplyQuestionActivity";
	public static String SpaceTabActivity = "com.yc.children365.space.SpaceTabActivity";
	
	
	/**
	 * Entry types from 0 up to 12, one integer per screen, so a new screen needs a value not yet
	 * taken here; like the other non-final ints, they cannot be switch labels.
	 */
	public static int ACTIVITY_MAIN_NORMAL_TYPE = 0;
	public static int ACTIVITY_TOPIC_TYPE = 1;
	public static int ACTIVITY_FORUM_POST_TYPE = 3;
	public static int ACTIVITY_RECOMMEND_FORUM_TYPE = 4;
	public static int ACTIVITY_RECOMMEND_EXPERT_TYPE = 5;
	public static int ACTIVITY_SPACE_TYPE = 6;
	public static int ACTIVITY_KIDS_ASSESSMENT_TYPE = 7;
	public static int ACTIVITY_TOPIC_DETAIL_TYPE = 8;
	public static int ACTIVITY_KIDS_MEDIA_TYPE = 9;
	public static int ACTIVITY_QUESTION_SEARCHLIST_TYPE = 10;
	public static int ACTIVITY_QUESTION_UNSOLVED_TYPE = 11;
	public static int ACTIVITY_QUESTION_MYUNSOLVED_TYPE = 12;

	/**
	 * Business type tags; several equal the method part of a server name below, for example
	 * "newThreadIsPic" is forum_newThreadIsPic without its "forum." prefix, and
	 * "sendSubMissionIsPic" matches kids_sendSubMissionIsPic.
	 */
	public static String BUSINESS_TYPE_THREAD_PIC = "newThreadIsPic";
	public static String BUSINESS_TYPE_THREAD_PIC1 = "saveReplyIsPic";
	public static String BUSINESS_TYPE_DIARY_PIC = "saveDiary";
	public static String BUSINESS_TYPE_SAVEASKQUESTIONISPIC_PIC = "saveAskQuestionIsPic";
	public static String BUSINESS_TYPE_MISSION_PIC = "sendSubMissionIsPic";
	public static String BUSINESS_TYPE_BLOG_PIC = "newSpaceBlogIsPic";
	public static String BUSINESS_TYPE_SEND_VOICE = "sendPrivateVoice";
	public static String BUSINESS_TYPE_CHANGE_BG = "changeSpaceBg";
	public static String BUSINESS_TYPE_CHANGE_GARDEN_BG = "changeKidsBg";
	public static String BUSINESS_TYPE_CHANGE_GARDEN_LOGO = "updateKidsLogo";
	public static String BUSINESS_TYPE_KIDS_TREND_PIC = "newKidsTrendIsPic";
	public static String BUSINESS_TYPE_KIDS_LEADER_PIC = "newKidsLeaderIsPic";
	
	/**
	 * A bare method name without a module prefix, in the same form as the business type tags
	 * above.
	 */
	public static String users_updateUserPhoto = "updateUserPhoto";
	
	public static String kid_sendPhoto = "sendPhoto";

	/* **************************** TopicMainActivity ****************************** */
	public static final String TOPIC_DETAIL_URL = "/pa_weixin/topic_content_4_5.php?uid=";
	/**
	 * Paired with TOPIC_DETAIL_URL as host + TOPIC_DETAIL_URL + uid + TOPIC_DETAIL_TID + tid, so
	 * uid 7 and tid 42 give the path /pa_weixin/topic_content_4_5.php?uid=7&tid=42.
	 */
	public static final String TOPIC_DETAIL_TID = "&tid=";
	// topic search Activity
	public static final String TOPIC_ACTIVITY_TYPE = "topic_type";
	/**
	 * TOPIC_ACTIVITY_TID and FORUM_ACTIVITY_TID are both "tid", and both FAVORITES keys are
	 * "favorites_type", so topic and forum screens read and write the same Intent extra under
	 * either name.
	 */
	public static final String TOPIC_ACTIVITY_TID = "tid";
	public static final String TOPIC_ACTIVITY_FAVORITES = "favorites_type";

	/* **************************** ForumNewPostActivity ****************************** */
	// forum search Activity
	public static final String FORUM_ACTIVITY_KEYWORD = "keyword";
	public static final String FORUM_ACTIVITY_SUBJECT = "subject";
	public static final String FORUM_ACTIVITY_FAVORITES = "favorites_type";
	public static final String FORUM_ACTIVITY_TID = "tid";
	// for times
	public static final int ID_TYPE_WEEK_TOPIC = 0;
	public static final int ID_TYPE_DAY_TOPIC = 1;
	public static final int ID_TYPE_PA = 2;

	/* *************************FORUM_MAIN_ACTIVITY************************* */
	// for frament index
	public static int FORUM_MAIN_TAB_A = 0;
	/**
	 * Zero-based, so the five tab constants cover positions 0 to 4; being non-final, they cannot
	 * be switch labels either.
	 */
	public static int FORUM_MAIN_TAB_B = 1;
	public static int FORUM_MAIN_TAB_C = 2;
	public static int FORUM_MAIN_TAB_D = 3;
	public static int FORUM_MAIN_TAB_E = 4;

	// 第三方登录类型
	public static int LOGIN_THIRD_TYPE_LOCAL = 0;
	/**
	 * Same 0 to 5 numbering as the final THIRD_TYPE_* values below, so a login type from either
	 * set compares equal to its twin, for example LOGIN_THIRD_TYPE_QQ == THIRD_TYPE_QQ, both 2.
	 */
	public static int LOGIN_THIRD_TYPE_SINA = 1;
	public static int LOGIN_THIRD_TYPE_QQ = 2;
	public static int LOGIN_THIRD_TYPE_TENCENT = 3;
	public static int LOGIN_THIRD_TYPE_WECHAT = 4;
	public static int LOGIN_THIRD_TYPE_WECHATMOMENTS = 5;

	public static final String THIRD_TYPE = "third_type";
	public static final int THIRD_TYPE_LOCAL = 0;
	public static final int THIRD_TYPE_SINA = 1;
	public static final int THIRD_TYPE_QQ = 2;
	public static final int THIRD_TYPE_TENCENT = 3;
	public static final int THIRD_TYPE_WECHAT = 4;
	public static final int THIRD_TYPE_WECHAT_MOMENT = 5;

	// 服务端接口方法名
	public static String users_loginJson = "users.loginJson";
	/**
	 * Server call names in "module.method" form; when tracing a call, go by the string rather than
	 * the field name, because the two do not always agree.
	 */
	public static String users_thirdLogin = "users.thirdLogin";
	public static String users_register = "users.register";
	public static String users_updateCompleteUserInfo = "users.updateCompleteUserInfo";
	public static String users_updateCompleteRecommendInfo = "users.updateCompleteRecommendInfo";
	public static String users_updatePwd = "users.updatePwd";
	public static String users_getUserBaseInfo = "users.getUserBaseInfo";
	public static String users_getUserTaInfo = "users.getUserTaInfo";
	public static String users_updateUserBaseInfo = "users.updateUserBaseInfo";
	public static String users_getUserPassword = "users.getUserPassword";
	public static String more_saveFeedBack = "more.saveFeedBack";
	public static String more_saveHomeEvent = "more.saveHomeEvent";
	public static String more_saveCommEvent = "more.saveCommEvent";
	/**
	 * Field and string differ here: the field says Forums, while the string is forum.getForumList.
	 */
	public static String forum_getForumsList = "forum.getForumList";
	public static String forum_getRecommendForumList = "forum.getRecommendForumList";
	public static String forum_getRecommendExpertList = "forum.getRecommendExpertList";
	public static String forum_getExpertList = "forum.getExpertList";
	public static String forum_getForumThreadInfoList = "forum.getForumThreadInfoList";
	public static String forum_getForumThreadList = "forum.getForumThreadList";
	public static String forum_getForumPostInfoList = "forum.getForumPostInfoList";
	public static String forum_getForumPostList = "forum.getForumPostList";
	public static String forum_getForumPostSearch = "forum.getForumPostSearch";
	public static String forum_saveFavoritesThread = "forum.saveFavoritesThread";
	public static String forum_saveReply = "forum.saveReply";
	public static String forum_newThread = "forum.newThread";
	public static String forum_newThreadIsPic = "forum.newThreadIsPic";
	public static String forum_setJoinPa = "forum.setJoinPa";
	public static String topic_getTopicsList = "topic.getTopicsList";
	public static String topic_getTopicCommendList = "topic.getTopicCommendList";
	public static String topic_getTopicsWeekList = "topic.getTopicsWeekList";
	public static String topic_getWeekTopicsList = "topic.getWeekTopicsList";
	public static String topic_getTopicsDayList = "topic.getTopicsDayList";
	public static String topic_getTopic = "topic.getTopic";
	public static String topic_forwardTopic = "topic.forwardTopic";
	public static String topic_saveFavoritesTopic = "topic.saveFavoritesTopic";
	public static String topic_getHomeTopicList = "topic.getHomeTopicList";
	public static String topic_getHomeTopicListV2 = "topic.getHomeTopicListV2";
	public static String topic_getTopicsNewList = "topic.getTopicsNewList";
	public static String space_getSpaceMyInfo = "space.getSpaceMyInfo";
	public static String space_getSpaceTaInfo = "space.getSpaceTaInfo";
	public static String space_getDayTask = "space.getDayTask";
	public static String space_getMessageList = "space.getMessageList";
	public static String space_getMsgReplyList = "space.getMsgReplyList";
	public static String space_saveGold = "space.saveGold";
	public static String space_delSpaceBlog = "space.delSpaceBlog";
	public static String space_getSpaceAllBlogList = "space.getSpaceAllBlogList";
	/**
	 * Declared with the space_ prefix, but its string calls the find module.
	 */
	public static String space_getNewThingsBlogList = "find.getNewThingsBlogList";
	public static String space_getBlogGoodCommend = "space.getBlogGoodCommend";
	public static String space_getBlogCommendList = "space.getBlogCommendList";
	public static String space_getTaSpace = "space.getTaSpace";
	public static String space_getTrendsList = "space.getTrendsList";
	public static String space_getTaTrendsList = "space.getTaTrendsList";
	public static String space_getAttentionsList = "space.getAttentionsList";
	public static String space_getSearchUserList = "space.getSearchUserList";
	public static String space_getFansList = "space.getFansList";
	public static String space_getFavoritesList = "space.getFavoritesList";
	public static String space_delFavorite = "space.delFavorite";
	public static String space_saveAttention = "space.saveAttention";
	public static String space_getSoulMusicList = "space.getSoulMusicList";
	public static String space_sendSoulListenEvent = "space.sendSoulListenEvent";
	public static String space_getSpaceBlogList = "space.getSpaceBlogList";
	public static String space_getSpaceBlogDetail = "space.getSpaceBlogDetail";
	public static String space_changeSpaceBg = "space.changeSpaceBg";
	public static String mblog_saveAttention = "mblog.saveAttention";
	public static String space_getPostsList = "space.getPostsList";
	public static String space_getNotificationList = "space.getNotificationList";
	public static String space_getPrivateList = "space.getPrivateList";
	public static String space_getPrivateDetailList = "space.getPrivateDetailList";
	public static String space_sendPrivate = "space.sendPrivate";
	public static String space_getJoinForumList = "space.getJoinForumList";
	public static String space_getAttTrendsList = "space.getAttTrendsList";
	public static String space_newSpaceBlog = "space.newSpaceBlog";
	public static String space_getExpertInfo = "space.getExpertInfo";
	/**
	 * The kids.* names begin here and continue further down after the question and common groups,
	 * so the whole list has to be searched before adding a new one.
	 */
	public static String kids_getMessageCount = "kids.getMessageCount";
	public static String kids_getTeacherMessage = "kids.getTeacherMessage";
	public static String kids_getWeekList = "kids.getWeekList";
	public static String kids_changeKids = "kids.changeKids";
	public static String kids_checkKidsCode = "kids.checkKidsCode";
	public static String kids_getKidInfoList = "kids.getKidInfoList";
	public static String kids_getKidInfoAndBulletList = "kids.getKidInfoAndBulletList";
	public static String kids_getBulletinList = "kids.getBulletinList";
	public static String kids_getKidsLeaderMailList = "kids.getKidsLeaderMailList";
	public static String kids_getParentMailList = "kids.getParentMailList";
	public static String kids_sendPrivate = "kids.sendPrivate";
	public static String kids_sendBulletin = "kids.sendBulletin";
	public static String kids_sendKidBulletin = "kids.sendKidBulletin";
	public static String kids_newAlbum = "kids.newAlbum";
	public static String kids_getTeacherMailList = "kids.getTeacherMailList";
	public static String kids_getClassSpaceList = "kids.getClassSpaceList";
	public static String kids_getBabyCheckinList = "kids.getBabyCheckinList";
	public static String kids_sendCheckinData = "kids.sendCheckinData";
	public static String kids_getThumbPictureList = "kids.getThumbPictureList";
	public static String kids_getBabyTemplateList = "kids.getBabyTemplateList";
	public static String kids_getTemplateType = "kids.getTemplateType";
	public static String kids_getBabyNameList = "kids.getBabyNameList";
	public static String kids_sendBabyStatus = "kids.sendBabyStatus";
	public static String kids_sendBabyStatusLeader = "kids.sendBabyStatusLeader";
	public static String kids_sendListenEvent = "kids.sendListenEvent";
	public static String kids_sendSubMission = "kids.sendSubMission";
	public static String kids_sendSubMissionIsPic = "kids.sendSubMissionIsPic";
	/**
	 * Here and in several entries below, the string names a NewList or HistoryList variant that
	 * the field does not show, for example kids_getExpertClassroomCollectionList holds
	 * kids.getExpertClassroomHistoryList.
	 */
	public static String kids_getParentMissionList = "kids.getParentMissionNewList";
	public static String kids_getParentMissionFavoritesList = "kids.getParentMissionFavoritesList";
	public static String kids_getMusicList = "kids.getMusicList";
	public static String kids_getAudioRecommendSpecialList = "kids.getAudioRecommendSpecialList";
	public static String kids_getAudioRecommendPictureList = "kids.getAudioRecommendPictureList";
	public static String kids_getSubMissionList = "kids.getSubMissionList";
	public static String kids_getExpertClassroom = "kids.getExpertClassroom";
	public static String kids_getExpertClassroomList = "kids.getExpertClassroomNewList";
	public static String kids_getExpertClassroomCollectionList = "kids.getExpertClassroomHistoryList";
	public static String kids_getHistorySubMissionList = "kids.getHistorySubMissionList";
	/**
	 * Both assessment-list fields exist side by side: the _bak one holds kids.getAssessmentList,
	 * and the plain one holds kids.getAssessmentNewList.
	 */
	public static String kids_getAssessmentList_bak = "kids.getAssessmentList";
	public static String kids_getAssessmentList = "kids.getAssessmentNewList";
	public static String kids_getAssessmentHistory = "kids.getAssessmentHistoryList";
	public static String kids_getAssessmentQuestionList = "kids.getAssessmentQuestionList";
	public static String kids_sendAssessmentAnswer = "kids.sendAssessmentAnswer";
	public static String kids_getTeacherAssessmentList = "kids.getTeacherAssessmentList";
	public static String kids_getTeacherExpertClassroomList = "kids.getTeacherExpertClassroomList";
	public static String kids_getTeacherMissionList = "kids.getTeacherMissionList";
	public static String kids_getTeacherAssessmentReport = "kids.getTeacherAssessmentReport";
	public static String kids_getTeacherAssessmentDoneList = "kids.getTeacherAssessmentDoneList";
	public static String kids_getTeacherSubMissionList = "kids.getTeacherSubMissionList";
	public static String kids_getTeacherMissionDoneList = "kids.getTeacherMissionDoneList";
	public static String kids_newSpaceBlogIsPic = "kids.newSpaceBlogIsPic";
	public static String question_getHotShakeList = "question.getHotShakeList";
	public static String question_getUnsolvedList = "question.getUnsolvedList";
	public static String question_getSearchPaList = "question.getSearchPaList";
	public static String question_saveAskQuestion = "question.saveAskQuestion";
	/**
	 * The field name lacks the question_ prefix, though the string belongs to the question module.
	 */
	public static String getSearchQuestionList = "question.getSearchQuestionList";
	public static String question_getUnsolvedPicture = "question.getUnsolvedPicture";
	public static String question_getUnsolvedDetailAndReplyList = "question.getUnsolvedDetailAndReplyList";
	public static String question_getUnsolvedReplyList = "question.getUnsolvedReplyList";
	public static String question_getSearchExpertList = "question.getSearchExpertList";
	public static String question_getExpertAnswer = "question.getExpertAnswer";
	public static String question_getUnsolvedMyList = "question.getUnsolvedMyList";
	public static String question_getTips = "question.getTips";
	public static String question_addGoodCount = "question.addGoodCount";
	public static String question_setBestAnswer = "question.setBestAnswer";
	public static String question_editQuestion = "question.editQuestion";
	public static String question_getExpertAdPicture = "question.getExpertAdPicture";
	public static String question_getMyQuestionLast = "question.getMyQuestionLast";
	public static String question_getRecommendQuestionList = "question.getRecommendQuestionList";
	public static String question_sendAskQuestion = "question.sendAskQuestion";
	public static String question_sendQuestionSpeed = "question.sendQuestionSpeed";
	public static String question_getQuestionWait = "question.getQuestionWait";
	public static String question_getMyQuestionHistoryList = "question.getMyQuestionHistoryList";
	public static String question_getExpertList = "question.getExpertList";
	public static String question_sendEvaluation = "question.sendEvaluation";
	public static String question_getExpertDetail = "question.getExpertDetail";
	public static String question_getExpertQuestionList = "question.getExpertQuestionList";
	public static String question_getQuestionPlazaList = "question.getQuestionPlazaList";
	public static String question_getQuestionDetailList = "question.getQuestionDetailList";
	public static String question_sendReplyQuestion = "question.sendReplyQuestion";
	public static String kids_getAudioStoryList = "kids.getAudioStoryList";
	public static String kids_getRecommendMusic = "kids.getRecommendMusic";
	public static String kids_getSendKidInfoList = "kids.getSendKidInfoList";
	public static String kids_getSendKidInfoDetail = "kids.getSendKidInfoDetail";
	public static String kids_getKidsUpdateRecommend = "kids.getKidsUpdateRecommend";
	public static String kids_getGoodNameList = "kids.getGoodNameList";
	public static String kids_sendPrivateVoiceRead = "kids.sendPrivateVoiceRead";
	public static String kids_getAudioClassifyList = "kids.getAudioClassifyList";
	public static String kids_getAudioAlbumList = "kids.getAudioAlbumList";
	public static String common_getVersion = "common.getVersion";
	public static String common_getNewVersion = "common.getNewVersion";
	public static String common_getNewInfoCount = "common.getNewInfoCount";
	public static String common_sendRecommendRecord = "common.sendRecommendRecord";
	public static String common_getQuestionnaire = "common.getQuestionnaire";
	public static String common_setCommIsRead = "common.setCommIsRead";
	public static String common_sendLocation = "common.sendLocation";
	public static String common_sendShareMessage = "common.sendShareMessage";
	public static String common_getRandSentence = "common.getRandSentence";
	public static String common_getSystemInfo = "common.getSystemInfo";
	public static String kids_getAssessmentParentAnswer = "kids.getAssessmentParentAnswer";
	public static String kids_getLeaderMessage = "kids.getLeaderMessage";
	public static String kids_getKidsClassList = "kids.getKidsClassList";
	public static String kids_getSendKidInfoListHistory = "kids.getSendKidInfoListHistory";
	public static String kids_getKidLeaderBulletinList = "kids.getKidLeaderBulletinList";
	public static String kids_getLeaderTeacherMailList = "kids.getLeaderTeacherMailList";
	public static String kids_getMissionSubmit = "kids.getMissionSubmit";
	public static String kids_sendExchange = "kids.sendExchange";
	public static String common_saveCommFavorites = "common.saveCommFavorites";
	public static String common_isCommFavorites = "common.isCommFavorites";
	public static String common_getCommLinkText = "common.getCommLinkText";
	public static String kids_getExchangeHistoryList = "kids.getExchangeHistoryList";
	public static String common_getPaCoin = "common.getPaCoin";
	public static String common_getKidFunList = "common.getKidFunList";
	public static String kids_getKidMessage = "kids.getKidMessage";
	public static String kids_getRatingActiveList = "kids.getRatingActiveList";
	public static String common_getSystemAd = "common.getSystemAd";

	/* *****************************My Theme Flag ***************************** */
	public static final int MY_THEME_DEFAULT = R.style.moffice_theme;

	/**
	 * Three consecutive codes, 1024 to 1026; being final constants, they can serve as switch case
	 * labels, and their distinct values let one switch tell all three apart.
	 */
	public static final int MSG_ADD_COMMENT_SUCCESS = 1024;
	public static final int MSG_ADD_GOOD_SUCCESS = 1025;
	public static final int MSG_COMMON_FAILED = 1026;
	// for activity to fragment
	public static final String BC_FINISH_ACTIVITY = "BC_FINISH_ACTIVITY";
	/**
	 * Each action string equals its field name, so an action read from an Intent can be matched
	 * with equals against the constant, and logged action text shows directly which constant it
	 * was.
	 */
	public static final String BC_REFRESH_QUESTION_DETAIL = "BC_REFRESH_QUESTION_DETAIL";
	public static final String BC_IMG = "BC_IMG";
	public static final String BC_DELETE_BLOG_SUCCESSED = "BC_DELETE_BLOG_SUCCESSED";
	public static final String BC_SEND_MSG_SUCCESS = "BC_SEND_MSG_SUCCESS";
	
	public static final String BC_LOGIN_FROM_TAB = "BC_LOGIN_FROM_TAB";
	public static final String BC_CHANGE_SUCCESS = "BC_CHANGE_SUCCESS";
	public static final String BC_FINISH_LOGIN_ACTIVITY = "BC_FINISH_LOGIN_ACTIVITY";
	public static final String BC_LOGOUT = "BC_LOGOUT";
	public static final String BC_LOGIN_FINISH = "BC_LOGIN_FINISH";
	public static final String BC_UPLOAD_VOICE_SUCCESS = "BC_UPLOAD_VOICE_SUCCESS";
	public static final String BC_CLICK_PUSH_NOTIFICATION = "BC_CLICK_PUSH_NOTIFICATION";
	public static final String BC_CHANGE_GARDEN_BG_OR_LOGO_SUCCESS = "BC_CHANGE_GARDEN_BG_OR_LOGO_SUCCESS";
	public static final String BC_LOGIN_STATUS_INVALID = "BC_LOGIN_STATUS_INVALID";
	public static final String BC_LOGIN_PUSH = "BC_LOGIN_PUSH";
	

	/**
	 * With 36 emoji per page, 350 emoji fill 9 full pages (324) and a tenth page holding 26, so a
	 * page count computed as (350 + 36 - 1) / 36 in int arithmetic gives 10.
	 */
	public static final int EXPRESSION_COUNT = 350;
	/**
	 * Emoji on one page of the emoji pagers.
	 */
	public static final int EXPRESSION_ITEM_COUNT = 36;
	/**
	 * If used as BitmapFactory.Options.inSampleSize, 8 decodes at one eighth of each side, so a
	 * 1600 by 1200 image comes out 200 by 150, one sixty-fourth of the pixels.
	 */
	public static final int BITMAP_SAMPLE = 8;

	// Integrate condition and register
	public static final String USER_INFO = "userinfo";
	/**
	 * Several of these keys share their strings with the Key_SaveLogin_ keys further down:
	 * USER_NAME and Key_SaveLogin_UserName are both "username", USER_ID and Key_SaveLogin_UserID
	 * both "uid", USER_EMAIL and Key_SaveLogin_UserMail both "user_email", so within one store
	 * they address the same entry.
	 */
	public static final String USER_PHONE = "phone";
	public static final String USER_NAME = "username";
	public static final String USER_NIKENAME = "usernikename";
	/**
	 * Not shared: this key is "password" while Key_SaveLogin_UserPass is "userpass", so a value
	 * written under one is not read under the other.
	 */
	public static final String USER_PASS = "password";
	public static final String USER_ICON = "user_icon";
	public static final String USER_ID = "uid";
	public static final String USER_INFO_PRO = "userinfopro";
	public static final String USER_INFO_CITY = "userinfocity";
	public static final String USER_SIGN = "user_sign";
	public static final String USER_QQ = "user_qq";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_POINTS = "user_points";
	/**
	 * Spelled "user_uuid", whereas Key_SaveLogin_UserUUID is "useruuid", so the two are separate
	 * entries.
	 */
	public static final String USER_UUID = "user_uuid";
	public static final String USER_THIRD_ID = "user_third_id";
	public static final String USER_TITLE = "user_title";
	public static final String USER_IMG = "user_img";
	public static final String NEW_PWD = "new_pwd";
	public static final String OLD_PWD = "old_pwd";
	public static final String USER_ISSUE_A = "pwd_issue_a";
	public static final String USER_ANSWER_A = "pwd_answer_a";
	/**
	 * ORIGIN here, and VERSION, USER_MOBILE, USER_BIRTHDAY and BABY_SEX below, carry the same
	 * strings as their Key_SaveLogin_ twins.
	 */
	public static final String ORIGIN = "origin";
	public static final String USER_MOBILE = "mobile";
	public static final String USER_BIRTHDAY = "babybirthday";
	public static final String BABY_SEX = "baby_sex";
	/** ta主页传入user_id */
	public static final String TA_UID = "ta_uid";
	public static final String TA_NAME = "ta_name";
	/**
	 * Age stage codes are Strings from "30" to "34", so compare them with equals; "30".equals(30)
	 * is false, because an Integer is not a String.
	 */
	public static final String USER_AGE_TYPE_BEIYUN = "30";
	public static final String USER_AGE_TYPE_HUAIYUN = "31";
	public static final String USER_AGE_TYPE_BABY0_1 = "32";
	public static final String USER_AGE_TYPE_BABY1_3 = "33";
	public static final String USER_AGE_TYPE_BABY3_6 = "34";
	public static final String VERSION = "version";
	/**
	 * NEW_VERSION holds "local_ver", not "version"; it is VERSION that holds "version", the same
	 * string as Key_SaveLogin_Version.
	 */
	public static final String NEW_VERSION = "local_ver";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String BG_IMG = "bg_img";
	/**
	 * Unlike the /pa_weixin paths, this fragment has no leading slash, so a host base without a
	 * trailing slash needs one added; a full avatar path is prefix + uid + one size suffix, so uid
	 * 7 with the small suffix gives bbs/uc_server/avatar.php?uid=7&size=small.
	 */
	public static final String USER_PHOTE_PRE_URL = "bbs/uc_server/avatar.php?uid=";
	public static final String USER_PHOTE_SUF_URL = "&size=small";
	public static final String USER_PHOTE_SUR_MIDDLE_URL = "&size=middle";
	public static final String USER_PHOTE_SUR_BIG_URL = "&size=big";

	/**
	 * Each page path ends in ?uid= for the user id, and the &...= fragments below add a second
	 * parameter, so WEIXIN_SUBMISSION_SUMMARY_URL_NEW + 7 + WEIXIN_SUBMISSION_ID + 3 gives
	 * /pa_weixin/new_mission_content.php?uid=7&sub_mission_id=3.
	 */
	public static final String WEIXIN_ASS_PARENT_SUMMARY_URL = "/pa_weixin/new_ass_parent_content.php?uid=";
	public static final String WEIXIN_ASS_SUMMARY_URL = "/pa_weixin/new_ass_result.php?uid=";
	public static final String WEIXIN_SUBMISSION_SUMMARY_URL = "/pa_weixin/mission_content.php?uid=";
	public static final String WEIXIN_SUBMISSION_SUMMARY_URL_NEW = "/pa_weixin/new_mission_content.php?uid=";
	public static final String WEIXIN_QUESTION_RESULT_SUMMARY_URL = "/pa_weixin/new_ass_parent_result.php?uid=";
	public static final String WEIXIN_CLASSROOM_ID = "&classroom_id=";
	public static final String WEIXIN_SUBMISSION_ID = "&sub_mission_id=";
	public static final String WEIXIN_ASSESSMENT_ID = "&assessment_id=";
	public static final String WEIXIN_EXPERT_SHOW_URL_NEW = "/pa_weixin/new_jz_content.php?uid=";
	public static final String KIDS_UPDATE_DEMO_URL = "/pa_weixin/kids_ec.php?uid=";
	/**
	 * The type parameter takes one of KIDS_UPDATE_DEMO_TYPE_1 to _4, written in hex but just 1 to
	 * 4; string concatenation prints an int in decimal, so type 2 appends &type=2.
	 */
	public static final String KIDS_UPDATE_DEMO_TYPE = "&type=";
	
	public static final String  KIDS_GARDEN_DESC_PART_1 = "/pa_weixin/kids_content.php?uid=";
	/**
	 * Second half of the garden description path: PART_1 + uid + PART_2 + kid id, so uid 7 and kid
	 * 5 give /pa_weixin/kids_content.php?uid=7&kid=5.
	 */
	public static final String KIDS_GARDEN_DESC_PART_2 = "&kid=" ;
	public static final int KIDS_UPDATE_DEMO_TYPE_1 = 0x01;
	public static final int KIDS_UPDATE_DEMO_TYPE_2 = 0x02;
	public static final int KIDS_UPDATE_DEMO_TYPE_3 = 0x03;
	public static final int KIDS_UPDATE_DEMO_TYPE_4 = 0x04;
	public static final String KIDS_UPDATE_CRITICAL_TIME_DESC = "/pa_weixin/critical_content.php?uid=";
	public static final String KIDS_SYS_INFO_PART_1 = "/pa_weixin/system_info.php?uid=";
	/**
	 * The same "&tid=" string as TOPIC_DETAIL_TID, kept as a separate constant.
	 */
	public static final String KIDS_SYS_INFO_PART_2 = "&tid=";
	/**
	 * This path opens with ?tid= rather than ?uid=, so the first value appended to it is the topic
	 * id.
	 */
	public static final String WEIXIN_PA_SHARE_URL = "/pa_weixin/pa_content.php?tid=";
	public static final String KIDS_LEADER_EXCHANGE_DESC = "/pa_weixin/kids_leader_incentives.php?uid=";
	public static final String KIDS_PARENTS_BABY_CHECK = "/pa_weixin/kids_checkin.php?uid=";
	public static final String KIDS_EXPERT_AUTH_PART_1 = "/pa_weixin/q_expert_attestation.php?uid=";
	/**
	 * Joined as PART_1 + uid + PART_2 + expert id.
	 */
	public static final String KIDS_EXPERT_AUTH_PART_2 = "&expert_id=";
	
	/*部落更新后的统计链接*/
	public static final String KIDS_LEADER_ANALYSIS_CHECKIN_BY_MONTH = "/pa_weixin/kids_stats_checkin_month.php?uid=";
	/**
	 * Each statistics page ends in ?uid= to take the user id.
	 */
	public static final String KIDS_LEADER_ANALYSIS_CHECKIN_BY_DAY = "/pa_weixin/kids_stats_checkin_day.php?uid=";
	public static final String KIDS_LEADER_ANALYSIS_REATING = "/pa_weixin/kids_stats_rating.php?uid=";
	public static final String KIDS_LEADER_ANALYSIS_RATING_ACTIVE = "/pa_weixin/kids_stats_rating_active.php?uid=";
	public static final String KIDS_LEADER_ANALYSIS_RATING_GOOD = "/pa_weixin/kids_stats_rating_good.php?uid=";
	
	public static final String TOPIC_QUESTIONNAIRE_URL = "/pa_weixin/survey.php?uid=";
	
	public static final String URL_EXPERT_RECOMM = "/pa_weixin/expert_recomm.php?uid=";
	/**
	 * Joined as URL_EXPERT_RECOMM + uid + URL_EXPERT_RECOMM_TYPE_ID + type id.
	 */
	public static final String URL_EXPERT_RECOMM_TYPE_ID = "&type_id=";
	
	/** IFLY */
	public static final String IFLY_APPID = "appid=YOUR_IFLY_APPID";
	
	/**
	 * Zero-based page indices: PAGE1 is 0, so PAGEn equals n - 1.
	 */
	public static final int PAGE1 = 0;
	public static final int PAGE2 = 1;
	public static final int PAGE3 = 2;

	// 音频列表类型
	public static final String AUDIO_LIST_TYPE_ALBUM = "0";
	/**
	 * List types are the Strings "0" to "2"; FAVORITES_TYPE_AUDIO is also "1", equal to
	 * AUDIO_LIST_TYPE_CLASSIFY, so the two can only be told apart by which field a value was read
	 * for.
	 */
	public static final String AUDIO_LIST_TYPE_CLASSIFY = "1";
	public static final String AUDIO_LIST_TYPE_HISTORY = "2";
	public static final String FAVORITES_TYPE_AUDIO = "1";

	// for 家长参数userInfo;
	public static final String Key_LoginOut = "login_out";
	public static final String Key_Is_User_Login = "is_user_login";

	public static final String Key_SaveLogin_Origin = "origin";
	public static final String Key_SaveLogin_Version = "version";
	public static final String Key_SaveLogin_UserUUID = "useruuid";
	public static final String Key_SaveLogin_UserID = "uid";
	public static final String Key_SaveLogin_UserName = "username";
	public static final String Key_SaveLogin_UserNickName = "usernikename";
	public static final String Key_SaveLogin_UserPass = "userpass";
	public static final String Key_SaveLogin_UserTitle = "usertitle";
	public static final String Key_SaveLogin_BabySex = "baby_sex";
	public static final String Key_SaveLogin_BabyBirthday = "babybirthday";
	/**
	 * Key_SaveLogin_UserBirthday ("userbirthday") and Key_SaveLogin_BabyBirthday ("babybirthday")
	 * are different keys, so the two dates are stored apart.
	 */
	public static final String Key_SaveLogin_UserBirthday = "userbirthday";
	public static final String Key_SaveLogin_UserProv = "prov";
	public static final String Key_SaveLogin_UserCity = "city";
	public static final String Key_SaveLogin_UserImg = "userimg";
	public static final String Key_SaveLogin_Rid = "rid";
	public static final String Key_SaveLogin_Mobile = "mobile";
	public static final String Key_SaveLogin_HomeKey = "home_key";
	public static final String Key_SaveLogin_Kid = "kid";
	public static final String Key_SaveLogin_UpdateDate = "update_date";
	public static final String Key_SaveLogin_UserSign = "usersign";
	public static final String Key_SaveLogin_UserThird = "userthird";
	public static final String Key_SaveLogin_KidsNewMsg = "is_newmsg";
	public static final String Key_SaveLogin_UserMail = "user_email";

	/** 用户身份 */
	public static final String Key_SaveLogin_UserClasses = "user_classes";

	/** 表名 */
	public static String TABLE_MEMBER_INFO = "member_info_list";

	public static final String DATETYPE = "dateType";
	public static final String INTENTTYPE = "intentType";
	public static final String ROWINDEX = "rowIndex";
	/**
	 * ROWINDEX_SEX is 1 and ROWINDEX_BABYBIRTHDAY is 2, so a row index of 0 matches neither.
	 */
	public static final int ROWINDEX_SEX = 1;
	public static final int ROWINDEX_BABYBIRTHDAY = 2;

	/**
	 * Regular expression for "ef0", three digits and "ef", so "ef0123ef" matches and "ef1234ef"
	 * does not, since the fourth character must be 0, which allows 1000 codes from ef0000ef to
	 * ef0999ef; String.matches needs the whole string to fit, while Matcher.find locates such
	 * codes inside longer text.
	 */
	public static final String ZHENGZE = "ef0[0-9][0-9][0-9]ef";
	/**
	 * A mutable array of two messages at indices 0 and 1; any index above 1 throws
	 * ArrayIndexOutOfBoundsException, and since neither the field nor its elements are final, code
	 * can replace either message.
	 */
	public static String[] toastStr = { "请您选择今天之前的某一天", "请您选择今天之后的某一天,10个月内" };
	
	/**
	 * The key string is "music_id", whatever the field name says; MORE_FEEDBACK_CONTEXT below is
	 * "context".
	 */
	public static final String KID_LISTENFEEDBACK_CONTEXT = "music_id";
	//通用的问卷调查反馈用的。
	public static final String MORE_FEEDBACK_CONTEXT = "context";
	
	
}
