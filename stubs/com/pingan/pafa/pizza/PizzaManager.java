/*
 * Stand-in for the config center's manager: keeps the values in memory and tells the listeners of
 * a key when it is set (null removes the value).
 */
package com.pingan.pafa.pizza;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PizzaManager {

	private final Map<String, String> values = new ConcurrentHashMap<String, String>();
	private final List<BaseConfigListener> listeners = new CopyOnWriteArrayList<BaseConfigListener>();

	public String get(String group, String key) {
		return values.get(group + "/" + key);
	}

	public void set(String group, String key, String value) {
		if (value == null) {
			values.remove(group + "/" + key);
		} else {
			values.put(group + "/" + key, value);
		}
		for (BaseConfigListener listener : listeners) {
			if (group.equals(listener.getConfigGroup()) && key.equals(listener.getConfigKey())) {
				listener.onChanged(value);
			}
		}
	}

	void addListener(BaseConfigListener listener) {
		listeners.add(listener);
	}

	void removeListener(BaseConfigListener listener) {
		listeners.remove(listener);
	}
}
