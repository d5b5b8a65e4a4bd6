/*
 * Marker type that adds nothing to the zkclient data listener contract.
 */
package com.pingan.pama.common.zkclient.listener;

import org.I0Itec.zkclient.IZkDataListener;

public interface ZkDataChanngeListener extends IZkDataListener{
}
