/*
 * A Spring FactoryBean that configures one PamaMQPushConsumer from properties-format text in the
 * "sar" config group. It does this on startup and again on each config change, through
 * parseConfig. Values injected through the setters take priority. A field still null or 0 is read
 * from the config once and then cached, so later changes cannot override it. The consumer is never
 * started here. getObject hands out the shared instance, and destroy shuts it down.
 */
package com.pingan.pama.common.rocketmq.consumer;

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
 * mq消息消费者配置
 */
public class MQConsumerFactory extends BaseConfigListener implements FactoryBean<PamaMQPushConsumer> {
	protected Log logger = LogFactory.getLog(getClass());

	private String sarName;
	private String env_id;
	private String namesrvAddr;
	/**
	 * Zero means "not set": parseConfig then reads these three counts from the config.
	 */
	private int consumeThreadMin = 0;
	private int consumeThreadMax = 0;
	private int pullBatchSize = 0;

	/**
	 * There is one consumer per factory, and every parseConfig call mutates it in place.
	 */
	private final PamaMQPushConsumer consumer = new PamaMQPushConsumer();

	/**
	 * Dynamic config is enabled here, unlike in the producer factory, so onChanged reparses on
	 * updates.
	 */
	public MQConsumerFactory() {
		setConfigGroup("sar");
		setConfigRequiredExists(true);
		setDynamicConfig(true);
		setLoadOnStatup(true);
	}

	public PamaMQPushConsumer getObject() throws Exception {
		return consumer;
	}

	public Class<PamaMQPushConsumer> getObjectType() {
		return PamaMQPushConsumer.class;
	}

	/**
	 * Although this reports non-singleton, getObject always returns the same final field, so every
	 * lookup shares one consumer.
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

			// getLocalHost can throw UnknownHostException, which the catch wraps like any other
			// failure.
			InetAddress addr = InetAddress.getLocalHost();

			// sarName can only come from the setter; the config text never supplies it.
			if (sarName == null) {
				throw new PizzaException("sarName 组件名称必填");
			}

			String instanceName = "consumer_" + sarName + "_ip_" + addr.getHostAddress() + "_host_"
					+ addr.getHostName();
			consumer.setInstanceName(instanceName);

			// Once filled from config, namesrvAddr stays non-null, so later onChanged calls reuse
			// the first address.
			if (namesrvAddr == null) {
				namesrvAddr = properties.getProperty("namesrvAddr");
				if (namesrvAddr == null) {
					throw new PizzaException("namesrvAddr 地址必填");
				}
			}
			consumer.setNamesrvAddr(namesrvAddr);

			// Only a positive value is applied, so 0 or less leaves the consumer's own default.
			// For example, consumeThreadMin=20 in config with no setter gives 20, which is then
			// cached in the field.
			if (consumeThreadMin == 0) {
				consumeThreadMin = StringUtils.parseInteger(properties.getProperty("consumeThreadMin"));
			}
			if (consumeThreadMin > 0) {
				consumer.setConsumeThreadMin(consumeThreadMin);

			}

			if (consumeThreadMax == 0) {
				consumeThreadMax = StringUtils.parseInteger(properties.getProperty("consumeThreadMax"));
			}
			if (consumeThreadMax > 0) {
				consumer.setConsumeThreadMax(consumeThreadMax);
			}

			if (pullBatchSize == 0) {
				pullBatchSize = StringUtils.parseInteger(properties.getProperty("pullBatchSize"));
			}
			if (pullBatchSize > 0) {
				consumer.setPullBatchSize(pullBatchSize);
			}

			// env_id is required; it becomes the topic and group prefix.
			if (env_id == null) {
				env_id = properties.getProperty("env_id");
				if (env_id == null) {
					throw new PizzaException("env_id 环境id必填");
				}
			}
			// setConsumerGroup reads the prefix and sarName when it is called, so a group set
			// before these two lines gets no prefix.
			consumer.setPrefix(env_id);
			consumer.setSarName(sarName);

			logger.info("****************************ROCKETMQ消费者已启动******************");
		} catch (Exception e) {
			// Settings applied before a failure stay on the consumer, so it may be left partly
			// configured.
			logger.error("ROCKETMQ消费者已启动 启动异常，" + e, e);
			throw new PizzaException("ROCKETMQ消费者启动异常", e);
		}
	}

	protected void onChanged(String configValue) {
		if (logger.isInfoEnabled()) {
			logger.info("Parsing security config on refreshed.");
		}
		parseConfig(configValue);
	}

	@Override
	public void destroy() throws Exception {
		// The consumer is shut down before the base listener's own cleanup.
		consumer.shutdown();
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

	public int getConsumeThreadMin() {
		return consumeThreadMin;
	}

	public void setConsumeThreadMin(int consumeThreadMin) {
		this.consumeThreadMin = consumeThreadMin;
	}

	public int getConsumeThreadMax() {
		return consumeThreadMax;
	}

	public void setConsumeThreadMax(int consumeThreadMax) {
		this.consumeThreadMax = consumeThreadMax;
	}

	public int getPullBatchSize() {
		return pullBatchSize;
	}

	public void setPullBatchSize(int pullBatchSize) {
		this.pullBatchSize = pullBatchSize;
	}
}
