/*
 * Acts as a service filter that hands each request to a TrsLogHelper chosen from loggerMaps by
 * service ID, falling back to the "*" entry. preFilter calls the helper's preLog. afterFilter
 * turns any thrown error into a GenericException, rewrites its message through messageSource in
 * the configured locale when one is set, and then calls afterLog. Because the map values are
 * helpers, a matching entry alone enables logging.
 */
package com.pingan.nts.cfb.common.log;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.nts.cfb.common.Constants;
import com.pingan.nts.cfb.common.exception.GenericException;
import com.pingan.nts.cfb.common.filter.AbstractTemplateESAFilter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;

public class TrsLogESAFilter extends AbstractTemplateESAFilter {
	/**
	 * Maps a service ID, or the wildcard "*", to the helper that logs it; a specific ID is chosen
	 * over the wildcard.
	 */
	private Map<String, TrsLogHelper> loggerMaps = new HashMap<String, TrsLogHelper>();

	private MessageSource messageSource;

	private Locale locale = Locale.CHINA;

	private String allEsa = "*";

	/**
	 * Returned by getOrder to place this filter in the chain; it can be changed through
	 * setExecLevel.
	 */
	private int execLevel = Constants.FILTER_EXEC_LEVEL_1;

	@Override
	public boolean match(ServiceRequest request) throws Throwable {
		String serviceId = request.getRequestedServiceID();
		if (loggerMaps.containsKey(serviceId)) {
			return true;
		}

		if (loggerMaps.containsKey(allEsa)) {
			return true;
		}
		return false;
	}

	@Override
	protected void preFilter(ServiceRequest request) {
		String serviceId = request.getRequestedServiceID();
		TrsLogHelper logHelper = loggerMaps.get(serviceId);
		// A service ID mapped to null also falls through to the "*" helper.
		if (logHelper == null && loggerMaps.containsKey(allEsa)) {
			logHelper = loggerMaps.get(allEsa);
		}
		if (logHelper != null) {
			logHelper.preLog(request);
		}
	}

	@Override
	protected void afterFilter(ServiceRequest request,ServiceResponse response,Throwable ex){
		String serviceId = request.getRequestedServiceID();
		TrsLogHelper logHelper = loggerMaps.get(serviceId);
		if (logHelper == null && loggerMaps.containsKey(allEsa)) {
			logHelper = loggerMaps.get(allEsa);
		}
		if(logHelper != null){
			GenericException ge = null;
			if (ex != null) {
				if (ex instanceof GenericException) {
					ge = (GenericException) ex;
				} else {
					// Non-GenericException errors are wrapped, so afterLog receives either a
					// GenericException or null.
					ge = new GenericException(ex);
				}
				if (messageSource != null) {
					// rewrite response message.
					String errMsg = resolveMessage(ge);
					ge.setResponseMsg(errMsg);
				}
			}
			logHelper.afterLog(request, response, ge);
		}
	}

	protected String resolveMessage(GenericException ex) {
		try {
			MessageSource messageSource = getMessageSource();
			if (messageSource != null) {
				// The response code is used as the message key, resolved in the configured locale;
				// if the key is missing, the exception's own message is returned.
				return messageSource.getMessage(ex.getResponseCode(), ex.getArgs(), getLocale());
			} else {
				return ex.getMessage();
			}
		} catch (NoSuchMessageException e) {
			return ex.getMessage();
		}
	}

	@Override
	public int getOrder() {
		return execLevel;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Map<String, TrsLogHelper> getLoggerMaps() {
		return loggerMaps;
	}

	public void setLoggerMaps(Map<String, TrsLogHelper> loggerMaps) {
		this.loggerMaps = loggerMaps;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public int getExecLevel() {
		return execLevel;
	}

	public void setExecLevel(int execLevel) {
		this.execLevel = execLevel;
	}
}
