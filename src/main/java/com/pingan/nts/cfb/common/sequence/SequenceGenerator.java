package com.pingan.nts.cfb.common.sequence;

/**
 * 序列号生成器
 */
public interface SequenceGenerator {

	/**
	 * 生成新的序列号
	 * @return
	 */
	public String generate();
}
