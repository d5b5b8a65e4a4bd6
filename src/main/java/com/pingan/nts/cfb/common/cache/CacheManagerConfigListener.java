/*
 * Keeps every CommonCache bean in the application context in step with a versions properties text
 * held under the key sar.name plus .cache.properties. On the startup load it collects those
 * caches, sets each one's version and refills it from its own initData; on later changes it
 * refills only caches whose version differs. Caches missing from the text count as version 1.0.
 */
package com.pingan.nts.cfb.common.cache;

import com.pingan.pafa.pizza.BaseConfigListener;
import com.pingan.pafa.pizza.utils.PizzaConfigUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 缓存刷新 ZK 监听器
 *
 */
public class CacheManagerConfigListener extends
        BaseConfigListener implements
        ApplicationContextAware,BeanFactoryAware  {

    private ApplicationContext context;

    Collection<CommonCache> cacheList;

    public CacheManagerConfigListener(){
        this.setConfigGroup("sar");
        this.setDynamicConfig(true);
        this.setConfigRequiredExists(false); //不强制
    }

    protected void onChanged(String configValue) {
        // The config is optional, so an absent value is treated as empty text and every cache
        // falls back to version 1.0.
        if (configValue == null) configValue = "";
        Properties props = PizzaConfigUtils.toProperties(configValue);
        for(CommonCache cache : cacheList) {
            // Example: text userCache=2.0 reloads a cache named userCache that holds 1.0, while an
            // unlisted cache already at 1.0 is left alone.
            String version = props.getProperty(cache.getName(), "1.0");
            if(!version.equals(cache.getVersion())) { //更新
                cache.setVersion(version);
                Map store = cache.initData();
                cache.clear();
                cache.putAll(store); //很短时间内可能有null
            }
        }
    }

    protected void onStatupLoad(String configValue) {
        // cacheList is filled only here, so onChanged depends on this load having run, and the
        // context must already be set.
        cacheList = context.getBeansOfType(CommonCache.class).values();
        if (configValue == null) configValue = "";
        Properties props = PizzaConfigUtils.toProperties(configValue);
        for(CommonCache cache : cacheList) {
            String version = props.getProperty(cache.getName(), "1.0"); //不存在的话默认
            cache.setVersion(version);
            Map store = cache.initData();
            cache.clear();
            cache.putAll(store);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        this.context = applicationContext;
    }


    protected String resolveSARValue(String value) {
        if ((beanFactory != null) && (beanFactory instanceof ConfigurableBeanFactory)) {
            ConfigurableBeanFactory cbf = (ConfigurableBeanFactory) beanFactory;
            return cbf.resolveEmbeddedValue(value);
        }
        return value;
    }

    public void afterPropertiesSet() throws Exception{
        String sarName = resolveSARValue("${sar.name}");
        // The key is set before super.afterPropertiesSet so the base class sees it when it
        // initialises.
        this.setConfigKey(sarName+".cache.properties");
        super.afterPropertiesSet();
    }

    private BeanFactory beanFactory;
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
