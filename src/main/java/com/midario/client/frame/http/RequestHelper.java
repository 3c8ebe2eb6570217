/*
 * Sends form requests for the client and keeps the connection state between calls in static
 * fields. doRequest picks the target URL, either direct or rewritten to ClientEngine.proxyAddress
 * with the real host moved into an X-Online-Host header. It then merges the built headers with the
 * caller's through FormPoster and decompresses the body when needed. Response headers are parsed
 * back into the same static fields (session id, compression, content type, key exchange) that the
 * next request reads, so calls must not overlap; RequestThread serializes them on the class lock.
 */
package com.midario.client.frame.http;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.util.Logger;
import com.midario.client.frame.util.ServerHelper;

import compress.codec.io.util.Decompressor;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.http.Header;

public final class RequestHelper {
	/**
	 * Set by parseResponseHeaders to 3 whenever headers arrive, 2 for data/binary and 4 for file;
	 * RequestThread reads it under the same lock right after doRequest.
	 */
	static byte contentType = 0;
	private static String requestUrl = null;
	private static String sessionId;
	private static String onlineHost = null;
	private static String keyExchange = null;
	private static boolean keyExchangeDone = false;
	private static byte encodingMode = 1;
	// 1: direct connection, 2: through the proxy address
	protected static byte connectMode = 1;
	private static boolean compressed = false;
	private static int dataLength = -1;
	private static byte cacheMode = 4;
	private static String signature = null;
	public static boolean sendEnabled = true;
	
	//find the headers from the response
	//return headers if there is any
	private static Hashtable<String,String> parseResponseHeaders(Header[] headers) {
		Hashtable<String,String> respHeaders = new Hashtable<String, String>();
		if(headers!=null){
			contentType = 3;
	        for(int i=0;i<headers.length;i++){
	        	String name = headers[i].getName();
	        	String value = headers[i].getValue();
	        	if (name.compareTo("X-HPSessionID") == 0) {
					sessionId = value;
				}
	        	if (name.compareTo("X-HPCompressed") == 0) {
					if(value.compareTo("true") == 0)
						compressed = true;
					else
						compressed = false;
				}
	        	else if(name.compareTo("X-HPContentType") == 0)
	        	{
	        		if(value.compareTo("data/binary") == 0)
	        			contentType = 2;
	        		else if(value.compareTo("file") == 0)
	        			contentType = 4;
	        		else 
	        			contentType = 3;
	        	}
	        	else if(name.compareTo("X-HPDataLength") == 0)
	        	{
	        		dataLength = Integer.parseInt(value);
	        	}
	        	else if(name.compareTo("X-HPCache") == 0)
	        	{
	        		if(value.compareTo("persistent") == 0)
	        			cacheMode = 2;
	        		else 
	        			cacheMode = 4;
	        	}
	        	else if(name.compareTo("X-HPTerminalUserID") == 0)
	        	{
	        		ClientEngine.getInstance().putValue("X-HPTerminalUserIDHttpSFTConnector", value);
	        	}
	        	else if(name.compareTo("X-HPSignature") == 0)
	        	{
	        		signature = value;
	        	}
	        	else if (name.compareTo("X-HPKeyExchange") == 0)
	        	{
	        		keyExchange = value;
	        	}
	        	//should filter out some invalide headers
	        	respHeaders.put(name,value);
	        }
		}
        // After buildRequestHeaders has sent an exchange key, the last X-HPKeyExchange value
        // received is stored; this runs even when headers is null.
        if (keyExchangeDone)
		{
			ServerHelper.forServer("apppayserver").saveKeyInfo(keyExchange);
		}
        return respHeaders;
	}
	
	public static void sendAsync(final FrameActivity listener, final String requestString,final Hashtable<String, String> headers )
	{
		ClientEngine.getInstance();
		ClientEngine.runThread(new RequestThread(requestString, headers, listener));
	}

	/**
	 * Uses the sessionId and onlineHost left by earlier calls, so doRequest must set onlineHost
	 * before calling this.
	 */
	private static Hashtable<String, String> buildRequestHeaders() {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		if (onlineHost != null) 
			headers.put("X-Online-Host", onlineHost);
		
		if(sessionId != null){
			headers.put("X-HPSessionID", sessionId);
		}
		
		headers.put("X-HPVersion", "3.5");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Connection", "Keep-Alive");
		
		String uid = (String) ClientEngine.getInstance().getValue("X-HPTerminalUserIDHttpSFTConnector");
		// With no terminal user id, the stored key info is reset before the exchange key is read
		// below.
		if (uid == null)
		{
			ServerHelper.forServer("apppayserver").resetKeyInfo();
		}
		
		if (uid != null)
			headers.put("X-HPTerminalUserID", uid);
		
		String key = ServerHelper.forServer("apppayserver").getExchangeKey();
		if (key != null)
		{
			keyExchangeDone = true;
			byte[] data;
			// Falls back to the platform charset if UTF-8 encoding throws.
			try { data = key.getBytes("UTF-8"); } catch (Exception e) { data = key.getBytes(); }
			ServerHelper.forServer("apppayserver");
			key = "testrsaid|" + ServerHelper.encode(data);
			headers.put("X-HPKeyExchange", key);
			Logger.warn("TAG", key);
		}
		return headers;
	}
	
	static Hashtable<String, Object> doRequest(String url, Hashtable<String, String> headers) {
		
		if (connectMode == 2) {
			
			String protocol = "http://";
			if (!url.startsWith("http://"))
				protocol = "https://";
			
			int protocolLen = protocol.length();
			int pathSegPos = url.indexOf("/", protocolLen);
			if (pathSegPos < 0)
				pathSegPos = url.length();
			onlineHost = url.substring(protocolLen, pathSegPos);
			requestUrl = protocol + ClientEngine.proxyAddress + url.substring(pathSegPos);
		} else {
			// Clears the host from an earlier proxy request so no X-Online-Host header is sent.
			onlineHost = null;
			requestUrl = url;
		}
		
		Hashtable<String, String> finalHeaders = buildRequestHeaders();
		final Hashtable<String, Object> results = FormPoster.sendRequest(requestUrl, finalHeaders, headers);
		
		// Swaps the raw Header array for a name-value table, refreshing the static state as a side
		// effect.
		Hashtable<String, String> respHeaders = parseResponseHeaders((Header[]) results.get("respHeaders"));
		results.put("respHeaders", respHeaders);
        
		byte[] data = (byte[]) results.get("respData");
		// compressed keeps its last value when a response lacks X-HPCompressed; on IOException the
		// raw bytes are kept.
		if (compressed) {
			try {
				data = Decompressor.decompress(data);
				
			} catch (IOException e) {
				

			}
			results.put("respData", data);
			
		}
		Logger.debug("UTF-8", "data:" + results);
		return results;
	}
}
