/*
 * A template ESA filter that wraps the rest of the chain with a pre-hook and a post-hook.
 * Subclasses implement preFilter, afterFilter and getOrder, and every request matches by default.
 * doFilter guarantees afterFilter runs once per call, whether the chain succeeds or fails.
 */
package com.pingan.nts.cfb.common.filter;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.pafa.papp.esa.filter.ESAFilter;
import com.pingan.pafa.papp.esa.filter.ESAFilterChain;

import org.springframework.core.Ordered;

/**
 * 抽象ESAFilter
 */
public abstract class AbstractTemplateESAFilter implements ESAFilter,Ordered{

	/**ESA Match any service*/
	@Override
	public boolean match(ServiceRequest request) throws Throwable {
		return true;
	}
    
    /*
     * 请求前处理
     */
    protected abstract void preFilter(ServiceRequest request);

    /*
     * 请求后处理
     * response 请求处理成功后响应对象
     * ex 请求处理失败是抛出的异常
     */
    protected abstract void afterFilter(ServiceRequest request, ServiceResponse response, Throwable ex);
    
    /**
     * 请求过滤处理
     * 1、请求前处理,doprocess,请求后处理
     * 2、请求异常时抛出异常,请求后处理before exception throw
     */
    @Override
    public ServiceResponse doFilter(ServiceRequest request, ESAFilterChain chain)
            throws Throwable {
        // afterFilter gets (response, null) on success and (null, error) on failure. If preFilter
        // itself throws, afterFilter still runs, with a null response and that error.
        Throwable error = null;
        ServiceResponse resp = null;
        try {
            preFilter(request);
            resp = chain.doFilter(request);
            return resp;
        } catch (Throwable ex) {
            error = ex;
            // The throwable is rethrown unchanged; afterFilter can observe it but cannot swallow
            // it.
            throw ex;
        } finally {
            afterFilter(request, resp, error);
        }
    }

    public abstract int getOrder();
}
