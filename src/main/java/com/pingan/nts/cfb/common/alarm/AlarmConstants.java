/*
 * Defines the string constants alarm code shares: two alarm types, four levels from warning to
 * critical, and the key names for an alarm's system code, transaction code, level, type and
 * content.
 */
package com.pingan.nts.cfb.common.alarm;

/**
 * 告警规则常量
 *
 */
public class AlarmConstants {
	
	public static final String TYPE_SYSTEM_ALARM = "SYSTEM";

	public static final String TYPE_BUSINESS_ALARM = "BUSINESS";

	public static final String LEVEL_WARNING = "WARNING";

	public static final String LEVEL_MINOR = "MINOR";

	public static final String LEVEL_MAJOR = "MAJOR";

	public static final String LEVEL_CRITICAL = "CRITICAL";

	public static final String KEY_SYSTEM_CODE = "systemCode";

	public static final String KEY_TRANS_CODE = "transCode";

	public static final String KEY_ALARM_LEVEL = "alarmLevel";

	public static final String KEY_ALARM_TYPE = "alarmType";

	public static final String KEY_ALARM_CONTENT = "alarmContent";

}
