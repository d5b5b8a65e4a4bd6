/*
 * Service filter that records a request and a response log entry for each service call enabled in
 * loggerMaps, and ships the entries in batches. preFilter and afterFilter check the per-service or
 * global switch, then preLog and afterLog copy the request parameters, stamp them and queue the
 * copy through addBizLog under a shared lock. A consumer thread started in afterPropertiesSet
 * loops on retrieveBizLog. That method waits on a condition that addBizLog signals once the queue
 * reaches cachePool entries, then sends the whole queue as JSON through an asynchronous service
 * call and empties it. destroy interrupts that thread.
 */
package com.pingan.nts.cfb.common.log;

import com.alibaba.fastjson.JSON;
import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.paic.pafa.appclient.IServiceClient;
import com.paic.pafa.appclient.ServiceParams;
import com.paic.pafa.appclient.annotation.ActionClient;
import com.paic.pafa.appclient.dubbo.DubboAsyncHandler;
import com.pingan.nts.cfb.common.Constants;
import com.pingan.nts.cfb.common.exception.GenericException;
import com.pingan.nts.cfb.common.filter.AbstractTemplateESAFilter;
import com.pingan.nts.cfb.common.jnl.helper.impl.ThreadLocalJnlNoHelper;
import com.pingan.nts.cfb.common.util.SystemInstanceIdUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;

/**
 * 交易流水类
 *
 */
