/*
 * Spring-backed tests of the service-call path wired in service-call.xml. It covers CommonSAO
 * invoking named services, journal numbers kept per thread, transaction and business log helpers,
 * the controller that turns exceptions into responses, and a SAR filter. The stub services and
 * recording helpers defined here capture what each call saw, and the tests assert on their fields
 * after invoking through sao.
 */
package com.pingan.nts.cfb.common.filter;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.paic.pafa.app.biz.ac.ApplicationController;
import com.paic.pafa.app.biz.ac.ApplicationControllerException;
import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.nts.cfb.common.core.CommonSAO;
import com.pingan.nts.cfb.common.exception.GenericBusinessException;
import com.pingan.nts.cfb.common.exception.GenericException;
import com.pingan.nts.cfb.common.jnl.helper.impl.ThreadLocalJnlNoHelper;
import com.pingan.nts.cfb.common.log.BizLogConsumer;
import com.pingan.nts.cfb.common.log.BizLogHelperBean;
import com.pingan.nts.cfb.common.log.TrsLogHelper;
import com.pingan.pafa.papp.PApp;
import com.pingan.pafa.papp.esa.filter.ESAFilterChain;
import com.pingan.pafa.papp.exception.ResponseCodeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("/service-call.xml")
public class ServiceCallTest {

	/**
	 * Stub service that records the last request and the journal number on the current thread. A
	 * request with "extend" makes it throw a business exception with code E001, and one with
	 * "boom" makes it throw a plain runtime exception.
	 */
	public static class EchoService implements ApplicationController {
		ThreadLocalJnlNoHelper helper;
		ServiceRequest last;
		String jnlSeen;

		public void setHelper(ThreadLocalJnlNoHelper helper) {
			this.helper = helper;
		}

		public ServiceResponse handleRequest(ServiceRequest request) {
			last = request;
			// Read during the call, so it shows the journal number the invocation path had pushed
			// at that point.
			jnlSeen = helper.peekJnlNo();
			if (request.getParameter("extend") != null) {
				throw new GenericBusinessException("E001", new Object[] { "x" }).extend(request.getParameter("extend"));
			}
			if (request.getParameter("boom") != null) {
				throw new IllegalStateException("boom");
			}
			ServiceResponse resp = new ServiceResponse();
			resp.setModel(new HashMap<Object, Object>(Collections.singletonMap("result", "ok")));
			return resp;
		}
	}

	public static class BatchService implements ApplicationController {
		/**
		 * A blocking queue because batches can arrive on another thread; tests wait on it with a
		 * timeout.
		 */
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

		public ServiceResponse handleRequest(ServiceRequest request) {
			received.add((String) request.getParameter("bizLog"));
			return new ServiceResponse();
		}
	}

	/**
	 * Log helper that records pre and after calls by service id and keeps the error last passed to
	 * afterLog, which is null on success.
	 */
	public static class RecordingLogHelper implements TrsLogHelper {
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		GenericException error;

		public void preLog(ServiceRequest request) {
			seen.add("pre " + request.getRequestedServiceID());
		}

		public void afterLog(ServiceRequest request, ServiceResponse response, GenericException ge) {
			seen.add("after " + request.getRequestedServiceID());
			error = ge;
		}
	}

	public static class RecordingSAO extends CommonSAO {
		/**
		 * Synchronized because hooks can be added from several threads in the concurrency test.
		 */
		final List<String> hooks = Collections.synchronizedList(new ArrayList<String>());

		protected void preData(Map params) {
			hooks.add("preData");
		}

		protected void preJnl(Map params) {
			hooks.add("preJnl " + params.get("REQUESTED_SERVICE_ID"));
		}

		protected void aftJnl(Map params) {
			hooks.add("aftJnl " + params.get("responseCode"));
		}
	}

	/**
	 * Filter that keeps the SAR context it resolved for the last request and always passes the
	 * request on down the chain.
	 */
	public static class SarFilter extends AbstractSARESAFilter {
		ConfigurableApplicationContext seen;

