/*
 * An ESA filter base that applies only to services whose SAR container is deployed. The SAR name
 * is the requested service id up to its first dot. match looks that container up through PApp.
 * getSARSpringContext gives subclasses that container's Spring context.
 */
package com.pingan.nts.cfb.common.filter;

import com.paic.pafa.app.dto.ServiceRequest;
import com.pingan.pafa.papp.PApp;
import com.pingan.pafa.papp.PAppException;
import com.pingan.pafa.papp.esa.filter.ESAFilter;
import com.pingan.pafa.papp.sar.SARContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 基于SAR布展的ESAfilter抽象
 */
public abstract class AbstractSARESAFilter implements ESAFilter{
	private Logger logger = LoggerFactory.getLogger(AbstractSARESAFilter.class);
	
	@Override
	public boolean match(ServiceRequest request) throws Throwable {
		String esaName = request.getRequestedServiceID();
		try {
			SARContainer container = PApp.getInstance().getSARContainer(getSARName(esaName));
			// A lookup that fails with PAppException is logged and treated as no match instead of
			// propagating.
			return container != null;
		} catch (PAppException e) {
			if(logger.isInfoEnabled())
				logger.info("cant't find SARContainer for esaName '"+esaName+"'");
			return false;
		}
	}
	protected String getSARName(String esaName){
		// Example: "demo.queryUser" gives "demo"; a name without a dot is used whole.
		int indexOf = esaName.indexOf(".");
		return esaName.substring(0, indexOf==-1?esaName.length():indexOf);
	}
	protected ConfigurableApplicationContext getSARSpringContext(ServiceRequest request){
		String esaName = request.getRequestedServiceID();
		SARContainer container = PApp.getInstance().getSARContainer(getSARName(esaName));
		// Returns null when no container is registered for the derived SAR name.
		if(container!=null){
			return container.getSpringContext();
		}
		return null;
	}
}
