/*
 * ZooKeeper client that has PamaZkClient's constructor and subscription alias but stores no base
 * path.
 */
package com.pingan.pama.common.zkclient.util;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;

public class MyZkClient extends ZkClient {

	public MyZkClient(String zkServers,int connectionTimeout){
		super(zkServers,connectionTimeout,Integer.MAX_VALUE);
	}
	
	public void subDataChanges(String path, IZkDataListener listener) {
		super.subscribeDataChanges(path, listener);
	}
}
