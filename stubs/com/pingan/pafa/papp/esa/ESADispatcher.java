/*
 * Stand-in for the host framework's service dispatcher (declared as a Spring bean, found by
 * CommonSAO under the name "_sar_dubbo_pafa_ac"). A service is a bean of the context named by the
 * service id that implements ApplicationController. The dispatcher runs it through every ESAFilter
 * bean whose match is true, in Ordered order; on a throw it asks the DefESAExceptionResolver beans
 * in their order and returns the first response; when none answers it throws
 * ApplicationControllerException. It also fills each @ActionClient(name=...) IServiceClient field
 * of the context's beans with a client that calls the service of that name through itself.
 */
package com.pingan.pafa.papp.esa;

import com.paic.pafa.app.biz.ac.ApplicationController;
import com.paic.pafa.app.biz.ac.ApplicationControllerException;
import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.paic.pafa.appclient.IServiceClient;
import com.paic.pafa.appclient.ServiceParams;
import com.paic.pafa.appclient.annotation.ActionClient;
import com.pingan.pafa.papp.esa.exception.DefESAExceptionResolver;
import com.pingan.pafa.papp.esa.filter.ESAFilter;
import com.pingan.pafa.papp.esa.filter.ESAFilterChain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.OrderComparator;
import org.springframework.util.ReflectionUtils;

public class ESADispatcher implements ApplicationController, ApplicationContextAware, BeanPostProcessor {

	private ApplicationContext context;

	public ServiceResponse handleRequest(ServiceRequest request) throws ApplicationControllerException {
		List<ESAFilter> filters = sorted(ESAFilter.class);
		try {
			return chain(filters, 0).doFilter(request);
		} catch (Throwable ex) {
			for (DefESAExceptionResolver resolver : sorted(DefESAExceptionResolver.class)) {
				ServiceResponse resp = resolver.resolveException(request, ex);
				if (resp != null) {
					return resp;
				}
			}
			throw new ApplicationControllerException("service <" + request.getRequestedServiceID() + "> failed", ex);
		}
	}

	private ESAFilterChain chain(final List<ESAFilter> filters, final int index) {
		return new ESAFilterChain() {
			public ServiceResponse doFilter(ServiceRequest request) throws Throwable {
				for (int i = index; i < filters.size(); i++) {
					if (filters.get(i).match(request)) {
						return filters.get(i).doFilter(request, chain(filters, i + 1));
					}
				}
				String id = request.getRequestedServiceID();
				Object service = id != null && context.containsBean(id) ? context.getBean(id) : null;
				if (!(service instanceof ApplicationController) || service == ESADispatcher.this) {
					throw new ApplicationControllerException("no such service: " + id, null);
				}
				return ((ApplicationController) service).handleRequest(request);
			}
		};
	}

	private <T> List<T> sorted(Class<T> type) {
		List<T> list = new ArrayList<T>(context.getBeansOfType(type).values());
		OrderComparator.sort(list);
		return list;
	}

	public Object postProcessBeforeInitialization(final Object bean, String beanName) {
		ReflectionUtils.doWithFields(bean.getClass(), new ReflectionUtils.FieldCallback() {
			public void doWith(Field field) {
				ActionClient client = field.getAnnotation(ActionClient.class);
				if (client != null && field.getType() == IServiceClient.class) {
					ReflectionUtils.makeAccessible(field);
					ReflectionUtils.setField(field, bean, client(client.name()));
				}
			}
		});
		return bean;
	}

	private IServiceClient client(final String serviceId) {
		return new IServiceClient() {
			public ServiceResponse invoke(ServiceParams params) throws Exception {
				ServiceRequest request = new ServiceRequest(new HashMap<String, Object>(params));
				request.setRequestedServiceID(serviceId);
				return handleRequest(request);
			}
		};
	}

	public Object postProcessAfterInitialization(Object bean, String beanName) {
		return bean;
	}

	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}
}
