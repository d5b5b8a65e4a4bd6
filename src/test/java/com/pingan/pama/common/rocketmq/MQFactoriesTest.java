/*
 * Starts an in-process RocketMQ name server and broker once for the class, then checks the
 * consumer and producer factories that build clients from Pizza configuration. The first test
 * stores settings under the "sar" group, builds both clients from mq.xml, and sends one message
 * that the consumer must receive, which shows group and topic names prefixed on both sides. The
 * second test shows that a config without env_id makes each factory fail in afterPropertiesSet.
 * Both tests use the shared static name server address.
 */
package com.pingan.pama.common.rocketmq;

import static org.junit.Assert.*;

import com.alibaba.rocketmq.broker.BrokerController;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.common.BrokerConfig;
import com.alibaba.rocketmq.common.MQVersion;
import com.alibaba.rocketmq.common.consumer.ConsumeFromWhere;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.namesrv.NamesrvConfig;
import com.alibaba.rocketmq.namesrv.NamesrvController;
import com.alibaba.rocketmq.remoting.netty.NettyClientConfig;
import com.alibaba.rocketmq.remoting.netty.NettyServerConfig;
import com.alibaba.rocketmq.store.config.MessageStoreConfig;
import com.pingan.pafa.pizza.BaseConfigListener;
import com.pingan.pafa.pizza.Pizza;
import com.pingan.pafa.pizza.PizzaException;
import com.pingan.pama.common.rocketmq.consumer.MQConsumerFactory;
import com.pingan.pama.common.rocketmq.consumer.PamaMQPushConsumer;
import com.pingan.pama.common.rocketmq.producer.MQProducerFactory;
import com.pingan.pama.common.rocketmq.producer.PamaMQProducer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

public class MQFactoriesTest {

	static NamesrvController namesrv;
	static BrokerController broker;
	static String namesrvAddr;

	/**
	 * Lets the OS pick a free port and then releases it so that a server can bind it.
	 */
	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@BeforeClass
	public static void startNameServerAndBroker() throws Exception {
		// The temporary home keeps the store and kv config out of the user's directory. These
		// properties are set before any controller is created.
		String home = Files.createTempDirectory("rocketmq").toString();
		System.setProperty("rocketmq.home.dir", home);
		System.setProperty("rocketmq.remoting.version", String.valueOf(MQVersion.CurrentVersion));
		NamesrvConfig namesrvConfig = new NamesrvConfig();
		namesrvConfig.setKvConfigPath(home + "/kvConfig.json");
		NettyServerConfig namesrvServer = new NettyServerConfig();
		// The name server, the broker and broker HA each get their own free port.
		namesrvServer.setListenPort(freePort());
		namesrv = new NamesrvController(namesrvConfig, namesrvServer);
		namesrv.initialize();
		namesrv.start();
		// The broker registers at this address, and the test clients look it up here.
		namesrvAddr = "127.0.0.1:" + namesrvServer.getListenPort();

		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setNamesrvAddr(namesrvAddr);
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setBrokerIP2("127.0.0.1");
		NettyServerConfig brokerServer = new NettyServerConfig();
		brokerServer.setListenPort(freePort());
		MessageStoreConfig store = new MessageStoreConfig();
		store.setStorePathRootDir(home + "/store");
		store.setStorePathCommitLog(home + "/store/commitlog");
		// A 4 MB commit log file keeps the temporary store small.
		store.setMapedFileSizeCommitLog(4 * 1024 * 1024);
		store.setHaListenPort(freePort());
		broker = new BrokerController(brokerConfig, brokerServer, new NettyClientConfig(), store);
		// initialize reports failure as false, so the assert stops the class before start.
		assertTrue(broker.initialize());
		broker.start();
	}

	@AfterClass
	public static void stop() {
		// Shuts down in reverse start order: broker first, then name server.
		broker.shutdown();
		namesrv.shutdown();
	}

	@Test
	public void factoriesConfigureClientsThatMeetOnThePrefixedTopic() throws Exception {
		// Stored before the context is built, so the factories in mq.xml read these values.
		// env_id=dev becomes the name prefix.
		Pizza.getManager().set("sar", "mq.properties", "namesrvAddr=" + namesrvAddr + "\nenv_id=dev\nconsumeThreadMin=2\n"
				+ "consumeThreadMax=4\npullBatchSize=8\nmaxMessageSize=65536\nsendMsgTimeout=5000\ndefaultTopicQueueNums=2");
		GenericXmlApplicationContext context = new GenericXmlApplicationContext("mq.xml");
		PamaMQPushConsumer consumer = context.getBean("consumer", PamaMQPushConsumer.class);
		PamaMQProducer producer = context.getBean("producer", PamaMQProducer.class);
		assertEquals(namesrvAddr, consumer.getNamesrvAddr());
		assertEquals(4, consumer.getConsumeThreadMax());
		assertEquals(8, consumer.getPullBatchSize());
		assertEquals(65536, producer.getMaxMessageSize());
		assertEquals(5000, producer.getSendMsgTimeout());
		assertEquals(2, producer.getDefaultTopicQueueNums());

		producer.setProducerGroup("pg");
		// The group becomes env id, sar name and group joined by '_': dev, mqsar and pg.
		assertEquals("dev_mqsar_pg", producer.getProducerGroup());
		// The message is sent before the consumer exists. CONSUME_FROM_FIRST_OFFSET below is what
		// still lets the consumer read it.
		producer.start();
		producer.send(new Message("T", "first".getBytes()));

		final BlockingQueue<MessageExt> received = new LinkedBlockingQueue<MessageExt>();
		consumer.setConsumerGroup("cg");
		assertEquals("dev_mqsar_cg", consumer.getConsumerGroup());
		consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
		// The subscription is to plain "T", yet the message arrives with topic dev_T, so the
		// prefix is applied when sending and when subscribing.
		consumer.subscribe("T", "*");
		consumer.registerMessageListener(new MessageListenerConcurrently() {
			public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext ctx) {
				received.addAll(msgs);
				return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
			}
		});
		consumer.start();
		// Waits up to a minute for rebalancing and the first pull; on timeout poll gives null and
		// getTopic fails.
		MessageExt message = received.poll(60, TimeUnit.SECONDS);
		assertEquals("dev_T", message.getTopic());
		assertEquals("first", new String(message.getBody()));
		context.close();
	}

	@Test
	public void configWithoutEnvStopsBothFactories() throws Exception {
		Pizza.getManager().set("sar", "noenv.properties", "namesrvAddr=" + namesrvAddr);
		MQConsumerFactory consumer = new MQConsumerFactory();
		consumer.setSarName("mqsar");
		MQProducerFactory producer = new MQProducerFactory();
		producer.setSarName("mqsar");
		// Both factories are BaseConfigListener instances, so one loop runs the same check on
		// each.
		for (BaseConfigListener factory : new BaseConfigListener[] { consumer, producer }) {
			factory.setConfigKey("noenv.properties");
			try {
				factory.afterPropertiesSet();
				fail();
			} catch (PizzaException e) {
				// The PizzaException carries, as its cause, the message that env_id is required.
				assertEquals("env_id 环境id必填", e.getCause().getMessage());
			}
		}
	}
}
