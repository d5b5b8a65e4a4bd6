/*
 * Stand-in for the host's container of one deployed SAR: its Spring context.
 */
package com.pingan.pafa.papp.sar;

import org.springframework.context.ConfigurableApplicationContext;

public class SARContainer {

	private final ConfigurableApplicationContext springContext;

	public SARContainer(ConfigurableApplicationContext springContext) {
		this.springContext = springContext;
	}

	public ConfigurableApplicationContext getSpringContext() {
		return springContext;
	}
}
