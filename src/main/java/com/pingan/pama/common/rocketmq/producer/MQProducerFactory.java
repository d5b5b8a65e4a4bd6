/*
 * A Spring FactoryBean that configures one PamaMQProducer from properties-format text in the "sar"
 * config group. parseConfig sets the instance name first, then message size, send timeout, default
 * topic queue count and name server. It then passes on env_id and sarName. Values injected through
 * setters take priority. A field still at its unset marker (null, 0, or 3000 for the timeout) is
 * read from the config and cached. Dynamic config is off, unlike in the consumer factory.
 * getObject returns the shared producer, and destroy shuts it down.
 */
package com.pingan.pama.common.rocketmq.producer;

import com.alibaba.dubbo.common.utils.StringUtils;
import com.pingan.pafa.pizza.BaseConfigListener;
import com.pingan.pafa.pizza.PizzaException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * mq生产者配置
 */
public class MQProducerFactory extends BaseConfigListener implements FactoryBean<PamaMQProducer> {
	protected Log logger = LogFactory.getLog(getClass());

	private String sarName;
	private String env_id;
	private String namesrvAddr;
	private int maxMessageSize;
	/**
	 * 3000 is both the default and the "not set" marker: a setter value of exactly 3000 is still
	 * replaced by the config value.
	 */
	private int sendMsgTimeout = 3000;
	private int defaultTopicQueueNums;

	private final PamaMQProducer producer = new PamaMQProducer();

	public MQProducerFactory() {
		setConfigGroup("sar");
		setConfigRequiredExists(true);
		// Dynamic config is off, so this producer is configured from the startup load.
		setDynamicConfig(false);
		setLoadOnStatup(true);
	}

	public PamaMQProducer getObject() throws Exception {
		return producer;
	}

	public Class<PamaMQProducer> getObjectType() {
		return PamaMQProducer.class;
	}

	/**
	 * Although this reports non-singleton, getObject returns the same final field every time.
	 */
	public boolean isSingleton() {
		return false;
	}

	protected void onStatupLoad(String configValue) {
		if (logger.isInfoEnabled()) {
			logger.info("Parsing security config on startup.");
		}
		parseConfig(configValue);
	}

	protected void parseConfig(String configValue) {
		InputStream is = null;
		try {
			Properties properties = new Properties();
			is = new ByteArrayInputStream(configValue.getBytes("utf-8"));

			properties.load(is);

			InetAddress addr = InetAddress.getLocalHost();

			// sarName can only come from the setter and must be set before the config loads.
			if (sarName == null) {
				throw new PizzaException("sarName 组件名称必填");
			}
			String instanceName = "producer_" + sarName + "_ip_" + addr.getHostAddress() + "_host_"
					+ addr.getHostName();
			producer.setInstanceName(instanceName);

			if (maxMessageSize == 0) {
				maxMessageSize = StringUtils.parseInteger(properties.getProperty("maxMessageSize"));
			}
			// Only a positive size is applied; 0 or less keeps the producer's own default.
			if (maxMessageSize > 0) {
				producer.setMaxMessageSize(maxMessageSize);

			}

			// For example, sendMsgTimeout=5000 in config gives 5000. If the read value is 0 or
			// less, the field keeps it and the producer's timeout is left unchanged, so 3000 is
			// not applied either.
			if (sendMsgTimeout == 3000) {
				sendMsgTimeout = StringUtils.parseInteger(properties.getProperty("sendMsgTimeout"));
			}
			if (sendMsgTimeout > 0) {
				producer.setSendMsgTimeout(sendMsgTimeout);
			}

			// Zero means "not set", so the queue count is read from config, and only a positive
			// result reaches the producer.
			if (defaultTopicQueueNums == 0) {
				defaultTopicQueueNums = StringUtils.parseInteger(properties.getProperty("defaultTopicQueueNums"));
			}
			if (defaultTopicQueueNums > 0) {
				producer.setDefaultTopicQueueNums(defaultTopicQueueNums);
			}

			// Once filled from config, namesrvAddr stays non-null, and any later parse reuses it.
			if (namesrvAddr == null) {
				namesrvAddr = properties.getProperty("namesrvAddr");
				if (namesrvAddr == null) {
					throw new PizzaException("namesrvAddr 地址必填");
				}
			}
			producer.setNamesrvAddr(this.namesrvAddr);

			// env_id is required; it is passed to the producer as its prefix.
			if (env_id == null) {
				env_id = properties.getProperty("env_id");
				if (env_id == null) {
					throw new PizzaException("env_id 环境id必填");
				}
			}
			producer.setPrefix(env_id);
			producer.setSarName(sarName);

			logger.info("*****************producer 配置完成*********************");
		} catch (Exception e) {
			// Settings applied before a failure stay on the producer, so it may be left partly
			// configured.
			logger.error("ROCKETMQ生产者启动异常，" + e, e);
			throw new PizzaException("ROCKETMQ生产者启动异常", e);
		}
	}

	/**
	 * This reparses with the same rules; cached fields keep their first values.
	 */
	protected void onChanged(String configValue) {
		if (logger.isInfoEnabled()) {
			logger.info("Parsing security config on refreshed.");
		}
		parseConfig(configValue);
	}

	@Override
	public void destroy() throws Exception {
		// The producer is shut down before the base listener's own cleanup.
		producer.shutdown();
		super.destroy();
	}

	public String getSarName() {
		return sarName;
	}

	public void setSarName(String sarName) {
		this.sarName = sarName;
	}

	public String getEnv_id() {
		return env_id;
	}

	public void setEnv_id(String env_id) {
		this.env_id = env_id;
	}

	public String getNamesrvAddr() {
		return namesrvAddr;
	}

	public void setNamesrvAddr(String namesrvAddr) {
		this.namesrvAddr = namesrvAddr;
	}

	public int getMaxMessageSize() {
		return maxMessageSize;
	}

	public void setMaxMessageSize(int maxMessageSize) {
		this.maxMessageSize = maxMessageSize;
	}

	public int getSendMsgTimeout() {
		return sendMsgTimeout;
	}

	public void setSendMsgTimeout(int sendMsgTimeout) {
		this.sendMsgTimeout = sendMsgTimeout;
	}

	public int getDefaultTopicQueueNums() {
		return defaultTopicQueueNums;
	}

	public void setDefaultTopicQueueNums(int defaultTopicQueueNums) {
		this.defaultTopicQueueNums = defaultTopicQueueNums;
	}
}
