/*
 * Reads cache names and versions from a database table and publishes them as one properties text
 * to the Pizza configuration store under group sar. The key it writes, the resolved sar.name plus
 * .cache.properties, is the same key CacheManagerConfigListener sets as its config key.
 */
package com.pingan.nts.cfb.common.cache;

import com.pingan.nts.cfb.common.util.SQLUtil;
import com.pingan.pafa.pizza.Pizza;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;

/**
 * 缓存配置推送至ZK
 *
 */
public class CacheConfigDBPushZK implements BeanFactoryAware {

    private final static String DEFAULT_TABLE_NAME = "cache_config";

    private final static String DEFAULT_VERSION_CACHE_KEY  = null;
    private final static String DEFAULT_ID_CACHE_KEY  = null;

    protected DataSource dataSource;

    protected String tableName = DEFAULT_TABLE_NAME;

    protected String versionKey = DEFAULT_VERSION_CACHE_KEY;

    protected String idKey = DEFAULT_ID_CACHE_KEY;

    public void push() throws SQLException {
        String cacheConfig = getCacheConfigString();
        // 推送至ZK
        Pizza.getManager().set("sar", resolveSARValue("${sar.name}") + ".cache.properties", cacheConfig);
    }

    protected String getCacheConfigString() throws SQLException {
        // Builds one name=version string per row with SQL || concatenation, so an id userCache
        // with version 2 gives userCache=2, and each row becomes one properties line.
        String sql = "SELECT " + idKey + " || '=' || " + versionKey + " FROM " + tableName;
        List<Object> list = SQLUtil.queryList(dataSource, sql);
        StringBuilder sb = new StringBuilder();
        for (Object row : list) {
            sb.append(row + "\n\r");
        }
        return sb.toString();
    }

    private BeanFactory beanFactory;
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;

    }

    /**
     * Resolves ${...} placeholders through the bean factory when it is configurable; otherwise the
     * text comes back unchanged.
     */
    protected String resolveSARValue(String value) {
        if ((beanFactory != null) && (beanFactory instanceof ConfigurableBeanFactory)) {
            ConfigurableBeanFactory cbf = (ConfigurableBeanFactory) beanFactory;
            return cbf.resolveEmbeddedValue(value);
        }
        return value;
    }
}
