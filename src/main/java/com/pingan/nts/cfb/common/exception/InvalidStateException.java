/*
 * InvalidConditionException subtype whose default code is ERROR_CODE_INVALID_STATE_DEFAULT,
 * "900404"; it takes args or a cause.
 */
package com.pingan.nts.cfb.common.exception;

public class InvalidStateException extends InvalidConditionException {

	private static final long serialVersionUID = 1L;
	
	public InvalidStateException(Object[] args) {
		super(args);
	}

	public InvalidStateException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_CODE_INVALID_STATE_DEFAULT;
	}

}
