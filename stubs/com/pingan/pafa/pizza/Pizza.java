/*
 * Stand-in for the config center client: an in-memory store of values by group and key. Setting a
 * value through getManager() tells the listeners of that key.
 */
package com.pingan.pafa.pizza;

public class Pizza {

	private static final PizzaManager MANAGER = new PizzaManager();

	public static String get(String group, String key) {
		return MANAGER.get(group, key);
	}

	public static PizzaManager getManager() {
		return MANAGER;
	}
}
