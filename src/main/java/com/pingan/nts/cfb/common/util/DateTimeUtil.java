/*
 * Formats a Date with a SimpleDateFormat pattern supplied by the caller.
 */
package com.pingan.nts.cfb.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	/**
	 * 按格式格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		// A new formatter is built per call because SimpleDateFormat holds mutable state and is
		// not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}
}
