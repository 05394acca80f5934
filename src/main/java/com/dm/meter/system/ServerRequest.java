/*
 * Each subclass runs one request in run(), building a path under server and passing the reply to
 * its callback on that thread. Failures never throw to the caller; they come back as "".
 */
package com.dm.meter.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 请求线程的基类。server 是应用服务器的地址（测试时指向替身的端口）；
 * send 发出一个请求并返回服务器回复的文本，请求失败时返回 ""。
 */
public abstract class ServerRequest extends Thread {

	public static String server = "http://127.0.0.1:8080/";

	// body 为 null 时用 GET，否则用 POST 发送 body
	protected static String send(String path, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
			conn.setConnectTimeout(10000);
			// 10 s to connect and 30 s per read, so an unreachable server ends as "" instead of
			// blocking the thread.
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// The reply is decoded as UTF-8. An HTTP error status makes getInputStream throw,
			// which also ends as "".
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read returns -1 at end of stream, then closes the stream on the caller's
		// behalf.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	// 请求参数按 UTF-8 编码
	protected static String encode(String value) {
		try {
			// null becomes the text "null" before encoding; spaces become '+', as URLEncoder does.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
