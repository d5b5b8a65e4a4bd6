/*
 * Derives a five-character numeric instance ID from the instance name that
 * InstanceSystemPropertyUtils supplies. The name is trimmed, then cut to its last five characters
 * or left-padded with zeros. If the result does not parse as an int with no sign, every non-digit
 * is replaced with '0'. The static initializer computes and caches the ID and also publishes it as
 * the system property pafa.instance.id.
 */
package com.pingan.nts.cfb.common.util;

import com.pingan.pafa.common.utils.InstanceSystemPropertyUtils;

public class SystemInstanceIdUtil {

	/**
	 * Entry n is a string of n zeros, so padding of 0 to 20 characters is a single array lookup.
	 */
	private static final String[] paddingTable = {"","0","00","000","0000","00000","000000","0000000","00000000",
												"000000000","0000000000","00000000000","000000000000",
												"0000000000000","00000000000000","000000000000000","0000000000000000",
												"00000000000000000","000000000000000000","0000000000000000000",
												"00000000000000000000"};
	private static String INSTANCE_ID = null;
	public static final String INSTANCE_ID_KEY = "pafa.instance.id";
	
	static{
		// Runs at class load, so the cached ID and the system property are set before any caller
		// asks.
		getInstanceId();
	}
	
	/**
	 * flag为true时每次都重新获取当前机器实例ID，否则返回缓存的实例ID
	 * @return 5位长度的数字，默认为 00000
	 */
	public static String getInstanceId(boolean flag) {
		// With flag true the ID is recomputed on each call, and neither the cache nor the system
		// property changes.
		if(!flag){
			
			if(INSTANCE_ID == null){
				INSTANCE_ID = _getInstanceId();
				System.setProperty(INSTANCE_ID_KEY, INSTANCE_ID); 
			}
			
		 return INSTANCE_ID ;
		}else{
			 return _getInstanceId();
		}
	   
	}
	
	/**
	 * 获取当前机器实例ID
	 * @return 5位长度的数字，默认为 00000
	 */
	public static String getInstanceId() {
		return getInstanceId(false);		
	}

	private static String _getInstanceId(){
		String instanceId = "00000";
		String instanceName = InstanceSystemPropertyUtils.getInstanceName();
		if (instanceName != null) {
			instanceId = stringPadding(instanceName, 5);
			try {
				// Whatever parseInt accepts without a leading sign is kept as is; "-1234" and
				// "web01" fall to the catch and become "01234" and "00001".
				Integer.parseInt(instanceId);
				if (!Character.isDigit(instanceId.charAt(0))) throw new NumberFormatException(instanceId);
			} catch (Throwable e) {
				// 出现非数字的情况时，最后我们的取值策略改为只取数字字符，非数字都设置为0
				instanceId = convertChar2ZeroFinally(instanceId);
			}
		}
		return instanceId;
	}
	
	private static String convertChar2ZeroFinally(String insId) {
		StringBuilder sb = new StringBuilder();
		for (char c : insId.toCharArray()) {
			if (Character.isDigit(c))
				sb.append(c);
			else
				sb.append("0");
		}
		return sb.toString();
	}
	
	/**
	 * 将字符串左补齐
	 * 
	 * @param s
	 *            原字符串
	 * @param len
	 *            1.原字符串长度 如果大于补齐长度，则返回从右边截取的字符串，例如 012345 返回 12345
	 *            2.原字符串为空时，返回指定长度的0,例如 000000
	 *            3.如果原字符串小于指定长度，得需要添加同等数量的0,例如 123 -> 000123
	 * 
	 * @return
	 */
	private static String stringPadding(String s, int len) { 
		if (s == null)
			s = "";
		s = s.trim();
		// For example, "node-012345" is longer than 5, so its last five characters "12345" are
		// kept; "12" becomes "000" + "12" = "00012".
		if (s.length() > len) {
			return s.substring(s.length() - len);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(getLeftZeroPadding(s, len)).append(s);
			return sb.toString();
		}
	}

	private static String getLeftZeroPadding(String originalSequence, int length) {
		int paddingLength = length - originalSequence.length();
		// stringPadding reaches this only when the string is no longer than length, and the table
		// covers padding up to 20 characters.
		if (paddingLength >= 0)
			return paddingTable[paddingLength];
		else {
			return "";
		}
	}
	
}
