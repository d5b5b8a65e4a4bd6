/*
 * Stand-in for the host framework's exception that carries a response code, a message and
 * message arguments. A code that was not given falls back to getDefaultResponseCode(), which
 * subclasses override; here it is the generic code GENERIC_CODE.
 */
package com.pingan.pafa.papp.exception;

public class ResponseCodeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final String GENERIC_CODE = "900000";

	private String responseCode;
	private String responseMsg;
	private Object[] args;

	public ResponseCodeException() {
	}

	public ResponseCodeException(String responseCode) {
		this.responseCode = responseCode;
	}

	public ResponseCodeException(String responseCode, Object[] args) {
		this.responseCode = responseCode;
		this.args = args;
	}

	public ResponseCodeException(String responseCode, String responseMsg) {
		this.responseCode = responseCode;
		this.responseMsg = responseMsg;
	}

	public ResponseCodeException(String responseCode, Throwable cause) {
		super(cause);
		this.responseCode = responseCode;
	}

	public ResponseCodeException(String responseCode, String responseMsg, Throwable cause) {
		super(cause);
		this.responseCode = responseCode;
		this.responseMsg = responseMsg;
	}

	public ResponseCodeException(String responseCode, Object[] args, Throwable cause) {
		super(cause);
		this.responseCode = responseCode;
		this.args = args;
	}

	/** The throwable, or the first of its causes that is a ResponseCodeException, else a wrapper with the generic code. */
	public static ResponseCodeException toResponseCodeException(Throwable ex) {
		for (Throwable t = ex; t != null; t = t.getCause()) {
			if (t instanceof ResponseCodeException) {
				return (ResponseCodeException) t;
			}
		}
		return new ResponseCodeException(null, ex == null ? null : ex.getMessage(), ex);
	}

	protected String getDefaultResponseCode() {
		return GENERIC_CODE;
	}

	public String getResponseCode() {
		return responseCode != null ? responseCode : getDefaultResponseCode();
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

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	@Override
	public String getMessage() {
		return responseMsg != null ? responseMsg : super.getMessage();
	}
}
