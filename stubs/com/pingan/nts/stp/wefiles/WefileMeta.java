/*
 * Stand-in for the file service SDK's file metadata.
 */
package com.pingan.nts.stp.wefiles;

import java.io.Serializable;

public class WefileMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fileName;
	private String contentType;
	private String charset;
	private int expiredTime;
	private String namespace;
	private int fileSize;

	public WefileMeta() {
	}

	public WefileMeta(String fileName, String contentType) {
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(int expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		return ", fileId=" + fileId + ", fileName=" + fileName + ", contentType=" + contentType + ", charset="
				+ charset + ", expiredTime=" + expiredTime + ", namespace=" + namespace + ", fileSize=" + fileSize;
	}
}
