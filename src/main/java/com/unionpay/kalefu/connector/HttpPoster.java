/*
 * Sends a message as the body of an HTTP POST and returns the reply text, or the string "error" on
 * any failure. The constructor stores the message and a mode. execute logs and then calls
 * postRequest. postRequest picks the URL from the mode, sets 60-second connect and read timeouts,
 * and reads the body in chunks only for status 200 or 206.
 */
package com.unionpay.kalefu.connector;

import com.brimenex.kafubao.MainMenu;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpPoster
{

	/**
	 * Shared default that each new instance copies into protocolVersion, so changing it affects
	 * only instances created afterwards.
	 */
	public static byte version = 1;
	protected byte protocolVersion;
	private String message;
	private int reqMode;
	private int arraySize;

	public HttpPoster(String msg, int mode)
	{
		protocolVersion = version;

		message = null;
		reqMode = -1;
		arraySize = 1000;
		message = msg;
		reqMode = mode;
	}

	private String postRequest()
	{
		DataInputStream is = null;
		ByteArrayOutputStream bas = null;
		try
		{
			String response = null;

			int timeoutConnection = 60000;
			int timeoutSocket = 60000;

			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			String urlStr = MainMenu.serverUrl;
			// Mode 111 posts to the query endpoint and mode 9 to the pay endpoint under
			// serverBaseUrl; any other mode uses serverUrl unchanged.
			if (reqMode == 111)
			{
				urlStr = MainMenu.serverBaseUrl + "jiaofei?query";
			} else if (reqMode == 9)
			{
				urlStr = MainMenu.serverBaseUrl + "jiaofei?pay";
			}
			System.out.println(urlStr + "加载的url");
			HttpPost post = new HttpPost(urlStr);
			ByteArrayEntity entity = new ByteArrayEntity(message.getBytes());

			post.setEntity(entity);
			HttpResponse httpResponse = client.execute(post);

			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200 || status == 206)
			{
				is = new DataInputStream(httpResponse.getEntity().getContent());
				bas = new ByteArrayOutputStream();
				byte[] buf = new byte[arraySize];
				// Reads chunks of up to arraySize (1000) bytes. An IOException is rethrown, so the
				// request returns "error".
				do
				{
					int numRead = 0;

					try
					{
						numRead = is.read(buf);
					} catch (IOException e1)
					{
						throw e1;
					}
					// 读到流结束或单独的回车换行即停止
					if (numRead < 0 || numRead == 2 && buf[0] == 13 && buf[1] == 10)
					{
						break;
					}
					bas.write(buf, 0, numRead);
					buf = new byte[arraySize];
				} while (true);
				buf = bas.toByteArray();
				if (null != buf)
				{
					response = new String(buf, "UTF-8");
				} else
				{
					response = "error";
				}
			} else
			{
				response = "error";
			}
			return response;
		} catch (Exception e)
		{
			SkinHelper.printIfDebug(e);
			return "error";
		} finally
		{
			// When the status is not 200 or 206, or the request fails earlier, bas and is are
			// still null; the empty catches absorb the exceptions from closing them.
			try
			{
				bas.close();
			} catch (Exception ex)
			{
			}
			try
			{
				is.close();
			} catch (Exception ex)
			{
			}
		}
	}

	protected final String execute()
	{
		SkinHelper.logMessage("UPConnectorImpl", "execute");
		return postRequest();
	}
}
