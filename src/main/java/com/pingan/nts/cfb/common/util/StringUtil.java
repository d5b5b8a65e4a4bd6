package com.pingan.nts.cfb.common.util;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 左补齐至指定长度
	 * @param fill 补齐字符
	 * @param length 目标长度
	 * @param s 原字符串
	 */
	public static String getFixedLengthStr(char fill, int length, String s) {
		return StringUtils.leftPad(s, length, fill);
	}

	/**
	 * 所有参数均不为null、空串或空白时返回true
	 */
	public static boolean isNoneBlank(String... strs) {
		if (strs == null) {
			return false;
		}
		for (String s : strs) {
			if (StringUtils.isBlank(s)) {
				return false;
			}
		}
		return true;
	}
}
