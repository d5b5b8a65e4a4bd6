/*
 * ZooKeeper client that also carries a base node path, which the factory sets after construction,
 * and offers data-change subscription under a shorter name.
 */
package com.pingan.pama.common.zkclient;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;

public class PamaZkClient extends ZkClient {

	private String zkPath = "";
	
	public PamaZkClient(String zkServers,int connectionTimeout){
		// The second argument fills ZkClient's session-timeout slot, and Integer.MAX_VALUE is the
		// connection timeout.
		super(zkServers,connectionTimeout,Integer.MAX_VALUE);
	}

	public void subDataChanges(String path, IZkDataListener listener) {
		super.subscribeDataChanges(path, listener);
	}

	/**
	 * @return the zkPath
	 */
	public String getZkPath() {
		return zkPath;
	}

	/**
	 * @param zkPath the zkPath to set
	 */
	public void setZkPath(String zkPath) {
		this.zkPath = zkPath;
	}
}
