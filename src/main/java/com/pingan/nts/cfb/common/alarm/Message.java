/*
 * Immutable record that maps a return code from an outside origin to a local code and message; the
 * constructor sets all four fields once, and only the origin code, local code and local message
 * have getters.
 */
package com.pingan.nts.cfb.common.alarm;

/**
 * 返回码映射信息
 */
public class Message {

	private final String origin;

	private final String originCode;

	private final String localCode;

	private final String localMessage;

	public Message(String origin, String originCode, String localCode, String localMessage) {
		this.origin = origin;
		this.originCode = originCode;
		this.localCode = localCode;
		this.localMessage = localMessage;
	}

	public String getOriginCode() {
		return originCode;
	}

	public String getLocalCode() {
		return localCode;
	}

	public String getLocalMessage() {
		return localMessage;
	}

}
