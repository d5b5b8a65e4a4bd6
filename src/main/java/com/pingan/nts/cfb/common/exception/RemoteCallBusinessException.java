/*
 * GenericBusinessException subtype whose default code is ERROR_REMOTE_CALL, "900107"; neither
 * constructor passes a code.
 */
package com.pingan.nts.cfb.common.exception;

public class RemoteCallBusinessException extends GenericBusinessException {

	private static final long serialVersionUID = 1L;

	public RemoteCallBusinessException(Object[] args) {
		super(args);
	}

	public RemoteCallBusinessException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_REMOTE_CALL;
	}
}
