/*
 * Moves files between the local disk and a remote file store through the Wefiles client passed to
 * each method. An upload returns the store's file ID; a download writes the content for a given ID
 * to a new local path. Any failure from the client, checked or unchecked, is rethrown wrapped in
 * an IOException.
 */
package com.pingan.nts.cfb.common.util;

import com.pingan.nts.stp.wefiles.WefileMeta;
import com.pingan.nts.stp.wefiles.Wefiles;

import java.io.File;
import java.io.IOException;

/**
 * 文件服务工具类
 */
public class WefilesUtil {
	
	/**
	 * 本地文件上传
	 * @param localFile
	 * @return fileId
	 */
    public static String uploadLocalFileToRemote(Wefiles wefiles, String localFile) throws IOException {
    	File file = new File(localFile);
    	// Only an existing regular file is uploaded; directories and missing paths fail before the
    	// client is contacted.
    	if(!file.exists() || !file.isFile()) throw new IllegalArgumentException("illegal local file:"+file);
    	WefileMeta meta;
		try {
			// The metadata carries only the local file name and the fixed content type
			// "application/octet-stream".
			meta = wefiles.upload(new WefileMeta(file.getName(), "application/octet-stream"), file);
	    	return meta.getFileId();
		} catch (Throwable e) {
			throw new IOException(e);
		}
    }
    
    /**
     * 远程文件下载到本地磁盘
     * @param wefiles
     * @param fileId
     * @param localFile 本地文件地址
     * @throws IOException
     */
    public static void downloadRemoteFileToLocal(Wefiles wefiles,String fileId,String localFile)throws IOException{
    	File file = new File(localFile);
    	// The target must not exist yet, and its parent directory must exist. getAbsoluteFile
    	// makes a bare name such as "a.txt" resolve its parent to the working directory instead of
    	// null.
    	if(file.isDirectory()) throw new IllegalArgumentException("illegal local file:"+file);
    	if(file.exists()) throw new IllegalArgumentException("file:"+file+" already exists");
    	if(!file.getAbsoluteFile().getParentFile().exists()) throw new IllegalArgumentException("path:"+file+" not exists");
    	try {
			wefiles.download(fileId, new File(localFile));
		} catch (Throwable e) {
			throw new IOException(e);
		}    	
    	
    }
}
