/*
 * Performs one POST exchange for a NetRequest, with retries and a proxy fallback. connect builds
 * the URL from the server address and action, then sends the request's query with headers from
 * addRequestHeaders. On a 200 or 206 reply it reads headers through parseResponseHeaders,
 * decompresses the body and, where required, checks a signature before storing the data on the
 * request. Results and errors are written straight into the request's fields, and its done flag is
 * set when the loop ends. The static connectMode remembers the mode that last got a reply and
 * seeds the next connection.
 */
package com.midario.client.frame.http;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.util.Logger;
import com.midario.client.frame.util.ServerHelper;

import compress.codec.io.util.Decompressor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpConnection {
	// 1: direct connection, 2: through the proxy address
	public static byte connectMode = 1;
	/**
	 * Set by connect to the first path segment after the authority, and used to pick the
	 * ServerHelper for key exchange.
	 */
	private String host = "";
	protected NetRequest request = null;
	/**
	 * Mode of the current attempt, 1 or 2 as for connectMode; the retry loop at the end of connect
	 * switches it.
	 */
	protected byte contentType = connectMode;
	
	/**
	 * Set when addRequestHeaders sends a key, so the response handler saves the returned key info;
	 * it stays set for later attempts on this object.
	 */
	protected boolean keyExchangeDone = false;
	protected boolean compressed = false;
	protected int dataLength = -1;
	
	private boolean responded = false;
	private int retryCount = 0;
	private boolean fallback = false;
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private int timeout = 15000; 
	
	private String signature = null;
	
	private String proxyAddress = ClientEngine.proxyAddress;
	private String requestUrl = null;
	private String onlineHost = null;
	private String keyExchange = null;
	
	public HttpConnection(NetRequest request) {
		this.request = request;
		
		contentType = connectMode;
	}
	
	/**
	 * Copies the reply headers into a table keyed by lowercase name, except the protocol headers
	 * handled here, which update only this connection or the request. Text is the default result
	 * type whenever a header array is present.
	 */
	private Hashtable<String, String> parseResponseHeaders(HttpResponse response) {
		Header[] headers = response.getAllHeaders();
		Hashtable<String, String> respHeaders = new Hashtable<String, String>();
		
		if(headers != null) {
			request.resultType = 3;
	        for (int i = 0; i < headers.length; i++) {
	        	String name = headers[i].getName().toLowerCase();
	        	String value = headers[i].getValue();
	        	// Names were lowercased above, so each protocol header name is lowercased too
	        	// before comparing.
	        	if (name.compareTo("X-HPCompressed".toLowerCase()) == 0) {
	        		if (value.compareTo("true") == 0)
	        			compressed = true;
	        		else
	        			compressed = false;
				} else if(name.compareTo("X-HPContentType".toLowerCase()) == 0) {
	        		if(value.compareTo("data/binary") == 0)
	        			request.resultType = 2;
	        		else if(value.compareTo("file") == 0)
	        			request.resultType = 4;
	        		else
	        			request.resultType = 3;
	        	} else if(name.compareTo("X-HPDataLength".toLowerCase()) == 0) {
	        		// A value that isn't a number throws here, and the attempt fails through the
	        		// generic catch in connect.
	        		dataLength = Integer.parseInt(value);
	        	} else if(name.compareTo("X-HPCache".toLowerCase()) == 0) {
	        		if(value.compareTo("persistent") == 0)
	        			request.storageType = 2;
	        		else 
	        			request.storageType = 4;
	        	} else if(name.compareTo("X-HPTerminalUserID".toLowerCase()) == 0) {
	        		// Stored so that addRequestHeaders sends it back on later requests.
	        		ClientEngine.getInstance().saveToPreferences("X-HPTerminalUserID", value);
	        	} else if(name.compareTo("X-HPSignature".toLowerCase()) == 0) {
	        		signature = value.toLowerCase();
	        	} else if (name.compareTo("X-HPKeyExchange".toLowerCase()) == 0) {
	        		keyExchange = value;
	        	} else {
	        		respHeaders.put(name, value);
	        	}
	        }
		}
        
        // keyExchangeDone comes from addRequestHeaders, so that method must run first; the value
        // saved is whatever the key exchange header held, or null if no such header arrived.
        if (keyExchangeDone) {
			ServerHelper.forServer(host).saveKeyInfo(keyExchange);
		}
        
        return respHeaders;
	}
	
	/**
	 * Adds the caller's headers first, then the protocol headers; the version header is fixed at
	 * 3.5 for the pay server address and uses the engine's version otherwise.
	 */
	private void addRequestHeaders(HttpPost httppost) {
		if (request != null && request.headers != null) {
			Enumeration<String> it = request.headers.keys();
			while (it.hasMoreElements()) {
				String key = it.nextElement();
				httppost.addHeader(key, request.headers.get(key));
			}
		}
		
		if (onlineHost != null) 
			httppost.addHeader("X-Online-Host", onlineHost);
		
		if (request.addrName.compareTo("apppayserver") == 0)
			httppost.addHeader("X-HPVersion", "3.5");
		else 
		{
			httppost.addHeader("X-HPVersion", ClientEngine.sdkVersion);
		}
		
		// Echoes the user ID that an earlier reply stored through parseResponseHeaders.
		String uid = (String) ClientEngine.getInstance().readPreference("X-HPTerminalUserID");
		if (uid != null)
			httppost.addHeader("X-HPTerminalUserID", uid);
		
		httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httppost.addHeader("Connection", "Keep-Alive");
		
		if (onlineHost != null) 
			httppost.addHeader("X-Online-Host", onlineHost);
		
		// Only the two app server addresses carry a key exchange, and only when ServerHelper has a
		// key for this host.
		if(request.addrName.compareTo("appserver") == 0 || request.addrName.compareTo("apppayserver") == 0)
		{
			String key = ServerHelper.forServer(host).getExchangeKey();
			if (key != null)
			{
				keyExchangeDone = true;
				byte[] data;
				// Falls back to the platform charset if UTF-8 encoding throws.
				try { data = key.getBytes("UTF-8"); } catch (Exception e) { data = key.getBytes(); }
				ServerHelper.getDefault();
				key = "testrsaid|" + ServerHelper.encode(data);
				httppost.addHeader("X-HPKeyExchange", key);
				
			}
		}
		Header[] temp=httppost.getAllHeaders();
		for (int j=0;j<temp.length;j++ ){
			Logger.debug("header", temp[j].getName() + " : " + temp[j].getValue());
		}
	}
	
	/**
	 * Loops until a reply arrives or the proxy fallback attempt has run. Starting in direct mode,
	 * this makes at most three attempts: two direct, then one through the proxy. Starting in proxy
	 * mode, a failure switches to direct mode first, so up to four attempts.
	 */
	protected final void connect() {
		
		while (true) {
			attempt: {
				try {
					String tmp=ClientEngine.getInstance().getServerUrl(request.addrName);
					String serverUrl = new StringBuilder(String.valueOf(tmp)).append(request.action).toString();
				
					//get host name
					int pos = serverUrl.indexOf("//");
					if(pos <= 0)
						host = "";
					else
					{
						pos += 2;
						String tmpHost = serverUrl.substring(pos);
						pos = tmpHost.indexOf("/");
						if(pos <= 0)
							host = "";
						else{
							pos += 1;
							tmpHost =  tmpHost.substring(pos);
							pos = tmpHost.indexOf("/");
							if(pos <= 0)
								host = "";
							else
								host = tmpHost.substring(0,pos);
						}
					}
					
					if (contentType == 2) {
						
						String protocol = "http://";
						if (!serverUrl.startsWith("http://"))
							protocol = "https://";
						
						int protocolLen = protocol.length();
						int pathSegPos = serverUrl.indexOf("/", protocolLen);
						if (pathSegPos < 0)
							pathSegPos = serverUrl.length();
						onlineHost = serverUrl.substring(protocolLen, pathSegPos);
						requestUrl = protocol + proxyAddress + serverUrl.substring(pathSegPos);
					}
					else {
						onlineHost = null;
						requestUrl = serverUrl;
					}
				
					BasicHttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
					// Set the default socket timeout (SO_TIMEOUT) 
					// in milliseconds which is the timeout for waiting for data.
					HttpConnectionParams.setSoTimeout(httpParameters, timeout);
					
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					HttpPost httppost = new HttpPost(requestUrl);
					Logger.debug("httpsft","connectto:"+requestUrl);
		            String Query = request.buildQuery();
		            // buildQuery returns null when there are no parameters, so a placeholder body
		            // keeps the POST non-empty.
		            if(Query==null){
		            	Query="a=1";
		            }
		            Logger.debug("httpsft","param:"+Query);
		            byte[] postdata = Query.getBytes("UTF-8");
					
		            boolean requiresSignature = false;
					// Secure app server actions sign the outgoing query, and the reply must then
					// carry a matching signature, checked further down.
					if (request.addrName.compareTo("appserver") == 0 && request.action.indexOf("secure") >= 0) {
						requiresSignature = true;
						
						String sign = ServerHelper.getDefault().signText(
								Query);

						httppost.addHeader("X-HPSignature", sign);
						
					}
					
					addRequestHeaders(httppost);

					if (postdata != null && postdata.length > 0){
						httppost.setEntity(new ByteArrayEntity(postdata));
					}

					HttpResponse response = httpclient.execute(httppost);
					// Any reply ends the retry loop whatever its status, and its mode becomes the
					// default for later connections.
					responded = true;
		        	connectMode = contentType;
					
		        	int responseCode = response.getStatusLine().getStatusCode();
					Logger.debug("httpsft", "responseCode="+responseCode);
					if (responseCode == 200 || responseCode == 206) {
						request.errCode = 0;
						
						// Headers are parsed before the body because they set compressed,
						// resultType and signature, which the steps below read.
						request.responseHeaders = parseResponseHeaders(response);

						byte[] data = EntityUtils.toByteArray(response.getEntity());
						
						// A decompression failure reports error 13 and skips the rest of this
						// attempt, but the loop still ends because a reply was received.
						if (compressed && !request.cancelled) {
							
							try {
								data = Decompressor.decompress(data);
								
							} catch (IOException e) {
								request.errCode = 13;
								request.errMsg = "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5[FF2]";
								break attempt;
							}
						}
						String s=new String (data,"UTF-8");
						Logger.debug("UTF-8", "data:" + s);
						// Both sides are lowercased, so the signature comparison ignores case; on
						// a mismatch error 15 is set and data is left unset.
						if (requiresSignature) {
							String sign = ServerHelper.getDefault().signData(data).toLowerCase();
							if (sign == null || signature == null
									|| signature.compareTo(sign) != 0) {
								request.errCode = 15;
								request.errMsg = "\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5[FF1]";
							} else {
								request.data = data;
							}
							
						} else {
							request.data = data;
						}
						
					} else {
						// Any other status is reported as the error code itself, for example 404.
						request.errCode = responseCode;
						request.errMsg = "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5[FF2]";
					}
				} catch (IOException e) {
					// Failures before a reply leave responded false, so the loop below retries.
					request.errCode = 15;
					request.errMsg = "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5[FF2]";
					Logger.warn("connectDo", e.toString());
				} catch (Exception e) {
					request.errCode = 15;
					request.errMsg = "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5[FF2]";
					Logger.warn("connectDo", e.toString());
				}
			}
			
			// done tells a polling NetRequest that the result fields are final.
			if (responded || fallback) {
				request.done = true;
				return;
			}
			
			// retry twice directly, then once through the proxy
			if (contentType == 1) {
				// In direct mode the second failure switches to proxy mode with fallback set,
				// which makes the proxy attempt the last.
				retryCount++;
				if (retryCount >= 2) {
					contentType = 2;
					retryCount = 0;
					fallback = true;
				}
			} else {
				// A failure in proxy mode without fallback means connectMode started at 2, so
				// direct mode is tried next.
				contentType = 1;
				retryCount = 0;
				fallback = false;
			}
		}
	}
}
