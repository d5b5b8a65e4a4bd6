/*
 * InvalidConditionException subtype with default code ERROR_INVALID_PARAMETER_DEFAULT, "900403".
 * Like its parent, the String constructor sets the message, and extend can attach a payload.
 */
package com.pingan.nts.cfb.common.exception;

public class InvalidParameterException extends InvalidConditionException {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(Object[] args) {
		super(args);
	}

	public InvalidParameterException(Object[] args, Throwable e) {
		super(args, e);
	}

	public InvalidParameterException(String responseMsg) {
		super(responseMsg);
	}

	public InvalidParameterException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_INVALID_PARAMETER_DEFAULT;
	}

}
