package com.pingan.pama.common.zkclient.util;

/**
 * 解析pizza.manager形式的地址：[scheme://]host[:port][,host[:port]...][/path][?query]，
 * 得到ZkClient所用的 host:port,host:port
 */
public class PURL {

	private final String zkurl;

	public PURL(String url, int defaultPort) {
		String hosts = url.trim();
		int index = hosts.indexOf("://");
		if (index >= 0) {
			hosts = hosts.substring(index + 3);
		}
		// Cuts at the first '/' and then at the first '?' in what remains, removing path and
		// query; either cut may find nothing.
		for (char end : new char[] { '/', '?' }) {
			index = hosts.indexOf(end);
			if (index >= 0) {
				hosts = hosts.substring(0, index);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String host : hosts.split(",")) {
			host = host.trim();
			// Empty pieces from doubled or trailing commas are skipped, so they add no stray
			// comma.
			if (host.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(host);
			if (host.indexOf(':') < 0) {
				sb.append(':').append(defaultPort);
			}
		}
		this.zkurl = sb.toString();
	}

	public String getZkurl() {
		return zkurl;
	}
}
