/*
 * Acts as a service filter that records business log entries for the services switched on in
 * loggerMaps, adding a request entry before the service runs and a response entry after it to the
 * shared BizLogCache singleton. The bean registers itself as an observer of that cache. In update
 * it copies the cache and, once the copy holds at least cachePool entries, serialises it to JSON
 * and passes it to batchSaveBizLog before clearing the cache. match only checks that a key exists,
 * while preFilter and afterFilter read the Boolean value to decide whether to log. A separate
 * lock-guarded FIFO list lets consumers block until a minimum number of items is queued.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;

public class LogHelperBean extends AbstractTemplateESAFilter implements TrsLogHelper, Observer{



    private Logger logger = LoggerFactory.getLogger(this.getClass());

	private MessageSource messageSource;

	/**
	 * Keys are service IDs or the wildcard "all"; the Boolean value is the logging switch that
	 * preFilter and afterFilter read.
	 */
	private Map<String, Boolean> loggerMaps = new HashMap<String, Boolean>();

	private final String ALLESA = "all";

	/**
	 * Batch threshold read by update; left unset it is 0, so every notification sends the
	 * snapshot, even an empty one.
	 */
	private int cachePool;

    private String instanceId;

    @ActionClient(name = "pama_common_bizlog.batchSaveBizLog")
    private IServiceClient batchSaveBizLog;

	@Override
	public void preLog(ServiceRequest request) {

		try {
			Long timestamp = System.currentTimeMillis();
			//业务流水号
			ThreadLocalJnlNoHelper logJnlNoGenerator = new ThreadLocalJnlNoHelper();
	        // A new journal-number generator is built on every call from the fixed system ID and
	        // the configured instanceId, and its result is stored on the request as logJnlNo.
	        logJnlNoGenerator.setSystemId("6502");
	        logJnlNoGenerator.setInstanceId(instanceId);
	        String logJnlNo = logJnlNoGenerator.generate();
	        request.setParameter("logJnlNo", logJnlNo);
	        //业务开始时间
	        request.setParameter("businessStartTime", timestamp);
	        Map requestMap = request.getParameters();
	        // "1" marks the entry as the request half; afterLog writes "0" into the same key.
	        requestMap.put("isRequest", "1");
	        BizLogCache logCache = BizLogCache.getInstance();
	        // The bean re-registers on every call, so update is the observer the cache notifies.
	        logCache.addObserver(this);
	        logCache.addBizLogCacheList(requestMap);
	        if (logger.isDebugEnabled()){logger.debug("add BizLog Cache request+"+JSON.toJSONString(requestMap));}
		} catch (Exception e) {
			// Failures are logged and swallowed, so logging never throws into the filter chain.
			logger.error("BizLogHelperBean fail.",e);
		}
	}

	@Override
	public void afterLog(ServiceRequest request, ServiceResponse response, GenericException ge) {
		try {
			// The response entry is built from the request's own parameters rather than a fresh
			// map, so request keys travel with the result.
			Map responseMap = request.getParameters();
			if(responseMap==null){
				return ;
			}
			//业务结束时间
			long timestamp = System.currentTimeMillis();
			// A non-null model takes precedence; the exception's code and message are used only
			// when there is no response model.
			if (response!= null && response.getModel()!= null) {
				responseMap.putAll(response.getModel());
			}else if(ge != null){
				responseMap.put("responseCode", ge.getResponseCode());
				responseMap.put("responseMsg", ge.getResponseMsg());
			}

			// Written after putAll, so these two keys win over any same-named keys from the model.
			responseMap.put("isRequest", "0");
			responseMap.put("businessEndTime", timestamp);
	        BizLogCache bizLog = BizLogCache.getInstance();
	        bizLog.addObserver(this);
	        bizLog.addBizLogCacheList(responseMap);
	        if (logger.isDebugEnabled()){logger.debug("add BizLog Cache response+"+JSON.toJSONString(responseMap));}
		} catch (Exception e) {
			logger.error("BizLogHelperBean fail.",e);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
        BizLogCache bizLog = BizLogCache.getInstance();
        if (logger.isDebugEnabled()){logger.debug("Observable Start:"+JSON.toJSONString(o));}
        // A copy is taken so the size checks and the JSON see one fixed list while other threads
        // keep adding.
        List bizLogCacheList = new ArrayList(bizLog.getBizLogCacheList());
        if (logger.isDebugEnabled()){logger.debug("bizLogCacheList:"+JSON.toJSONString(bizLogCacheList));}
        // With cachePool 50, a snapshot of 49 does nothing, while 50 sends all 50 entries and then
        // clears the cache.
        if(bizLogCacheList.size()>=cachePool){
	        ServiceParams queueMap = new ServiceParams();
	        queueMap.set("bizLog", JSON.toJSONString(bizLogCacheList));
	        if (logger.isDebugEnabled()){logger.debug("Observable end,size"+JSON.toJSONString(queueMap));}
	        try {
			  DubboAsyncHandler.asyncInvoke(batchSaveBizLog,queueMap);
			  BizLogCache.getInstance().clearBizLogCacheList();
			} catch (Exception e) {
			  logger.error("SaveBizLog error:",e);
			}
        }

        // With cachePool 50, a snapshot of 500 or more is first sent by the branch above and then
        // cleared here, whether or not the send succeeded.
        if(bizLogCacheList.size()>=cachePool*10){
        	BizLogCache.getInstance().clearBizLogCacheList();
        }
        if (logger.isDebugEnabled()){logger.debug("Observable end,size"+bizLogCacheList.size());}
	}
	public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

	public int getCachePool() {
		return cachePool;
	}

	public void setCachePool(int cachePool) {
		this.cachePool = cachePool;
	}

	public Map<String, Boolean> getLoggerMaps() {
		return loggerMaps;
	}

	public void setLoggerMaps(Map<String, Boolean> loggerMaps) {
		this.loggerMaps = loggerMaps;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}


	@Override
	public boolean match(ServiceRequest request) throws Throwable {
		// Only presence is tested, so an entry mapped to false still matches and is filtered out
		// later by the flag.
		String serviceId = request.getRequestedServiceID();
		if (loggerMaps.containsKey(serviceId)) {
			return true;
		}

		if (loggerMaps.containsKey(ALLESA)) {
			return true;
		}
		return false;
	}

	@Override
	protected void preFilter(ServiceRequest request) {
		String serviceId = request.getRequestedServiceID();
		if (logger.isDebugEnabled()){logger.debug("preFilter start,loggerMaps:"+JSON.toJSONString(loggerMaps));}
		boolean logFlag = false;
		if(loggerMaps==null){
		   logger.error("loggerMaps is null");
		   return;
		}
		// A specific service ID wins over "all": with {"all": true, "svcA": false}, svcA is not
		// logged.
		if(loggerMaps.containsKey(serviceId)){
		   logFlag = loggerMaps.get(serviceId);
		   if (logger.isDebugEnabled()){logger.debug("preFilter,logHelper:"+JSON.toJSONString(logFlag));}
		}else if(loggerMaps.containsKey(ALLESA)){
		   logFlag = loggerMaps.get(ALLESA);
		   if (logger.isDebugEnabled()){logger.debug("preFilter,logHelper:"+JSON.toJSONString(logFlag));}
		}
		if (logFlag) {
			this.preLog(request);
		}
	}

	@Override
	protected void afterFilter(ServiceRequest request,ServiceResponse response,Throwable ex){
		String serviceId = request.getRequestedServiceID();
		if (logger.isDebugEnabled()){logger.debug("afterFilter start,loggerMaps:"+JSON.toJSONString(loggerMaps));}
		boolean logFlag = false;
		if(loggerMaps==null){
		   logger.error("loggerMaps is null");
		   return ;
		}
		if(loggerMaps.containsKey(serviceId)){
		   logFlag = loggerMaps.get(serviceId);
		   if (logger.isDebugEnabled()){logger.debug("preFilter,logHelper:"+JSON.toJSONString(logFlag));}
		}else if(loggerMaps.containsKey(ALLESA)){
		   logFlag = loggerMaps.get(ALLESA);
		   if (logger.isDebugEnabled()){logger.debug("preFilter,logHelper:"+JSON.toJSONString(logFlag));}
		}
		if(logFlag){
			GenericException ge = null;
			// Any non-GenericException is wrapped, so afterLog always receives a GenericException
			// or null.
			if (ex != null) {
				if (ex instanceof GenericException) {
					ge = (GenericException) ex;
				} else {
					ge = new GenericException(ex);
				}
				if (messageSource != null) {
					// rewrite response message.
					String errMsg = resolveMessage(ge);
					ge.setResponseMsg(errMsg);
				}
			}
			this.afterLog(request, response, ge);
		}
	}

	protected String resolveMessage(GenericException ex) {
		try {
			MessageSource messageSource = getMessageSource();
			if (messageSource != null) {
				// The response code is the message key and the exception args fill its
				// placeholders; a missing key falls back to the exception message.
				return messageSource.getMessage(ex.getResponseCode(), ex.getArgs(), Locale.CHINA);
			} else {
				return ex.getMessage();
			}
		} catch (NoSuchMessageException e) {
			return ex.getMessage();
		}
	}

	@Override
	public int getOrder() {
		return Constants.FILTER_EXEC_LEVEL_1;
	}

	/**
	 * A FIFO queue guarded by lock and condition, separate from BizLogCache.
	 */
	private LinkedList<Object> bizLogCacheList = new LinkedList<Object>();
    private Lock lock = new ReentrantLock(); // 新建一个互斥锁
    private Condition condition = lock.newCondition(); // 新建条件变量

    // 生产一个产品，放入队列，队列中至少有minSize个产品时唤醒消费者
    public void addBizLog(Object product, int minSize) {
        lock.lock(); // 取得互斥锁
        try {
            bizLogCacheList.offer(product);
            // Waiters are woken only once the size reaches minSize; smaller additions leave them
            // waiting.
            if (bizLogCacheList.size() >= minSize) {
            	 condition.signalAll();
            }
        } finally {
            lock.unlock(); // 释放互斥锁
        }
    }

    // 消费一个产品，从队列中取出，阻塞等待直到队列中至少有minSize个产品
    public Object retrieveBizLog(int minSize) throws InterruptedException {
        lock.lock(); // 取得互斥锁
        try {
            // 当队列容量<minSize时就一直等待
            while (bizLogCacheList.size() < minSize) {
                condition.await();
            }
            // With minSize of 0 or less and an empty queue, poll returns null instead of waiting.
            return bizLogCacheList.poll(); // FIFO:先提供bizLogCacheList中的第一条数据作为消费产品
        } finally {
            lock.unlock(); // 释放互斥锁
        }
    }

    @Override
    public String toString() {
    	 lock.lock(); // 取得互斥锁
         try {
        	 // The size is read under the lock, so it matches a state between add and retrieve
        	 // calls.
        	 return "[bizLogCache Info] " + bizLogCacheList.size() + " is stored."; // 打印当前队列中的产品情况
         } finally {
             lock.unlock(); // 释放互斥锁
         }
    }

}
