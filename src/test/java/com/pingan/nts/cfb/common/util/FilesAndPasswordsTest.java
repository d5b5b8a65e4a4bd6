/*
 * Exercises three helpers against local fixtures: WefilesUtil upload and download over a
 * LocalWefiles store, SftpFileHttpClientBean uploads to an SftpFileUploadServer on the loopback
 * address, and CyberArkTool password lookups read from a properties file. Every fixture lives
 * under the JUnit temporary folder. The transfer tests check a full round trip and then the inputs
 * that must be refused. The password test reads one entry through three lookup paths and then
 * checks two misses.
 */
package com.pingan.nts.cfb.common.util;

import static org.junit.Assert.*;

import com.pingan.nts.stp.wefiles.LocalWefiles;
import com.pingan.pafa.pizza.PizzaException;
import com.pingan.pama.common.cyberark.CyberArkTool;
import com.pingan.pama.common.sftpFile.SftpFileHttpClientBean;
import com.pingan.pama.common.sftpFile.SftpFileMeta;
import com.pingan.pama.stp.sftpfile.SftpFileUploadServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesAndPasswordsTest {

	/**
	 * Gives each test a fresh directory that is removed afterwards, and every path below is under
	 * its root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wefilesUploadAndDownload() throws Exception {
		LocalWefiles wefiles = new LocalWefiles(tmp.newFolder("store"));
		File source = tmp.newFile("a.bin");
		FileUtils.writeByteArrayToFile(source, new byte[] { 1, 2, 3 });
		// The returned id is the only handle to the stored bytes, and the refused downloads below
		// reuse it.
		String fileId = WefilesUtil.uploadLocalFileToRemote(wefiles, source.getPath());
		File target = new File(tmp.getRoot(), "b.bin");
		WefilesUtil.downloadRemoteFileToLocal(wefiles, fileId, target.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.readFileToByteArray(target));

		// Each of these must end in IllegalArgumentException: uploading a file that does not
		// exist, downloading onto b.bin (which exists after the first download), and downloading
		// into a directory that was never created.
		String[][] refused = { { "up", tmp.getRoot() + "/missing" }, { "down", target.getPath() },
				{ "down", tmp.getRoot() + "/no/dir/c.bin" } };
		for (String[] r : refused) {
			try {
				if (r[0].equals("up")) {
					WefilesUtil.uploadLocalFileToRemote(wefiles, r[1]);
				} else {
					WefilesUtil.downloadRemoteFileToLocal(wefiles, fileId, r[1]);
				}
				// Reached only when no exception was thrown, and the message names the path that
				// got through.
				fail(r[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
		// An unknown id is expected to fail with IOException, not with the argument error that the
		// bad paths raise.
		try {
			WefilesUtil.downloadRemoteFileToLocal(wefiles, "nope", tmp.getRoot() + "/d.bin");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void sftpUploadsReachTheServer() throws Exception {
		File folder = tmp.newFolder("sftp");
		// Port 0 lets the server choose a free port, which getPort() then reports for the client's
		// server list.
		SftpFileUploadServer server = new SftpFileUploadServer(0, folder);
		SftpFileHttpClientBean client = new SftpFileHttpClientBean();
		client.setServers("127.0.0.1:" + server.getPort());
		// Called by hand in place of Spring's init callback, after the servers are set and before
		// the first upload.
		client.afterPropertiesSet();
		try {
			File file = tmp.newFile("f.txt");
			FileUtils.writeStringToFile(file, "from file", "UTF-8");
			// There is one content per upload overload; index 2 is the File, whose text differs,
			// hence the i == 2 switch below.
			Object[] contents = { "中文 text".getBytes("UTF-8"), "中文 text", file,
					new ByteArrayInputStream("中文 text".getBytes("UTF-8")) };
			for (int i = 0; i < contents.length; i++) {
				SftpFileMeta meta = new SftpFileMeta("area1", "f" + i + ".txt", "text/plain");
				if (contents[i] instanceof byte[]) {
					client.upload(meta, (byte[]) contents[i]);
				} else if (contents[i] instanceof String) {
					client.upload(meta, (String) contents[i]);
				} else if (contents[i] instanceof File) {
					client.upload(meta, (File) contents[i]);
				} else {
					client.upload(meta, (ByteArrayInputStream) contents[i]);
				}
				assertNotNull(meta.getFileId());
				assertEquals("area1", meta.getArea());
				// The file is expected under folder/area/path/name, with path being the value the
				// upload wrote into meta.
				File stored = new File(folder, "area1/" + meta.getPath() + "/f" + i + ".txt");
				String expected = i == 2 ? "from file" : "中文 text";
				assertEquals(expected, FileUtils.readFileToString(stored, "UTF-8"));
				// Size counts UTF-8 bytes: "from file" is 9, and the mixed text is 11, because
				// each Chinese character takes 3 bytes.
				assertEquals(expected.getBytes("UTF-8").length, meta.getFileSize());
			}
			client.setUploadURI("wrong.upload");
			try {
				client.upload(new SftpFileMeta("area1", "x.txt", "text/plain"), new byte[1]);
				fail();
			} catch (RuntimeException expected) {
			}
		} finally {
			// Client and server are released even when an assertion fails.
			client.destroy();
			server.stop();
		}
	}

	@Test
	public void cyberArkPasswordsFromTheVault() throws Exception {
		File vault = tmp.newFile("vault.properties");
		Properties entries = new Properties();
		entries.setProperty("safe1/root/dbuser", "s3cret");
		FileOutputStream out = new FileOutputStream(vault);
		entries.store(out, null);
		out.close();

		Properties props = new Properties();
		// cyberArkHandler reads file, safe, folder and principal from these keys and writes the
		// password back under credentialKey in the same Properties.
		props.setProperty(CyberArkTool.cyberArkCredFilePath, vault.getPath());
		props.setProperty(CyberArkTool.cyberArkSafe, "safe1");
		props.setProperty(CyberArkTool.cyberArkFolder, "root");
		props.setProperty(CyberArkTool.principalKey, "dbuser");
		CyberArkTool.cyberArkHandler(props);
		assertEquals("s3cret", props.getProperty(CyberArkTool.credentialKey));
		assertEquals("s3cret", CyberArkTool.getPassword(vault.getPath(), "safe1", "root", "dbuser"));

		// getDefautPassword takes file, safe and folder from these system properties, which stay
		// set for the rest of the JVM.
		System.setProperty("cyberArk.credFilePath", vault.getPath());
		System.setProperty("cyberArk.safe", "safe1");
		System.setProperty("cyberArk.folder", "root");
		assertEquals("s3cret", CyberArkTool.getDefautPassword("dbuser"));
		try {
			CyberArkTool.getDefautPassword("nobody");
			fail();
		} catch (PizzaException expected) {
		}
		try {
			CyberArkTool.getPassword(vault.getPath(), "safe1", "other", "dbuser");
			fail();
		} catch (PizzaException expected) {
		}
	}
}
