/*
 * Ensures every request carries a channel journal number before the service runs. preFilter reads
 * the journal field, trims blank values to null and asks JnlNoHelper to generate a number when
 * none was given. It pushes the resulting number onto the helper and writes it back into the
 * request. afterFilter pops it again, so each push is paired with a pop through the template's
 * finally block. Filter order comes from execLevel.
 */
package com.pingan.nts.cfb.common.filter;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.app.dto.ServiceResponse;
import com.pingan.nts.cfb.common.Constants;
import com.pingan.nts.cfb.common.jnl.helper.JnlNoHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 渠道流水号支持拦截器，请求未带渠道流水号时为其生成新的流水号
 */
public class JnlSupportESAFilter extends AbstractTemplateESAFilter{

    /**
     * Key of the request parameter read and overwritten; changed through setJnlField.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * 流水号处理助手
	 */
	private JnlNoHelper jnlNoHelper;
	
	/*
	 * 渠道流水号字段名称
	 */
	private String channelJnlField = "channelJnlNo";
	
	/**
	 * 拦截器执行级别,数字越小,执行优先级越高
	 */
	private int execLevel = Constants.FILTER_EXEC_LEVEL_0;
	
	@Override
	protected void preFilter(ServiceRequest request) {
		String channelJnlNo = (String) request.getParameter(channelJnlField);
		String channel = (String) request.getParameter("channel");
		String channelBizNo = (String) request.getParameter("channelBizNo");
		// Whitespace-only values are treated as absent, e.g. "  " becomes null while " A1 "
		// becomes "A1".
		if(channelJnlNo!=null&&(channelJnlNo = channelJnlNo.trim()).length()==0){
			channelJnlNo = null;
		}
		if(channel!=null&&(channel = channel.trim()).length()==0){
			channel = null;
		}
		if(channelBizNo!=null&&(channelBizNo = channelBizNo.trim()).length()==0){
			channelBizNo = null;
		}
		if(logger.isInfoEnabled()){
			logger.info("Channel={}, channelBizNo={}, channelJnlNo={}",channel,channelBizNo,channelJnlNo);
		}
		
		String curChannelJnlNo;
		//如果渠道流水号不存在,则生成新的流水号
		if(channelJnlNo==null){
			// This branch is reached only when channelJnlNo is null, so the helper always receives
			// null here.
			curChannelJnlNo = jnlNoHelper.generateJnlNo(channelJnlNo);
		}else{
			curChannelJnlNo = channelJnlNo;
		}
		
		if(logger.isInfoEnabled()){
			logger.info("CurrentChannelJnlNo={}", curChannelJnlNo);
		}
		
		//生成流水号后,push到流水号助手中
		jnlNoHelper.pushJnlNo(curChannelJnlNo);
		// Replaces the incoming value, so downstream code sees the trimmed or generated number.
		request.setParameter(channelJnlField,curChannelJnlNo);
	}
	
    @Override
    public int getOrder() {
        return execLevel;
    }

	public int getExecLevel() {
		return execLevel;
	}

	public void setExecLevel(int execLevel) {
		this.execLevel = execLevel;
	}

	@Override
	protected void afterFilter(ServiceRequest request, ServiceResponse response,
			Throwable ex) {
		// Runs even when preFilter failed before its push, because the template calls afterFilter
		// in a finally block.
		jnlNoHelper.popJnlNo();
	}


	public JnlNoHelper getJnlNoHelper() {
		return jnlNoHelper;
	}

	public void setJnlNoHelper(JnlNoHelper jnlNoHelper) {
		this.jnlNoHelper = jnlNoHelper;
	}

	public String getJnlField() {
		return channelJnlField;
	}

	public void setJnlField(String jnlField) {
		this.channelJnlField = jnlField;
	}

}
