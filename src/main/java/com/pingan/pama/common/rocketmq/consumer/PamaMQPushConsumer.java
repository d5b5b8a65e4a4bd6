/*
 * A push consumer that namespaces names by environment. setPrefix stores the env id plus "_" and
 * setSarName stores the name plus "_". Both subscribe overloads prepend the prefix to non-blank
 * topics, and setConsumerGroup prepends prefix and sarName. For example, prefix "dev", sar "order"
 * and group "g1" give "dev_order_g1", and topic "t" becomes "dev_t".
 */
package com.pingan.pama.common.rocketmq.consumer;

import com.alibaba.rocketmq.client.consumer.DefaultMQPushConsumer;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.pingan.nts.cfb.common.util.StringUtil;

/**
 * 主题和消费组按环境前缀区分的消费者
 */
public class PamaMQPushConsumer extends DefaultMQPushConsumer {

	private String prefix = "";
	private String sarName = "";

	public void subscribe(String topic, String subExpression) throws MQClientException {
		if(StringUtil.isNoneBlank(topic)){
			// The startsWith check stops a second prefix; with an empty prefix, every topic passes
			// unchanged.
			if(!topic.startsWith(prefix)){
				topic = prefix + topic;
			}
		}
		super.subscribe(topic, subExpression);
	}

	public void subscribe(String topic, String fullClassName, String filterClassSource) throws MQClientException {
		
		if(StringUtil.isNoneBlank(topic)){
			if(!topic.startsWith(prefix)){
				topic = prefix + topic;
			}
		}
		super.subscribe(topic, fullClassName, filterClassSource);
	}

	/**
	 * The constructor is protected, so only this package and subclasses, such as the consumer
	 * factory, can create instances.
	 */
	protected PamaMQPushConsumer() {
		super();
	}

	protected void setPrefix(String prefix) {
		// A blank prefix leaves the field empty, so names get no environment part.
		if (StringUtil.isNoneBlank(prefix)) {
			this.prefix = prefix + "_";
		}
	}

	public String getSarName() {
		return this.sarName;
	}

	public void setSarName(String sarName) {
		if (StringUtil.isNoneBlank(sarName)) {
			this.sarName = sarName + "_";
		}
	}

	/**
	 * The prefix and sarName are read at call time, so setPrefix and setSarName must run first.
	 */
	public void setConsumerGroup(String consumerGroup) {
		super.setConsumerGroup(this.prefix + sarName + consumerGroup);
	}
}