public class BizLogHelperBean extends AbstractTemplateESAFilter implements
		TrsLogHelper, InitializingBean, DisposableBean {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private MessageSource messageSource;

	// 各ESA的交易日志开关，默认为空
	private Map<String, Boolean> loggerMaps = new HashMap<String, Boolean>();

	// 是否启用日志全局配置开关
	private final String ALLESA = "all";

	// 缓存池大小
	private int cachePool;

	// 系统ID，会跟实例ID一起用于生成日志流水号
	private String instanceId;

	// 批量保存交易日志客户端
	@ActionClient(name = "pama_common_bizlog.batchSaveBizLog")
	private IServiceClient batchSaveBizLog;

	// 前置过滤时记录请求日志
	@Override
	public void preLog(ServiceRequest request) {
		try {
			Long timestamp = System.currentTimeMillis();
			// 为当前request设置JNL流水号
			ThreadLocalJnlNoHelper logJnlNoGenerator = new ThreadLocalJnlNoHelper();
			logJnlNoGenerator.setSystemId(instanceId);
			logJnlNoGenerator.setInstanceId(SystemInstanceIdUtil
					.getInstanceId());
			// The configured instanceId is passed as the system id and the runtime instance id as
			// the instance id before the log number is generated.
			String logJnlNo = logJnlNoGenerator.generate();
			request.setParameter("logJnlNo", logJnlNo);
			request.setParameter("businessStartTime", timestamp);
			Map requestMap = request.getParameters();
			requestMap.put("isRequest", "1");
			// A copy is queued so later changes to the parameter map do not alter the stored
			// entry; any failure here is logged and does not reach the service call.
			this.addBizLog(new HashMap(requestMap));
			if (logger.isDebugEnabled()) {
				logger.debug("add BizLog Cache request+"
						+ JSON.toJSONString(requestMap));
			}
		} catch (Exception e) {
			logger.error("BizLogHelperBean fail.", e);
		}
	}

	// 后置过滤时记录响应日志
	@SuppressWarnings("rawtypes")
	@Override
	public void afterLog(ServiceRequest request, ServiceResponse response,
			GenericException ge) {
		try {
			Map responseMap = request.getParameters();
			if (responseMap == null) {
				return;
			}
			long timestamp = System.currentTimeMillis();
			// The response model is merged when present; otherwise only an exception contributes
			// responseCode and responseMsg, and with neither the entry carries just the request
			// fields plus the markers below.
			if (response != null && response.getModel() != null) {
				responseMap.putAll(response.getModel());
			} else {
				if (ge != null) {
					responseMap.put("responseCode", ge.getResponseCode());
					responseMap.put("responseMsg", ge.getResponseMsg());
				}
			}
			responseMap.put("isRequest", "0");
			responseMap.put("businessEndTime", timestamp);
			this.addBizLog(new HashMap(responseMap));
			if (logger.isDebugEnabled()) {
				logger.debug("add BizLog Cache response+"
						+ JSON.toJSONString(responseMap));
			}
		} catch (Exception e) {
			logger.error("BizLogHelperBean fail.", e);
		}
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * @param cachePool
	 */
	public void setCachePool(int cachePool) {
		this.cachePool = cachePool;
	}

	public void setLoggerMaps(Map<String, Boolean> loggerMaps) {
		this.loggerMaps = loggerMaps;
	}

	/**
	 * @return the messageSource
	 */
	public MessageSource getMessageSource() {
		return messageSource;
	}

	/**
	 * @param messageSource
	 *            the messageSource to set
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	@Override
	public boolean match(ServiceRequest context) throws Throwable {
		// Matches when the service id or the all key is present, whatever its value; whether to
		// log is decided later from the Boolean itself. With {all=false, svcA=true}, svcB matches
		// but is not logged.
		String serviceId = context.getRequestedServiceID();
		if (loggerMaps.containsKey(serviceId)) {
			return true;
		} else if (loggerMaps.containsKey(ALLESA)) {
			return true;
		}
		return false;
	}

	@Override
	protected void preFilter(ServiceRequest context) {
		String serviceId = context.getRequestedServiceID();
		if (logger.isDebugEnabled()) {
			logger.debug("preFilter start,loggerMaps:"
					+ JSON.toJSONString(loggerMaps));
		}
		boolean logFlag = false;
		if (loggerMaps == null) {
			logger.error("loggerMaps is null");
			return;
		}
		// 如果当前in-bound service Id在开关中判断该ESA是否开启记录交易日志
		if (loggerMaps.containsKey(serviceId)) {
			// 取该ESA的开关值
			logFlag = loggerMaps.get(serviceId).booleanValue();
			if (logger.isDebugEnabled()) {
				logger.debug("preFilter,logHelper:"
						+ JSON.toJSONString(logFlag));
			}
			// 如果当前in-bound service Id不存在开关中判断交易日志全局开关是否开启
		} else if (loggerMaps.containsKey(ALLESA)) {
			logFlag = loggerMaps.get(ALLESA).booleanValue();
			if (logger.isDebugEnabled()) {
				logger.debug("preFilter,logHelper:"
						+ JSON.toJSONString(logFlag));
			}
		}
		if (logFlag) {
			preLog(context);
		}
	}

	@Override
	protected void afterFilter(ServiceRequest context,
			ServiceResponse response, Throwable ex) {
		String serviceId = context.getRequestedServiceID();
		if (logger.isDebugEnabled()) {
			logger.debug("afterFilter start,loggerMaps:"
					+ JSON.toJSONString(loggerMaps));
		}
		boolean logFlag = false;
		if (loggerMaps == null) {
			logger.error("loggerMaps is null");
			return;
		}
		if (loggerMaps.containsKey(serviceId)) {
			logFlag = loggerMaps.get(serviceId).booleanValue();
			if (logger.isDebugEnabled()) {
				logger.debug("preFilter,logHelper:"
						+ JSON.toJSONString(logFlag));
			}
		} else if (loggerMaps.containsKey(ALLESA)) {
			logFlag = loggerMaps.get(ALLESA).booleanValue();
			if (logger.isDebugEnabled()) {
				logger.debug("preFilter,logHelper:"
						+ JSON.toJSONString(logFlag));
			}
		}
		if (logFlag) {
			// Any other throwable is wrapped in GenericException so afterLog gets a response code
			// and message for it; the message is replaced from the MessageSource only when one is
			// configured.
			GenericException ge = null;
			if (ex != null) {
				if (ex instanceof GenericException) {
					ge = (GenericException) ex;
				} else {
					ge = new GenericException(ex);
				}
				if (this.messageSource != null) {
					String errMsg = this.resolveMessage(ge);
					ge.setResponseMsg(errMsg);
				}
			}
			this.afterLog(context, response, ge);
		}
	}

	/**
	 * Resolve the message based on the {@link MessageSource} registered.
	 * <p>
	 * If not message source is registered, it will default to the
	 * {@link Throwable#getMessage()}
	 *
	 * @param ex
	 *            the exception to resolve
	 * @return the message.
	 */
	protected String resolveMessage(GenericException ex) {
		// Looks the response code up in the MessageSource with the exception's arguments and the
		// Chinese locale, falling back to the exception's own message when no source is set or the
		// code is not defined.
		try {
			MessageSource messageSource = this.getMessageSource();
			if (messageSource != null) {
				return messageSource.getMessage(ex.getResponseCode(),
						ex.getArgs(), Locale.CHINA);
			}
			return ex.getMessage();
		} catch (NoSuchMessageException ex1) {
			// 输入的返回码在消息文件里没有定义，这里我们不做任何动作，直接返回异常的描述
		}

		return ex.getMessage();
	}

	@Override
	public int getOrder() {
		return Constants.FILTER_EXEC_LEVEL_1;
	}

	// 交易日志缓存List
	private LinkedList<Object> bizLogCacheList = new LinkedList<Object>();

	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	// 添加缓存记录
	public void addBizLog(Object bizLog) {
		lock.lock();
		try {
			bizLogCacheList.offer(bizLog);
			if (logger.isDebugEnabled()) {
				logger.debug("addBizLog,size:" + bizLogCacheList.size());
			}
			// The consumer is woken only once the queue holds at least cachePool entries; smaller
			// batches wait for more calls.
			if (bizLogCacheList.size() >= cachePool) {
				condition.signalAll();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 保存流水记录
	 * 
	 */
	public void retrieveBizLog() throws InterruptedException {
		if (logger.isDebugEnabled()) {
			logger.debug("retrieveBizLog,size"
					+ JSON.toJSONString(bizLogCacheList.size()));
		}
		lock.lock();
		try {
			// A return here still runs the finally block, so a woken consumer that finds too few
			// entries goes back to waiting.
			if (bizLogCacheList.size() < cachePool) {
				return;
			}
			// 批量保存交易日志到数据
			ServiceParams queueMap = new ServiceParams();
			queueMap.set("bizLog", JSON.toJSONString(bizLogCacheList));
			queueMap.set("channel", "9999");
			if (logger.isDebugEnabled()) {
				logger.debug("retrieveBizLog,size"
						+ JSON.toJSONString(bizLogCacheList.size()));
			}
			try {
				// 调用BIZLOG的ESA实现批量交易日志保存
				DubboAsyncHandler.asyncInvoke(batchSaveBizLog, queueMap);
				// Reached only if the async call returns without an exception; on failure the
				// entries stay and are sent again on the next wake-up.
				bizLogCacheList.clear();
			} catch (Exception e) {// 异常时日志记处理
				logger.error("SaveBizLog error:", e);
			}
			// Bounds growth after repeated failures: with cachePool 100 the retained entries are
			// dropped once they reach 1000.
			if (bizLogCacheList.size() >= cachePool * 10) {
				bizLogCacheList.clear();
			}
		} finally {
			try {
				// Waiting releases the lock so producers can add entries. An interrupt from
				// destroy makes await throw InterruptedException, which ends the consumer's loop,
				// and the inner finally still releases the lock.
				condition.await();
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * 实现spring的afterPropertiesSet方法初始化后，启动队列处理线程
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// 启动交易日志缓存队列处理线程
		bizLogConsumer = new BizLogConsumer(this);
		// Started only after property injection, so cachePool is set before the consumer compares
		// against it.
		bizLogConsumer.start();
	}

	private BizLogConsumer bizLogConsumer;

	/**
	 * 容器关闭时停止队列处理线程
	 */
	@Override
	public void destroy() throws Exception {
		bizLogConsumer.interrupt();
	}

}
