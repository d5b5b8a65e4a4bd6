/*
 * Serializable callback notification message with no fields of its own.
 */
package com.pingan.pama.common.notice.dto;

import java.io.Serializable;

/**
 * 回调通知消息
 */
public class CallbackNotifyMsg implements Serializable {

	private static final long serialVersionUID = 1L;

}
