/*
 * Reads the device's default Locale and picks text among simplified Chinese, English and
 * traditional Chinese. trans(zh, en) and the numeric overloads decide from the cached isChinese
 * flag, which compares only the language code. trans with three strings maps the full language tag
 * to zh, en or tw through parseLangTriple, then falls back across the three values through first.
 */
package com.sun.magic.widget.utils;

import com.sun.idea.util.StringUtils;

import java.util.Locale;

public class LangUtils {

	/**
	 * Filled lazily by isChinese and cleared by resetCache, so a locale change is seen only after
	 * resetCache.
	 */
	private static Boolean isChinese;

	private static String first(String... candidates) {
		for (String candidate : candidates) {
			if (candidate != null && !candidate.isEmpty()) {
				return candidate;
			}
		}
		return "";
	}

	public static String getLangTriple() {
		return parseLangTriple(getLanguageTag());
	}

	/**
	 * 获取系统当前语言（两位简码）
	 * @return 语言简码（zh、en、ja、ko...）
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取系统当前区域
	 * @return 当前区域描述（zh-CN、zh-TW、en-US、ja-JP...）
	 */
	public static String getLanguageTag() {
		return Locale.getDefault().toLanguageTag();
	}

	public static boolean isChinese() {
		Boolean check = isChinese;
		if (check == null) {
			check = "zh".equals(getLanguage());
			isChinese = check;
		}
		return check;
	}

	public static String parseLangTriple(String tag) {
		if (tag == null || tag.isEmpty()) {
			return "zh";
		}
		//小写化后再匹配，Android 多区域代码（如 zh-Hant-TW）会原样携带大写字母
		String lowerCase = tag.toLowerCase();
		// For example, en-US gives en, ja-JP gives en because it lacks zh, zh-Hant-TW gives tw and
		// zh-CN gives zh.
		if (lowerCase.startsWith("en")) {
			return "en";
		} else if (!lowerCase.contains("zh")) {
			return "en";
		} else {//繁体地区返回 tw，其余中文返回 zh
			if (lowerCase.contains("tw") || lowerCase.contains("hk") || lowerCase.contains("hant") || lowerCase.contains("mo")) {
				return "tw";
			}
			return "zh";
		}
	}

	/**
	 * 重置缓存，以便于重新获取
	 */
	public static void resetCache() {
		isChinese = null;
	}

	public static String trans(String zh, String en) {
		if (!isChinese()) {
			return StringUtils.or(en, zh);
		}
		return StringUtils.or(zh, en);
	}

	public static String trans(String zh, String en, String tw) {
		//按系统语言在简体、英文、繁体中取值
		return transByCode(getLangTriple(), zh, en, tw);
	}

	/**
	 * 按给定语言三元组取翻译，首选缺漏时依次回落到其他语言，全部缺漏时返回空串
	 */
	public static String transByCode(String langCode, String zh, String en, String tw) {
		switch (langCode) {
			case "tw":
				//繁体优先，不可用时回落到简体、英文
				return first(tw, zh, en);
			case "en":
				//英文优先，不可用时回落到简体、繁体
				return first(en, zh, tw);
			default:
				//中文优先，不可用时回落到繁体、英文
				return first(zh, tw, en);
		}
	}

	public static int trans(int zh, int en) {
		if (!isChinese()) {
			// A zero English value counts as absent, so the Chinese value is returned instead.
			if (en != 0) {
				return en;
			}
		}
		return zh;
	}

	public static float trans(float zh, float en) {
		return isChinese() ? zh : en;
	}

}
