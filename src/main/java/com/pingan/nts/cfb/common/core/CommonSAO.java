/*
 * Calls a remote service by transaction code through an ApplicationController bean taken from the
 * Spring context, and turns its reply into a map or an exception. invoke runs the preData and
 * preJnl hooks, then doinvoke builds a ServiceRequest, logs it and calls handleRequest.
 * processResponse then copies the reply's code and message into the model map. invoke throws when
 * the code is not "0", wraps other failures as GenericException "900101", and passes any non-empty
 * result to aftJnl. setApplicationContext must run before afterPropertiesSet, which reads the
 * context to fetch the bean named by pafaAc.
 */
package com.pingan.nts.cfb.common.core;

import com.paic.pafa.app.biz.ac.ApplicationController;
import com.paic.pafa.app.biz.ac.ApplicationControllerException;
import com.paic.pafa.app.dto.Control;
import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.paic.pafa.appclient.AppClientException;
import com.paic.pafa.biz.sao.BaseSAO;
import com.paic.pafa.utils.JsonSerializationFactory;
import com.paic.pafa.utils.MDCUtil;
import com.pingan.nts.cfb.common.exception.GenericException;
import com.pingan.pafa.papp.exception.ResponseCodeException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CommonSAO extends BaseSAO implements InitializingBean, ApplicationContextAware {

	/**
	 * Null until afterPropertiesSet looks it up; doinvoke uses it on every call.
	 */
	private ApplicationController pafaAcBean;

	/**
	 * Bean name to look up; setPafaAc only has effect if called before afterPropertiesSet.
	 */
	private String pafaAc = "_sar_dubbo_pafa_ac";
	
	private ApplicationContext context;
	
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * params must be non-null and mutable, since REQUESTED_SERVICE_ID is put into it. With
	 * pafa_async_flag "true", in any letter case, the call still runs but null is returned and
	 * aftJnl is skipped.
	 */
	public Map invoke(String transCode, Map params) throws GenericException {
		this.preData(params);
		// Set after preData, so a value a preData override puts under this key is overwritten;
		// preJnl already sees it.
		params.put("REQUESTED_SERVICE_ID", transCode);
		this.preJnl(params);
		 Map result = null;
		 boolean enableLog = isLogEnabled(params.get("pafa_disable_log"));
		 try{
			 logger.info("invoke start :"+transCode+(enableLog ? " params is :"+params : ""));
			 Object asyncFlag= params.get("pafa_async_flag");
			 if (asyncFlag!=null&&"true".equalsIgnoreCase(asyncFlag.toString()) ){
				doinvoke(transCode, params);
				return null;
			 }
			 result = this.doinvoke(transCode, params);
			 // A null result from doinvoke makes this get throw, and the generic catch below turns
			 // that into "900101".
			 if (!"0".equals(result.get("responseCode"))){
				 throw new ResponseCodeException((String)result.get("responseCode"), (String)result.get("responseMsg"));
			 }
			 logger.info("invoke end :"+transCode + (enableLog ? " result is :" + result : ""));
			 return result;
		 }
		 catch (ResponseCodeException e){
			 logger.info("invoke iexception :"+transCode+" errorCode is :"+e.getResponseCode());
			 logger.error(e.getMessage(), e);
			 throw e;
		 }catch (Exception e){
			 logger.info("invoke exception :"+transCode+" errorMsg is :"+e.getMessage());
			 logger.error(e.getMessage(), e);
			 throw new GenericException("900101", "服务器目前不可用，请稍后再试");
		 }
		 finally{
			// Runs on success and also after a non-"0" code was thrown, because result is already
			// set then. Result keys are copied last, so they win over params keys with the same
			// name.
			if (result != null && !result.isEmpty()) {
				Map<String, Object> updateJnlMap = new HashMap<String, Object>();
				updateJnlMap.putAll(params);
				updateJnlMap.putAll(result);
				this.aftJnl(updateJnlMap);
			}
		}
	}
	/**
	 * 参数pafa_disable_log为true时不记录参数与结果
	 */
	private static boolean isLogEnabled(Object disableLog) {
		// Boolean.valueOf accepts only "true", in any letter case; "yes" or "1" leave logging on.
		return disableLog == null || !Boolean.valueOf(disableLog.toString()).booleanValue();
	}

	/**
	 * Empty hook, run before anything is added to params.
	 */
	protected void preData(Map params){
		
	}
	
	protected void preJnl(Map params) {
	}

	/**
	 * Receives a fresh map, so changes made here do not reach the caller's params or result.
	 */
	protected void aftJnl(Map params) {
	}
	
	/**
	 * Returns the reply's model map, or null when handleRequest returns null. Any Throwable is
	 * logged and rethrown as AppClientException.
	 */
	protected Map doinvoke(String esaName, Map params) throws Exception {
		long t1 = System.currentTimeMillis();
		ServiceResponse resp = null;
		ServiceRequest sr = null;
		// Starts true so the catch block still logs params if the failure comes before the flag is
		// read.
		boolean enableLog = true;
		try {
			sr = new ServiceRequest(params);
			sr.setParameter("pafa_data_type", "map");
			sr.setRequestedServiceID(esaName);
			enableLog = isLogEnabled(sr.getParameter("pafa_disable_log"));
			if (this.log.isInfoEnabled()) {
				StringBuilder sb = new StringBuilder();
				sb.append("Invoking<" + esaName + "> by <" + this.pafaAc + ">");
				if (enableLog) {
					sb.append(",params=" + JsonSerializationFactory.getInstance().toJSONString(sr.getParameters()));
				}
				sb.append(".");
				this.log.info(sb);
			}
			sr.setSessionDTO(MDCUtil.peekSessionDTO(sr.getSessionDTO()));
			sr.setControl(new Control());

			resp = this.pafaAcBean.handleRequest(sr);
			if (resp != null) {
				processResponse(resp);
			}
			if (this.log.isInfoEnabled()) {
				StringBuilder sb = new StringBuilder();
				sb.append("#" + (System.currentTimeMillis() - t1) + "ms#Invoked<" + esaName + "> by <" + this.pafaAc + ">");
				if (enableLog) {
					sb.append(",result=");
					Object m = resp == null ? null : resp.getModel();
					sb.append(m == null ? "null" : JsonSerializationFactory.getInstance().toJSONString(m));
				}
				sb.append(".");
				this.log.info(sb);
			}
		} catch (Throwable e) {
			// An ApplicationControllerException with a cause is unwrapped so the log and the
			// rethrown exception carry the real failure.
			Throwable ex = e;
			if ((ex instanceof ApplicationControllerException) && (ex.getCause() != null)) {
				ex = ex.getCause();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("#" + (System.currentTimeMillis() - t1) + "ms#Invoked<" + esaName + "> by <" + this.pafaAc + ">");
			if (enableLog) {
				sb.append(",params=" + JsonSerializationFactory.getInstance().toJSONString(sr.getParameters()));
			}
			sb.append(".");
			if (this.log.isErrorEnabled()) {
				this.log.error(sb);
				this.log.error(ex.getMessage(), ex);
			}
			throw new AppClientException(sb.toString(), ex);
		}
		if (resp != null) {
			return resp.getModel();
		}
		return null;
	}
	/**
	 * 处理返回的msg与code
	 * @param resp
	 */
	private void processResponse(ServiceResponse resp) {
		// Puts code and message into the model without overwriting keys it already has. With model
		// {responseCode:"0"} and a reply code of "E1", the map keeps "0"; with no model, a new map
		// holds the reply's code and, if present, its message.
		Map model = resp.getModel();
		if (model == null) {
			model = new HashMap(2);
			model.put("responseCode", resp.getResponseCode());
			if (resp.getResponseMsg() != null)
				model.put("responseMsg", resp.getResponseMsg());
			resp.setModel(model);
		} else {
			if (!model.containsKey("responseCode")) {
				model.put("responseCode", resp.getResponseCode());
			}
			if ((resp.getResponseMsg() != null) && (!model.containsKey("responseMsg")))
				model.put("responseMsg", resp.getResponseMsg());
		}
	}

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	public void afterPropertiesSet()
			throws Exception {
		// Throws if the context has no bean of that name or the bean is not an
		// ApplicationController.
		this.pafaAcBean = (ApplicationController) this.context.getBean(this.pafaAc);
	}

	public void setPafaAc(String pafaAc) {
		this.pafaAc = pafaAc;
	}

}
