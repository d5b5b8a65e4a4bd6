/*
 * Generates 64-character journal numbers. A new number is systemId (4) + instanceId (5) +
 * yyyyMMddHHmmss (14) + counter (5), forming a 28-character prefix, then a 32-hex-character UUID,
 * then a 4-digit call count. A derived number reuses the original's first 28 characters and its
 * last-4-digit call count, bumped by one when the original's first 4 characters differ from
 * systemId. Setters pad their ids, and afterPropertiesSet fills any id left null.
 */
package com.pingan.nts.cfb.common.jnl;

import com.pingan.nts.cfb.common.sequence.SequenceGenerator;
import com.pingan.pafa.common.utils.InstanceSystemPropertyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Journal number generator. The jnl no is formatted as:
 *  <br> jnlNo=${prefix28}${uuid32}${callCount4}<br> 
 * ${prefix28}：for a new jnl ${systemId4}${instanceId5}${yyyyMMddHHmmss}${counter5},
 * otherwise the first 28 characters of the original jnl<br> 
 * ${uuid32}：random UUID without '-'<br> 
 * ${callCount4}：call count taken from the original jnl, incremented when the original system id differs<br>
 */
public class JnlNoGenerator implements SequenceGenerator , InitializingBean{
    
    private String systemId;
    private String instanceId;
	/**
	 * Shared across all generate calls; its atomic increments keep concurrent counters unique
	 * within one wrap cycle.
	 */
	private Counter counter = new Counter(true);
	private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	protected Logger logger = LoggerFactory.getLogger(JnlNoGenerator.class);
	

	@Override
	public String generate() {
		return generate(null);
	}

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after property setters, so explicit ids win. Example: a system instance id 7
        // becomes "00007".
        if (this.instanceId == null) {
            Integer systemInstanceId = InstanceSystemPropertyUtils.getInstanceID();
            if (systemInstanceId != null) {
                instanceId = stringPadding(String.valueOf(systemInstanceId), 5);
            } else {
                instanceId = "00000";
            }
        }
        if(this.systemId == null){
            systemId = "9999";
        }
        logger.info("systemId="+systemId+",instanceId="+instanceId);
    }
	
	public String generate(String originalJnl) {
		String trsDate;
		// SimpleDateFormat is not thread-safe
		synchronized (dateFormat) {
			trsDate = dateFormat.format(new Date());
		}
		String count = incrementCount();
		String callCount = incrementCallCount(originalJnl);
		StringBuilder jnlBuilder = new StringBuilder();
		if (originalJnl !=null) {
			// originalJnl must have at least 28 characters, or substring throws
			// StringIndexOutOfBoundsException.
			jnlBuilder.append(originalJnl.substring(0,28));
		}else {
			jnlBuilder.append(systemId).append(instanceId).append(trsDate).append(count);
		}
		String uniqueString = UUID.randomUUID().toString().replaceAll("-", "");
		jnlBuilder.append(uniqueString).append(callCount);
		return jnlBuilder.toString();
	}
	
	private String getLeftZeroPadding(String originalSequence, int length){
		int paddingLength = length - originalSequence.length();
		// A negative gap returns "", but stringPadding truncates longer strings before calling
		// here. Lengths up to 20 are covered by the table.
		if (paddingLength >= 0){ 
			return paddingTable[paddingLength];
		}
		return "";
	}
	
	
	private final String[] paddingTable = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000", "000000000", "0000000000", "00000000000" , "000000000000", "0000000000000", "00000000000000", "000000000000000", "0000000000000000", "00000000000000000", "000000000000000000", "0000000000000000000", "00000000000000000000"};
	
	private String incrementCallCount(String originalJnl) {
		String callCount = "";
		if(originalJnl!=null){
			// The last 4 characters must be digits, or Integer.valueOf throws
			// NumberFormatException.
			String end = originalJnl.substring(originalJnl.length()-4);
			String originalSysId = originalJnl.substring(0,4);
			int i = Integer.valueOf(end);
			// Example: original "0001…0003" with systemId "9999" gives "0004"; with a matching id
			// it stays "0003". "9999" bumped becomes "10000", then truncates to "0000".
			if (!originalSysId.equals(systemId)) {
				i++; 
			}
			callCount = String.valueOf(i);
		}
		// With no original, "" pads to "0000".
		return stringPadding(callCount, 4);
	}

	private String incrementCount(){
		int count = counter.incrementAndGet();
		return stringPadding(String.valueOf(count),5);
	}

	private String stringPadding(String s, int len) {
		if(s == null){
			s = "";
		}
		s = s.trim();
		if(s.length() > len){
			// Keeps the rightmost characters, e.g. "123456" with len 5 gives "23456".
			return s.substring(s.length()-len);  
		}else{
			return getLeftZeroPadding(s,len) + s;
		}
	}
	
	/**
	 * Counter that wraps back to 1 after reaching MAX_COUNT
	 */
	public static class Counter {
		private static final int MAX_COUNT = 99999;
		private final AtomicInteger count = new AtomicInteger(0);
		private boolean isDefault = false;
		
		public Counter(){
		}
		
		public Counter(boolean isDefault){
			this.isDefault = isDefault;
		}
		
		public boolean isDefault() {
			return isDefault;
		}

		/**
		 * Returns the value before incrementing. Successive calls give 0, 1, …, 99998. When the
		 * stored value reaches 99999, it is reset to 1 and 99999 is returned, so later cycles run
		 * 1…99999 and never return 0 again.
		 */
		public int incrementAndGet() { 
			for (;;) {
				int current = count.get();
				int next = current + 1;
				if(count.compareAndSet(MAX_COUNT, 1)){
					return MAX_COUNT;
				}else if(count.compareAndSet(current, next)){
					return current;
				}
			}
		}
	}

	public Counter getCounter() {
		return counter;
	}

	public void setCounter(Counter counter) {
		this.counter = counter;
	}
	
    public void setSystemId(String systemId) {
		// Pads or truncates to 4 characters, e.g. "12" becomes "0012". parseInt throws
		// NumberFormatException for any non-digit id, leaving the field unchanged.
		String sysId = stringPadding(systemId, 4);
		// rejects a non-numeric system id
		Integer.parseInt(sysId);
		this.systemId = sysId;
	}

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        // Pads or truncates to 5 characters, e.g. "123456" becomes "23456"; no numeric check is
        // made here.
        this.instanceId = stringPadding(instanceId, 5);
    }
	
	
}
