package com.pingan.nts.cfb.common.alarm;

/**
 * 返回码信息映射服务
 *
 */
public interface MessageCodeMapper {
	
	/**
	 * 本系统返回码
	 * @param origin 外系统编号
	 * @param originCode 外系统返回码
	 * @return 本系统返回码
	 */
	public String localCode(String origin, String originCode);
	
	/**
	 * 本系统返回码
	 * @param origin 外系统编号
	 * @param originCode 外系统返回码
	 * @param defaultValue 转换不存在时默认值
	 * @return 本系统返回码
	 */
	public String localCode(String origin, String originCode, String defaultValue);
	
	/**
	 * 本系统返回码对应的返回信息
	 * @param origin 外系统编号
	 * @param originCode 外系统返回码
	 * @return 本系统返回信息
	 */
	public String localMessage(String origin, String originCode);
	
	/**
	 * 本系统返回码对应的返回信息
	 * @param origin 外系统编号
	 * @param originCode 外系统返回码
	 * @param defaultValue 转换不存在时默认值
	 * @return 本系统返回信息
	 */
	public String localMessage(String origin, String originCode, String defaultValue);
	
	/**
	 * 外系统返回码
	 * @param origin 外系统编号
	 * @param localCode 本系统返回码
	 * @return 外系统返回码
	 */
	public String originCode(String origin, String localCode);

	/**
	 * 外系统返回码
	 * @param origin 外系统编号
	 * @param localCode 本系统返回码
	 * @param defaultValue 转换不存在时默认值
	 * @return 外系统返回码
	 */
	public String originCode(String origin, String localCode, String defaultValue);

}
