/*
 * Stand-in for the host framework's filter chain: the rest of the filters, then the service.
 */
package com.pingan.pafa.papp.esa.filter;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;

public interface ESAFilterChain {

	ServiceResponse doFilter(ServiceRequest request) throws Throwable;
}
