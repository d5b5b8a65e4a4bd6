/*
 * Upload metadata that adds a server-side area and path to the inherited fields; the upload client
 * fills in path and may replace area from the server's reply.
 */
package com.pingan.pama.common.sftpFile;

import com.pingan.nts.stp.wefiles.WefileMeta;

public class SftpFileMeta extends WefileMeta {

	private static final long serialVersionUID = 1L;
	private String path;
	private String area;

	public SftpFileMeta(String area, String fileName, String contentType) {
		this.area = area;
		super.setFileName(fileName);
		super.setContentType(contentType);
		// Both constructors fix the charset at UTF-8, which the upload uses for encoding the
		// content and the multipart text fields.
		super.setCharset("UTF-8");
	}

	public SftpFileMeta(String area, String fileName, String contentType,int expiredTime) {
		this.area = area;
		super.setFileName(fileName);
		super.setContentType(contentType);
		super.setExpiredTime(expiredTime);
		super.setCharset("UTF-8");
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	@Override
	public String toString() {
		return "SftpFileMeta [path=" + path + ", area=" + area
				+ super.toString() + "]";
	}

}
