/*
 * Stand-in for the host framework's parameters of a service client call.
 */
package com.paic.pafa.appclient;

import java.util.HashMap;

public class ServiceParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ServiceParams set(String name, Object value) {
		put(name, value);
		return this;
	}
}
