package com.pingan.nts.cfb.common.jnl.helper;

public interface JnlNoHelper {

	/**
	 * 查看；
	 *
	 * @return
	 */
	public String peekJnlNo();

	/**
	 * 查看和设置值（如果不存在）；
	 *
	 * @return
	 */
	public String getJnlNo();

	/**
	 * 查看和设置值（如果不存在）；
	 * 
	 * @param tag 是否带TAG
	 * @return
	 */
	public String getJnlNo(boolean tag);

	/**
	 * 入栈；
	 *
	 * @param jnlno
	 */
	public void pushJnlNo(String jnlno);

	/**
	 * 兼容pushJnlNo命名；
	 * 
	 * @param jnlno
	 */
	public void setJnlNo(String jnlno);

	/**
	 * 兼容popJnlNo命名；
	 */
	public void clearJnlNo();

	/**
	 * 出栈；
	 */
	public void popJnlNo();

	/**
	 * 根据当前上下文流水号生成新流水号；
	 *
	 * @return
	 */
	public String generateJnlNo();

	/**
	 * 根据给定的渠道流水号生成新流水号；
	 *
	 * @param channelJnlNo
	 * @return
	 */
	public String generateJnlNo(String channelJnlNo);
}
