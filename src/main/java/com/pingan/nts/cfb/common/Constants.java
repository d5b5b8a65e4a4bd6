/*
 * Holds shared static values: a default JVM identifier, filter levels 0 to 2, and the
 * journal-number field name.
 */
package com.pingan.nts.cfb.common;

/**
 * 系统常量
 *
 */
public class Constants {

	/** 标识当前JVM的ID */
	public static String JVM_ID = "JVM_DEFAULT_BIND_IP";
	
	/** 交易过滤接口级别 */
	public static int FILTER_EXEC_LEVEL_0 = 0;
	public static int FILTER_EXEC_LEVEL_1 = 1;
	public static int FILTER_EXEC_LEVEL_2 = 2;
	
	/** 系统流水号 */
	public static String SYS_JNL_FIELD = "_sysNo";
	
}
