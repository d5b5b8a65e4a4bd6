/*
 * Keeps a per-thread stack of journal numbers so code in one transaction can push a temporary
 * number and pop it to restore the previous one. New numbers are derived from the top of that
 * stack through the inherited generate method. Pushing creates the stack on first use. Popping the
 * last entry removes the stack from the thread, so a later peek returns null and getJnlNo then
 * generates and pushes a fresh number.
 */
package com.pingan.nts.cfb.common.jnl.helper.impl;

import com.pingan.nts.cfb.common.jnl.JnlNoGenerator;
import com.pingan.nts.cfb.common.jnl.helper.JnlNoHelper;

import java.util.Stack;

/**
 * 上下文流水号生成实现，在同一次交易中如果你需要修改上下文里的流水号，可以直接push和pop即可，不影响后续交易；
 *
 */
public class ThreadLocalJnlNoHelper extends JnlNoGenerator implements
		JnlNoHelper {

	/**
	 * Static, so every instance used on the same thread shares one stack.
	 */
	protected static final ThreadLocal<Stack<String>> threadJnlNoStack = new ThreadLocal<>();

	@Override
	public String generateJnlNo() {
		String curJnlNo = this.peekJnlNo();
		return generate(curJnlNo);
	}

	@Override
	public String peekJnlNo() {
		Stack<String> jnlStack = threadJnlNoStack.get();
		if (jnlStack != null) {
			return jnlStack.peek();
		}
		return null;
	}

	@Override
	public void setJnlNo(String jnlNo) {
		this.pushJnlNo(jnlNo);
	}

	@Override
	public void clearJnlNo() {
		this.popJnlNo();
	}

	@Override
	public String getJnlNo() {
		String jnlNo = this.peekJnlNo();
		if (jnlNo == null) {
			jnlNo = generateJnlNo();
			this.pushJnlNo(jnlNo);
		}
		return jnlNo;
	}

	@Override
	public String getJnlNo(boolean channel) {
		return getJnlNo();
	}

	@Override
	public void pushJnlNo(String jnlNo) {
		Stack<String> jnlStack = threadJnlNoStack.get();
		if (jnlStack == null) {
			jnlStack = new Stack<>();
			threadJnlNoStack.set(jnlStack);
		}
		jnlStack.push(jnlNo);
	}

	@Override
	public void popJnlNo() {
		Stack<String> jnlStack = threadJnlNoStack.get();
		if (jnlStack != null) {
			if (!jnlStack.empty()) {
				jnlStack.pop();
			}
			if (jnlStack.empty()) {
				threadJnlNoStack.remove();
			}
		}
	}

	@Override
	public String generateJnlNo(String channelJnlNo) {
		return generate(channelJnlNo);
	}

}
