/*
 * Stand-in for the config center's listener bean. At start it reads its group and key (absent and
 * required: PizzaException) and, when loadOnStatup, hands the value to onStatupLoad; when
 * dynamicConfig, every later set of that key is handed to onChanged until destroy.
 */
package com.pingan.pafa.pizza;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class BaseConfigListener implements InitializingBean, DisposableBean {

	private String configGroup;
	private String configKey;
	private boolean configRequiredExists;
	private boolean dynamicConfig;
	private boolean loadOnStatup = true;

	protected abstract void onStatupLoad(String configValue);

	protected abstract void onChanged(String configValue);

	public void afterPropertiesSet() throws Exception {
		String value = Pizza.get(configGroup, configKey);
		if (value == null && configRequiredExists) {
			throw new PizzaException("config <" + configGroup + "/" + configKey + "> not found");
		}
		if (loadOnStatup) {
			onStatupLoad(value);
		}
		if (dynamicConfig) {
			Pizza.getManager().addListener(this);
		}
	}

	public void destroy() throws Exception {
		Pizza.getManager().removeListener(this);
	}

	public String getConfigGroup() {
		return configGroup;
	}

	public void setConfigGroup(String configGroup) {
		this.configGroup = configGroup;
	}

	public String getConfigKey() {
		return configKey;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public void setConfigRequiredExists(boolean configRequiredExists) {
		this.configRequiredExists = configRequiredExists;
	}

	public void setDynamicConfig(boolean dynamicConfig) {
		this.dynamicConfig = dynamicConfig;
	}

	public void setLoadOnStatup(boolean loadOnStatup) {
		this.loadOnStatup = loadOnStatup;
	}
}
