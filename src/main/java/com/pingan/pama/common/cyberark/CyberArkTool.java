/*
 * Fetches a credential through the password SDK and offers it in three ways: written into a
 * caller's Properties, returned for explicit request parameters, or returned from a named password
 * provider. cyberArkHandler builds a PSDKPasswordRequest from values stored under the key names
 * held in the static fields. It then writes the returned content back under credentialKey.
 * getPassword builds the same request from its arguments. getDefautPassword goes through
 * getProviderPwd and the PasswordProviderFactory instead. Each public method logs any exception
 * and rethrows it wrapped in PizzaException.
 */
package com.pingan.pama.common.cyberark;

import com.pingan.pafa.common.security.PasswordContext;
import com.pingan.pafa.common.security.PasswordProviderFactory;
import com.pingan.pafa.pizza.PizzaException;

import java.util.Properties;

import javapasswordsdk.PSDKPassword;
import javapasswordsdk.PSDKPasswordRequest;
import javapasswordsdk.PasswordSDK;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CyberArk处理
 * 
 */
@SuppressWarnings("static-access")
public class CyberArkTool  {
	//CyberArk的提供商
	private static final String passwordProvider="CyberV9";
	protected static final Log logger = LogFactory.getLog(CyberArkTool.class);
	/** CyberArk参数配置文件 **/
	public static String cyberArkCredFilePath = "cyberArkCredFilePath";
	/**
	 * These static fields hold property key names, not values, and they are not final, so
	 * reassigning one changes which key every later cyberArkHandler call reads.
	 */
	public static String cyberArkSafe = "cyberArkSafe";
	public static String cyberArkFolder = "cyberArkFolder";
	/**
	 * These values match the standard JNDI Context.SECURITY_PRINCIPAL and SECURITY_CREDENTIALS key
	 * names.
	 */
	public static String principalKey = "java.naming.security.principal";
	public static String credentialKey = "java.naming.security.credentials";
	/**
	 * 从Cyberark里面取出密码,并将其放在properties里面
	 * 
	 */
	public static void cyberArkHandler(Properties props)throws PizzaException {
		// Any failure here, from the SDK or from Properties, is logged and rewrapped, so callers
		// only ever see PizzaException.
		try {
			if(logger.isInfoEnabled()){
				logger.info("props=[" + props + "]");
				logger.info("cyberark is run start***");
			}
			PSDKPasswordRequest passRequest = new PSDKPasswordRequest();
			passRequest.setCredFilePath(props.getProperty(cyberArkCredFilePath));
			passRequest.setSafe(props.getProperty(cyberArkSafe));
			passRequest.setFolder(props.getProperty(cyberArkFolder));
			// The principal value also serves as the object name requested from the safe.
			String cyberArkObject = props.getProperty(principalKey);
			passRequest.setObject(cyberArkObject);
			PSDKPassword password = PasswordSDK.getPassword(passRequest);
			String credential = password.getContent();
			logger.info("cyberark is run end success");
			
			// If the SDK returns null content, setProperty throws NullPointerException, because
			// Hashtable rejects null values, and the catch below wraps it.
			props.setProperty(credentialKey, credential);

		} catch (Exception e) {
			logger.error(e);
			
			throw new PizzaException("CyberArkUtil error:", e);
		}
	}
	
	/**
	 * 根据cyrberArk的参数取值该cyberArk相关的密码
	 * 
	 */
	public static String getPassword(String credFilePath,String safe,String folder,String userName)throws PizzaException{
		String ps = "";
		try {
			if(logger.isInfoEnabled()){
				logger.info("credFilePath="+credFilePath+",safe="+safe+",folder="+folder+",userName="+userName);
				logger.info("cyberark is run start***");
			}
			PSDKPasswordRequest passRequest = new PSDKPasswordRequest();
			passRequest.setCredFilePath(credFilePath);
			passRequest.setSafe(safe);
			passRequest.setFolder(folder);
			// The user name is the object name looked up in the given safe and folder.
			passRequest.setObject(userName);
			PSDKPassword password = PasswordSDK.getPassword(passRequest);
			ps = password.getContent();
			if(logger.isInfoEnabled()){
				logger.info("cyberark is run end success");
			}
			
		} catch (Exception e) {
			logger.error(e);
			
			throw new PizzaException("CyberArkUtil error:", e);
		}		
		return ps;
	}

	public static String getDefautPassword(String userName)throws PizzaException {
		String ps = "";
		try {
			// The three system properties default to empty and feed only the log line; the lookup
			// itself uses only userName.
			String credFilePath = System.getProperty("cyberArk.credFilePath", "");
			String safe = System.getProperty("cyberArk.safe", "");
			String folder = System.getProperty("cyberArk.folder", "");
			if(logger.isInfoEnabled()){
				logger.info("credFilePath="+credFilePath+",safe="+safe+",folder="+folder+",userName="+userName);
				logger.info("cyberark is run start***");
			}
			ps = getProviderPwd(userName);
			if(logger.isInfoEnabled()){
				logger.info("cyberark is run end success");
			}
			
		} catch (Exception e) {
			logger.error(e);
			
			throw new PizzaException("CyberArkUtil error:", e);
		}		
		return ps;
	}
	
	/**
	 * Requests the password for user from the provider registered under passwordProvider, with the
	 * context marked required; it has no catch, so failures surface in getDefautPassword's
	 * handler.
	 */
	private static String getProviderPwd(String user){
		return  PasswordProviderFactory
				.getProvider(passwordProvider)
				.getPassword(new PasswordContext(user).setRequired(true));	
	}	
}
