/*
 * Base for business-rule exceptions. It passes GenericException's constructors through, and its
 * default code is ERROR_BUSINESS, "900401". It also holds one untyped payload, set by extend and
 * read by getExtend, which subclasses inherit.
 */
package com.pingan.nts.cfb.common.exception;

public class GenericBusinessException extends GenericException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 异常关联的扩展内容
	 */
	private Object extend;
	
	/** 
	 * 添加扩展内容
	 * @param data
	 */
	public GenericBusinessException extend(Object data) {
		// Replaces any earlier payload and returns this, so it chains onto creation, e.g. throw
		// new GenericBusinessException(msg).extend(data).
		extend = data;
		return this;
	}
	
	public Object getExtend() {
		return extend;
	}

	public GenericBusinessException(String responseCode, Object[] args) {
		super(responseCode, args);
	}

	public GenericBusinessException(String responseCode, String responseMessage) {
		super(responseCode, responseMessage);
	}

	public GenericBusinessException(String responseCode,
			String responseMessage, Throwable ex) {
		super(responseCode, responseMessage, ex);
	}

	public GenericBusinessException(String responseCode, Object[] args,
			Throwable ex) {
		super(responseCode, args, ex);
	}

	public GenericBusinessException(String responseCode, Throwable ex) {
		super(responseCode, ex);
	}

	public GenericBusinessException(Object[] args) {
		super((String) null, args);
	}
	
	public GenericBusinessException(Object[] args, Throwable e) {
		super((String) null, args, e);
	}

	public GenericBusinessException(String responseMsg) {
		// A null code with a String picks GenericException(String, String), so the text becomes
		// the message.
		super(null, responseMsg);
	}

	public GenericBusinessException(Throwable e) {
		// This resolves to GenericException(String, Throwable), which does not copy a code from
		// the cause.
		super(null, e);
	}

	public GenericBusinessException() {
		super((String) null);
	}

	@Override
	protected String getDefaultResponseCode() {
		return ERROR_BUSINESS;
	}
}
