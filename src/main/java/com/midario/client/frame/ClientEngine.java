/*
 * Process-wide singleton that ties the script layer to the Android activity: it holds server
 * addresses, a key-value store, resource id lookups and the page stacks that decide what is shown.
 * Page changes are not made in place. Methods such as addPage, gotoPage, replacePage and popPageTo
 * post task objects through runOnUi, and those tasks edit pendingPages, pageStacks and pageIndex
 * on the UI thread before calling refreshContentView. Pages are first collected in pendingPages,
 * then each becomes the root of its own stack. pageIndex picks the stack in use, and the last
 * element of a stack is the page on top. init must run first, since most members need the activity
 * it stores.
 */
package com.midario.client.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.jsbridge.ScriptCallback;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.ui.DialogManager;
import com.midario.client.frame.ui.FramePage;
import com.midario.client.frame.ui.HPSlidingDrawer;
import com.midario.client.frame.ui.HPViewPager;
import com.midario.client.frame.ui.ViewBinder;
import com.midario.client.frame.util.Logger;
import com.midario.client.frame.util.PathUtils;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ResourcePath;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;
import script.engine.core.types.ScriptEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class ClientEngine {
	/**
	 * Created lazily by getInstance; resetInstance drops it so the next call builds a fresh engine
	 * with empty stacks and stores.
	 */
	private static ClientEngine instance;
	/**
	 * Default replaced by init and read by initServerUrls when the name map is built.
	 */
	private static String serverUrl = "http://203.0.113.10:80/app/";
	private static String payServerUrl = "http://203.0.113.10:80/app/";
	/** 代理地址 host:port，直连两次失败后经此发送 */
	public static String proxyAddress;
	public static String appVersion = "1.0.0";
	public static final String deviceModel = Build.MODEL;
	public static String appCode = "KJCZ";
	public static String sdkVersion = "3.6";
	public static boolean initialized = false;
	/** The scripts are shipped compiled (.hps, Lua 5.1 bytecode) rather than as .lua source. */
	public static boolean encryptedScripts = false;
	public static ScriptCallback sessionHandler;

	/**
	 * Built lazily by getServerUrl and rebuilt by init, so a change to the static URLs only shows
	 * after a rebuild.
	 */
	private Hashtable<String, String> serverUrls = null;
	/**
	 * Script-visible key-value store; readPreference also caches restored values here under the
	 * preference key.
	 */
	private Hashtable<String, Object> values = new Hashtable<String, Object>();
	/**
	 * Reverse map filled by every getResourceId call, so getResourceName only knows ids that were
	 * looked up by name before.
	 */
	private final Hashtable<Integer, String> resourceNames = new Hashtable<Integer, String>();
	public final Hashtable<String, Integer> resourceIds = new Hashtable<String, Integer>();
	/**
	 * Pages loaded by AddPageTask before any stack exists; GotoPageTask or PushPageTask turns each
	 * into the root of its own stack and empties the list.
	 */
	final Vector<FramePage> pendingPages = new Vector<FramePage>();
	public FramePage currentPage;
	public HPSlidingDrawer drawer;
	FrameActivity activity;
	int pageIndex;// 当前页索引
	/**
	 * One stack per top-level page, null until the first GotoPageTask or PushPageTask builds it;
	 * the last element of each Vector is the page on top.
	 */
	Vector<FramePage>[] pageStacks;
	HPViewPager viewPager;// 滑动窗口

	public static ClientEngine getInstance() {
		if (instance == null) {
			instance = new ClientEngine();
		}

		return instance;
	}

	public static void runThread(Thread thread) {
		thread.start();
	}

	public static void resetInstance() {
		instance = null;
	}

	/**
	 * 在当前页面栈中查找页面的位置，未找到返回-1
	 */
	static int indexOfPage(ClientEngine engine, String pageId) {
		for (int i = 0; i < engine.pageStacks[engine.pageIndex].size(); i++) {
			// Matching is exact and case-sensitive; PopPageTask lowercases its target before
			// calling, so from there only lowercase ids match.
			if (engine.pageStacks[engine.pageIndex].get(i).getPageId().compareTo(pageId) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 移除当前页面栈中除第一页以外的页面
	 */
	static void clearToRootPage(ClientEngine engine) {
		// Walks down from the top and stops before index 0, so the root page stays; a stack of
		// size 1 is left unchanged.
		for (int i = engine.pageStacks[engine.pageIndex].size() - 1; i > 0; i--) {
			engine.pageStacks[engine.pageIndex].remove(i);
		}
	}

	/**
	 * 根据页面栈刷新显示内容
	 */
	static void refreshContentView(ClientEngine engine) {
		// pageCount is the number of stacks, not the number of pages in one stack.
		int pageCount = engine.pageStacks.length;

		Logger.log("ClientEngine", "setContentView: " + pageCount);

		// Before the top page is shown, the page just beneath it is dropped when canSave is false;
		// e.g. stack [A, B, C] with B not savable becomes [A, C].
		if (engine.pageStacks[engine.pageIndex].size() - 2 >= 0) {
			FramePage page = engine.pageStacks[engine.pageIndex].get(engine.pageStacks[engine.pageIndex].size() - 2);
			if (!page.canSave()) {
				engine.pageStacks[engine.pageIndex].remove(engine.pageStacks[engine.pageIndex].size() - 2);
			}
		}

		// With several stacks, the drawer branch is taken when the pager already holds pages and a
		// drawer is set; otherwise the pager is filled with each stack's top page.
		if (pageCount > 1) {
			if (engine.viewPager != null
					&& engine.viewPager.getPageAdapter() != null
					&& engine.viewPager.getPageAdapter().getCount() != 0
					&& engine.drawer != null) {
				// A stack that holds only its root has nothing pushed on it, so the drawer is
				// closed instead of showing content.
				if (engine.pageStacks[engine.pageIndex].size() == 1) {
					engine.drawer.close();
					return;
				}

				engine.drawer.getContent().removeAllViews();
				FramePage fragView = engine.pageStacks[engine.pageIndex].get(engine.pageStacks[engine.pageIndex].size() - 1);
				engine.drawer.getContent().addView(fragView.getPageView());

				// The handle is looked up by the resource name hpHandle inside the page view just
				// added, since the old content was removed.
				RelativeLayout handle = (RelativeLayout) engine.drawer.getContent()
						.findViewById(ClientEngine.getInstance().getResourceId("hpHandle", "id"));
				engine.drawer.setHandle(handle);
				engine.drawer.invalidate();
				fragView.onShow();
				fragView.setPageView(fragView.getPageId(), fragView.getPageView());
				if (!engine.drawer.isOpened()) {
					// Pages flagged as web-called open at once; others slide open with animation.
					if (fragView.isWebCalled()) {
						engine.drawer.open();
					} else {
						engine.drawer.animateOpen();
					}
				}
			} else if (engine.viewPager != null) {
				List<FramePage> pages = new ArrayList<FramePage>();
				for (int i = 0; i < engine.pageStacks.length; i++) {
					// Each stack contributes its top page, and currentPage ends up as the top of
					// the last stack.
					FramePage page = engine.pageStacks[i].get(engine.pageStacks[i].size() - 1);

					pages.add(page);

					if (i >= engine.pageStacks.length - 1) {
						ClientEngine.getInstance().currentPage = page;
					}
				}

				engine.viewPager.setPages(pages);
			}

			int pageIndex = engine.pageIndex;
			// After either branch, the pager is told that the stack at pageIndex is selected.
			engine.viewPager.onPageSelected(pageIndex);
		} else if (pageCount == 1) {
			// A single stack uses neither pager nor drawer; its top page becomes the activity's
			// content view directly.
			FramePage fragView = engine.pageStacks[engine.pageIndex].get(engine.pageStacks[engine.pageIndex].size() - 1);

			engine.activity.setContentView(fragView.getPageView());

			fragView.onShow();
			fragView.setPageView(fragView.getPageId(), fragView.getPageView());
		}
	}

	/**
	 * 初始化服务路径
	 */
	private void initServerUrls() {
		serverUrls = new Hashtable<String, String>();
		serverUrls.put("appserver", serverUrl);
		serverUrls.put("apppayserver", payServerUrl);
	}

	/**
	 * 根据服务名称取得服务路径
	 */
	public final String getServerUrl(String name) {
		// The map is built on first use; the known names are appserver and apppayserver, and any
		// other name gives null.
		if (serverUrls == null) {
			initServerUrls();
		}

		return serverUrls.get(name);
	}

	/**
	 * 初始化页面
	 */
	public final void init(FrameActivity activity, String version, String server, String paySvr, String code) {
		this.activity = activity;
		// The static URLs are set before initServerUrls so the map picks up the new values. The
		// load thread starts last, after activity is stored, because it calls
		// activity.onStartLoad.
		ClientEngine.sdkVersion = version;
		ClientEngine.serverUrl = server;
		payServerUrl = paySvr;
		initialized = true;
		ClientEngine.appCode = code;
		// Logging is switched off on every init.
		Logger.enabled = false;
		initServerUrls();
		new ActivityStartThread(this).start();
	}

	/**
	 * 取得侧滑页面
	 */
	public final void setDrawer(HPSlidingDrawer slide) {
		drawer = slide;
		// Registering PageClearListener here lets the drawer call back to clear the current stack
		// down to its root.
		drawer.setActionCallback(new PageClearListener(this));
	}

	/**
	 * 取得滑动窗口
	 */
	public final void setViewPager(HPViewPager viewPager) {
		this.viewPager = viewPager;
		// The activity stored by init is the listener, so calling this before init registers null.
		this.viewPager.setPageSelectionListener(this.activity);
	}

	/**
	 * 根据资源名字确定其ID
	 */
	public final int getResourceId(String name, String resourceType) {
		// Returns -1 only when the type is null, no activity is attached, or the lookup throws; a
		// name that is not found gives 0 from getIdentifier.
		if (resourceType == null || activity == null) {
			return -1;
		}

		try {
			int resourceId;
			Resources res;
			String packageName;
			// A name such as android.R.drawable.star is cut to star and looked up in the platform
			// package; other names are looked up in the app's own package.
			if (!name.startsWith("android.R.")) {
				res = activity.getResources();
				packageName = activity.getPackageName();
			} else {
				res = Resources.getSystem();
				name = name.substring(name.lastIndexOf(".") + 1);
				packageName = "android";
			}

			resourceId = res.getIdentifier(name, resourceType, packageName);
			// Retries with the lowercased name, so a mixed-case name such as Logo can still match
			// logo.
			if (resourceId <= 0) {
				resourceId = res.getIdentifier(name.toLowerCase(), resourceType, packageName);
			}

			// Every result, including 0, is recorded for getResourceName, and a later name
			// replaces an earlier one for the same id.
			resourceNames.put(resourceId, name);

			return resourceId;
		} catch (Exception e) {
			Logger.log("ClientEngine.getResourcesID", e.toString() + "id" + name);
			return -1;
		}
	}

	/**
	 * 根据视图id取得当前视图的组件
	 */
	public final ViewBinder findPageByView(View view) {
		// Looks up the view's id in the page on top of the current stack.
		return this.getCurrentPage().getViewByResource(view.getId());
	}

	/**
	 * 取得格式化后的字符串内容
	 */
	public final String getString(int resId, String... args) {
		return activity.getString(resId, args);
	}

	/**
	 * 设置页面索引
	 */
	public final void setCurrentPage(int pageIndex) {
		// Only changes which stack is used; nothing is redrawn until a task calls
		// refreshContentView.
		this.pageIndex = pageIndex;
	}

	/**
	 * 保存当前页索引
	 */
	public final void saveLastPageIndex() {
		// Stored as an Integer, so it is written as i plus the number and reads back through
		// readPreference as a Double; e.g. 2 becomes i2, then 2.0.
		saveToPreferences("lastPageIndex", pageIndex);
	}

	/**
	 * 在UI线程中通过会话处理器调用脚本函数
	 */
	public final void pushPage(ScriptFunction pageCb) {
		runOnUi(new NotifyTask(this, pageCb));
	}

	/**
	 * 执行回调
	 */
	public final void invokeWithArgs(ScriptFunction cb, Object[] args) {
		runOnUi(new CallbackTask(this, cb, args));
	}

	/**
	 * 创建页面并加入待定页面列表
	 */
	public final synchronized void addPage(DataRecord newPg) {
		// The lock only covers posting the task; the page is built and queued later on the UI
		// thread.
		runOnUi(new AddPageTask(this, newPg));
	}

	/**
	 * ui 线程
	 */
	public final void runOnUi(Runnable act) {
		// Tasks are dropped without notice when no activity is attached, e.g. after
		// finishActivity.
		if (this.activity != null) {
			this.activity.runOnUiThread(act);
		}
	}

	/**
	 * 添加对象
	 */
	public final void putValue(String name, Object obj) {
		// Removing first and skipping null means putValue(name, null) deletes the entry, since a
		// Hashtable cannot hold null values.
		if (this.values.containsKey(name)) {
			this.values.remove(name);
		}
		if (obj != null) {
			this.values.put(name, obj);
		}
	}

	/**
	 * 根据url跳转
	 */
	public final void openUrl(String url, boolean pending) {
		if (this.activity != null) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.activity.startActivity(intent);
		}
		// With pending set, FinishTask finishes the activity on the UI thread after the view
		// intent has been started.
		if (pending) {
			runOnUi(new FinishTask(this));
		}
	}

	/**
	 * 获取滑动窗口视图
	 */
	public final void loadView(String viewClassName, Object[] args) {
		// A drawer must already be set, because LoadViewTask replaces the drawer's content with
		// the new view.
		runOnUi(new LoadViewTask(this, viewClassName, args));
	}

	/**
	 * 根据哈希表存储的值获取其key对应的value
	 */
	public final Object getValue(String name) {
		return this.values.get(name);
	}

	/**
	 * 在后台线程执行回调函数
	 */
	public final void callInBackground(ScriptFunction cb, Object[] args) {
		// Each call starts a new thread, and errors thrown by the script are discarded there.
		new CallbackThread(this, cb, args).start();
	}

	/**
	 * 加载新页面并压入当前页面栈
	 */
	public final synchronized void replacePage(DataRecord currentPage) {
		// While pages are still pending, the record is not loaded; PushPageTask then only builds
		// the stacks from the pending list.
		runOnUi(new PushPageTask(this, currentPage));
	}

	/**
	 * 根据resource，也就是相当于根据id取出资源名称
	 */
	public final String getResourceName(int resourceId) {
		return this.resourceNames.containsKey(Integer.valueOf(resourceId)) ? this.resourceNames.get(resourceId) : null;
	}

	/**
	 * 将数据加上类型标识保存到首选项
	 */
	public final synchronized void saveToPreferences(final String key, Object obj) {
		// Uses the activity's private preferences (mode 0).
		if (this.activity != null) {
			SharedPreferences preferences = this.activity.getPreferences(0);
			SharedPreferences.Editor editor = preferences.edit();

			// The old entry is removed and committed first, so a null value or a value of an
			// unsupported type leaves the key deleted.
			if (key != null) {
				editor.remove(key);
				editor.commit();
			}

			if (obj != null) {
				String key2store = null;

				// Each value is stored as one type letter followed by its text: e.g. Integer 5
				// becomes i5, Double 1.5 becomes n1.5 and true becomes btrue. readPreference
				// switches on that first letter.
				if (obj instanceof String) {
					key2store = 's' + (String) obj;
				} else if (obj instanceof DataRecord) {
					key2store = 't' + DataUtil.encode((DataRecord) obj);
				} else if (obj instanceof Double) {
					key2store = 'n' + Double.toString(((Double) obj).doubleValue());
				} else if (obj instanceof Integer) {
					key2store = 'i' + Integer.toString(((Integer) obj).intValue());
				} else if (obj instanceof Boolean) {
					if (((Boolean) obj).booleanValue()) {
						key2store = 'b' + Boolean.TRUE.toString();
					} else {
						key2store = 'b' + Boolean.FALSE.toString();
					}
				}

				if (key2store != null) {
					editor.putString(key, key2store);
					editor.commit();
				}
			}
		}
	}

	/**
	 * 调用系统短信界面发送短信
	 */
	public final void sendSms(String toList, String body) {
		if (this.activity != null) {
			String number = toList;
			Intent intent;

			// The special target yys, in any letter case, is replaced by a number chosen from the
			// SIM operator code; an unlisted or missing operator leaves the number empty.
			if (toList.toLowerCase().compareTo("yys") == 0) {
				String simOperator = ((TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();

				number = "";

				if (simOperator != null) {
					if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
						number = "10086";
					} else if (simOperator.equals("46001")) {
						number = "10010";
					} else if (simOperator.equals("46003")) {
						number = "10001";
					}
				}
			}

			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			intent.putExtra("sms_body", body);
			FrameActivity.prepare();
			this.activity.startActivityForResult(intent, 1073741823);
		}
	}

	/**
	 * 取得页面滑动窗口
	 */
	public final HPViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 根据资源加载相应脚本内容
	 */
	public final Object fetchObject(String resPath) {
		ResourcePath path = PathUtils.parse(resPath);
		// A parsed type of 0 is treated as type 1 before loading.
		if (path.type == 0) {
			path.type = 1;
		}

		ResourceLoader.init();
		byte[] byteCodes = ResourceLoader.load(activity, path.path, path.type);
		// Returns null when the loader finds no bytes; otherwise it returns what the script engine
		// gives for them, with encryptedScripts passed along.
		if (byteCodes != null) {
			return ScriptManager.getInstance().loadScript(byteCodes, ClientEngine.encryptedScripts, resPath);
		}

		return null;
	}

	/**
	 * 取得字符串资源，若出现异常，返回其序号的字符串
	 */
	public final String getStringSafe(int resId) {
		try {
			return activity.getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the id itself is returned as text, e.g. 42 gives 42 as a string.
			return resId + "";
		}
	}

	/**
	 * 打开地图页面
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public final void showMap(String longitude, String latitude) {
		if (activity != null) {
			Intent intent = new Intent(activity, HPMapView.class);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			activity.startActivity(intent);
		}
	}

	/**
	 * 取得activity
	 */
	public final Activity getActivity() {
		return activity;
	}

	/**
	 * 从首选项中读取数据并按类型标识还原
	 */
	public final synchronized Object readPreference(final String key) {
		Object res = null;

		if (this.activity != null) {
			final SharedPreferences preferences = this.activity.getPreferences(0);
			// Returns null when there is no activity, the key is absent, the stored text is
			// shorter than two characters, the type letter is unknown, or parsing throws.
			if (preferences.contains(key)) {
				try {
					String value = preferences.getString(key, "");

					if (!TextUtils.isEmpty(value) && value.length() >= 2) {
						Object resObj = null;

						// Reverses saveToPreferences: the first letter picks the type and the rest
						// is the value. Integers come back as Double, e.g. i7 gives 7.0, and
						// booleans are passed through ScriptEnvironment.a.
						switch (value.charAt(0)) {
						case 's':
							resObj = value.substring(1);
							break;

						case 'n':
							resObj = Double.valueOf(Double.parseDouble(value.substring(1)));
							break;

						case 'i':
							resObj = Double.valueOf(Integer.parseInt(value.substring(1)));
							break;

						case 'b':
							resObj = ScriptEnvironment.a(value.substring(1).equals(Boolean.TRUE.toString()));
							break;

						case 't':
							// A table is rebuilt by running data= followed by its encoded text as
							// script source, with the encrypted flag off.
							value = "data=" + value.substring(1);
							final byte[] byteCodes = value.getBytes("UTF-8");
							final ScriptManager manager = ScriptManager.getInstance();

							if (manager != null) {
								resObj = manager.loadScript(byteCodes, false, "ClientEngine.getRMSData");
							} else {
								return res;
							}

							break;
						}

						// Restored values are also cached in values under the same key.
						if (resObj != null) {
							this.values.put(key, resObj);
						}

						res = resObj;
					}
				} catch (Exception e) {
				}
			}
		}

		return res;
	}

	/**
	 * 根据待定页面建立页面栈，并显示指定索引的页面
	 */
	public final synchronized void gotoPage(int value) {
		// Only the first call made while pages are pending has an effect; once stacks exist,
		// GotoPageTask does nothing.
		runOnUi(new GotoPageTask(this, value));
	}

	/**
	 * 获取用户界面引用
	 */
	public final FrameActivity getActivityRef() {
		return activity;
	}

	public final FrameActivity getCurrentActivity() {
		return getActivityRef();
	}

	/**
	 * 加载并执行脚本
	 */
	public final void loadScript(String objPath) {
		ResourcePath path = PathUtils.parse(objPath);
		if (path.type == 0) {
			path.type = 1;
		}

		ResourceLoader.init();
		byte[] byteCodes = ResourceLoader.load(activity, path.path, path.type);
		ScriptManager.getInstance().execute(byteCodes, ClientEngine.encryptedScripts, objPath);
	}

	/**
	 * 哈希表清空
	 */
	public final void clearValues() {
		this.values.clear();
	}

	/**
	 * 根据手机号，跳转到拨号页面
	 */
	public final void dial(String number) {
		if (this.activity != null) {
			Uri phone = Uri.parse("tel:" + number);
			Intent intent = new Intent(Intent.ACTION_DIAL, phone);
			activity.startActivity(intent);
		}
	}

	/**
	 * 取得当前页面栈顶的页面
	 */
	public final FramePage getCurrentPage() {
		// Returns null before the stacks are built, when pageIndex is outside the array, or when
		// the selected stack is empty.
		return pageIndex >= 0 && pageStacks != null && pageIndex < pageStacks.length && !pageStacks[pageIndex].isEmpty() ? pageStacks[pageIndex].elementAt(pageStacks[pageIndex].size() - 1) : null;
	}

	/**
	 * 页面回退
	 */
	public final FramePage getCurrentScreen() {
		return getCurrentPage();
	}

	/** Leaves the web page: pops the given count of pages ("1"). */
	public final void exitApp(String count) {
		popPageTo(count);
	}

	public final synchronized void popPageTo(String targetPage) {
		try {
			// The target is either a count of pages to pop, written as digits, or a page id to go
			// back to. The catch only covers posting, not the pop itself, which runs later on the
			// UI thread.
			runOnUi(new PopPageTask(this, targetPage));
		} catch (Exception e) {
		}
	}

	/**
	 * Searches every stack from the first, bottom to top, ignoring case, and returns the first
	 * match, or null when none matches.
	 */
	public final FramePage findPageByName(String name) {
		for (int i = 0; i < pageStacks.length; i++) {
			for (int j = 0; j < pageStacks[i].size(); j++) {
				FramePage page = pageStacks[i].get(j);
				if (page.getPageId().equalsIgnoreCase(name)) {
					return page;
				}
			}
		}
		return null;
	}

	/**
	 * 取得当前页面的焦点视图
	 */
	public final ViewBinder getCurrentView() {
		ViewBinder currentView = null;
		// 取得当前页
		FramePage currentPage = getCurrentPage();
		if (currentPage != null) {
			currentView = currentPage.getFocusedView();
		}

		return currentView;
	}

	/**
	 * 当前获取的url跳转
	 */
	public final void navigate(String url) {
		// Only shows the given text as a toast; no navigation happens.
		activity.displayToast(activity, url);
	}

	/**
	 * 用来判断网络是否连接
	 * 
	 * @return res false网络未连接，true已连接
	 */
	public final boolean isNetworkConnected() {
		// 取得连接服务对象
		ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean res = false;

		// 先检查移动网络，再检查wifi网络
		if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED) {
			res = true;
		} else if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED) {
			res = true;
		} else {
			// When neither network is connected, any dialog currently held by DialogManager is
			// dismissed as a side effect.
			if (DialogManager.getCurrent() != null) {
				DialogManager.getCurrent().dismiss();
			}

			res = false;
		}

		return res;
	}

	/**
	 * 启动 CaptureActivity
	 */
	public final void startCapture() {
		if (this.activity != null) {
			Intent intent = new Intent(this.activity, CaptureActivity.class);
			this.activity.startActivityForResult(intent, 1073741822);
		}
	}

	/**
	 * 在UI线程中跳转到指定页面
	 */
	public final void openPage(String pageViewId) {
		// NavigateTask shows pageViewId as a toast on the UI thread; showToast relies on this.
		runOnUi(new NavigateTask(this, pageViewId));
	}

	public final void showToast(String message) {
		openPage(message);
	}

	/**
	 * 取得页面栈集合
	 */
	public final Vector<FramePage>[] getPageStacks() {
		return pageStacks;
	}

	/**
	 * 取得待定界面
	 * 
	 * @return res pendingPage
	 */
	public final Vector<FramePage> getPendingPages() {
		return pendingPages;
	}

	/**
	 * 取得左侧菜单页面中 tfjb 对应的视图
	 */
	public final ViewBinder getLeftMenu() {
		ViewBinder titleView = null;

		// The layout's name is only known if getResourceId was called for it earlier, because
		// resourceNames is filled there; otherwise the result is null.
		String leftMenuId = ClientEngine.getInstance().getResourceName(R.layout.leftmenu);
		if (leftMenuId != null) {
			FramePage titlePage = null;
			for (int i = 0; i < pageStacks.length; i++) {
				for (int j = 0; j < pageStacks[i].size(); j++) {
					FramePage page = pageStacks[i].get(j);
					if (page.getPageId().compareTo(leftMenuId) == 0) {
						titlePage = page;
						// break leaves only the inner loop, so a match in a later stack replaces
						// one found in an earlier stack.
						break;
					}
				}
			}

			if (titlePage != null) {
				titleView = titlePage.getViewByResource(R.id.tfjb);
			}
		}

		return titleView;
	}

	/**
	 * 退出当前页面，并置为空
	 */
	public final void finishActivity() {
		if (this.activity != null) {
			this.activity.finish();
			// Clearing the reference makes runOnUi and the intent helpers do nothing afterwards,
			// and getResourceId returns -1.
			this.activity = null;
		}
	}
}
