/*
 * Serves as the default cache delegate, keeping entries in a ConcurrentHashMap along with a
 * version string. It overrides every forwarding method of CommonCache, so it works without its own
 * afterPropertiesSet or delegate ever being set.
 */
package com.pingan.nts.cfb.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultSimpleCacheImpl  extends CommonCache{

    private String version;

    private Map<Object,Object> store = new ConcurrentHashMap<Object,Object>();

    @Override
    public String getName() {

        return this.name;
    }

    protected String name;

    @Override
    public void setBeanName(String beanName) {
        this.name = beanName;
    }

    @Override
    public Object get(Object key) {
        return store.get(key);
    }

    @Override
    public <T> T get(Object key, Class<T> valueType) {
        Object value = store.get(key);
        if(value == null) return null;
        // A stored value of another type makes cast throw ClassCastException, and a missing key
        // gives null.
        return valueType.cast(value);
    }

    @Override
    public void put(Object key, Object value) {
        store.put(key,value);
    }

    @Override
    public void putAll(Map store) {
        this.store.putAll(store);
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    protected Map initData() {
        // Returns the live store map itself, not a copy.
        return store;
    }
}
