package com.pingan.pama.common.sftpFile;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;

public interface SftpFiles {

  /**
   * file upload
   * @param meta file metadata
   * @param input  file content
   * @throws RemoteException
   */
  void upload(SftpFileMeta meta, InputStream input) throws RemoteException;

  /**
   * file upload
   * @param meta file metadata
   * @param file file
   * @throws Exception
   */
  void upload(SftpFileMeta meta, File file) throws Exception;

  /**
   * file upload
   * @param meta  file metadata
   * @param fileContent  file content
   * @throws Exception
   */
  void upload(SftpFileMeta meta, String fileContent) throws Exception;

  /**
   * file upload
   * @param meta   file metadata
   * @param fileContent   file content
   * @throws Exception
   */
  void upload(SftpFileMeta meta, byte[] fileContent) throws Exception;

}
