package com.pingan.nts.cfb.common.log;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.nts.cfb.common.exception.GenericException;

public interface TrsLogHelper {
	/**
	 * 业务请求日志保存，前置日志，业务未结束，只有请求的信息
	 * @param request
	 */
	public void preLog(ServiceRequest request);
	/**
	 * 业务请求日志保存，后置日志，业务已结束，包括请求信息和结果
	 * @param request
	 * @param response
	 * @param ge
	 */
	public void afterLog(ServiceRequest request, ServiceResponse response, GenericException ge);
}
