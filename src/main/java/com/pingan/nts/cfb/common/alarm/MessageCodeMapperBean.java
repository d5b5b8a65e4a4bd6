/*
 * Translates return codes between external systems and this system, using config text of lines
 * shaped origin.originCode=localCode:localMessage. Startup loads and change notifications both
 * hand that text to one parser, which rebuilds two lookup tables, one keyed by origin plus
 * external code and one by origin plus local code. The lookup methods read those tables and return
 * the caller's default, or null, when no entry exists.
 */
package com.pingan.nts.cfb.common.alarm;

import com.pingan.pafa.pizza.BaseConfigListener;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.FatalBeanException;

/**
 * 返回码信息映射服务
 *
 */
public class MessageCodeMapperBean extends BaseConfigListener implements MessageCodeMapper {

	protected Log logger = LogFactory.getLog(getClass());
	
	private Map<String, Message> originToLocal = null; 
	
	private Map<String, Message> localToOrigin = null; 
	
	public MessageCodeMapperBean() {
		this.setConfigGroup("sar");
		this.setConfigRequiredExists(true);
		this.setDynamicConfig(true);
		this.setLoadOnStatup(true);
	}
	
	protected void onChanged(String configValue) {
		if (logger.isInfoEnabled()) {
			logger.info("Parsing message code config on refreshed.");
		}
		parseConfig(configValue);
	}

	protected void onStatupLoad(String configValue) {
		if (logger.isInfoEnabled()) {
			logger.info("Parsing message code config on startup.");
		}
		parseConfig(configValue);
	}

	/**
	 * Example: BANK.E01=0001:Timeout gives table keys BANK.E01 and BANK.0001 for one message. Keys
	 * split at the first dot and values at the first colon, so a message may itself contain
	 * colons; a line missing either separator throws, and the error is wrapped in
	 * FatalBeanException.
	 */
	private void parseConfig(String configValue)  {
		try {
			Map<String, Message> otl = new HashMap<String,Message>();
			Map<String, Message> lto = new HashMap<String,Message>();
			
			Properties config = new Properties();
			config.load(new StringReader(configValue));
			
			Set<Map.Entry<Object, Object>> entries = config.entrySet();
			for (Map.Entry<Object, Object> entry : entries) {
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				String[] keyParts = key.split("\\.",2);
				String[] valueParts = value.split(":",2);
				
				String origin = keyParts[0];
				String originCode = keyParts[1];
				String localCode = valueParts[0];
				String localMessage = valueParts[1];
		
				Message msg = new Message(origin, originCode, localCode, localMessage);
				
				String otlKey = origin + "." + originCode;
				// Repeated keys overwrite, and if two external codes of one origin map to the same
				// local code, the reverse table keeps only one of them.
				otl.put(otlKey, msg);
				
				String ltoKey = origin + "." + localCode;
				lto.put(ltoKey, msg);
			}
			
			// The tables are swapped in only after every line parses, so a failing reload leaves
			// the previous tables in use.
			this.originToLocal = otl;
			this.localToOrigin = lto;
			
		} catch (Throwable e) {
			throw new FatalBeanException("An error occurred while parsing the message code configuration", e);
		}
	}

	public String localCode(String origin, String originCode) {
		return localCode(origin, originCode, null);
	}

	public String localCode(String origin, String originCode, String defaultValue) {
		String otlKey = origin + "." + originCode;
		Message msg = originToLocal.get(otlKey);
		if (msg == null) {
			return defaultValue;
		} else {
			return msg.getLocalCode();
		}
	}

	public String localMessage(String origin, String originCode) {
		return localMessage(origin, originCode, null);
	}

	public String localMessage(String origin, String originCode, String defaultValue) {
		String otlKey = origin + "." + originCode;
		Message msg = originToLocal.get(otlKey);
		if (msg == null) {
			return defaultValue;
		} else {
			return msg.getLocalMessage();
		}
	}

	public String originCode(String origin, String localCode) {
		return originCode(origin, localCode, null);
	}

	public String originCode(String origin, String localCode, String defaultValue) {
		String ltoKey = origin + "." + localCode;
		Message msg = localToOrigin.get(ltoKey);
		if (msg == null) {
			return defaultValue;
		} else {
			return msg.getOriginCode();
		}
	}

}
