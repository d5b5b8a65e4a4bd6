/*
 * Spring FactoryBean that hands out the one object given to its constructor as a singleton, and
 * reports that object's runtime class as its type.
 */
package com.pingan.nts.cfb.common.core;

import org.springframework.beans.factory.FactoryBean;

public class RenameFactoryBean implements FactoryBean<Object> {

    private Object original;

    public RenameFactoryBean(Object original) {
        this.original = original;
    }

    @Override
    public Object getObject() throws Exception {
        return original;
    }

    @Override
    public Class<?> getObjectType() {
        return original.getClass();
    }

    @Override
    public boolean isSingleton() {
        return true;
    }
}
