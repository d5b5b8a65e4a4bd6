/*
 * Replacement for the remote upload service that SftpFileHttpClientBean posts to, which can't be
 * had here: a small HTTP server on loopback. POST /pama_stp_sftpfile.upload with the multipart
 * fields file, charset, expiredTime, namespace, area, path and fileName stores the file as
 * <folder>/<area>/<path>/<fileName> (path "upload" when none is given) and answers JSON fileId,
 * area, path and fileSize. Run by hand: main(port, folder).
 */
package com.pingan.pama.stp.sftpfile;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SftpFileUploadServer implements HttpHandler {

	private static final Charset BYTES = Charset.forName("ISO-8859-1");

	private final HttpServer server;
	private final File folder;

	/** Starts the server on loopback; port 0 takes a free port. */
	public SftpFileUploadServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/pama_stp_sftpfile.upload", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		int index = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (!"POST".equals(exchange.getRequestMethod()) || index < 0) {
			answer(exchange, 400, "multipart POST expected");
			return;
		}
		String boundary = contentType.substring(index + 9).split(";")[0].trim();
		Map<String, String> fields = parse(new String(IOUtils.toByteArray(exchange.getRequestBody()), BYTES), boundary);
		String content = fields.get("file");
		if (content == null) {
			answer(exchange, 400, "no file");
			return;
		}
		String charset = fields.containsKey("charset") ? fields.get("charset") : "UTF-8";
		String area = fields.containsKey("area") ? text(fields.get("area"), charset) : "";
		String path = fields.containsKey("path") ? text(fields.get("path"), charset) : "upload";
		String fileId = UUID.randomUUID().toString().replace("-", "");
		String fileName = fields.containsKey("fileName") ? text(fields.get("fileName"), charset) : fileId;
		byte[] bytes = content.getBytes(BYTES);
		FileUtils.writeByteArrayToFile(new File(new File(new File(folder, area), path), fileName), bytes);
		JSONObject json = new JSONObject();
		json.put("fileId", fileId);
		json.put("area", area);
		json.put("path", path);
		json.put("fileSize", bytes.length);
		answer(exchange, 200, json.toJSONString());
	}

	/** The multipart parts by field name, each as its raw bytes in ISO-8859-1. */
	private static Map<String, String> parse(String body, String boundary) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String part : body.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			int nameStart = part.indexOf("name=\"");
			if (headEnd < 0 || nameStart < 0 || nameStart > headEnd) {
				continue;
			}
			String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
			fields.put(name, part.substring(headEnd + 4, part.length() - 2));
		}
		return fields;
	}

	private static String text(String raw, String charset) {
		return new String(raw.getBytes(BYTES), Charset.forName(charset));
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		SftpFileUploadServer server = new SftpFileUploadServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("upload server on 127.0.0.1:" + server.getPort() + ", files in " + args[1]);
	}
}
