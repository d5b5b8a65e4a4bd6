/*
 * InvalidConditionException subtype whose default code is ERROR_INVALID_PERMISSION, "900313"; its
 * constructors take args or a cause.
 */
package com.pingan.nts.cfb.common.exception;

public class InvalidPermissionException extends InvalidConditionException {

	private static final long serialVersionUID = 1L;
	
	public InvalidPermissionException(Object[] args) {
		super(args);
	}

	public InvalidPermissionException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_INVALID_PERMISSION;
	}

}
