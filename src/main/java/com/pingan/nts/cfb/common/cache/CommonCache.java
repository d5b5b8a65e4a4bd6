/*
 * Gives cache beans a common interface that forwards every read, write, clear and version call to
 * an inner delegate created in afterPropertiesSet, by default a DefaultSimpleCacheImpl. Subclasses
 * supply initData, which the cache listener uses to refill the cache, and the bean name becomes
 * the cache name matched against the versions text.
 */
package com.pingan.nts.cfb.common.cache;

import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * 公共缓存实现
 * 在代理模式下 InitializingBean 的实现不会直接调用DefalutCacheImpl的初始化方法 需要自己实现public void afterPropertiesSet()
 * 外层用于统一缓存 获取刷新 初始化数据 这里只作为公共初始化方式和接口定义
 *
 */

public abstract class CommonCache implements BeanNameAware,InitializingBean {

    private CommonCache cacheDelegate;

    public CommonCache(){}; // 默认 外层初始化内层

    public String getName() {

        return name;
    }

    private String name;

    public void setBeanName(String beanName) {
        this.name = beanName;
    }

    public Object get(Object key) {
        return cacheDelegate.get(key);
    }

    public <T> T get(Object key, Class<T> valueType) {
        return cacheDelegate.get(key,valueType);
    }

    public void put(Object key, Object value) {
        cacheDelegate.put(key,value);
    }

    public void putAll(Map store){
        cacheDelegate.putAll(store);
    }

    public void clear() {
        cacheDelegate.clear();
    }

    /**
     * 初始化数据由子类实现 需要时调用
     */
    abstract protected Map initData();

    public  String getVersion() {
        return cacheDelegate.getVersion();
    }
    public  void setVersion(String version) {
        cacheDelegate.setVersion(version);
    }

    public CommonCache getDefalutCacheImpl() {
        return new DefaultSimpleCacheImpl();//默认实现
    }

    // 调用 getDefalutCacheImpl
    public void afterPropertiesSet() throws Exception {
        // Any forwarding call made before this line fails, as cacheDelegate is still null;
        // subclasses may override getDefalutCacheImpl to choose another delegate.
        this.cacheDelegate = getDefalutCacheImpl();
    }
}
