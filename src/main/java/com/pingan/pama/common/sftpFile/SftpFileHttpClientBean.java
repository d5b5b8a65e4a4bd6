/*
 * Uploads file content to a remote HTTP endpoint as a multipart POST and copies the server's JSON
 * reply back into the metadata object. Spring calls afterPropertiesSet once servers, protocol and
 * the limits are injected; it builds a pooled client and a shared request config, and destroy
 * shuts both down. The File, String and byte[] overloads each turn their content into an
 * InputStream and pass it to the stream overload. That overload builds the form parts, sends them,
 * rejects status codes of 300 or more, and reads fileId, area, path and fileSize from the reply.
 * servers must be set before initialization, because both the URL and the pool's route come from
 * it.
 */
package com.pingan.pama.common.sftpFile;

import com.alibaba.fastjson.JSONObject;
import com.paic.pafa.utils.MDCUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.pool.PoolStats;
import org.eclipse.jetty.io.RuntimeIOException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;

public class SftpFileHttpClientBean implements InitializingBean, DisposableBean, SftpFiles {
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Passed to the pool as the connection time-to-live; a non-positive value such as the default
     * -1 puts no limit on how long a pooled connection lives.
     */
    private int connIdleTimeout = -1; //ms

    /**
     * Used as given between the protocol and uploadURI in the request URL, and as the host name of
     * the pool's explicit route.
     */
    private String servers;
    private String protocol = "http";

    private int readTimeout = 50000; //ms
    /**
     * Used as the default per-route limit, the pool's total limit and the limit for the configured
     * route, so the pool never holds more than this many connections in all.
     */
    private int maxConnsPerHost = 10;
    private boolean connStaleCheck = true;
    private String uploadURI = "pama_stp_sftpfile.upload";

    private CloseableHttpClient _httpClient;
    private RequestConfig _requestConfig;
    private PoolingHttpClientConnectionManager _clientConnectionManager;

    /**
     * Assigns _clientConnectionManager as a side effect, so destroy and the statistics logging in
     * upload depend on this having run; the three caught exceptions are rethrown unchecked, so the
     * declared KeyManagementException never leaves this method.
     */
    public CloseableHttpClient createSSLInsecureClient() throws KeyManagementException {
        RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
        registryBuilder.register("http", new PlainConnectionSocketFactory());
        try {
            // a null trust store makes the JVM's default trust anchors apply
            SSLContext sslContext = SSLContexts.custom().useTLS()
                .loadTrustMaterial((KeyStore) null)
                .build();

            registryBuilder.register("https",
                    new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));

            Registry<ConnectionSocketFactory> registry = registryBuilder.build();
            // The null arguments leave the connection factory, scheme port resolver and DNS
            // resolver at the library defaults.
            _clientConnectionManager = new PoolingHttpClientConnectionManager(
                    registry, null, null, null, connIdleTimeout, TimeUnit.MILLISECONDS);
            _clientConnectionManager.setDefaultMaxPerRoute(maxConnsPerHost);
            _clientConnectionManager.setMaxTotal(maxConnsPerHost);

            HttpRoute httpRoute = new HttpRoute(new HttpHost(getHost()));
            _clientConnectionManager.setMaxPerRoute(httpRoute, maxConnsPerHost);

            logger.info("http连接池：" + _clientConnectionManager.getDefaultMaxPerRoute() + "," + _clientConnectionManager.getMaxPerRoute(httpRoute));

            return HttpClients.custom()
                    .setConnectionManager(_clientConnectionManager)
                    .build();
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        _httpClient = this.createSSLInsecureClient();

        // Built once and attached to every POST: connections must open within a fixed 5000 ms, and
        // reads wait up to readTimeout, 50000 ms by default.
        _requestConfig = RequestConfig.custom()
                .setConnectTimeout(5000)
                .setSocketTimeout(this.getReadTimeout())
                .setStaleConnectionCheckEnabled(this.isConnStaleCheck()).build();
    }

    public CloseableHttpClient getHttpClient() {
        return _httpClient;
    }

