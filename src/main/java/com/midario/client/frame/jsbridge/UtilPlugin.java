/*
 * Exposes device and utility functions to scripts as a record named util, with one instance per
 * entry in methodNames, each dispatching on its own index in invoke. Calls read their arguments
 * from the call frame starting at position 1, push results back onto it, and return how many
 * values they pushed. The timer entries share one static Timer and task. The location entry stores
 * its callback and listener on the instance, and LocationUpdater, GeocodeListener and
 * StopLocationTask read and clear them there.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.ScriptFunction;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;
import script.engine.core.vm.DeviceListener;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.util.BMapApiApp;
import com.midario.client.frame.util.MapInitListener;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public final class UtilPlugin implements DeviceListener {
	private static UtilPlugin[] instances;

	/**
	 * Order matters: each name's position is both the index that invoke switches on and its slot
	 * in instances, so inserting a name shifts every case.
	 */
	private static final String[] methodNames = new String[] {
			"threadExec", "browse", "call", "sms", "getProperty", "exit",
			"createTimer", "destroyTimer", "replace", "scan", "showMap",
			"getCurrentLocation", "getStrLen", "setAlarm", "urlEncoder",
			"urlDecoder", "getIP", "getIMEI", "getMAC", "getCurrentTime",
			"calculate" };

	BMapApiApp mapApp;
	MKSearch search;
	/**
	 * Script function waiting for a location result; set by getCurrentLocation and cleared by
	 * whichever of GeocodeListener or StopLocationTask finishes first.
	 */
	ScriptFunction pendingCallback = null;

	LocationListener locationListener = null;

	private static JsCallback callback = null;

	/**
	 * These are static, so at most one repeating timer exists across all instances; createTimer
	 * replaces it and destroyTimer cancels it.
	 */
	private static Timer timer = null;
	private static CallbackTimerTask timerTask = null;

	private int index;

	private UtilPlugin(int index) {
		this.index = index;
	}

	@Override
	public final String toString() {
		// Gives the script-visible name: index 11 yields util.getCurrentLocation.
		return "util."+methodNames[this.index];
	}

	/**
	 * Cancels the task first and drops its callback, so a tick already running has nothing to
	 * invoke, then cancels the timer. It returns 0 so that destroyTimer pushes no value, and with
	 * nothing scheduled it only resets the fields.
	 */
	private static int cancelTimer() {
		if ( timerTask != null ) {
			timerTask.cancel();
			timerTask.callback = null;
		}
		timerTask = null;

		if ( timer != null )
			timer.cancel();

		timer = null;
		return 0;
	}

	/**
	 * Returns the number of results pushed onto the frame; cases that only act on the device leave
	 * it at 0.
	 */
	@Override
	public final int invoke(final CallFrame _result, int arguments) {
		int returnCount = 0;

		switch (this.index) {
		case 10: {
			ScriptArgs.a(arguments > 0, "Not enough parameter for saveData");
			String geo = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[10]);
			String info = (String) ScriptArgs.a(_result, 2, "string",
					methodNames[10]);
			ClientEngine.getInstance().showMap(geo, info);
			break;
		}
		case 9:
			ClientEngine.getInstance().startCapture();
			break;
		case 8: {
			// replace needs three string arguments; returnCount doubles as the check flag and is
			// then set to 1 for the pushed result.
			returnCount = arguments < 3 ? 0 : 1;
			ScriptArgs.a(returnCount != 0,
					"Not enough parameters for get Global");
			String value = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[8]);
			String oldstr = (String) ScriptArgs.a(_result, 2, "string",
					methodNames[8]);
			String newstr = (String) ScriptArgs.a(_result, 3, "string",
					methodNames[8]);
			// String.replace swaps every occurrence: replace("a-b-c", "-", "+") gives "a+b+c".
			_result.a(value.replace(oldstr, newstr));
			returnCount = 1;
			break;
		}

		case 7:
			returnCount = cancelTimer();
			break;

		case 6: {
			// Any earlier timer is cancelled first, so at most one runs.
			cancelTimer();
			ScriptArgs.a(arguments >= 2, "Not enough parameter for saveData");
			Double fieldId = (Double) ScriptArgs.a(_result, 1, "number",
					methodNames[6]);
			ScriptFunction function = (ScriptFunction) ScriptArgs.a(_result, 2,
					"function", methodNames[6]);
			timerTask = new CallbackTimerTask(this, function);
			timer = new Timer();
			// The first tick runs at once, then every interval milliseconds taken from the number
			// argument; 500.7 becomes 500 through longValue.
			timer.schedule(timerTask, 0, fieldId.longValue());
			break;
		}
		case 5: {
			ClientEngine.getInstance().finishActivity();
			break;
		}
		case 4: {
			ScriptArgs.a(arguments > 0,
					"Not enough parameters for get Global");
			String value = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[4]);
			// Only the key COMPILED is answered, with a value built from
			// ClientEngine.encryptedScripts; any other key pushes nothing.
			if (value.compareTo("COMPILED") == 0) {
				_result.a(ScriptEnvironment.a(ClientEngine.encryptedScripts));
				returnCount = 1;
			} else {
				returnCount = 0;
			}
			break;
		}
		case 3: {
			ScriptArgs.a(arguments >= 2, "Not enough parameter for saveData");
			String fieldId = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[3]);
			String paramXML = (String) ScriptArgs.a(_result, 2, "string",
					methodNames[3]);
			ClientEngine.getInstance().sendSms(fieldId, paramXML);
			break;
		}
		case 2: {
			ScriptArgs.a(arguments > 0, "Not enough parameter for saveData");
			String fieldId = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[2]);

			ClientEngine.getInstance().dial(fieldId);
			break;
		}
		case 1: {
			ScriptArgs.a(arguments > 0, "Not enough parameter for saveData");
			String fieldId = (String) ScriptArgs.a(_result, 1, "string",
					methodNames[1]);
			// Defaults to true when the second argument is missing or null.
			boolean isSystem = true;
			if (arguments > 1) {
				Boolean isSys = (Boolean) ScriptArgs.a(_result, 2, "boolean");
				if ( isSys != null ) {
					isSystem = isSys;
				}
			}
			ClientEngine.getInstance().openUrl(fieldId, isSystem);
			break;
		}
		case 0: {
			ScriptArgs.a(arguments > 0,
					"Not enough parameter for threadExec");
			ScriptFunction _func = (ScriptFunction) ScriptArgs.a(_result, 1,
					"function", methodNames[0]);
			// Extra arguments after the function are copied in order, so threadExec(f, 1, 2) runs
			// f with [1, 2]; with only the function, the array stays null.
			Object[] functionArgs = null;
			if (arguments > 1) {
				functionArgs = new Object[arguments - 1];
				for (int i = 0; i < arguments - 1; i++) {
					functionArgs[i] = ScriptArgs.a(_result, i + 2, null);
				}
			}
			ClientEngine.getInstance().callInBackground(_func, functionArgs);
			break;
		}

		case 11: {
			ScriptArgs.a(arguments > 0, "Not enough parameter for saveData");
			// Replaces any earlier pending callback on this instance.
			pendingCallback = (ScriptFunction) ScriptArgs.a(_result, 1,
					"function", methodNames[11]);

			mapApp = BMapApiApp.instance;
			// The map manager is created and initialised once, on the first location request, and
			// reused afterwards.
			if (mapApp.mapManager == null) {
				mapApp.mapManager = new BMapManager(ClientEngine.getInstance()
						.getActivityRef());
				mapApp.mapManager.init(mapApp.mapKey, new MapInitListener());
			}

			locationListener = new LocationUpdater(this);
			mapApp.mapManager.getLocationManager().requestLocationUpdates(
					locationListener);

			mapApp.mapManager.start();

			// The Handler binds to the calling thread's looper, so this case must run on a thread
			// that has one. After 3000 ms, StopLocationTask ends the request unless a geocoded
			// address has cleared the callback.
			new Handler().postDelayed(new StopLocationTask(this), 3000);
			break;
		}
		case 12: {// 获取字符串的字节长度
			returnCount = getStringByteLength(_result, arguments);
			break;
		}

		case 13: {
			// setAlarm only signals the registered JsCallback and does nothing until setCallback
			// has been called.
			if (callback != null){
				callback.onReady(null);
			}
			break;
		}
		case 14:
			returnCount = encodeUrl(_result, arguments);
			break;
		case 15:
			returnCount = decodeUrl(_result, arguments);
			break;
		case 16: {
			returnCount = getIpAddress(_result);
			break;
		}
		case 17:
			returnCount = getDeviceId2(_result);
			break;
		case 18:
			returnCount = getMacAddress(_result);
			break;
		case 19: {
			SimpleDateFormat formatter ;  
			if(arguments>0){
				String format = (String) ScriptArgs.a(_result, 1, "string",
						methodNames[19]);
				formatter = new SimpleDateFormat(format);
			}else{
				// The default pattern gives year, month, day, hour, minute and second as fourteen
				// digits with no separators.
				formatter=new SimpleDateFormat("yyyyMMddHHmmss");
			}
			Date curDate=new Date(System.currentTimeMillis());
			_result.a(formatter.format(curDate));
			returnCount = 1;
			break;
		}
		case 20: {
			// Any argument count other than three pushes null as the result.
			if(arguments!=3){
				_result.a(null);
				returnCount = 1;
				break;
			}
			double a = (Double) ScriptArgs.a(_result, 1, "number",
					methodNames[20]);
			double b = (Double) ScriptArgs.a(_result, 2, "number",
					methodNames[20]);
			String type = (String) ScriptArgs.a(_result, 3, "string",
					methodNames[20]);
			// Going through the decimal strings avoids binary rounding: 0.1 times 3 yields the
			// string "0.30" rather than 0.30000000000000004.
			String a_str=Double.toString(a);
			String b_str=Double.toString(b);
			String result="";
			// Any type other than "/" multiplies. Division rounds to 16 significant digits, so 1 /
			// 3 gives "0.3333333333333333", pushed as a string.
			if(type.equals("/")){
				result=new BigDecimal(a_str).divide(new BigDecimal(b_str), MathContext.DECIMAL64).toString();
			}else{
				result=new BigDecimal(a_str).multiply(new BigDecimal(b_str)).toString();
			}
			Log.e("TAG", "result"+ result);
			_result.a(result);
			returnCount = 1;
			break;
		}

		default:
			break;
		}
		return returnCount;
	}

	/**
	 * 获取MAC
	 */
	private static int getMacAddress(CallFrame _result) {
		// Any exception, including a missing WiFi service, pushes null instead of the address; 1
		// is returned either way.
		try {
			WifiManager wifi = (WifiManager) ClientEngine.getInstance()
					.getActivity().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macAddress = info.getMacAddress();
			_result.a(macAddress);
		} catch (Exception ex) {
			_result.a(null);
		}
		return 1;
	}

	/**
	 * 获取IMEI
	 */
	private static int getDeviceId2(CallFrame _result) {
		// Follows the same pattern as getMacAddress: it pushes the device id, or null on any
		// exception.
		try {
			TelephonyManager tm = (TelephonyManager) ClientEngine
					.getInstance().getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			_result.a(tm.getDeviceId());
		} catch (Exception ex) {
			_result.a(null);
		}
		return 1;
	}

	/**
	 * 获取字符串的字节长度<br>
	 * 输入：string	字符串, string 字符集<br>
	 * 输出：number长度 <br>
	 */
	private static int getStringByteLength(CallFrame _result, int arguments) {
		byte[] suffixLen = null;
		ScriptArgs.a(arguments >= 2, "Not enough parameter for saveData");
		String string = (String) ScriptArgs.a(_result, 1, "string",
				methodNames[12]);
		String charSet = (String) ScriptArgs.a(_result, 2, "string",
				methodNames[12]);
		try {
			// GBK requests are measured with GB2312, where each Chinese character takes two bytes
			// and ASCII one, so "ab中" counts 4.
			if (charSet.equalsIgnoreCase("GBK")) {
				charSet = "GB2312";
			}
			suffixLen = string.getBytes(charSet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("suffixLen.length=====" + suffixLen.length);
		_result.a(new Double(suffixLen.length));
		return 1;
	}

	/**
	 * 获取IP
	 */
	private static int getIpAddress(CallFrame _result) {
		try {
			WifiManager wifiManager = (WifiManager) ClientEngine
					.getInstance().getActivity()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager
					.getConnectionInfo();
			if (wifiInfo != null) {
				int ipAddress = wifiInfo.getIpAddress();
				// The int holds the first octet in its low byte, so 0x0101A8C0 becomes
				// 192.168.1.1.
				String ip = String.valueOf(ipAddress & 0xFF) + "."
						+ ((ipAddress >> 8) & 0xFF) + "."
						+ ((ipAddress >> 16) & 0xFF) + "."
						+ (ipAddress >> 24 & 0xFF);
				_result.a(ip);
			}
		} catch (Exception ex) {
			_result.a(null);
		}
		return 1;
	}

	/**
	 * 解码URL
	 */
	private static int decodeUrl(CallFrame _result, int arguments) {
		ScriptArgs.a(arguments > 0,
				"Not enough parameters for get Global");
		String url = (String) ScriptArgs.a(_result, 1, "string",
				methodNames[15]);
		// A null or empty string pushes nothing and returns 0.
		if (TextUtils.isEmpty(url))
			return 0;
		String charset = "UTF-8";
		// A charset is read only when exactly two arguments are given; otherwise UTF-8 is used, so
		// "a%20b" decodes to "a b".
		if (arguments == 2) {
			charset = (String) ScriptArgs.a(_result, 2, "string",
					methodNames[15]);
		}
		try {
			_result.a(URLDecoder.decode(url, charset));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name pushes nothing and returns 0.
			return 0;
		}
		return 1;
	}

	private static int encodeUrl(CallFrame _result, int arguments) {
		ScriptArgs.a(arguments > 0,
				"Not enough parameters for get Global");
		String url = (String) ScriptArgs.a(_result, 1, "string",
				methodNames[14]);
		if (TextUtils.isEmpty(url))
			return 0;
		String charset = "UTF-8";
		if (arguments == 2) {
			charset = (String) ScriptArgs.a(_result, 2, "string",
					methodNames[14]);
		}
		try {
			// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
			_result.a(URLEncoder.encode(url, charset));
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		return 1;
	}

	/**
	 * Synchronized and null-checked, so concurrent register calls build the instance array only
	 * once.
	 */
	private synchronized static void initInstances() {
		if (UtilPlugin.instances == null) {
			UtilPlugin.instances = new UtilPlugin[UtilPlugin.methodNames.length];

			for (int i = 0; i < UtilPlugin.methodNames.length; i++)
				UtilPlugin.instances[i] = new UtilPlugin(i);
		}
	}

	public static void register(ScriptEnvironment globals) {
		initInstances();

		// Each register call binds a fresh util record into the given environment, while the
		// function instances stay shared.
		DataRecord script = new DataRecordImpl((byte) 0);
		globals.a().a("util", script);
		for (int j = 0; j < UtilPlugin.methodNames.length; j++)
			script.a(UtilPlugin.methodNames[j], UtilPlugin.instances[j]);

	}

	public static void setCallback(JsCallback cb) {
		  callback = cb;
	}

	public static final boolean isLocationEnabled(final Context context) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProvider = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// True when either the network or the GPS provider is enabled; StopLocationTask uses this
		// to pick its status.
		return networkProvider || gpsProvider;
	}

}
