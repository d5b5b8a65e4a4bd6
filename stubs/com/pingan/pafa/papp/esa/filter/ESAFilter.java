/*
 * Stand-in for the host framework's service filter: ESADispatcher runs every matching filter bean
 * around a service, in Ordered order.
 */
package com.pingan.pafa.papp.esa.filter;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;

public interface ESAFilter {

	boolean match(ServiceRequest request) throws Throwable;

	ServiceResponse doFilter(ServiceRequest request, ESAFilterChain chain) throws Throwable;
}
