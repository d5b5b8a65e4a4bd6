/*
 * Turns a GenericBusinessException thrown by a service into a ServiceResponse carrying the
 * exception's response code and resolved message. Any other throwable is not handled here.
 * resolveException logs the service id, the session's txnId and the response code at info level,
 * then hands off to resolveBusinessExceptionResponse. That method copies the exception's extend
 * data into the response model.
 */
package com.pingan.nts.cfb.common.exception.resolver;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.paic.pafa.app.dto.SessionDTO;
import com.pingan.nts.cfb.common.exception.GenericBusinessException;
import com.pingan.pafa.papp.esa.exception.DefESAExceptionResolver;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务异常解决器
 */
public class BusinessExceptionResolver extends DefESAExceptionResolver {
    
    private Log logger = LogFactory.getLog(BusinessExceptionResolver.class);
    
    /**
     * Returned by getOrder; nothing in this class changes it from 100.
     */
    private int order = 100;

    @Override
    public ServiceResponse resolveException(ServiceRequest request, Throwable ex) {
        // Only GenericBusinessException and its subclasses are converted; any other throwable
        // yields null and stays unresolved by this resolver.
        if (ex instanceof GenericBusinessException) {
            GenericBusinessException businessException = (GenericBusinessException) ex;
            if (this.logger.isInfoEnabled()) {
                String esaName = request.getRequestedServiceID();
                SessionDTO reqSession = request.getSessionDTO();
                this.logger.info(new StringBuilder().append("Handle esa<").append(esaName)
                        .append("> business exception occurs")
                        .append(",requestId=").append(reqSession == null ? "" : reqSession.getTxnId())
                        .append(businessException != null ? (",responseCode=" + businessException.getResponseCode()) : "")
                        .append(",cause:")
                        .append(ex.getMessage()).toString(), ex);
            }
            return resolveBusinessExceptionResponse(businessException);
        }
        return null;
    }

    /**
     * Build the response (code, message and model) for a business exception
     */
    private ServiceResponse resolveBusinessExceptionResponse(
            GenericBusinessException ex) {
        ServiceResponse resp = new ServiceResponse();
        Map<Object, Object> model = new HashMap<Object, Object>();

        String msg = resolveMessage(ex);
        resp.setResponseCode(ex.getResponseCode());
        resp.setResponseMsg(msg);

        // A Map extend is merged key by key into the model; any other non-null value is stored
        // whole under "params".
        if (ex.getExtend() != null) {
            if (ex.getExtend() instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> extend = (Map<String, Object>) ex
                        .getExtend();
                model.putAll(extend);
            } else {
                model.put("params", ex.getExtend());
            }
        }

        // These puts come after the extend merge, so they overwrite any "responseCode" or
        // "responseMsg" keys that extend supplied.
        model.put("responseCode", ex.getResponseCode());
        model.put("responseMsg", msg);
        resp.setModel(model);
        return resp;
    }
    
    @Override
    public int getOrder() {
        return order;
    }

}
