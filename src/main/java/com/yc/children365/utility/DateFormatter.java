package com.yc.children365.utility;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 按格式取日期格式化工具
 */
public class DateFormatter {

	/**
	 * A DateFormat for the pattern, in the locale the app's resources use.
	 */
	public static DateFormat getDateFormat(Context context, String pattern) {
		Locale locale = Locale.getDefault();
		if (context != null && context.getResources().getConfiguration().locale != null) {
			locale = context.getResources().getConfiguration().locale;
		}
		return new SimpleDateFormat(pattern, locale);
	}
}
