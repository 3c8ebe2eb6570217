/*
 * Sends a text payload in one blocking HTTP POST and returns the whole reply body as trimmed text,
 * encoding and decoding in the same charset. Every failure becomes the single marker "FFF", so
 * callers cannot tell a timeout from a bad status or a bad URL.
 */
package com.unionpay.kalefu.transaction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把交易报文以 POST 发往交易地址并取回应答文本；网络失败时返回 "FFF"。
 */
public final class Decoder {

	/**
	 * @param payload
	 *            请求正文
	 * @param charset
	 *            请求与应答的字符集
	 * @param url
	 *            交易地址
	 * @return 应答文本，连接失败或状态码不是 200 时为 "FFF"
	 */
	public static String decode(String payload, String charset, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each wait up to 60 seconds, so one call can block for about a
			// minute per phase.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(payload.getBytes(charset));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "FFF";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads in 1 KB chunks and stops as soon as read returns no more bytes.
			for (int n; (n = is.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			is.close();
			return new String(reply.toByteArray(), charset).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "FFF";
		} finally {
			// conn stays null when the URL is malformed or openConnection fails, so it is checked
			// before disconnect.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
