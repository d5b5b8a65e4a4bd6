/*
 * Stand-in for the config center's helpers: a config text read as Properties.
 */
package com.pingan.pafa.pizza.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class PizzaConfigUtils {

	public static Properties toProperties(String configValue) {
		Properties props = new Properties();
		try {
			props.load(new StringReader(configValue));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return props;
	}
}
