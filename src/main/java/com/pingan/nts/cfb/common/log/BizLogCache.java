package com.pingan.nts.cfb.common.log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交易流水缓存Bean
 *
 */
public class BizLogCache extends Observable{
	private Logger logger=LoggerFactory.getLogger(getClass());
	private static volatile BizLogCache instance;
	private List<Object> bizLogCacheList;
	
	//构造函数私有化
	private BizLogCache() {
		
	}
	
	/**
	 * 双重判断获取实例<br>
	 * 
	 * @return BizLogCache
	 */
	public static BizLogCache getInstance() {
		if (instance == null) {
			synchronized (BizLogCache.class) {
				if (instance == null) {
					instance = new BizLogCache();
				}
			}
		}
		return instance;
	}
	/**
	 * @return the bizLogCacheList
	 */
	public List<Object> getBizLogCacheList() {
		return bizLogCacheList;
	}
	/**
	 * @param bizLogCacheList the bizLogCacheList to set
	 */
	public void setBizLogCacheList(List<Object> bizLogCacheList) {
		this.bizLogCacheList = bizLogCacheList;
		
	}
	
	/**
	 * @param bizLogCache the log entry to add; a copy is cached, and the observers run under this
	 *            cache's lock, so a flush sees and clears no entry of another thread's
	 */
	@SuppressWarnings("rawtypes")
	public synchronized void addBizLogCacheList(Map bizLogCache) {
		if(this.bizLogCacheList==null){
			if(logger.isDebugEnabled()){
				logger.debug("BizLogCacheList Empty....");
			}
			this.bizLogCacheList=new ArrayList<Object>();
		}
		if(logger.isDebugEnabled()){
			logger.debug("AddBizLogCacheList Start:"+JSON.toJSONString(this.bizLogCacheList));
		}
		@SuppressWarnings("unchecked")
		Map bizLog = new HashMap<>(bizLogCache);
		this.bizLogCacheList.add(bizLog);
		if(logger.isDebugEnabled()){
			logger.debug("AddBizLogCacheList End:"+JSON.toJSONString(this.bizLogCacheList));
		}
		this.setChanged();
		this.notifyObservers();
	}
	
	public void clearBizLogCacheList(){
		if(this.bizLogCacheList!=null){
			this.bizLogCacheList.clear();
		}
	}

}
