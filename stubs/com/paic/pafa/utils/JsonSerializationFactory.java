/*
 * Stand-in for the host framework's JSON serializer, on fastjson.
 */
package com.paic.pafa.utils;

import com.alibaba.fastjson.JSON;

public class JsonSerializationFactory {

	private static final JsonSerializationFactory INSTANCE = new JsonSerializationFactory();

	public static JsonSerializationFactory getInstance() {
		return INSTANCE;
	}

	public String toJSONString(Object obj) {
		return JSON.toJSONString(obj);
	}
}
