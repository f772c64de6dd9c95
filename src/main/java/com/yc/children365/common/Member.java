/*
 * Stores the logged-in user's profile in the app's default SharedPreferences, one key per field.
 * setLogin copies a login API response into those keys. setLogout overwrites them with blanks and
 * zeros and clears is_user_login. The static getters read single keys back with fixed defaults,
 * and setField updates one key only while is_user_login is true. Session wraps these methods for
 * the rest of the app.
 */
package com.yc.children365.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yc.children365.MainApplication;
import com.yc.children365.utility.DHCUtil;

import java.util.Map;

class Member {
	/*
	 * 设置一个登陆的实体
	 */
	public void setLogin(Map api_map){
		//获取数据
		String user_id = DHCUtil.getString(api_map.get("uid"));
		String user_name = DHCUtil.getString(api_map.get("username"));
		String user_sign = DHCUtil.getString(api_map.get("usersign"));
		String user_nikename = DHCUtil.getString(api_map.get("usernikename"));
		String user_title = DHCUtil.getString(api_map.get("usertitle"));
		String user_mail = DHCUtil.getString(api_map.get("user_email"));
		String user_prov = DHCUtil.getString(api_map.get("prov"));
		String user_city = DHCUtil.getString(api_map.get("city"));
		String baby_birthday = DHCUtil.getString(api_map.get("babybirthday"));
		String mobile = DHCUtil.getString(api_map.get("mobile"));
		String baby_sex = DHCUtil.getString(api_map.get("baby_sex"));
		String user_thirdType = DHCUtil.getString(api_map.get("userthird"));
		String user_uuid = DHCUtil.getString(api_map.get("useruuid"));
		int user_classes = DHCUtil.getInt(api_map.get("user_classes"), 0);
		int is_kids_newmsg = DHCUtil.getInt(api_map.get("is_newmsg"),0);
		String kid = DHCUtil.getString(api_map.get("kid"));
		String rid = DHCUtil.getString(api_map.get("rid"));
		int user_mode = DHCUtil.getInt(api_map.get("user_mode"), 0);

		// Clears the profile and commits, then writes the new values in a second commit; because
		// commit is synchronous, the cleared state is stored briefly between the two.
		setLogout();
		//先注销，然后在设置登陆
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
		SharedPreferences.Editor editor=mPreferences.edit();
		editor.putBoolean("is_user_login", true);//设置已经登陆
		editor.putString("uid", user_id);//设置id
		editor.putString("username", user_name);//设置用户名
		editor.putString("usersign", user_sign);//设置签名
		editor.putString("usernikename", user_nikename);//设置昵称
		editor.putString("usertitle", user_title);//设置头衔
		editor.putString("user_email", user_mail);
		editor.putString("prov", user_prov);//用户所在省份
		editor.putString("city", user_city);//用户所在城市
		editor.putString("babybirthday", baby_birthday);//宝贝生日
		editor.putString("mobile", mobile);//手机号
		editor.putString("baby_sex", baby_sex);//宝贝性别
		editor.putString("userthird", user_thirdType);//设置第三方登录
		editor.putString("useruuid", user_uuid);
		editor.putInt("user_classes", user_classes);//设置用户身份
		editor.putInt("is_newmsg", is_kids_newmsg);
		editor.putString("kid", kid);
		editor.putString("rid", rid);
		editor.putInt("user_mode", user_mode);
		editor.commit();
	}
	/*
	 * 注销，清除登录信息
	 */
	public static void setLogout(){
		// Resets keys to fixed values rather than removing them: uid and userthird become "0", the
		// integers become 0 and the other strings become empty.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
		SharedPreferences.Editor editor=mPreferences.edit();
		editor.putBoolean("is_user_login", false);//设置没有登陆
		editor.putString("uid", "0");//设置id
		editor.putString("usersign", "");//设置签名
		editor.putString("usernikename", "");//设置昵称
		editor.putString("usertitle", "");//设置头衔
		editor.putString("user_email", "");
		editor.putString("prov", "");//用户所在省份
		editor.putString("city", "");//用户所在城市
		editor.putString("babybirthday", "");//宝贝生日
		editor.putString("mobile", "");//手机号
		editor.putString("baby_sex", "");//宝贝性别
		editor.putString("userthird", "0");//设置用户非第三方登录
		editor.putString("useruuid", "");
		editor.putInt("user_classes", 0);//设置用户身份
		editor.putInt("is_newmsg", 0);
		editor.putString("kid", "");
		editor.putString("rid", "");
		editor.putInt("user_mode", 0);
		editor.commit();
	}
	/**
	 * SharedPreferences.getString throws ClassCastException if the key holds a non-string, so
	 * integer keys such as user_classes must be read through getIntField.
	 */
	public static String getStringField (String key,String defaultValue){
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);

		return mPreferences.getString(key, defaultValue);
	}
	/**
	 * Same lookup, with an empty-string default.
	 */
	public static String getStringField (String key){
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);

		return mPreferences.getString(key, "");
	}
	/**
	 * A missing key reads as 0, the same value that setLogout stores.
	 */
	public static int getIntField(String key){
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);

		return mPreferences.getInt(key, 0);
	}
	public static boolean isLogined() {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);

		return mPreferences.getBoolean("is_user_login", false);
	}
	/**
	 * Writes only while logged in, so every Session setter does nothing after logout. Only String,
	 * Integer and Boolean values are stored; any other type, or null, still commits but changes
	 * nothing.
	 */
	public static void setField(String key,Object value){
		if(isLogined()){
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
			SharedPreferences.Editor editor = mPreferences.edit();
			if(value instanceof String){
				editor.putString(key,(String)value);
			}else if(value instanceof Integer){
				editor.putInt(key,(Integer)value);
			}else if(value instanceof Boolean){
				editor.putBoolean(key,(Boolean)value);
			}
			editor.commit();
		}
	}
}
