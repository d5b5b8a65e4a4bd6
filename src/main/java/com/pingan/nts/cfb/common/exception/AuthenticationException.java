/*
 * GenericBusinessException subtype whose getDefaultResponseCode returns
 * ERROR_AUTHENTICATION_DEFAULT, "900312"; neither constructor passes a code.
 */
package com.pingan.nts.cfb.common.exception;

public class AuthenticationException extends GenericBusinessException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(Object[] args) {
		super(args);
	}

	public AuthenticationException(Throwable e) {
		super(e);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_AUTHENTICATION_DEFAULT;
	}
}
