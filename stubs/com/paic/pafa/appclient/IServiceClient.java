/*
 * Stand-in for the host framework's client of a named service, filled into @ActionClient fields.
 */
package com.paic.pafa.appclient;

import com.paic.pafa.app.dto.ServiceResponse;

public interface IServiceClient {

	ServiceResponse invoke(ServiceParams params) throws Exception;
}
