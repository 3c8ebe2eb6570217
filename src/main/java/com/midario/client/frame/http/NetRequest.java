/*
 * Turns a script call into an HTTP request and delivers the outcome. Parameters and headers from
 * DataRecords become string tables. execute runs HttpConnection.connect inline or on a helper
 * thread, then saves file results through ResourceLoader and calls the script callback with a
 * record built by buildResult. HttpConnection writes errCode, data, resultType, storageType,
 * responseHeaders and done directly into this object, and these methods then read them.
 */
package com.midario.client.frame.http;

import android.content.Context;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.ScriptFunction;

import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.util.PathUtils;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ResourcePath;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Network request that posts parameters to a named server address and
 * hands the result to a script callback or to the caller.
 */
public final class NetRequest implements Runnable {

	// 0: normal request, 1: file download, 2: image
	private byte type = 0;
	/**
	 * Flattened parameters used by buildQuery and, for images, to name the saved file.
	 */
	private Hashtable<String, String> requestParams = null;
	
	protected Hashtable<String, String> headers = null;
	protected Hashtable<String, String> responseHeaders = null;
	protected String connId = null;
	protected String addrName = null;
	protected String action = null;
	/**
	 * The original record, handed back to the script in the result.
	 */
	protected DataRecord params;
	/**
	 * Where ResourceLoader saves files; the reply's cache header and the caller's file name in
	 * parseMultipart may change it.
	 */
	protected byte storageType = 4;
	
	protected String fileName = null;
	protected ScriptFunction callback = null;
	
	protected boolean done = false;
	/**
	 * Stays -1 unless connect sets it; 0 means a successful reply.
	 */
	protected int errCode = -1;
	protected String errMsg = null;
	protected byte[] data = null;
	protected boolean cancelled = false;
	protected HttpConnection connection = null;
	// 2: binary, 3: text, 4: file
	protected byte resultType = 0;
	private Context context;
	
	/**
	 * Flattens params and headers, then keeps the original params record for buildResult.
	 */
	private NetRequest(Context context, byte type, String connId, String addrName, 
			String action, DataRecord params, DataRecord header, String fileName, ScriptFunction callback) {
		this(context, type, connId, addrName, action, toHashtable(params), toHashtable(header), fileName, callback);
		this.params = params;
	}
	
	private NetRequest(Context context, byte type, String connId, String addrName,
			String action, Hashtable<String, String> params, Hashtable<String, String> header, String fileName, ScriptFunction callback) {
		this.context = context;
		this.type = type;
		
		if (type == 1) {
			storageType = 2;
			
		}
		else if (type == 2) {
			storageType = 4;
		}
		
		this.connId = connId;
		this.addrName = addrName;
		this.action = action;
		this.requestParams = params;
		this.headers = header;
		this.callback = callback;
		this.fileName = fileName;
	}
	
	public NetRequest(Context context, String connId, String addrName, DataRecord params, DataRecord header, 
			String fileName, ScriptFunction callback) {
		this(context, (byte) 1, connId, addrName, "getFile.do", params, header, fileName, callback);
	}
	
	public NetRequest(Context context, String connId, String addrName, String action, DataRecord params, DataRecord header, 
			ScriptFunction callback) {
		this(context, (byte) 0, connId, addrName, action, params, header, null, callback);
	}
	
	/**
	 * Image requests go to the app server's getImage.do with no headers and no callback.
	 */
	public NetRequest(Context context, Hashtable<String, String> params) {
		this(context, (byte) 2, null, "appserver", "getImage.do", params, new Hashtable<String, String>(), null, null);
	}
	
