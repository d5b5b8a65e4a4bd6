/*
 * Stand-in for the host framework's application controller: runs a named service. ESADispatcher
 * is the host's implementation; a service bean implements it too.
 */
package com.paic.pafa.app.biz.ac;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;

public interface ApplicationController {

	ServiceResponse handleRequest(ServiceRequest request) throws ApplicationControllerException;
}
