/*
 * Base activity for the frame's screens. Its hook methods (onRequest, onViewEvent, onViewBound and
 * others) return defaults for subclasses to override. Its helpers post alert, progress and
 * dismissal runnables to the UI thread and share one progress dialog field. postMessage stores a
 * request in fields, and ExitHandler replays it through onRequest when the message is handled.
 * Back presses use a static flag plus a timer to require a second press within 3000 ms, and
 * onDestroy releases the shared singletons.
 */
package com.midario.client.frame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midario.Plugin;
import script.engine.core.data.DataRecord;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.ui.FramePage;
import com.midario.client.frame.ui.ImageLoader;
import com.midario.client.frame.ui.UiCommand;
import com.midario.client.frame.util.PathUtils;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ServerHelper;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class FrameActivity extends Activity {
	/**
	 * Static, so all instances share it. The first back press sets it, and a timer task clears it
	 * 3000 ms later.
	 */
	static Boolean backPressed = Boolean.valueOf(false);
	public boolean persistent;
	/**
	 * Created on the first showProgress and reused afterwards. ProgressTask and
	 * DismissProgressTask read and write it on the UI thread.
	 */
	ProgressDialog progressDialog;
	/**
	 * Written by postMessage and read only when ExitHandler handles the message. A second
	 * postMessage before then overwrites these values, so both messages replay the later request.
	 */
	String pendingAction;
	Hashtable<String,Object> pendingParams;
	boolean pendingFlag;
	/**
	 * Subclasses can clear this to keep the singletons alive when the activity is destroyed.
	 */
	protected boolean cleanupOnDestroy = true;
	Timer exitTimer = new Timer();
	TimerTask exitTask = new ExitResetTask(this);

	private Handler messageHandler = new ExitHandler(this);
	protected static final DialogInterface.OnClickListener NO_OP_LISTENER;

	public static void pay(Hashtable<String,String> reqData) {
		Plugin.pay(ClientEngine.getInstance().getActivityRef(), reqData);
	}

	public static void prepare() {
	}

	public void clearAppData() {
		// The kind-2 path is deleted directly. The kind-4 and kind-3 paths are emptied first and
		// then deleted.
		String root = PathUtils.getPath(this, "", (byte)2);
		PathUtils.deleteFile(root);
		root = PathUtils.getPath(this, "", (byte)4);
		PathUtils.clearDirectory(root);
		PathUtils.deleteFile(root);
		root = PathUtils.getPath(this, "", (byte)3);
		PathUtils.clearDirectory(root);
		PathUtils.deleteFile(root);
	}
	
	public Object resolveView(View itemView, String groupBinding) {
		return null;
	}

	public void onStatus(int status) {
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected final void showAlert(Context context, String title, String message) {
		this.showAlertWithButton(context, title, message, null);
	}

	protected final void showAlertWithButton(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		// The dismissal is posted before the alert, so any open progress dialog is cancelled
		// before the alert appears.
		this.dismissProgress();
		this.runOnUiThread(new AlertTask(this, context, title, message, listener));
	}

	public void onViewBound(View itemView, DataRecord record) {
	}

	public void onLayoutLoaded(String layoutName, ViewGroup viewGroup) {
	}

	/** Called on the UI thread when ui.showIndex turns the queued pages into stacks, before they show. */
	public void onPagesReady() {
	}

	public final void postMessage(String action, Hashtable<String,Object> params, boolean flag, boolean persistent) {
		this.pendingAction = action;
		this.pendingParams = params;
		this.pendingFlag = flag;
		this.persistent = persistent;
		// The message carries no data; ExitHandler reads the pending fields instead.
		this.messageHandler.sendMessage(Message.obtain());
	}

	public boolean onViewEvent(View view, String evtType, Object evtArgs) {
		return false;
	}

	public boolean onRequest(String reqType, Hashtable<String,Object> reqData, boolean hasCallback) {
		return false;
	}

	public void onStartLoad() {
	}

	protected final void showProgress(Context context, String message) {
		ProgressDialog dialog = this.progressDialog;
		runOnUiThread(new ProgressTask(this, context, message));
	}

	protected final void dismissProgress() {
		this.runOnUiThread(new DismissProgressTask(this));
	}

	public final void displayToast(Context context, String message) {
		this.showToast(context, message);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = this.getPackageManager();

		try {
			// If the lookup fails, the exception is ignored and ClientEngine.appVersion keeps its
			// previous value.
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			ClientEngine.appVersion = info.versionName;
		} catch (Exception ex) {;
		}

	}

	protected void onDestroy() {
		if(this.cleanupOnDestroy) {
			ClientEngine.getInstance();
			ClientEngine.resetInstance();
			ScriptManager.getInstance();
			ScriptManager.reset();
			ImageLoader.getInstance(this);
			ImageLoader.clearInstance();
			ServerHelper.getInstance();
			ServerHelper.release();
			ResourceLoader.getInstance();
			ResourceLoader.release();
		}

		super.onDestroy();
	}

	/**
	 * Returns true for every key, so no key reaches the default handling. The first back press
	 * shows a toast and schedules a reset for 3000 ms later. A second press inside that window
	 * finishes the activity, for example at 1 s; a press at 4 s counts as a new first press.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!backPressed.booleanValue()) {
				backPressed = Boolean.valueOf(true);
				this.showToast(this, "再点一次退出");
				this.exitTask = null;
				this.exitTask = new BackPressResetTask(this);
				this.exitTimer.schedule(this.exitTask, 3000L);
			} else {
				this.finish();
			}
		}

		return true;
	}

	/**
	 * The item id is the index given to the item in onPrepareOptionsMenu, so it selects the
	 * matching command. With 3 commands, ids 0 to 2 click commands and any larger id is ignored.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		FramePage currentPage = ClientEngine.getInstance().getCurrentPage();
		boolean result;
		if(currentPage == null) {
			result = super.onOptionsItemSelected(item);
		} else {
			UiCommand[] commands = null;
			int id = item.getItemId();
			if(currentPage != null) {
				commands = currentPage.getCommands();
			}

			if(commands != null && commands.length > id) {
				commands[id].invokeClick();
			}

			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	protected void onPause() {
		super.onPause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		FramePage currentPage = ClientEngine.getInstance().getCurrentPage();
		boolean result;
		if(currentPage == null) {
			result = super.onPrepareOptionsMenu(menu);
		} else {
			// The menu is rebuilt on every prepare, with item ids 0 to n-1 following the command
			// array order.
			menu.clear();
			int gid = 0;
			UiCommand[] commands = null;
			if(currentPage != null) {
				commands = currentPage.getCommands();
			}

			if(commands != null) {
				for(int i = 0; i < commands.length; ++i) {
					String label = commands[i].getLabel();
					menu.add(gid, i, 0, label);
				}
			}

			result = super.onPrepareOptionsMenu(menu);
		}

		return result;
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	static {
		// One shared instance of NoOpClickListener, which ignores clicks, for subclasses to pass
		// as a dialog listener.
		NO_OP_LISTENER = new NoOpClickListener();
	}
}
