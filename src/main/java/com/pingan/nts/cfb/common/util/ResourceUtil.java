/*
 * Delegates to Spring ResourceUtils.getFile, which resolves a classpath: location, URL or plain
 * path to a File and throws FileNotFoundException when the location does not resolve to a file.
 */
package com.pingan.nts.cfb.common.util;

import java.io.File;
import java.io.FileNotFoundException;

import org.springframework.util.ResourceUtils;

/**
 * 资源工具类
 */
public class ResourceUtil {

	/**
	 * @param location classpath:位置、URL或文件路径
	 * @throws FileNotFoundException 无法解析为文件时
	 */
	public static File getFile(String location) throws FileNotFoundException {
		return ResourceUtils.getFile(location);
	}
}
