/*
 * Stand-in for the platform's instance properties: the instance name from the system property
 * "pafa.instance.name", the numeric instance id from "pafa.instance.id" (null when absent or not a
 * number).
 */
package com.pingan.pafa.common.utils;

public class InstanceSystemPropertyUtils {

	public static String getInstanceName() {
		return System.getProperty("pafa.instance.name");
	}

	public static Integer getInstanceID() {
		try {
			return Integer.valueOf(System.getProperty("pafa.instance.id"));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
