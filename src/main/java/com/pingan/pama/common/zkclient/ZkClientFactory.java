/*
 * Builds one shared PamaZkClient when the startup configuration loads and hands it to Spring as a
 * singleton bean. It takes the server address from the setter or a system property, and makes sure
 * a base node under /SYS/ exists. It closes the client when the bean is destroyed.
 */
package com.pingan.pama.common.zkclient;

import com.pingan.pafa.pizza.BaseConfigListener;
import com.pingan.pama.common.zkclient.util.PURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;

public class ZkClientFactory extends BaseConfigListener implements FactoryBean<PamaZkClient>{

	protected Log logger = LogFactory.getLog(getClass());

	private int DEFAULT_PORT = 2181;
	
	private final String root = "/SYS/";
	
	//默认30秒
	private int SESSION_TIME = 30000;
	
	//zk服务器
	private String zkServer;
	
	//父级路径
	private String zkPath = "";
	
	private PamaZkClient pamaZkClient = null;

	private PURL purl = null;
	
	/**
	 * The config key is built from the papp.name system property, so an unset property gives
	 * "null.properties". Loading is static and happens at startup, which is why onChanged does
	 * nothing.
	 */
	public ZkClientFactory(){
		String pappName = System.getProperty("papp.name");
		setConfigKey(pappName+".properties");
		setConfigGroup("papp");
		setConfigRequiredExists(true);
		setDynamicConfig(false);
		setLoadOnStatup(true);
	}
	
	@Override
	public PamaZkClient getObject() throws Exception {
		// Stays null until onStatupLoad has run initConfig successfully.
		return pamaZkClient;
	}

	@Override
	public Class<PamaZkClient> getObjectType() {
		return PamaZkClient.class;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}
	
	@Override
	protected void onChanged(String configValue) {
		
	}

	@Override
	protected void onStatupLoad(String configValue) {
		// Failures are printed but not rethrown, so startup goes on. The bean may then be null, or
		// a client whose base node was never created.
		try {
			initConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initConfig() throws Exception{
		String pappName = System.getProperty("papp.name");
		// A server set through setZkServer takes priority over the pizza.manager property.
		if(zkServer == null || "".equals(zkServer)){
			zkServer = System.getProperty("pizza.manager");
		}
		if(logger.isInfoEnabled()){
			logger.info("zkServer："+zkServer);
			logger.info("pappName："+pappName);
		}
		try {
			// For example, "app" becomes "/SYS/app", and an empty path becomes "/SYS/". After
			// this, getZkPath returns the prefixed form.
			zkPath = root+zkPath;
			purl = new PURL(zkServer,DEFAULT_PORT);
			pamaZkClient = new PamaZkClient(purl.getZkurl(),SESSION_TIME);
			pamaZkClient.setZkPath(zkPath);
			//此处是创建项目路径，确保项目路径下还没有根节点
			if(!pamaZkClient.exists(zkPath)){
				// The true flag also creates any missing parent nodes.
				pamaZkClient.createPersistent(zkPath, true);
			}
		} catch (Exception e) {
			if(logger.isErrorEnabled()){
				logger.error("初始化失败：连接"+zkServer+"失败：",e);
			}
			throw new RuntimeException("初始化失败：连接"+zkServer+"失败："+e);
		}
	}

	@Override
	public void destroy() throws Exception {
		if(logger.isInfoEnabled()){
			logger.info("移除组件，关闭zk连接");
		}
		// Guards against a client that was never built because initialization failed.
		if(pamaZkClient != null){
			pamaZkClient.close();
		}
		super.destroy();
	}

	public String getZkServer() {
		return zkServer;
	}

	public void setZkServer(String zkServer) {
		this.zkServer = zkServer;
	}

	public String getZkPath() {
		return zkPath;
	}

	public void setZkPath(String zkPath) {
		this.zkPath = zkPath;
	}

	
}
