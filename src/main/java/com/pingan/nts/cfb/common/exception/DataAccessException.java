/*
 * GenericException subtype whose default code, ERROR_DATA_ACCESS_DEFAULT, holds "900108", the same
 * string DatabaseError reports.
 */
package com.pingan.nts.cfb.common.exception;

public class DataAccessException extends GenericException {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_DATA_ACCESS_DEFAULT;
	}

	public DataAccessException(Object[] args) {
		super((String) null, args);
	}
	
	public DataAccessException(Object[] args, Throwable cause) {
		// Goes through GenericException(Throwable, Object[]), which copies the cause's code and
		// message before setting args.
		super(cause, args);
	}

	public DataAccessException(Throwable e) {
		super((String) null, e);
	}

}
