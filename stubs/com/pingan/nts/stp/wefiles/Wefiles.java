/*
 * Stand-in for the file service SDK's client; LocalWefiles implements it on a local folder.
 */
package com.pingan.nts.stp.wefiles;

import java.io.File;
import java.io.IOException;

public interface Wefiles {

	/** Stores the file; returns the meta with its new fileId. */
	WefileMeta upload(WefileMeta meta, File file) throws IOException;

	/** Writes the content of the stored file to the given file. */
	void download(String fileId, File file) throws IOException;
}
