/*
 * Sends one form-encoded HTTP POST, with 15-second connect and read timeouts, and hands back the
 * response headers and body in a map. The parameters are joined as key=value pairs separated by
 * '&'. Only the values are URL-encoded as UTF-8; the keys go in as they are. The caller's headers
 * are copied onto the request unchanged. Any exception is logged and the map is returned as it
 * stands, so callers must test for the keys instead of catching anything.
 */
package com.midario.client.frame.http;

import com.midario.client.frame.util.Logger;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 表单方式提交请求，返回 respHeaders（Header[]）与 respData（byte[]），失败时两者皆无
 */
final class FormPoster {
	static Hashtable<String, Object> sendRequest(String url, Hashtable<String, String> headers,
			Hashtable<String, String> params) {
		Hashtable<String, Object> results = new Hashtable<String, Object>();
		try {
			StringBuilder query = new StringBuilder();
			// Hashtable enumeration order is unspecified, so the pairs need not follow insertion
			// order. For example, {a="1 b", c="2"} may give "a=1+b&c=2" or "c=2&a=1+b", since
			// URLEncoder turns a space into '+'.
			for (Enumeration<String> it = params.keys(); it.hasMoreElements();) {
				String key = it.nextElement();
				// The '&' goes only between pairs, so a single parameter gives "k=v" and no
				// parameters give an empty body.
				if (query.length() > 0)
					query.append('&');
				query.append(key).append('=').append(URLEncoder.encode(params.get(key), "UTF-8"));
			}

			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			HttpPost post = new HttpPost(url);
			for (Enumeration<String> it = headers.keys(); it.hasMoreElements();) {
				String key = it.nextElement();
				post.addHeader(key, headers.get(key));
			}
			// The entity is raw bytes with no content type of its own, so any Content-Type header
			// must come from the caller's headers.
			post.setEntity(new ByteArrayEntity(query.toString().getBytes("UTF-8")));

			// A new client is built for every call with the timeouts above, and nothing is shared
			// between requests.
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(post);
			results.put("respHeaders", response.getAllHeaders());
			results.put("respData", EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception e) {
			Logger.warn("sendRequest", e.toString());
		}
		return results;
	}
}