		public ServiceResponse doFilter(ServiceRequest request, ESAFilterChain chain) throws Throwable {
			seen = getSARSpringContext(request);
			return chain.doFilter(request);
		}
	}

	@Autowired ThreadLocalJnlNoHelper helper;
	@Autowired EchoService echo;
	@Autowired BatchService batch;
	@Autowired RecordingSAO sao;
	@Autowired SarFilter sarFilter;
	@Autowired ApplicationController _sar_dubbo_pafa_ac;
	@Autowired ConfigurableApplicationContext context;

	/**
	 * Builds a map from alternating key and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and params()
	 * gives an empty map.
	 */
	private static Map<String, Object> params(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void journalNumbers() throws Exception {
		// A fresh number is 64 characters long, starts with "1234" and ends with the counter
		// "0000".
		String jnl = helper.generateJnlNo();
		assertEquals(64, jnl.length());
		assertEquals("1234", jnl.substring(0, 4));
		assertEquals("0000", jnl.substring(60));
		// A parent number with a different head and the counter 0007.
		String other = "5678" + jnl.substring(4, 60) + "0007";
		String next = helper.generateJnlNo(other);
		// The child keeps the parent's first 28 characters and bumps the counter from 0007 to
		// 0008; for the thread's own fresh number the test expects the counter to stay 0000.
		assertEquals(other.substring(0, 28), next.substring(0, 28));
		assertEquals("0008", next.substring(60));
		assertEquals("0000", helper.generateJnlNo(jnl).substring(60));

		// The pushed number is local to this thread: another thread sees null, while this thread
		// peeks it and bases new numbers on its first 28 characters.
		helper.pushJnlNo(jnl);
		final String[] elsewhere = { "unset" };
		Thread t = new Thread(new Runnable() {
			public void run() {
				elsewhere[0] = helper.peekJnlNo();
			}
		});
		t.start();
		t.join();
		assertNull(elsewhere[0]);
		assertEquals(jnl, helper.peekJnlNo());
		assertEquals(jnl.substring(0, 28), helper.generateJnlNo().substring(0, 28));
		helper.popJnlNo();
		assertNull(helper.peekJnlNo());
		// After the pop, getJnlNo returns a number and leaves it pushed, since getJnlNo(true) and
		// peekJnlNo return the same one. The final pop leaves the thread clean for other tests.
		String current = helper.getJnlNo();
		assertEquals(current, helper.getJnlNo(true));
		assertEquals(current, helper.peekJnlNo());
		helper.popJnlNo();
		try {
			// The system id must be numeric, so "ab" throws NumberFormatException.
			helper.setSystemId("ab");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void channelJournalNumberIsMadeWhenMissingAndKeptWhenGiven() throws Exception {
		// Null and blank both count as missing: a 64-character number is generated, seen by the
		// service and written back into the request parameters.
		for (String missing : new String[] { null, " " }) {
			Map<String, Object> params = params("channelJnlNo", missing);
			sao.invoke("test.echo", params);
			assertEquals(64, echo.jnlSeen.length());
			assertEquals(echo.jnlSeen, echo.last.getParameter("channelJnlNo"));
		}
		// A supplied value is used as given.
		sao.invoke("test.echo", params("channelJnlNo", "given"));
		assertEquals("given", echo.jnlSeen);
		// Nothing is left pushed after a call, whether it succeeds or, as below, fails.
		assertNull(helper.peekJnlNo());
		try {
			sao.invoke("test.echo", params("boom", "1"));
			fail();
		} catch (GenericException expected) {
		}
		assertNull(helper.peekJnlNo());
	}

	@Test
	public void transactionLogHelpersSeeTheCallAndTheResolvedError() throws Exception {
		// Both helpers are beans from the test context; trsLog is cleared so only this test's
		// calls count.
		RecordingLogHelper trsLog = context.getBean("trsLog", RecordingLogHelper.class);
		RecordingLogHelper anyLog = context.getBean("anyLog", RecordingLogHelper.class);
		trsLog.seen.clear();
		sao.invoke("test.echo", params());
		sao.invoke("test.other", params());
		assertTrue(anyLog.seen.contains("after test.other"));
		// Two entries across two calls, while anyLog saw test.other, show that trsLog is not
		// invoked for every service.
		assertEquals(2, trsLog.seen.size());
		// A successful call passes a null error to afterLog.
		assertNull(trsLog.error);
		try {
			sao.invoke("test.echo", params("extend", "e"));
			fail();
		} catch (ResponseCodeException expected) {
		}
		// The E001 failure with arg "x" reaches afterLog as an error whose message reads "failed:
		// x".
		assertEquals("failed: x", trsLog.error.getMessage());
	}

	/**
	 * Invokes a service and waits up to ten seconds for the batch posted to BatchService. It then
	 * checks for a request entry and a response entry with a 64-character journal number and start
	 * and end times, with the result present only on the response.
	 */
	private JSONObject[] batch(String serviceId) throws Exception {
		batch.received.clear();
		sao.invoke(serviceId, params("name", "n"));
		String json = batch.received.poll(10, TimeUnit.SECONDS);
		assertNotNull(json);
		List<JSONObject> entries = JSON.parseArray(json, JSONObject.class);
		assertEquals(2, entries.size());
		assertEquals("1", entries.get(0).get("isRequest"));
		assertEquals(64, entries.get(0).getString("logJnlNo").length());
		assertNotNull(entries.get(0).get("businessStartTime"));
		assertNull(entries.get(0).get("result"));
		assertEquals("0", entries.get(1).get("isRequest"));
		assertNotNull(entries.get(1).get("businessEndTime"));
		assertEquals("ok", entries.get(1).get("result"));
		return entries.toArray(new JSONObject[0]);
	}

	@Test
	public void bizLogHelperBeanSendsTheBatch() throws Exception {
		// Entries from test.bizlog are expected to carry a journal number starting with 6501.
		assertEquals("6501", batch("test.bizlog")[0].getString("logJnlNo").substring(0, 4));
	}

	@Test
	public void logHelperBeanSendsTheBatchThroughTheCache() throws Exception {
		// Entries from test.log are expected to start with 650200001.
		assertEquals("650200001", batch("test.log")[0].getString("logJnlNo").substring(0, 9));
	}

	@Test
	public void logHelperBeanSendsEachEntryOnceUnderConcurrentCalls() throws Exception {
		batch.received.clear();
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				public void run() {
					for (int j = 0; j < 50; j++) {
						sao.invoke("test.log", params("name", "n"));
					}
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		Set<String> entries = new HashSet<String>();
		int count = 0;
		String json;
		// Stops at 800 entries or after ten seconds with no new batch.
		while (count < 800 && (json = batch.received.poll(10, TimeUnit.SECONDS)) != null) {
			for (JSONObject entry : JSON.parseArray(json, JSONObject.class)) {
				count++;
				entries.add(entry.getString("logJnlNo") + entry.get("isRequest"));
			}
		}
		assertEquals(800, count);
		// Keying by journal number plus isRequest shows that no entry was lost or sent twice.
		assertEquals(800, entries.size());
	}

	@Test(timeout = 20000)
	public void bizLogHelperBeanStopsItsThreadWhenTheContextCloses() throws Exception {
		// Threads alive before the context starts are recorded so the new BizLogConsumer thread
		// can be picked out.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		GenericApplicationContext ctx = new GenericApplicationContext();
		RootBeanDefinition definition = new RootBeanDefinition(BizLogHelperBean.class);
		definition.getPropertyValues().add("cachePool", 2);
		ctx.registerBeanDefinition("bizLog", definition);
		ctx.refresh();
		BizLogHelperBean bean = ctx.getBean(BizLogHelperBean.class);
		Thread consumer = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof BizLogConsumer && !before.contains(t)) {
				consumer = t;
			}
		}
		// Closing the context must end the consumer thread within five seconds, and addBizLog must
		// still not throw after the close.
		ctx.close();
		consumer.join(5000);
		assertFalse(consumer.isAlive());
		bean.addBizLog("late");
	}

	@Test
	public void businessExceptionsAreAnsweredWithCodeMessageAndExtend() throws Exception {
		ServiceRequest request = new ServiceRequest(params("extend", params("k", "v")));
		request.setRequestedServiceID("test.echo");
		// The controller answers the E001 business exception with a response instead of throwing
		// it.
		ServiceResponse resp = _sar_dubbo_pafa_ac.handleRequest(request);
		// The code is set on the response and in its model, and the entries of a map-valued extend
		// are merged into the model.
		assertEquals("E001", resp.getResponseCode());
		assertEquals("E001", resp.getModel().get("responseCode"));
		assertEquals("v", resp.getModel().get("k"));
		request.setParameter("extend", "plain");
		// A non-map extend value is placed in the model under "params".
		assertEquals("plain", _sar_dubbo_pafa_ac.handleRequest(request).getModel().get("params"));
		request.getParameters().remove("extend");
		request.setParameter("boom", "1");
		try {
			// A non-business exception is not turned into a response; it is thrown wrapped in
			// ApplicationControllerException, with the original as its cause.
			_sar_dubbo_pafa_ac.handleRequest(request);
			fail();
		} catch (ApplicationControllerException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void commonSAOInvoke() throws Exception {
		sao.hooks.clear();
		// Success yields responseCode "0", and the hooks run in order: preData, then preJnl with
		// the service id, then aftJnl with the response code.
		assertEquals("0", sao.invoke("test.echo", params()).get("responseCode"));
		assertEquals(java.util.Arrays.asList("preData", "preJnl test.echo", "aftJnl 0"), sao.hooks);
		try {
			// A business failure comes back as ResponseCodeException and keeps the code E001.
			sao.invoke("test.echo", params("extend", "e"));
			fail();
		} catch (ResponseCodeException e) {
			assertEquals("E001", e.getResponseCode());
		}
		try {
			// An unknown service id fails with GenericException and code 900101.
			sao.invoke("no.such", params());
			fail();
		} catch (GenericException e) {
			assertEquals("900101", e.getResponseCode());
		}
		echo.last = null;
		// With the async flag, invoke returns null, yet the service has received the request by
		// the time the assertion runs.
		assertNull(sao.invoke("test.echo", params("pafa_async_flag", "true")));
		assertNotNull(echo.last);
	}

	@Test
	public void commonSAOKeepsParamsAndResultOutOfTheLogWhenLogIsDisabled() throws Exception {
		final List<String> logged = new ArrayList<String>();
		// Appender that collects the rendered messages from RecordingSAO's logger.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(RecordingSAO.class).addAppender(appender);
		try {
			// With pafa_disable_log, neither the card value nor the result is logged, on the
			// success path or the failure path; without the flag the value appears.
			sao.invoke("test.echo", params("pafa_disable_log", "true", "card", "6222"));
			try {
				sao.invoke("test.echo", params("pafa_disable_log", "true", "card", "6222", "boom", "1"));
				fail();
			} catch (GenericException expected) {
			}
			assertFalse(logged.toString().contains("6222") || logged.toString().contains("result"));
			sao.invoke("test.echo", params("card", "6222"));
			assertTrue(logged.toString().contains("6222"));
		} finally {
			// Removed in finally so the appender does not carry over into other tests.
			Logger.getLogger(RecordingSAO.class).removeAppender(appender);
		}
	}

	@Test
	public void sarFilterMatchesDeployedSarsAndGetsTheirContext() throws Throwable {
		// Deploying the test context under sar "test" lets the filter match "test.echo" and get
		// that context back; "nosar.echo" names no deployed sar and does not match.
		PApp.getInstance().deploy("test", context);
		sao.invoke("test.echo", params());
		assertSame(context, sarFilter.seen);
		ServiceRequest request = new ServiceRequest(null);
		request.setRequestedServiceID("nosar.echo");
		assertFalse(sarFilter.match(request));
	}
}