	/**
	 * With loadby false only the request's identity is returned, as for a callback request whose
	 * result isn't ready yet. Otherwise a cancelled request reports error 2 and nothing more. A
	 * finished one adds errCode, the message and the headers, plus either script-loaded data for
	 * binary or text results or the saved file name for file results.
	 */
	private DataRecord buildResult(boolean loadby) {
		DataRecord result = new DataRecordImpl((byte) 0);
        if(connId != null){
            result.put("connId", connId);
        }
        if(addrName != null){
	        result.put("addrName", addrName);
   	    }
        if(action != null){
   	    	result.put("action", action);
        }
        if(params != null){
        	result.put("params", params);
        }
        if (loadby) {
        	if (cancelled) {
				result.put("errCode", new Double(2.0));
				result.put("errMsg", "");
			} else {
				result.put("errCode", new Double(errCode));
				if (errMsg != null)
					result.put("errMsg", errMsg);
				if (responseHeaders != null) {
					DataRecord resHeaders = buildResponseHeaders();
					result.put("resHeaders", resHeaders);
				}
				if ((resultType == 2 ||
					resultType == 3) && data != null) {
					boolean bin = resultType == 2;
					final ScriptManager manager = ScriptManager.getInstance();
					if (manager != null) {
						result.put("data", manager.loadScript(data, bin, "NetData.getResultData"));
					}
				} else if (resultType == 4 && fileName != null) {
					result.put("file", fileName);
				}
			}

		}
		return result;
	}

