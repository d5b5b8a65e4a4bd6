/*
 * Stand-in for the host framework's web filter: a servlet Filter with the URL pattern and the
 * order the host registers it under.
 */
package com.pingan.pafa.papp.web.filter;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;

public abstract class AbstractWebFilter implements Filter {

	private String pattern;
	private int order;

	public void init(FilterConfig filterConfig) {
	}

	public void destroy() {
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
