/*
 * Checks that AccessControllerFilter hands the request to the chain unchanged and that
 * matchRequest does Ant-style path matching.
 */
package com.pingan.nts.cfb.common.acctrl.filter;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AccessControllerFilterTest {

	@Test
	public void passesRequestsOnAndMatchesAntPatterns() throws Exception {
		AccessControllerFilter filter = new AccessControllerFilter();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/a/b");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// The chain must receive the very same request object, not a wrapper.
		assertSame(request, chain.getRequest());

		assertTrue(filter.matchRequest(Arrays.asList("/x/*", "/a/**"), "/a/b/c"));
		assertFalse(filter.matchRequest(Arrays.asList("/a/*"), "/a/b/c"));
		assertFalse(filter.matchRequest(Collections.<String>emptyList(), "/a"));
		// An empty pattern list and a null one both match nothing.
		assertFalse(filter.matchRequest(null, "/a"));
	}
}
