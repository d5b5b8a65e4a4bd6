/*
 * GenericException subtype whose default code is ERROR_UNCERTAINRESULT_DEFAULT, "900406". Each
 * constructor passes a null code, and the three accept args, a cause, or both.
 */
package com.pingan.nts.cfb.common.exception;

public class UncertainResultException extends GenericException {

	private static final long serialVersionUID = 1L;
	
	public UncertainResultException(Object[] args) {
		super((String) null, args);
	}
	
	public UncertainResultException(Throwable e) {
		super((String) null, e);
	}
	
	public UncertainResultException(Object[] args, Throwable e) {
		super((String) null, args, e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_UNCERTAINRESULT_DEFAULT;
	}

}
