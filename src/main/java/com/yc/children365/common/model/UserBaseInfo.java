/*
 * Holds a user's profile fields read from a key-value map and builds from them an ordered list of
 * label, key and value rows for display and editing. setValue must run first: it fills every field
 * and replaces mData, so getData returns null before any call and a fresh list after each call.
 * Each row is a UserInfoItem that carries its label, the map key it edits, its current value, a
 * public flag and an EditType that selects its editor. Single-choice rows also carry the array
 * resource of their options.
 */
package com.yc.children365.common.model;

import com.yc.children365.R;
import com.yc.children365.common.model.UserBaseInfo.UserInfoItem.EditType;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserBaseInfo {
	private String img_bg;
	private String	nickname;
	private String	sex;
	private String	sign;
	private String	job;
	private String	school;
	private String	hometown_prov;
	private String	hometown_city;
	private String	interest;
	private String	babysex;
	private String	babybirthday;
	private String user_sign;
	
	private String login_name;
	private String	prov;
	private String	city;
	private String	birthday;
	private String	mobile;
	private String	user_email;
	private String register_date;
	
	/**
	 * Rows built by setValue in a fixed order: eight with the public flag true, then six with it
	 * false. Null until setValue runs.
	 */
	protected List<UserInfoItem> mData;
	
	public void setValue(Map map){
		// The map key read here is bg_img, not img_bg.
		img_bg = DHCUtil.getString(map.get("bg_img"));
		nickname = DHCUtil.getString(map.get("nickname"));
		sex = DHCUtil.getString(map.get("sex"));
		sign = DHCUtil.getString(map.get("sign"));
		job = DHCUtil.getString(map.get("job"));
		school = DHCUtil.getString(map.get("school"));
		hometown_prov = DHCUtil.getString(map.get("hometown_prov"));
		hometown_city = DHCUtil.getString(map.get("hometown_city"));
		interest = DHCUtil.getString(map.get("interest"));
		// babysex and babybirthday are kept as fields with getters but get no row in mData.
		babysex = DHCUtil.getString(map.get("babysex"));
		babybirthday = DHCUtil.getString(map.get("babybirthday"));
		user_sign = DHCUtil.getString(map.get("user_sign"));
		
		mData = new ArrayList<UserInfoItem>();
		// Rows with a single-choice editor pass the array resource id of their options; the other
		// rows leave arrayResId at 0.
		mData.add(new UserInfoItem("昵称", "nickname", nickname, true, EditType.EDIT_NORMAL));
		mData.add(new UserInfoItem("性别", "sex", sex, true, EditType.EDIT_SINGLE_CHOICE, R.array.sex_choice));
		mData.add(new UserInfoItem("星座", "sign", sign, true,EditType.EDIT_SINGLE_CHOICE, R.array.sign_choice));
		mData.add(new UserInfoItem("职业", "job", job, true, EditType.EDIT_NORMAL));
		// The value joins province and city with no separator (province "A" and city "B" give
		// "AB"), but the row's key names only hometown_prov.
		mData.add(new UserInfoItem("家乡", "hometown_prov", hometown_prov+hometown_city, true, EditType.EDIT_LOCATION));
		mData.add(new UserInfoItem("毕业院校", "school", school, true, EditType.EDIT_NORMAL));
		mData.add(new UserInfoItem("兴趣爱好", "interest", interest, true, EditType.EDIT_NORMAL));
		mData.add(new UserInfoItem("个性签名", "user_sign", user_sign, true,EditType.EDIT_NORMAL));
		
		login_name = DHCUtil.getString(map.get("login_name"));
		prov = DHCUtil.getString(map.get("prov"));
		city = DHCUtil.getString(map.get("city"));
		birthday = DHCUtil.getString(map.get("birthday"));
		mobile = DHCUtil.getString(map.get("mobile"));
		user_email = DHCUtil.getString(map.get("user_email"));
		register_date = DHCUtil.getString(map.get("register_date"));
		// Every row from here on passes false for the public flag; birthday uses the date editor.
		mData.add(new UserInfoItem("生日", "birthday", birthday,false,EditType.EDIT_DATE));
		// The four-argument constructor sets EDIT_NONE, so the login name and register date rows
		// get no editor type.
		mData.add(new UserInfoItem("登录账号", "login_name", login_name, false));
		mData.add(new UserInfoItem("城市地区", "prov", prov+city, false,EditType.EDIT_LOCATION));
		mData.add(new UserInfoItem("手机号码", "mobile", mobile, false, EditType.EDIT_NORMAL));
		mData.add(new UserInfoItem("电子邮件", "user_email", user_email, false, EditType.EDIT_NORMAL));
		mData.add(new UserInfoItem("注册时间", "register_date", register_date, false));
	}
	
	public String getImg_bg() {
		return img_bg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	public String getJob() {
		return job;
	}

	public String getSchool() {
		return school;
	}

	public String getInterest() {
		return interest;
	}

	public String getBabysex() {
		return babysex;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public List<UserInfoItem> getData(){
		return mData;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getProv() {
		return prov;
	}

	public String getCity() {
		return city;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUser_email() {
		return user_email;
	}

	public String getRegister_date() {
		return register_date;
	}

	/**
	 * One profile row. The constructors chain: the four-argument form sets EDIT_NONE, the
	 * five-argument form replaces the type, and the six-argument form also stores the array
	 * resource id.
	 */
	public static class UserInfoItem {
		private String name;
		private String en_name;
		private String value;
		/**
		 * setValue passes true for its first eight rows and false for the other six.
		 */
		private boolean isPublic;
		private EditType type;
		private int arrayResId;
		
		public UserInfoItem(String n, String en_n, String v, boolean b) {
			name = n;
			en_name = en_n;
			value = v;
			isPublic = b;
			type = EditType.EDIT_NONE;
		}
		
		public UserInfoItem(String n, String en_n, String v, boolean b, EditType t) {
			this(n, en_n, v, b);
			type = t;
		}
		
		public UserInfoItem(String n, String en_n, String v, boolean b, EditType t, int resId) {
			this(n, en_n, v, b, t);
			arrayResId = resId;
		}
		
		public boolean isPublic() {
			return isPublic;
		}
		
		public String getName() {
			return name;
		}
		
		public String getValue() {
			return value;
		}
		
		public String getEn_name() {
			return en_name;
		}
		
		public void setEn_name(String en_name) {
			this.en_name = en_name;
		}
		
		/**
		 * Replaces only this row's value; the matching field of UserBaseInfo is left as it was.
		 */
		public void setValue(String v) {
			value = v;
		}
		
		public EditType getType() {
			return type;
		}
		
		public int getArrayResId() {
			return arrayResId;
		}
		
		/**
		 * setValue picks one of these for each row; EDIT_MUTI_CHOICE is not given to any row built
		 * there.
		 */
		public enum EditType {
			EDIT_NONE, 
			EDIT_NORMAL, 
			EDIT_SINGLE_CHOICE, 
			EDIT_MUTI_CHOICE, 
			EDIT_DATE, 
			EDIT_LOCATION
		}
	}
}
