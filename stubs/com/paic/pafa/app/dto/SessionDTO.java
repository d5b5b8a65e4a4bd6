/*
 * Stand-in for the host framework's session of a call: its transaction id, which is also the
 * request id that MDCUtil.peek() gives.
 */
package com.paic.pafa.app.dto;

public class SessionDTO {

	private final String txnId;

	public SessionDTO(String txnId) {
		this.txnId = txnId;
	}

	public String getTxnId() {
		return txnId;
	}

	public String getRequestId() {
		return txnId;
	}
}
