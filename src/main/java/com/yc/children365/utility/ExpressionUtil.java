package com.yc.children365.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字处理：文字里的表情编码(如 ef0042ef，见 Expressions)换成图片或占位
 */
public class ExpressionUtil {

	/** 统计长度时一个表情算作的占位，getspecialCount/getstrSpecialCount 按它数表情 */
	private static final String EXPRESSION_PLACEHOLDER = "@@";

	private static Map<String, Integer> sExpressionIds;

	/** 表情编码到图片资源 */
	private static synchronized Map<String, Integer> getExpressionIds() {
		if (sExpressionIds == null) {
			Map<String, Integer> ids = new HashMap<String, Integer>();
			int[] imgs = Expressions.setExpressionImgs();
			String[] names = Expressions.setExpressionImgNames();
			for (int i = 0; i < names.length && i < imgs.length; i++) {
				ids.put(names[i], imgs[i]);
			}
			sExpressionIds = ids;
		}
		return sExpressionIds;
	}

	/**
	 * The text with every expression code matching zhengze shown as its picture. A code with no
	 * picture stays as text.
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		if (str == null) {
			str = "";
		}
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(zhengze).matcher(spannableString);
		Map<String, Integer> ids = getExpressionIds();
		while (matcher.find()) {
			String key = matcher.group();
			Integer resId = ids.get(key);
			if (resId == null) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				continue;
			}
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * The text with every expression code replaced by "@@", for measuring and cutting a text as
	 * it is shown: callers count the codes back with DHCUtil.getspecialCount(result, "@@").
	 */
	public static String dealExpressionToStr(Context context, String str, String zhengze) {
		if (str == null) {
			return "";
		}
		return Pattern.compile(zhengze).matcher(str)
				.replaceAll(EXPRESSION_PLACEHOLDER);
	}

	/**
	 * The text for sharing outside the app, where the codes would show as letters: every
	 * expression code is removed.
	 */
	public static String dealExpressionShare(Context context, String str, String zhengze) {
		if (str == null) {
			return "";
		}
		return Pattern.compile(zhengze).matcher(str).replaceAll("").trim();
	}
}
