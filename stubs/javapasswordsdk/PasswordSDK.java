/*
 * Replacement for CyberArk's password SDK and vault, which can't be had here: a local vault. The
 * request's cred file is a properties file of passwords, one line "safe/folder/object=password"
 * each; an entry that is not there is refused.
 */
package javapasswordsdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PasswordSDK {

	public static PSDKPassword getPassword(PSDKPasswordRequest request) {
		Properties vault = new Properties();
		try {
			InputStream in = new FileInputStream(request.getCredFilePath());
			try {
				vault.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read vault " + request.getCredFilePath(), e);
		}
		String key = request.getSafe() + "/" + request.getFolder() + "/" + request.getObject();
		String password = vault.getProperty(key);
		if (password == null) {
			throw new IllegalArgumentException("no password for " + key);
		}
		return new PSDKPassword(password);
	}
}
