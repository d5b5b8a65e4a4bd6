/*
 * Checks that CommonSARTestRule turns the running test's @Params pairs into a nested parameter
 * map, and that getValue and setValue follow dotted paths with list indexes.
 */
package com.pingan.nts.cfb.common.junit;

import static org.junit.Assert.*;

import com.pingan.nts.cfb.common.junit.CommonSARTestRule.Params;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class CommonSARTestRuleTest {

	@Rule
	public CommonSARTestRule rule = new CommonSARTestRule();

	@Test
	@Params({ "a.b[1].c", "v", "x", "1" })
	public void paramsBecomeANestedMap() {
		Map<String, Object> map = rule.getParamMap();
		// "a.b[1].c" builds map a holding list b, padded with null at index 0, whose element 1 is
		// a map with c=v.
		assertEquals("{a={b=[null, {c=v}]}, x=1}", map.toString());
		assertEquals(map, rule.newESARequest("svc.id").getParameters());
		assertEquals("svc.id", rule.newESARequest("svc.id").getRequestedServiceID());
		assertEquals("v", CommonSARTestRule.getValue(map, "a.b[1].c"));
		// An index past the end of the list reads as null.
		assertNull(CommonSARTestRule.getValue(map, "a.b[5]"));

		String before = map.toString();
		CommonSARTestRule.setValue(map, "x.y", "z");
		CommonSARTestRule.setValue(map, "a.b[q]", "z");
		CommonSARTestRule.setValue(map, "a[].c", "z");
		// Paths that pass through a string, use a non-numeric index or have an empty index change
		// nothing.
		assertEquals(before, map.toString());
	}

	@Test
	public void noParamsGiveAnEmptyMap() {
		assertTrue(rule.getParamMap().isEmpty());
	}
}
