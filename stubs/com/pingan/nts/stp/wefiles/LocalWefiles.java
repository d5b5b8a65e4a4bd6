/*
 * Replacement for the remote file service, which can't be had here: keeps each uploaded file in a
 * local folder under a new id.
 */
package com.pingan.nts.stp.wefiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class LocalWefiles implements Wefiles {

	private final File folder;

	public LocalWefiles(File folder) {
		this.folder = folder;
	}

	public WefileMeta upload(WefileMeta meta, File file) throws IOException {
		String fileId = UUID.randomUUID().toString().replace("-", "");
		FileUtils.copyFile(file, new File(folder, fileId));
		meta.setFileId(fileId);
		meta.setFileSize((int) file.length());
		return meta;
	}

	public void download(String fileId, File file) throws IOException {
		File stored = new File(folder, fileId);
		if (!stored.isFile()) {
			throw new FileNotFoundException("no file " + fileId);
		}
		FileUtils.copyFile(stored, file);
	}
}
