/*
 * Runs one request through RequestHelper on its own thread and hands the result to the listener.
 */
package com.midario.client.frame.http;

import com.midario.client.frame.FrameActivity;

import java.util.Hashtable;

/**
 * 
 * The Thread class used to make request 
 *
 */
final class RequestThread extends Thread
{
	private final String url;
	private final Hashtable headers;
	private final FrameActivity listener;
	private final boolean sync;
	
	RequestThread(String url, Hashtable headers, final FrameActivity listener)
	{
		super();
		this.url = url;
		this.headers = headers;
		this.listener = listener;
		sync = true;
	}
	
	
	public final void run()
	{
		final Hashtable result;
		final boolean binary;
		// Holding the class lock keeps doRequest and the contentType read together, so another
		// request cannot overwrite the shared state between them.
		synchronized (RequestHelper.class)
		{
			result = RequestHelper.doRequest(url, headers);
			binary = RequestHelper.contentType == 2;
		}
		listener.postMessage(url,result,sync,binary);
	}
}
