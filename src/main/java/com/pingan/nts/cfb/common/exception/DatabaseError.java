/*
 * GenericException subtype returning ERROR_DATABASE_DEFAULT, "900108", as its default code;
 * neither constructor passes a code.
 */
package com.pingan.nts.cfb.common.exception;

public class DatabaseError extends GenericException {

	private static final long serialVersionUID = 1L;

	public DatabaseError(Object[] args) {
		super((String) null, args);
	}

	public DatabaseError(Throwable e) {
		super((String) null, e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_DATABASE_DEFAULT;
	}

}
