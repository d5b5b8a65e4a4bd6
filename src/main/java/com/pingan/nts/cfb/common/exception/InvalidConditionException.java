/*
 * Business exception with default code ERROR_INVALID_CONDITION_DEFAULT, "900402". It is the parent
 * of the parameter, permission, state and not-exist exceptions, which override that code.
 */
package com.pingan.nts.cfb.common.exception;

public class InvalidConditionException extends GenericBusinessException {

	private static final long serialVersionUID = 1L;

	public InvalidConditionException(Object[] args) {
		super(args);
	}

	public InvalidConditionException(Object[] args, Throwable e) {
		super(args, e);
	}

	public InvalidConditionException(String responseMsg) {
		// Through GenericBusinessException this text becomes the message, with a null code.
		super(responseMsg);
	}

	public InvalidConditionException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_INVALID_CONDITION_DEFAULT;
	}

}
