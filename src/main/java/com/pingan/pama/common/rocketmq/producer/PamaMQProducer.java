/*
 * RocketMQ producer that puts an environment prefix in front of the topic on each of its three
 * overridden send methods. It also builds its producer group from that prefix, a sar name and the
 * given group. setPrefix and setSarName each add a trailing underscore, and the prefix must be set
 * before setProducerGroup because the group is composed once, at that call.
 */
package com.pingan.pama.common.rocketmq.producer;

import com.alibaba.rocketmq.client.exception.MQBrokerException;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.producer.DefaultMQProducer;
import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.remoting.exception.RemotingException;
import com.pingan.nts.cfb.common.util.StringUtil;

/**
 * 主题和生产组按环境前缀区分的生产者
 */
public class PamaMQProducer extends DefaultMQProducer {

	/**
	 * Stays empty until setPrefix gets a non-blank value; while it is empty every topic starts
	 * with it, so prefixTopic leaves topics unchanged.
	 */
	private String prefix = "";
	/**
	 * Once set it keeps its trailing underscore, so getSarName returns "sar_" rather than "sar".
	 */
	private String sarName = "";

	protected PamaMQProducer() {
		super();
	}

	public SendResult send(Message msg) throws MQClientException, RemotingException, MQBrokerException,
			InterruptedException {
		// The topic is rewritten on the caller's Message object itself before delegating.
		return super.send(prefixTopic(msg));
	}

	public void send(Message msg, SendCallback sendCallback) throws MQClientException, RemotingException,
			InterruptedException {
		super.send(prefixTopic(msg), sendCallback);
	}

	public void sendOneway(Message msg) throws MQClientException, RemotingException, InterruptedException {
		super.sendOneway(prefixTopic(msg));
	}

	private Message prefixTopic(Message msg) {
		String topic = msg.getTopic();
		// With prefix "dev_", topic "orders" becomes "dev_orders", while "dev_orders" is left
		// alone, so resending the same message does not stack prefixes; a blank or null topic is
		// left unchanged.
		if (StringUtil.isNoneBlank(topic) && !topic.startsWith(prefix)) {
			msg.setTopic(prefix + topic);
		}
		return msg;
	}

	protected void setPrefix(String prefix) {
		if (StringUtil.isNoneBlank(prefix)) {
			// A blank or null prefix is ignored and the earlier value kept; "dev" is stored as
			// "dev_".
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

	public void setProducerGroup(String producerGroup) {
		// Uses the current prefix and sarName: prefix "dev", sar name "sar" and group "g" give
		// "dev_sar_g". Setting the prefix or sar name later does not change a group already set.
		super.setProducerGroup(this.prefix + sarName + producerGroup);
	}
}
