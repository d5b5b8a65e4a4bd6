/*
 * Stand-in for the host framework's service response: a model map, a response code and message.
 * A response nobody gave a code reads as success, code "0".
 */
package com.paic.pafa.app.dto;

import java.util.Map;

public class ServiceResponse {

	private Map model;
	private String responseCode;
	private String responseMsg;

	public Map getModel() {
		return model;
	}

	public void setModel(Map model) {
		this.model = model;
	}

	public String getResponseCode() {
		return responseCode == null ? "0" : responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
