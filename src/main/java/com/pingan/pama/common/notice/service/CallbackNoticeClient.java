package com.pingan.pama.common.notice.service;

import com.pingan.pama.common.notice.dto.CallbackNotifyMsg;
import com.pingan.pama.common.notice.dto.CallbackNotifyResult;

/**
 * PHUB客户端接口，用于获取用户信息 以及用于系统间服务调用
 * 
 * 
 */
public interface CallbackNoticeClient {


	/**
	 * 调用PHUB用于第三方系统间调用加密签名
	 * 
	 * @param msg
	 *            输入PHUB对外的消息参数
	 */
	CallbackNotifyResult notify(CallbackNotifyMsg msg);
	/**
	 * 调用DMZPTR系统接口
	 * 
	 * @param msg
	 *            输入DMZPTR对外的消息参数
	 */
	CallbackNotifyResult dmzNotify(CallbackNotifyMsg msg);
	
	
	/**
	 * 调用DMZPTR云平台力量测试系统接口
	 * 
	 * @param msg
	 *            输入DMZPTR对外的消息参数
	 */
	CallbackNotifyResult dmzPtrNotify(CallbackNotifyMsg msg);
}
