/*
 * Serializable callback notification result with no fields of its own.
 */
package com.pingan.pama.common.notice.dto;

import java.io.Serializable;

/**
 * 回调通知结果
 */
public class CallbackNotifyResult implements Serializable {

	private static final long serialVersionUID = 1L;

}