    @Override
    public void upload(SftpFileMeta meta, InputStream input) throws RemoteException {
        logger.info("url："+resolveServerURL());
        HttpPost httpPost = new HttpPost(resolveServerURL());
        httpPost.setConfig(_requestConfig);
        CloseableHttpResponse response = null;
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            String charset = meta.getCharset();

            // The trimmed local copy feeds Charset.forName and the part content types, while the
            // charset form field carries the meta value as it was given.
            if(charset != null && (charset = charset.trim()).length() > 0)
            {
                builder.addTextBody("charset", meta.getCharset());
                builder.setCharset(Charset.forName(charset));
            }

            // The stream is read only when the request is sent, and this method never closes it;
            // the caller keeps that duty.
            builder.addBinaryBody("file", input, ContentType.DEFAULT_BINARY.withCharset(charset), meta.getFileName());

            // Always sent, even when expiredTime was never set on the meta.
            builder.addTextBody("expiredTime", String.valueOf(meta.getExpiredTime()));

            // namespace is sent whenever it is non-null, even if empty, whereas area, path and
            // fileName below are skipped when null or empty.
            if(meta.getNamespace() != null)
            {
                builder.addTextBody("namespace", meta.getNamespace());
            }
            if(!StringUtils.isEmpty(meta.getArea())){
                builder.addTextBody("area", meta.getArea());
            }
            if(!StringUtils.isEmpty(meta.getPath())){
                builder.addTextBody("path", meta.getPath());
            }
            if(!StringUtils.isEmpty(meta.getFileName())){
                builder.addTextBody("fileName", meta.getFileName(), ContentType.TEXT_PLAIN.withCharset(charset));
            }	
            HttpEntity entity = builder.build();
            httpPost.setEntity(entity);

            httpPost.setHeader("txPamaId",MDCUtil.peek().getRequestId());

            response = _httpClient.execute(httpPost);

            if(logger.isInfoEnabled()) {
                PoolStats pool = _clientConnectionManager.getTotalStats();
                logger.info("执行后：Max="+pool.getMax()+",Leased="+pool.getLeased()+",Pending="+pool.getPending()+",Available="+pool.getAvailable());
            }
            StatusLine status = response.getStatusLine();
            // Redirects count as failures too; the HttpException is caught below and rethrown
            // wrapped in a RuntimeException.
            if (status != null && status.getStatusCode() >= 300) {
                throw new HttpException("Did not receive successful HTTP response: status code = " + status.getStatusCode() +
                        ", status message = [" + status.getReasonPhrase() + "]");
            }
            InputStream is = response != null && response.getEntity() != null ? response.getEntity().getContent() : null;
            String json = null;

            if(is != null) {
                try {
                    // The reply is decoded with the same charset used for the upload.
                    json = IOUtils.toString(is, charset);
                }
                finally {
                    is.close();
                }
            }
            // Bodies shorter than three characters, such as an empty string or "{}", are not
            // parsed, and meta keeps its values.
            if(json != null && json.length() >= 3)
            {
                JSONObject jsonObject = JSONObject.parseObject(json);
                meta.setFileId(jsonObject.getString("fileId"));
                meta.setArea(jsonObject.getString("area"));
                // fileId and area have already been written to meta when this check fails, so a
                // rejected reply can leave meta partly updated.
                if(StringUtils.isEmpty(jsonObject.getString("path"))){
                    throw new RuntimeException("path is null");
                }
                meta.setPath(jsonObject.getString("path"));
                // Overwrites the size that the byte[] overload set from the array length.
                meta.setFileSize(jsonObject.getInteger("fileSize"));
            }
        } catch (Exception ex) {
            throw new RuntimeException("Http client error,cause：",ex);
        } finally {
            try {
                // Closing the response returns its connection to the pool; a failure here is
                // thrown as well and replaces any exception already propagating.
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Http client error,cause：",e);
            }
        }
    }

    protected String resolveServerURL() {
        return getProtocol() + "://" + servers + "/" + uploadURI;
    }

    protected String getHost() {
        return servers;
    }

    @Override
    public void destroy() throws Exception {
        logger.info("组件移除，关闭连接");
        _clientConnectionManager.shutdown();
        _httpClient.close();
    }

    public String getServers() {
        return servers;
    }

    public void setServers(String servers) {
        this.servers = servers;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getMaxConnsPerHost() {
        return maxConnsPerHost;
    }

    public void setMaxConnsPerHost(int maxConnsPerHost) {
        this.maxConnsPerHost = maxConnsPerHost;
    }

    public boolean isConnStaleCheck() {
        return connStaleCheck;
    }

    public void setConnStaleCheck(boolean connStaleCheck) {
        this.connStaleCheck = connStaleCheck;
    }

    public String getUploadURI() {
        return uploadURI;
    }

    public void setUploadURI(String uploadURI) {
        this.uploadURI = uploadURI;
    }

	@Override
	public void upload(SftpFileMeta meta, File file) throws Exception {
	    InputStream fis = null;
	      try {
	          fis = new FileInputStream(file);
	          this.upload(meta, fis);
	      } catch (Exception e) {
	          throw new RuntimeIOException("上传文件异常：", e);
	      } finally {
	          if (fis != null) {
	        	  fis.close();
	          }
	      }
	}
	
	@Override
	public void upload(SftpFileMeta meta, String fileContent) throws Exception {
		this.upload(meta, StringUtils.hasText(meta.getCharset()) ? fileContent.getBytes(meta.getCharset()) : fileContent.getBytes());
	}
	
	@Override
	public void upload(SftpFileMeta meta, byte[] fileContent) throws Exception {
		  if(meta == null)
              throw new NullPointerException("meta be null");
          if(fileContent == null)
              throw new NullPointerException("fileContent be null");

          // A provisional size that a parsed server reply replaces.
          meta.setFileSize(fileContent.length);

          this.upload(meta, new ByteArrayInputStream(fileContent));
	}
}
