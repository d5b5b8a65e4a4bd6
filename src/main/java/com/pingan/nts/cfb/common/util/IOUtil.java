/*
 * Closes a Closeable quietly: a null argument is skipped and an IOException from close is
 * swallowed, so it can sit in finally blocks.
 */
package com.pingan.nts.cfb.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类
 */
public class IOUtil {

	/**
	 * 关闭资源，忽略关闭异常
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
