/*
 * Spring message source backed either by one Properties object or by a map of Properties per
 * locale. AbstractMessageSource calls resolveCode, which goes through getMessageFormat. That
 * method returns a cached MessageFormat for the code and locale if one exists; otherwise it looks
 * up the text through gertStringOrNull, compiles it with createMessageFormat and caches it.
 * Missing or empty text returns null and is never cached, so the lookup is repeated on every call.
 */
package com.pingan.nts.cfb.common.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import org.springframework.context.support.AbstractMessageSource;
import org.springframework.util.StringUtils;

public class ProperitesMessageSource extends AbstractMessageSource {
	
	private Properties properties;
	/**
	 * Starts as an empty map, so an instance built from a single Properties object always uses
	 * that object.
	 */
	private Map<Locale,Properties> localeProperties = new HashMap<Locale,Properties>();
	
	public ProperitesMessageSource(Properties prop){
		properties = prop;
	}
	
	public ProperitesMessageSource(Map<Locale,Properties> localeProps){
		localeProperties = localeProps;
	}
	

	@Override
	protected MessageFormat resolveCode(String code, Locale locale) {
		return getMessageFormat(code,locale);
	}
	

	
	/**
	 * A locale present in the map takes precedence; any other locale uses the single properties
	 * field, and has no message when that field was not given.
	 */
	public String gertStringOrNull(String code,Locale locale){
		Properties properties = this.properties;
		if(localeProperties.containsKey(locale)){
			properties = localeProperties.get(locale);
		}
		return properties == null ? null : properties.getProperty(code);
	}
	
	
	private final Map<String, Map<Locale, MessageFormat>> cachedCodeMap =
			new HashMap<String, Map<Locale, MessageFormat>>();
	
	/**
	 * Returns the cached message format for the code and locale, creating it on first use.
	 * @param code the code to lookup
	 * @param locale the locale to look code up for
	 * @return the resolved message, or {@code null} if none
	 */
	protected MessageFormat getMessageFormat(String code, Locale locale) throws MissingResourceException {
		// One lock on cachedCodeMap guards both levels of plain HashMap, so each lookup, and any
		// creation and storing of a format, happens under one monitor.
		synchronized(cachedCodeMap) {
			Map<Locale, MessageFormat> localeMap = this.cachedCodeMap.get(code);
			if (localeMap != null) {
				MessageFormat result = localeMap.get(locale);
				if (result != null) {
					return result;
				}
			}
			String msg = gertStringOrNull(code, locale);
			// hasLength rejects both null and empty text, so no per-code map is created for codes
			// that have no message.
			if (StringUtils.hasLength(msg)) {
				if (localeMap == null) {
					localeMap = new HashMap<Locale, MessageFormat>();
					this.cachedCodeMap.put(code, localeMap);
				}
				MessageFormat result = createMessageFormat(msg, locale);
				localeMap.put(locale, result);
				return result;
			}
			return null;
		}
	}
	
}
