package com.pingan.pama.common.zkclient;

import static org.junit.Assert.*;

import com.pingan.pafa.pizza.Pizza;
import com.pingan.pama.common.zkclient.listener.ZkDataChanngeListener;
import com.pingan.pama.common.zkclient.util.MyZkClient;
import com.pingan.pama.common.zkclient.util.PURL;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.Test;

public class ZkClientFactoryTest {

	/**
	 * Queues the data of each change so the test can wait for it with a timeout; deletions are
	 * ignored.
	 */
	static class Recorder implements ZkDataChanngeListener {
		final BlockingQueue<Object> changes = new LinkedBlockingQueue<Object>();

		public void handleDataChange(String dataPath, Object data) {
			changes.add(data);
		}

		public void handleDataDeleted(String dataPath) {
		}
	}

	@Test
	public void factoryGivesAConnectedClientThatTellsOfChanges() throws Exception {
		File dir = Files.createTempDirectory("zk").toFile();
		NIOServerCnxnFactory server = new NIOServerCnxnFactory();
		// Port 0 picks a free port, and 10 caps the client connections per host.
		server.configure(new InetSocketAddress("127.0.0.1", 0), 10);
		server.startup(new ZooKeeperServer(dir, dir, 2000));
		try {
			System.setProperty("papp.name", "zkapp");
			// Set before Pizza.getManager() is used here, so the manager talks to this test
			// server.
			System.setProperty("pizza.manager", "zk://127.0.0.1:" + server.getLocalPort() + "/pizza?timeout=1");
			Pizza.getManager().set("papp", "zkapp.properties", "a=1");
			ZkClientFactory factory = new ZkClientFactory();
			factory.setZkPath("zkapp");
			factory.afterPropertiesSet();
			PamaZkClient client = factory.getObject();
			// The factory is expected to create the /SYS node for its zkPath.
			assertTrue(client.exists("/SYS/zkapp"));
			assertEquals("/SYS/zkapp", client.getZkPath());

			Recorder recorder = new Recorder();
			client.subDataChanges("/SYS/zkapp", recorder);
			MyZkClient other = new MyZkClient("127.0.0.1:" + server.getLocalPort(), 30000);
			Recorder otherRecorder = new Recorder();
			other.subDataChanges("/SYS/zkapp", otherRecorder);
			// Each subscriber must see this write within 10 seconds.
			other.writeData("/SYS/zkapp", "v1");
			assertEquals("v1", recorder.changes.poll(10, TimeUnit.SECONDS));
			assertEquals("v1", otherRecorder.changes.poll(10, TimeUnit.SECONDS));
			other.close();

			// After destroy, calls on the client throw IllegalStateException.
			factory.destroy();
			try {
				client.exists("/SYS/zkapp");
				fail();
			} catch (IllegalStateException closed) {
			}
		} finally {
			server.shutdown();
		}
	}

	@Test
	public void purlGivesHostPortList() {
		// A host without a port gets 2181, and scheme, path and query are dropped.
		assertEquals("a:2181,b:3000", new PURL("a,b:3000", 2181).getZkurl());
		assertEquals("a:1,b:2181", new PURL("zk://a:1,b/path?x=1", 2181).getZkurl());
		assertEquals("h:2181", new PURL("h?x=1", 2181).getZkurl());
	}
}
