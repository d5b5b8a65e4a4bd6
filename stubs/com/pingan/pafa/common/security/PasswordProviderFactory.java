/*
 * Stand-in for the platform's password providers. "CyberV9" asks the vault through PasswordSDK
 * with the cred file, safe and folder of the system properties cyberArk.credFilePath,
 * cyberArk.safe and cyberArk.folder, and the context's user as the object.
 */
package com.pingan.pafa.common.security;

import javapasswordsdk.PSDKPasswordRequest;
import javapasswordsdk.PasswordSDK;

public class PasswordProviderFactory {

	public static PasswordProvider getProvider(String name) {
		if (!"CyberV9".equals(name)) {
			throw new IllegalArgumentException("no password provider " + name);
		}
		return new PasswordProvider() {
			public String getPassword(PasswordContext context) {
				PSDKPasswordRequest request = new PSDKPasswordRequest();
				request.setCredFilePath(System.getProperty("cyberArk.credFilePath", ""));
				request.setSafe(System.getProperty("cyberArk.safe", ""));
				request.setFolder(System.getProperty("cyberArk.folder", ""));
				request.setObject(context.getUser());
				try {
					return PasswordSDK.getPassword(request).getContent();
				} catch (RuntimeException e) {
					if (context.isRequired()) {
						throw e;
					}
					return null;
				}
			}
		};
	}
}
