/*
 * Stand-in for the host application container: the SARs (service archives) deployed in it, each
 * with its Spring context. deploy() is the host's part of deploying one.
 */
package com.pingan.pafa.papp;

import com.pingan.pafa.papp.sar.SARContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ConfigurableApplicationContext;

public class PApp {

	private static final PApp INSTANCE = new PApp();

	private final Map<String, SARContainer> containers = new ConcurrentHashMap<String, SARContainer>();

	public static PApp getInstance() {
		return INSTANCE;
	}

	public SARContainer getSARContainer(String sarName) throws PAppException {
		SARContainer container = containers.get(sarName);
		if (container == null) {
			throw new PAppException("SAR <" + sarName + "> is not deployed");
		}
		return container;
	}

	public SARContainer deploy(String sarName, ConfigurableApplicationContext context) {
		SARContainer container = new SARContainer(context);
		containers.put(sarName, container);
		return container;
	}
}
