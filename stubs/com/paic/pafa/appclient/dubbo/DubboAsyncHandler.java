/*
 * Stand-in for the host framework's asynchronous remote call: runs the client call on another
 * thread and logs a failure.
 */
package com.paic.pafa.appclient.dubbo;

import com.paic.pafa.appclient.IServiceClient;
import com.paic.pafa.appclient.ServiceParams;

import org.apache.commons.logging.LogFactory;

public class DubboAsyncHandler {

	public static void asyncInvoke(final IServiceClient client, final ServiceParams params) {
		new Thread(new Runnable() {
			public void run() {
				try {
					client.invoke(params);
				} catch (Exception e) {
					LogFactory.getLog(DubboAsyncHandler.class).error("async invoke failed", e);
				}
			}
		}).start();
	}
}
