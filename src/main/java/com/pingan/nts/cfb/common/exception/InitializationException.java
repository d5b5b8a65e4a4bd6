/*
 * GenericException subtype whose default code is ERROR_INITIALIZATION_DEFAULT, "900109"; both
 * constructors pass a null code.
 */
package com.pingan.nts.cfb.common.exception;

public class InitializationException extends GenericException {

	private static final long serialVersionUID = 1L;
	
	public InitializationException(Object[] args) {
		super((String) null, args);
	}

	public InitializationException(Throwable e) {
		super((String) null, e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_INITIALIZATION_DEFAULT;
	}

}
