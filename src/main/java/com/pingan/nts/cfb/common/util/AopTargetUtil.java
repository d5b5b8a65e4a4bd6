/*
 * Unwraps Spring AOP proxies, whether JDK or CGLIB and possibly nested, to reach the object they
 * delegate to; anything that is not a proxy comes back unchanged.
 */
package com.pingan.nts.cfb.common.util;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 获取Spring AOP代理背后的目标对象
 */
public class AopTargetUtil {

	/**
	 * @param proxy JDK或CGLIB代理（可嵌套），非代理时返回其本身
	 * @return 目标对象
	 */
	public static Object getTarget(Object proxy) throws Exception {
		Object target = proxy;
		// Each pass removes one proxy layer, so a proxy of a proxy takes two passes. The loop
		// stops at the first object that is not both an AOP proxy and Advised, so a null input
		// returns null.
		while (AopUtils.isAopProxy(target) && target instanceof Advised) {
			target = ((Advised) target).getTargetSource().getTarget();
		}
		return target;
	}
}
