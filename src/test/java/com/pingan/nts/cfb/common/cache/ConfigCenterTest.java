/*
 * Spring-backed tests for config-driven parts: caches whose version comes from a Pizza entry named
 * after the sar, a pusher that copies versions from a database table into that entry, a mapper
 * between origin codes and local codes and messages, and a Resource that reads a Pizza entry.
 * Entries are written through Pizza.getManager().set before and during the tests, and the beans
 * are expected to react to those changes.
 */
package com.pingan.nts.cfb.common.cache;

import static org.junit.Assert.*;

import com.pingan.nts.cfb.common.alarm.MessageCodeMapperBean;
import com.pingan.nts.cfb.common.io.PizzaResource;
import com.pingan.nts.cfb.common.util.SQLUtil;
import com.pingan.pafa.pizza.Pizza;
import com.pingan.pafa.pizza.PizzaException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("/config-center.xml")
public class ConfigCenterTest {

	/**
	 * Counts calls to initData and stores the count in the loaded data, so tests can tell whether
	 * a cache was reloaded.
	 */
	public static class LoadCountingCache extends CommonCache {
		int loads;

		protected Map initData() {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("name", getName());
			// Pre-increment, so the first load stores 1 and the second stores 2.
			data.put("loads", ++loads);
			return data;
		}
	}

	/**
	 * Points the pusher at the cache_name and cache_version columns and adds a setter so the test
	 * context can supply the DataSource.
	 */
	public static class CacheConfigPusher extends CacheConfigDBPushZK {
		public CacheConfigPusher() {
			idKey = "cache_name";
			versionKey = "cache_version";
		}

		public void setDataSource(DataSource dataSource) {
			this.dataSource = dataSource;
		}
	}

	@Autowired LoadCountingCache cacheA;
	@Autowired LoadCountingCache cacheB;
	@Autowired CacheConfigPusher pusher;
	@Autowired DataSource dataSource;
	@Autowired MessageCodeMapperBean codeMapper;

	/**
	 * Runs before SpringJUnit4ClassRunner builds the context, so the sar name and config entries
	 * exist when the cache and code-mapper beans initialise.
	 */
	@BeforeClass
	public static void config() {
		System.setProperty("sar.name", "cfgsar");
		Pizza.getManager().set("sar", "cfgsar.cache.properties", "cacheA=2.0");
		Pizza.getManager().set("sar", "codes.properties", "bank.E01=900403:bad parameter\nbank.E02=900404:bad state");
	}

	@Test
	public void cachesLoadWithTheirVersionAndReloadWhenItChanges() throws Exception {
		// cacheA takes 2.0 from the entry; cacheB has no entry, and the test expects 1.0 for it.
		assertEquals("2.0", cacheA.getVersion());
		assertEquals("1.0", cacheB.getVersion());
		assertEquals("cacheA", cacheA.get("name"));
		// After the entry is rewritten, cacheB gets the new version and a second load. cacheA's
		// version is unchanged, so it is not reloaded and still reports one load.
		Pizza.getManager().set("sar", "cfgsar.cache.properties", "cacheA=2.0\ncacheB=3.0");
		assertEquals("3.0", cacheB.getVersion());
		assertEquals(Integer.valueOf(2), cacheB.get("loads", Integer.class));
		assertEquals(1, cacheA.get("loads"));

		// A second context built under another sar name finds no entry, so its cacheA reports 1.0.
		// The property is restored before the assertion so later tests still use cfgsar.
		System.setProperty("sar.name", "nocfg");
		GenericXmlApplicationContext other = new GenericXmlApplicationContext("config-center.xml");
		System.setProperty("sar.name", "cfgsar");
		assertEquals("1.0", other.getBean("cacheA", CommonCache.class).getVersion());
		other.close();
	}

	@Test
	public void pushFromTheDatabaseReloadsTheChangedCache() throws Exception {
		SQLUtil.execute(dataSource, "create table cache_config (cache_name varchar(20), cache_version varchar(10))");
		// The table holds 2.0 for cacheA, equal to its current version, and 5.0 for cacheB.
		SQLUtil.execute(dataSource, "insert into cache_config values (?, ?), (?, ?)", "cacheA", "2.0", "cacheB", "5.0");
		int loadsA = cacheA.loads;
		// push writes the table's versions into the cfgsar entry. cacheB reloads to 5.0, and
		// cacheA's load count must not change because its version did not.
		pusher.push();
		Properties pushed = new Properties();
		pushed.load(new java.io.StringReader(Pizza.get("sar", "cfgsar.cache.properties")));
		assertEquals("5.0", pushed.getProperty("cacheB"));
		assertEquals("5.0", cacheB.getVersion());
		assertEquals(loadsA, cacheA.loads);
	}

	@Test
	public void messageCodesMapBothWays() throws Exception {
		// Entries read origin.code=localCode:message, so "bank.E01=900403:bad parameter" maps E01
		// to 900403; originCode maps a local code back to the origin code.
		assertEquals("900403", codeMapper.localCode("bank", "E01"));
		assertEquals("bad state", codeMapper.localMessage("bank", "E02"));
		assertEquals("E02", codeMapper.originCode("bank", "900404"));
		// The three-argument form returns the given default when the code is unknown.
		assertEquals("dflt", codeMapper.localCode("bank", "E99", "dflt"));
		Pizza.getManager().set("sar", "codes.properties", "bank.E01=900999:changed");
		assertEquals("changed", codeMapper.localMessage("bank", "E01"));
		// The rewritten entry replaces the whole mapping: E01 gets its new message, and E02, no
		// longer listed, maps to null.
		assertNull(codeMapper.localCode("bank", "E02"));

		MessageCodeMapperBean bad = new MessageCodeMapperBean();
		bad.setConfigKey("bad-codes.properties");
		try {
			// With no such entry, initialisation fails with PizzaException.
			bad.afterPropertiesSet();
			fail();
		} catch (PizzaException absent) {
		}
		Pizza.getManager().set("sar", "bad-codes.properties", "bank.E01=900403");
		try {
			// An entry without the colon between code and message is rejected with
			// FatalBeanException.
			bad.afterPropertiesSet();
			fail();
		} catch (FatalBeanException noColon) {
		}
	}

	@Test
	public void pizzaResourceReadsAConfigEntry() throws Exception {
		Pizza.getManager().set("sar", "app.properties", "a=1");
		// A present entry exists and loads as properties; a missing one reports that it does not
		// exist and throws FileNotFoundException when opened.
		PizzaResource resource = new PizzaResource("app.properties", null);
		assertTrue(resource.exists());
		assertEquals("1", PropertiesLoaderUtils.loadProperties(resource).getProperty("a"));
		PizzaResource missing = new PizzaResource("missing.properties", null);
		assertFalse(missing.exists());
		try {
			missing.getInputStream();
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
