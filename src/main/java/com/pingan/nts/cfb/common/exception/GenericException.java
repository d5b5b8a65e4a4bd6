/*
 * Root exception of this package, a ResponseCodeException holding shared public response-code
 * constants. Subclasses override getDefaultResponseCode to return one of them. The constructors
 * that take only a Throwable, or a Throwable plus args, copy args, code and message from
 * ResponseCodeException.toResponseCodeException(cause). A wrapped exception therefore keeps the
 * cause's code. The two static helpers apply the same conversion to any Throwable.
 */
package com.pingan.nts.cfb.common.exception;

import com.pingan.pafa.papp.exception.ResponseCodeException;

public class GenericException extends ResponseCodeException {
	
	public static String ERROR_UNCERTAINRESULT_DEFAULT = "900406";

	public static String ERROR_CODE_INVALID_STATE_DEFAULT = "900404";

	/**
	 * Same string as ERROR_DATA_ACCESS_DEFAULT, so both exception types report "900108".
	 */
	public static String ERROR_DATABASE_DEFAULT = "900108";
	
	public static String ERROR_DATA_ACCESS_DEFAULT = "900108";
	
	public static String ERROR_GENERICTHEC_DEFAULT = "900400";

	public static String ERROR_INITIALIZATION_DEFAULT = "900109";

	public static String ERROR_CODE_NOT_EXISTS_DEFAULT = "900405";

	public static String ERROR_REMOTE_CALL = "900107";

	/**
	 * 其他业务异常(业务系统中,凡是未对subCode独立定义的异常,统一使用此值)
	 */
	public static String ERROR_BUSINESS = "900401";

	public static String ERROR_INVALID_CONDITION_DEFAULT = "900402";

	public static String ERROR_INVALID_PERMISSION = "900313";

	public static String ERROR_INVALID_PARAMETER_DEFAULT = "900403";

	public static String ERROR_SEQUENCE_GENERATOR_DEFAULT = "910200";
	
	public static String ERROR_AUTHENTICATION_DEFAULT = "900312";
	
	private static final long serialVersionUID = 1L;

	public GenericException() {
	}

	public GenericException(Object[] args) {
		super(null, args);
	}

	public GenericException(Throwable e) {
		super(null, e);
		resolveResponseCodeException(e);
	}

	/**
	 * Overwrites args, code and message set by the super constructor with those of the converted
	 * cause.
	 */
	private void resolveResponseCodeException(Throwable e) {
		ResponseCodeException ex = ResponseCodeException
				.toResponseCodeException(e);
		this.setArgs(ex.getArgs());
		this.setResponseCode(ex.getResponseCode());
		this.setResponseMsg(ex.getResponseMsg());
	}

	public GenericException(Throwable e, Object[] args) {
		super(null, e);
		resolveResponseCodeException(e);
		// Set after resolving, so the given args replace the ones copied from the cause.
		this.setArgs(args);
	}

	public GenericException(String responseCode) {
		super(responseCode);
	}

	public GenericException(String responseCode, Object[] args) {
		super(responseCode, args);
	}

	public GenericException(String responseCode, String responseMessage) {
		super(responseCode, responseMessage);
	}

	public GenericException(String responseCode, String responseMessage,
			Throwable ex) {
		super(responseCode, responseMessage, ex);
	}

	public GenericException(String responseCode, Object[] args, Throwable ex) {
		super(responseCode, args, ex);
	}

	public GenericException(String responseCode, Throwable ex) {
		super(responseCode, ex);
	}

	public static String resovleThrowableCode(Throwable ex) {
		return ResponseCodeException.toResponseCodeException(ex)
				.getResponseCode();
	}

	/**
	 * Returns the converted ResponseCodeException itself, not its code.
	 */
	public static Throwable resovleTimeoutException(Throwable ex) {
		return ResponseCodeException.toResponseCodeException(ex);
	}

}
