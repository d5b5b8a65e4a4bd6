/*
 * Stand-in for the host framework's default exception resolver: answers any exception with its
 * response code and message. ESADispatcher asks the resolver beans in their order.
 */
package com.pingan.pafa.papp.esa.exception;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.pafa.papp.exception.ResponseCodeException;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.core.Ordered;

public class DefESAExceptionResolver implements Ordered {

	private MessageSource messageSource;

	public ServiceResponse resolveException(ServiceRequest request, Throwable ex) {
		ResponseCodeException rce = ResponseCodeException.toResponseCodeException(ex);
		ServiceResponse resp = new ServiceResponse();
		resp.setResponseCode(rce.getResponseCode());
		resp.setResponseMsg(resolveMessage(rce));
		return resp;
	}

	/** The code's text from the MessageSource when one is set, else the exception's message. */
	protected String resolveMessage(ResponseCodeException ex) {
		if (messageSource != null) {
			try {
				return messageSource.getMessage(ex.getResponseCode(), ex.getArgs(), Locale.getDefault());
			} catch (NoSuchMessageException e) {
				// fall back to the exception's message
			}
		}
		return ex.getMessage();
	}

	public int getOrder() {
		return Ordered.LOWEST_PRECEDENCE;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
}
