/*
 * Checks small utilities, one test each: BatchDataUtil's line reader and writer, CodeUtil's MD5
 * helpers, TimeIntervalExpressionParser over a weekend-only calendar, LoopAtomicSequence wrapping,
 * instance ids derived from a system property, ProperitesMessageSource, and two dictionary
 * lookups. The helper read encodes text as GBK and picks the readList overload with or without a
 * row processor. The tests share no state apart from JVM system properties.
 */
package com.pingan.nts.cfb.common.util;

import static org.junit.Assert.*;

import com.pingan.nts.cfb.common.dict.AccountType;
import com.pingan.nts.cfb.common.dict.IdType;
import com.pingan.nts.cfb.common.exception.InvalidParameterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.springframework.context.NoSuchMessageException;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.DigestUtils;
import org.springframework.util.FileCopyUtils;

public class UtilitiesTest {

	/**
	 * A null processor selects the two-argument readList. The round trip below shows that this
	 * form decodes the writer's GBK output.
	 */
	private static List<Map<String, Object>> read(String[] head, String text, BatchDataUtil.RowProcessor processor)
			throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes("GBK"));
		return processor == null ? BatchDataUtil.readList(head, in) : BatchDataUtil.readList(head, in, "GBK", processor);
	}

	@Test
	public void batchDataRoundTripAndRules() throws Exception {
		String[] head = { "name", "day", "note" };
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", "张三");
		row.put("day", new SimpleDateFormat("yyyyMMdd").parse("20260102"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The expected output is the row count on the first line, then one line per row with
		// fields in head order joined by '|'. A Date is written as yyyyMMdd and an absent key as
		// empty text.
		BatchDataUtil.writeList(head, Collections.singletonList(row), out);
		assertEquals("1\n张三|20260102|\n", out.toString("GBK"));
		Map<String, Object> back = BatchDataUtil.readList(head, new ByteArrayInputStream(out.toByteArray())).get(0);
		assertEquals("张三", back.get("name"));
		// The date comes back as its yyyyMMdd text rather than a Date, and the absent note comes
		// back as an empty string.
		assertEquals("20260102", back.get("day"));
		assertEquals("", back.get("note"));

		final List<Integer> seen = new ArrayList<Integer>();
		// The first line is skipped as in the round trip, and fields are trimmed, so " a " reads
		// as "a". The ":decimal" suffix keeps amt as the key and converts its value to BigDecimal;
		// an empty value gives BigDecimal.ZERO.
		List<Map<String, Object>> rows = read(new String[] { "id", "amt:decimal" }, "head\n a | 1.50 \nb|\n",
				new BatchDataUtil.RowProcessor() {
					public void process(int rowIndex, Map<String, Object> r) {
						seen.add(rowIndex);
					}
				});
		assertEquals(new BigDecimal("1.50"), rows.get(0).get("amt"));
		assertEquals("a", rows.get(0).get("id"));
		assertEquals(BigDecimal.ZERO, rows.get(1).get("amt"));
		// The processor is called once per data row, with zero-based indexes.
		assertEquals(java.util.Arrays.asList(0, 1), seen);
		try {
			// "b|2|3" has three fields for two columns. The message calls it row 1, counting data
			// rows from zero.
			read(new String[] { "id", "amt" }, "head\na|1\nb|2|3\n", null);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("row 1 "));
		}
		try {
			// An empty head ends in IllegalArgumentException rather than IOException.
			read(new String[0], "", null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An empty row list is refused instead of being written as a zero count.
			BatchDataUtil.writeList(head, new ArrayList<Map<String, Object>>(), out);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void md5OfStringsAndFiles() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CodeUtil.getMD5ByStr("abc"));
		assertEquals("11e74c87d199c94fd4c02322b42391dd", CodeUtil.getMD5ByStr("abc", "key"));
		assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", CodeUtil.getMD5ByStr("27"));
		File file = new File("src/test/resources/example.xml");
		// The reference digest comes from Spring's DigestUtils. CodeUtil must match it for a File,
		// a plain path and a "classpath:" location.
		String md5 = DigestUtils.md5DigestAsHex(FileCopyUtils.copyToByteArray(file));
		assertEquals(md5, CodeUtil.getMD5ByFile(file));
		assertEquals(md5, CodeUtil.getMD5ByFile(file.getPath()));
		assertEquals(md5, CodeUtil.getMD5ByFile("classpath:example.xml"));
	}

	/** Weekends off, for work and trading days alike. */
	static class WeekendsOff implements TimeIntervalExpressionParser.WorkCalendarService {
		/**
		 * A Saturday or a Sunday moves on to Monday, and a weekday is left as it is.
		 */
		public void postponeWorkday(Calendar c) {
			while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		public void postponeTradingDay(Calendar c) {
			postponeWorkday(c);
		}

		/**
		 * Steps one day at a time and skips weekends after each step, so adding 1 to a Friday
		 * gives Monday. A value of 0 or less leaves c untouched, even on a weekend.
		 */
		public void addWorkday(Calendar c, int value) {
			for (int i = 0; i < value; i++) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				postponeWorkday(c);
			}
		}

		public void addTradingDay(Calendar c, int value) {
			addWorkday(c, value);
		}
	}

	@Test
	public void timeIntervalExpressions() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		TimeIntervalExpressionParser parser = new TimeIntervalExpressionParser();
		parser.setWorkCalendarService(new WeekendsOff());
		Date friday10 = f.parse("2026-01-02 10:00");
		// From Friday 10:00, "D:9H" has already passed today, so the result is 9:00 the next day.
		// D ignores weekends, so that day is Saturday.
		assertEquals("2026-01-03 09:00", f.format(new Date(parser.parse(friday10, "D:9H"))));
		assertEquals("2026-01-02 11:00", f.format(new Date(parser.parse(friday10, "D:11H"))));
		assertEquals("2026-01-03 10:00", f.format(new Date(parser.parse(friday10, "D+1D:10H"))));
		// With '/' the earlier result wins: Friday 14:00 comes before Saturday 9:00.
		assertEquals("2026-01-02 14:00", f.format(new Date(parser.parse(friday10, "D:9H/D:14H"))));
		// W lands on a workday, so Saturday 9:00 is pushed to Monday.
		assertEquals("2026-01-05 09:00", f.format(new Date(parser.parse(friday10, "W:9H"))));
		// From Saturday, the expected Tuesday shows the base is first moved to Monday and then one
		// trading day is added.
		assertEquals("2026-01-06 09:00", f.format(new Date(parser.parse(f.parse("2026-01-03 10:00"), "T+1T:9H"))));
		// These are, in order, an unknown unit letter, a missing colon, a trailing '/', and a time
		// part given in days instead of hours.
		for (String bad : new String[] { "X:9H", "D9H", "D:9H/", "D:1D" }) {
			try {
				parser.parse(friday10, bad);
				fail(bad);
			} catch (InvalidParameterException expected) {
			}
		}
	}

	@Test
	public void loopSequenceWrapsAfterTheMaximum() {
		LoopAtomicSequence sequence = new LoopAtomicSequence();
		assertEquals("0000000000000001", sequence.getSequence());
		// Forces the counter to the 16-digit maximum. The test expects that value once, and then a
		// wrap to 1, not 0.
		ReflectionTestUtils.setField(sequence, "longSeq", new AtomicLong(9999999999999999L));
		assertEquals("9999999999999999", sequence.getSequence());
		assertEquals("0000000000000001", sequence.getSequence());
	}

	@Test
	public void instanceIdFromTheInstanceName() {
		// The id is the name's trailing digits, left-padded to five: "web01" gives 00001, "7"
		// gives 00007 and "node-012345" gives 12345.
		String[][] cases = { { "web01", "00001" }, { "node-012345", "12345" }, { "7", "00007" } };
		for (String[] c : cases) {
			System.setProperty("pafa.instance.name", c[0]);
			assertEquals(c[1], SystemInstanceIdUtil.getInstanceId(true));
		}
		System.clearProperty("pafa.instance.name");
		// With the property cleared, the id is all zeros.
		assertEquals("00000", SystemInstanceIdUtil.getInstanceId(true));
	}

	@Test
	public void propertiesMessageSource() {
		Properties props = new Properties();
		props.setProperty("hello", "hello {0}");
		Properties chinese = new Properties();
		chinese.setProperty("hello", "你好 {0}");
		ProperitesMessageSource single = new ProperitesMessageSource(props);
		assertEquals("hello Li", single.getMessage("hello", new Object[] { "Li" }, Locale.CHINA));
		assertEquals("fallback", single.getMessage("nope", null, "fallback", Locale.CHINA));
		try {
			// Without a default, a missing key throws Spring's NoSuchMessageException.
			single.getMessage("nope", null, Locale.CHINA);
			fail();
		} catch (NoSuchMessageException expected) {
		}
		Map<Locale, Properties> byLocale = new HashMap<Locale, Properties>();
		byLocale.put(Locale.CHINA, chinese);
		ProperitesMessageSource perLocale = new ProperitesMessageSource(byLocale);
		assertEquals("你好 Li", perLocale.getMessage("hello", new Object[] { "Li" }, Locale.CHINA));
		// The per-locale source has no entry for US, so the default is returned even though the
		// key exists for CHINA.
		assertEquals("fallback", perLocale.getMessage("hello", null, "fallback", Locale.US));
	}

	@Test
	public void dictionaryValues() {
		// Codes map to constants, and an unknown code or null gives UNKNOW.
		assertEquals(AccountType.CREDIT_CARD, AccountType.accountType("9"));
		assertEquals(AccountType.UNKNOW, AccountType.accountType("x"));
		assertEquals(IdType.MTP, IdType.idType("6"));
		assertEquals(IdType.UNKNOW, IdType.idType(null));
	}
}