	/**
	 * Walks the record with nextKey starting from null, skips non-string keys and truncates
	 * numbers, so 3.7 becomes 3.
	 */
	private static Hashtable<String, String> toHashtable(DataRecord params) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		Object key = null;
		while ((key = params.nextKey(key)) != null) {
			if (key instanceof String) {
				Object value = params.get(key);
				if (value instanceof Double) {
						
					int tmp = ((Double)value).intValue();
					table.put((String)key, tmp+""); 
				}
				else {
					table.put((String) key, value.toString());
				}
			}
		}
		return table;
	}

	/**
	 * Splits on both slash kinds, so a/../b and a\..\b are both caught.
	 */
	private static boolean hasParentSegment(String name) {
		String[] segments = name.split("[/\\\\]");
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].compareTo("..") == 0)
				return true;
		}
		return false;
	}

	// Each entry: short name length, name (UTF-8), int data length, data.
	private void parseMultipart(byte[] outputBytes) {
		// Only downloads (type 1) are parsed. offset counts consumed bytes: a 2-byte name with 3
		// data bytes adds 2+2+4+3 = 11, and the loop stops once the whole array is read.
		byte[] imgData = null;
		String imgName = null;
		
		ResourceLoader.init();
		
		boolean isFirst = true;
		if (type == 1) {
			int offset = 0;
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(outputBytes));
			while (offset < outputBytes.length) {
				try {
					short nameLen = dataIn.readShort();
					byte[] nameData = new byte[nameLen];
					dataIn.read(nameData, 0, nameLen);
					imgName = new String(nameData, "UTF-8");
					// An entry name with a .. segment aborts parsing with error 5.
					if (hasParentSegment(imgName))
						throw new IllegalArgumentException(imgName);
					int byteSize = dataIn.readInt();
					imgData = new byte[byteSize];
					dataIn.read(imgData, 0, byteSize);
					offset += 2 + nameLen + 4 + byteSize;
					
					// The caller's file name applies to the first entry only: its storage type
					// replaces storageType, and its non-empty name replaces the entry name.
					if (isFirst && fileName != null) {
						isFirst = false;
						
						ResourcePath path = PathUtils.parse(fileName);
						storageType = path.type;
						if (path.name != null && path.name.compareTo("") != 0)
							imgName = path.name;
						
					}
					// Strips one leading slash, but only from names longer than two characters.
					if (imgName.length() > 2 && imgName.substring(0, 1).compareTo("/") == 0)
						imgName = imgName.substring(1);
					ResourceLoader.save(context, imgData, imgName, storageType);
				} catch (Exception e) {
					// Any read or save failure sets error 5 and clears the current entry, so
					// nothing further is saved below.
					errCode = 5;
					imgName = null;
					imgData = null;
					break;
				}
			}
		}
		// The last entry is saved again with storage type 5 and becomes fileName, which
		// buildResult returns as a memory path.
		if (imgData != null && imgName != null) {
			ResourceLoader.save(context, imgData, imgName, (byte) 5);
			
			fileName = "memory:///" + imgName;
		}
	}
	
	/**
	 * Connection ID 1 runs connect on a ConnectTask thread and polls done every 500 ms; any other
	 * ID runs it on this thread. Either way the code below runs only after done is set, by connect
	 * or by cancel.
	 */
	private void execute() {
		
		connection = new HttpConnection(this);
		if (connId != null && connId.compareTo("1") == 0) {
			Thread t=new Thread(new ConnectTask(this, this));
			t.start();
			
			while(!this.done){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		} else {
			connection.connect();
		}
		
		ResourceLoader.init();
		// Only a successful, uncancelled file reply is saved, and parseMultipart may still change
		// errCode to 5 before the callback reads it.
		if (!cancelled
			&& errCode == 0
			&& resultType == 4  && data != null) {
			if (type == 1) {
				parseMultipart(data);
			} else if (type == 2) {
				// Images are saved under url_width_height, for example pic_80_60.
				String imgName =  requestParams.get("url") + "_" + requestParams.get("width") + "_" + requestParams.get("height");
				ResourceLoader.save(context, data, imgName, storageType);
				
			}
		}
		// Callbacks receive the full result record; image requests never call back.
		if (callback != null) {
			
			if (type == 0 || type == 1) {
				DataRecord result = buildResult(true);
				ScriptManager.getInstance().invokeFunction(callback, new Object[]{result});
		
			}
		}
	}
	
	private DataRecord buildResponseHeaders(){
		DataRecord resHeaders = new DataRecordImpl((byte) 0);
		if(responseHeaders != null){
			Enumeration<String> keys = responseHeaders.keys();
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				String value = responseHeaders.get(key);
				resHeaders.put(key, value);
			}
			return resHeaders;
		}
		return resHeaders;
	}
	
	/**
	 * Runs the request on the calling thread and returns the raw body, which stays null when the
	 * request fails.
	 */
	public final byte[] getData() {
		execute();
		return data;
	}
	
	/**
	 * Without a callback, the request runs here and the full result is returned. With one, it runs
	 * on a new thread, only the identity record is returned now, and the outcome goes to the
	 * callback. Image requests return null.
	 */
	public final DataRecord getResult() {
		if (type == 2)
			return null;
		
		boolean doExec = false;
		if (callback == null) {
			execute();
			doExec = true;
		} else {
			Thread t=new Thread(this);
			t.start();
		}
		DataRecord result = buildResult(doExec);
		return result;
	}	
	
	/**
	 * Joins key=value pairs in the table's enumeration order; values are URL-encoded with the
	 * platform default charset, keys are not. For a=1 and b=x y it gives a=1&b=x+y in some order,
	 * and it returns null for an empty table.
	 */
	protected final String buildQuery() {
		Enumeration<String> it = requestParams.keys();
		boolean first = true;
		String query = null;
		while(it.hasMoreElements()) {
			String key = it.nextElement();
			if(first){
				query =  key+ "=" + URLEncoder.encode(requestParams.get(key));
			}
			else{
				query += "&" + key + "=" + URLEncoder.encode(requestParams.get(key));
			}
			first = false;
		}
		return query;
	}
	
	/**
	 * Acts only before completion. It releases the polling loop in execute, but connect keeps
	 * running and only skips decompression once it sees the flag.
	 */
	public final void cancel(){
		if (!done) {
			cancelled = true;
			done = true;
		}
	}
	
	/**
	 * Entry point for the thread started by getResult when a callback is set.
	 */
	@Override
	public final void run() {
		execute();
	}
}
