/*
 * Computes MD5 digests of strings or file contents as 32-character lowercase hex. A key can be
 * given, and its UTF-8 bytes are hashed after the data. Overloads without a key delegate to the
 * keyed versions. Location-based overloads resolve a File through ResourceUtil.getFile, and file
 * contents are then streamed through the digest in 8 KB blocks.
 */
package com.pingan.nts.cfb.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算MD5工具类
 */
public final class CodeUtil {
    
    // 屏蔽默认构造
    private CodeUtil() {
        
    }
    
    /**
     * 计算字符串md5值
     * @param strSrc
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws UnsupportedEncodingException 
     */
    public static String getMD5ByStr(String strSrc) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return getMD5ByStr(strSrc, "");
    }
    
    /**
     * 计算字符串md5值
     * @param strSrc
     * @param key
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws UnsupportedEncodingException 
     */
    public static String getMD5ByStr(String strSrc, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The data bytes are fed first, then digest(key bytes) appends the key before finishing,
        // so the result is MD5 of the data followed by the key.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(strSrc.getBytes("UTF8"));
        byte[] digest = md5.digest(key.getBytes("UTF8"));
        // Signum 1 makes BigInteger treat the digest as non-negative. toString(16) drops leading
        // zero digits, so a digest whose first byte is 0x0A gives only 31 hex characters. The text
        // is then passed to StringUtil.getFixedLengthStr with '0' and 32.
        String hex = new BigInteger(1, digest).toString(16);
        return StringUtil.getFixedLengthStr('0', 32, hex);
    }
    
    /**
     * 计算文件md5值
     * @param location
     * @return
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     */
    public static String getMD5ByFile(String location) throws NoSuchAlgorithmException, IOException {
        return getMD5ByFile(location, "");
    }
    
    /**
     * 计算文件md5值
     * @param location
     * @param key
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws IOException 
     */
    public static String getMD5ByFile(String location, String key) throws NoSuchAlgorithmException, IOException {
        return getMD5ByFile(ResourceUtil.getFile(location), key);
    }
    
    /**
     * 计算文件md5值
     * @param file
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws IOException 
     */
    public static String getMD5ByFile(File file) throws NoSuchAlgorithmException, IOException {
        return getMD5ByFile(file, "");
    }
    
    /**
     * 计算文件md5值
     * @param file
     * @param key
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws IOException 
     */
    public static String getMD5ByFile(File file, String key) throws NoSuchAlgorithmException, IOException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The stream is opened before the try block, so if the open fails there is nothing to
        // close. Once it is open, IOUtil.close in finally runs even if reading or hashing throws.
        InputStream ins = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                // Only the first len bytes are hashed, because a read may fill only part of the
                // buffer.
                md5.update(buffer, 0, len);
            }
            byte[] digest = md5.digest(key.getBytes("UTF8"));
            String hex = new BigInteger(1, digest).toString(16);
            return StringUtil.getFixedLengthStr('0', 32, hex);
        } finally {
            IOUtil.close(ins);
        }
    }
}
