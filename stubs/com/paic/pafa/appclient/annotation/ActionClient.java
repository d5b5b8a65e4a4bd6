/*
 * Stand-in for the host framework's annotation of a service client field: ESADispatcher fills the
 * field with a client of the named service.
 */
package com.paic.pafa.appclient.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ActionClient {

	String name();
}
