/*
 * Background thread that calls BizLogHelperBean.retrieveBizLog repeatedly until interrupted; an
 * InterruptedException from its wait ends the loop quietly.
 */
package com.pingan.nts.cfb.common.log;

/**
 * 日志更新或插入
 *
 */
public class BizLogConsumer extends Thread {

	private BizLogHelperBean bizLogHelperBean;

	BizLogConsumer(BizLogHelperBean bizLogHelperBean) {
		this.bizLogHelperBean = bizLogHelperBean;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				bizLogHelperBean.retrieveBizLog();
			}
		} catch (InterruptedException ex) {
		}
	}
}
