/*
 * Runs one payment round. startPayment stores the script callback and starts run() on a new
 * thread, which reads the whole response from MainMenu.tnServerUrl as a transaction number. It
 * posts that number to the handler, where handleMessage shows an error on an empty result.
 * Otherwise handleMessage passes the number and a mode to com.unionpay.a_2.a and offers plugin
 * installation when that returns 2 or -1. onActivityResult maps pay_result to a number and hands
 * it to the callback.
 */
package com.brimenex.kafubao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import script.engine.core.data.ScriptFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UnionPayActivity extends FrameActivity implements Handler.Callback, Runnable {
	/**
	 * Set in onCreate; installPlugin reads assets through it.
	 */
	Context context = null;
	/**
	 * Created in onCreate with the looper of the thread running it, so worker results are handled
	 * on that thread.
	 */
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Script function that receives the numeric result in onActivityResult.
	 */
	private ScriptFunction callback = null;
	/**
	 * "00" when ClientEngine.initialized is true, otherwise "01". It is reset on every message.
	 */
	private String payMode = "01";

	// Copies the bundled payment plugin from the assets into the cache and opens the installer
	static void installPlugin(UnionPayActivity activity) {
		// Cache directory path with a trailing slash, for building the file name.
		String str1 = activity.getCacheDir().getAbsolutePath() + "/";
		if (copyAsset(activity.context, "UPPayPluginEx.apk",
				str1 + "UPPayPluginEx.apk")) {
			String str = str1 + "UPPayPluginEx.apk";
			// Any exception from here on is swallowed, leaving the user with no feedback.
			try {
				File localFile = new File(str);
				if (localFile.exists()) {
					try {
						// Mode 644 lets other processes read the copy in the private cache, and a
						// failure is ignored.
						Runtime localRuntime = Runtime.getRuntime();
						String str2 = "chmod 644 " + str;
						localRuntime.exec(str2);
					} catch (IOException e) {
					}
					Intent localIntent = new Intent();
					localIntent.addFlags(268435456);
					localIntent.setAction("android.intent.action.VIEW");
					Uri localUri = Uri.parse("file://" + str);
					localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
					activity.startActivity(localIntent);
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Returns true only after the whole asset is written; on IOException it prints the trace and
	 * returns false.
	 */
	private static boolean copyAsset(Context context, String srcName, String dstName) {
		boolean result = false;
		try {
			InputStream in = context.getAssets().open(srcName);
			File outFile = new File(dstName);
			// An existing file is reused, and FileOutputStream truncates it, so an old copy is
			// overwritten.
			outFile.createNewFile();
			FileOutputStream out = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			while (true) {
				int nRead = in.read(buffer);
				if (nRead <= 0) {
					break;
				}
				out.write(buffer, 0, nRead);
			}
			out.close();
			in.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Fetches the transaction number in run() on a worker thread; handler exists only after
	 * onCreate, so calling this earlier throws.
	 */
	public final void startPayment(String paymentArgs, ScriptFunction callback) {
		this.callback = callback;
		// Each call starts a new thread and replaces callback, so only the latest caller receives
		// a result.
		new Thread(this).start();
	}

	@Override
	public boolean handleMessage(Message message) {
		// Null means the fetch failed; empty means the server returned no body.
		if (message.obj == null || ((String) message.obj).length() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("错误提示");
			dialog.setMessage("网络连接失败,请重试!");
			dialog.setNegativeButton("确定",
					new DismissListener(this));
			dialog.create().show();
		} else {
			String tn = (String) message.obj;
			// Selects payMode from the engine flag before each payment attempt.
			if (ClientEngine.initialized) {
				this.payMode = "00";
			} else {
				this.payMode = "01";
			}
			int err = com.unionpay.a_2.a(this, tn, this.payMode);
			// Only results 2 and -1 lead to the installation prompt.
			if (err == 2 || err == -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定",
						new InstallPluginListener(this));
				builder.setPositiveButton("取消",
						new DismissClickListener(this));
				builder.create().show();
			}
		}
		// Returning false lets the Handler's own handleMessage run too, which a plain Handler
		// leaves empty.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the payment plugin's result carries pay_result; other requests end here.
		if (data != null && data.hasExtra("pay_result")) {
			String str = data.getExtras().getString("pay_result");
			// An unrecognized pay_result keeps 1, the same as success. For example, "fail" gives 3
			// and "cancel" gives 2.
			int resultCallbackValue = 1;
			if (str.equalsIgnoreCase("success")) {
				resultCallbackValue = 1;
			} else if (str.equalsIgnoreCase("fail")) {
				resultCallbackValue = 3;
			} else if (str.equalsIgnoreCase("cancel")) {
				resultCallbackValue = 2;
			}
			ClientEngine.getInstance().invokeWithArgs(this.callback, new Object[]{new Double(resultCallbackValue)});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.handler = new Handler(this);
	}

	@Override
	public void run() {
		// Stays null if any step before toString throws, so handleMessage shows the network error.
		String tn = null;
		InputStream is;
		try {
			String url = MainMenu.tnServerUrl;
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			// 120000 ms is a two-minute connect limit; no read timeout is set.
			conn.setConnectTimeout(120000);
			is = conn.getInputStream();
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			while (true) {
				// Reads one byte at a time until the end of the stream, then decodes with the
				// platform default charset.
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				bytestream.write(ch);
			}
			tn = bytestream.toString();
			is.close();
			bytestream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even on failure, so handleMessage always gets a result to handle.
		Message msg = this.handler.obtainMessage();
		msg.obj = tn;
		this.handler.sendMessage(msg);
	}
}
