/*
 * GenericException subtype whose default code is ERROR_GENERICTHEC_DEFAULT, "900400"; both
 * constructors pass a null code.
 */
package com.pingan.nts.cfb.common.exception;

public class GenericTechException extends GenericException {

	private static final long serialVersionUID = 1L;
	
	public GenericTechException(Object[] args) {
		super((String) null, args);
	}

	public GenericTechException(Throwable e) {
		super((String) null, e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_GENERICTHEC_DEFAULT;
	}

}
