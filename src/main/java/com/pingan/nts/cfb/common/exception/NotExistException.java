/*
 * InvalidConditionException subtype whose default code is ERROR_CODE_NOT_EXISTS_DEFAULT, "900405";
 * it takes args or a cause.
 */
package com.pingan.nts.cfb.common.exception;

public class NotExistException extends InvalidConditionException {

	private static final long serialVersionUID = 1L;

	public NotExistException(Object[] args) {
		super(args);
	}

	public NotExistException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_CODE_NOT_EXISTS_DEFAULT;
	}
}
