package com.brimenex.kafubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.channel.AudioTransport;
import com.bbpos.controller.AudioPlayer;
import com.bbpos.controller.DeviceController;
import com.bbpos.cswiper.CSwiperController;
import com.bbpos.device.AudioJackReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midario.client.frame.CaptureActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.http.HttpConnection;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.ui.WrapTextView;
import com.midario.client.frame.util.BMapApiApp;
import com.midario.client.frame.util.ServerHelper;
import com.unionpay.kalefu.scripting.PaymentModule;
import com.unionpay.kalefu.scripting.VposModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import loopback.AppServer;
import loopback.PaymentHost;

/**
 * The start: runs the app in Robolectric, its host. It starts the app server on loopback, launches
 * MainMenu, runs the main looper until the first screen shows, prints the texts on screen and saves
 * a picture of it (target/start-N.png), then takes the user's steps given in -Dsteps, separated by ';', and shows
 * the screen after each, once the background work the step started has ended: click:ID (a tap on the view with
 * that id name; click:ID:N taps its N-th clickable child, or a list's N-th row), type:ID=TEXT, swipe:left,
 * swipe:right (across the screen, or swipe:left:ID[:N] across a view or its N-th row), scroll:ID:DY (a finger
 * on the view moved DY pixels down, or up when negative, held still and lifted), drag:ID:N:M (the N-th child
 * onto the M-th), back, restart,
 * open:NAME (an activity of the manifest started as the launcher does), lua:CODE, and the host's part: reader,
 * card:TRACK2, badswipe, icreader, chip:TRACK2, remote (a reader of the channel protocol), unplug, call,
 * wait:MS, qr:TEXT, photo, fix:LON,LAT[=STATE,CITY,DISTRICT,STREET], location:off, contact:NAME=NUMBER,
 * push:TYPE and notification. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** Activities started and not finished, the top one last. */
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities started for a result, with the intent that asked. */
	private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	/**
	 * Numbers the pictures start-0.png, start-1.png and so on, counting on across every show in
	 * the JVM.
	 */
	private static int shot = 0;
	/** The app server, started with the first launch. */
	public static AppServer server;
	/** The payment host, started with the first launch: one account of the card 6222021234567890123 (PIN 123456). */
	public static PaymentHost host;
	/** The stand-in IC card reader, once plugged in. */
	static AudioJackReader icReader;
	/** Whether the reader in the jack speaks the channel protocol (the stand-in behind AudioTransport). */
	static boolean remote;
	/** Services the app started, by class. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Threads of the test process itself, alive before the app: never the app's background work. */
	private static final Set<Thread> own = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	/** Threads alive when the last wait ended: what still sleeps among them is long work, not a step's. */
	private static Set<Thread> settled = own;

	@Test
	public void start() throws Exception {
		launch();
		show("start");
		// With no -Dsteps the split gives one empty step, which the trim check skips.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().length() > 0) {
				step(step.trim());
				show(step.trim());
			}
		}
	}

	/** Starts the app past its first run (guide and prompt seen) and waits for the home page. */
	public static MainMenu home() {
		// Each value carries a leading s, like the server settings below. commit writes
		// synchronously, so the values are stored before the launch reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit()
				.putString("guideShown", "s1").putString("firstPrompt", "sin").commit();
		return launch();
	}

	/** Starts the app as the launcher does and waits until a page or the guide shows. */
	public static MainMenu launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	public static MainMenu launch(Intent intent) {
		// The app server runs on loopback, and the settings gs, sc and proxy point at it unless the user set them
		try {
			// Started once per JVM and kept across tests and relaunches. Port 0 lets the system
			// pick a free port.
			if (server == null) {
				server = new AppServer(0);
				server.readers.add("00000000000000000001");
				server.readers.add("20120301000000001234");
				server.readers.add("5A10000000000001");
				host = new PaymentHost(0);
				host.pins.put("6222021234567890123", "123456");
				host.balances.put("6222021234567890123", 100000L);
				host.pins.put("6222021234567890", "123456");
				host.balances.put("6222021234567890", 100000L);
				host.cards.put("00000000000000000001", new ArrayList<String>(List.of("6222021234567890123")));
				host.bills.put("B001", new String[] { "13800000000", "电费", "5670" });
				host.params.put("1", "tms");
				// the mall's front page (sc)
				server.files.put("index.html", ("<html><body><h3>优选商城</h3><p><a href=\"vpos://mallPayment?orderId=M0001&amount=9.90\">"
						+ "刷卡器保护套 ¥9.90 购买</a></p><p><a href=\"vpos://exit\">返回</a></p></body></html>").getBytes(StandardCharsets.UTF_8));
				// the readers on sale (name, price, picture) and their pictures
				server.values.put("swipers", "磁条刷卡器,99.00," + server.url("hpSft") + "swipers/1.png\nIC卡刷卡器,199.00," + server.url("hpSft") + "swipers/2.png");
				server.files.put("swipers/1.png", Files.readAllBytes(Paths.get("src/main/res/drawable/crvpos.png")));
				server.files.put("swipers/2.png", Files.readAllBytes(Paths.get("src/main/res/drawable/public_vpos.png")));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0);
		// Written only when absent, so a setting made by a test or the user survives later
		// launches.
		if (!settings.contains("gs"))
			settings.edit().putString("gs", "s" + server.url("hpSft")).commit();
		if (!settings.contains("yl"))
			settings.edit().putString("yl", "s" + host.url()).commit();
		if (!settings.contains("sc"))
			settings.edit().putString("sc", "s" + server.url("mall")).commit();
		if (!settings.contains("proxy"))
			settings.edit().putString("proxy", "s" + server.url("").split("/")[2]).commit();
		// A new process: no engine, scripts or pages yet, no touch trackers kept and none of its work in the last one's threads
		settled = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// frames come as the looper's clock passes, as a screen's do: a frame asked for never moves the clock on
		ShadowChoreographer.setPaused(true);
		// Empties the pool of recycled trackers, so the new process takes none from the last one.
		// acquire gives null once the pool is empty.
		Object trackers = ReflectionHelpers.getStaticField(VelocityTracker.class, "sPool");
		while (ReflectionHelpers.callInstanceMethod(trackers, "acquire") != null) {
			// dropped
		}
		ClientEngine.resetInstance();
		ScriptManager.reset();
		ServerHelper.release();
		// the script modules keep the activity of their first registration and the script's callbacks, the card reader
		// controller its remote mode, requests the way the last one went (direct or by proxy), Back the time of the last press
		VposModule.instances = null;
		VposModule.connectCallback = VposModule.callback = VposModule.swipeCallback = VposModule.monitorCallback = null;
		VposModule.options = null;
		HttpConnection.connectMode = 1;
		ReflectionHelpers.setStaticField(FrameActivity.class, "backPressed", false);
		ReflectionHelpers.setStaticField(PaymentModule.class, "instances", null);
		ReflectionHelpers.setStaticField(DeviceController.class, "useRemoteReader", false);
		stack.clear();
		requests.clear();
		services.clear();
		// The jack's sticky state reaches a receiver through the main looper, after the launch (Robolectric hands
		// it over within registerReceiver, in onCreate, before the engine is up): kept back till then
		Map<String, Intent> sticky = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
		Intent jack = sticky.remove(Intent.ACTION_HEADSET_PLUG);
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class, intent).create();
		stack.add(controller);
		MainMenu menu = controller.get();
		// On a device the window shows before the welcome message is handled: hold it till then. It is sent once,
		// at once or by the skin's unpacking thread to the handler it read: wait for it, so none is sent meanwhile
		Handler welcome = menu.welcomeHandler;
		Handler holder = new Handler(Looper.getMainLooper());
		menu.welcomeHandler = holder;
		// Waits up to 2000 × 5 ms = 10 s for message 1000 on either handler.
		for (int i = 0; i < 2000 && !welcome.hasMessages(1000) && !holder.hasMessages(1000); i++) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Whether it came is kept, and both copies are removed, so it is handled only after
		// visible() and then once.
		boolean held = welcome.hasMessages(1000) || holder.hasMessages(1000);
		welcome.removeMessages(1000);
		holder.removeMessages(1000);
		controller.start().postCreate(null).resume().visible();
		// The app's handler is put back before the message is sent again, so later sends reach it
		// too.
		menu.welcomeHandler = welcome;
		if (held) {
			welcome.sendEmptyMessage(1000);
		}
		// Sent only now that the engine is up, so it reaches the receiver through the main looper.
		if (jack != null) {
			menu.sendStickyBroadcast(jack);
		}
		// on a loaded machine the scripts may load for longer than one settle
		BooleanSupplier shown = () -> ClientEngine.getInstance().getCurrentPage() != null
				&& top().findViewById(R.id.drawer) != null || top() instanceof Guide;
		// Up to five settles in all, stopping as soon as a page with the drawer or the guide
		// shows.
		int tries = 0;
		do {
			settle(shown);
		} while (!shown.getAsBoolean() && ++tries < 5);
		// the help page under the app's code (gs)
		server.files.put("kfb/" + ClientEngine.appCode + "/help.html", ("<html><body><h3>帮助</h3><p>插入刷卡器，选好刷卡器类型，"
				+ "即可刷卡付款、查询余额和缴费。</p></body></html>").getBytes(StandardCharsets.UTF_8));
		return menu;
	}

	public static Activity top() {
		// The newest activity on the stack. After stop() the stack is empty and this throws until
		// the next launch.
		return stack.get(stack.size() - 1).get();
	}

	/** Ends the app: every activity is destroyed, the top one first. */
	@SuppressWarnings("removal")
	public static void stop() {
		// System.exit becomes a SecurityException, so the JVM running the tests stays up. Every
		// other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// From the top down, so each activity ends while the ones below it still exist.
			for (int i = stack.size() - 1; i >= 0; i--) {
				try {
					stack.get(i).pause().stop().destroy();
				} catch (SecurityException e) {
					// MainMenu ends the process when it is destroyed
				}
			}
			stack.clear();
			// The reader state is cleared here. relaunch puts it back.
			icReader = null;
			remote = false;
			for (ServiceController<? extends Service> service : services.values()) {
				service.destroy();
			}
			services.clear();
			// the process ends: its windows go with it (its dialogs closed, so a dismiss still queued finds them closed)
			List<View> open = windows();
			// Only dialogs whose window is still open are dismissed.
			for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (open.contains(dialog.getWindow().getDecorView())) {
					dialog.dismiss();
				}
			}
			for (View root : windows()) {
				WindowManagerGlobal.getInstance().removeView(root, true);
			}
		} finally {
			// Removed in every case, so exit works as normal outside stop().
			System.setSecurityManager(null);
		}
	}

	/**
	 * Runs the main looper, with time passing in small steps, so background threads and delayed
	 * tasks come through; starts the activities and services the app asks for and drops the finished activities,
	 * handing back their results. Ends when done holds, no background work is running and nothing is due within
	 * the next 600 ms (or after 400 steps).
	 */
	public static void settle(BooleanSupplier done) {
		long start = System.nanoTime();
		// Ends after 8 quiet ticks in a row (200 ms of looper time), or after 400 ticks (10 s).
		for (int i = 0, quiet = 0; i < 400 && quiet < 8; i++) {
			tick();
			// Zero means nothing is queued. A task due within 600 ms, or a frame waiting on the
			// clock, resets the quiet count.
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			// For the first 3 s a newly started thread that sleeps also counts as work.
			quiet = (due != 0 && due <= SystemClock.uptimeMillis() + 600) || ShadowChoreographer.getNextVsyncTime() > SystemClock.uptimeMillis()
					|| !done.getAsBoolean()
					|| busy(System.nanoTime() - start < 3000000000L) ? 0 : quiet + 1;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		// The threads alive now count as settled, so their later sleeping is taken as long work.
		settled = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** 25 ms of the main looper's time, then the host's part: activities and services started or ended, the screen drawn. */
	private static void tick() {
		for (View root : windows()) {
			// Robolectric's animation runner takes a window's parent for a view: size it here
			Animation animation = root.getAnimation();
			if (animation != null && !animation.isInitialized()) {
				animation.initialize(root.getWidth(), root.getHeight(), root.getWidth(), root.getHeight());
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		alarms(System.currentTimeMillis());
		draw();
		Intent next = shadowOf(top()).getNextStartedActivity();
		// Only activities of the app's own package are built here.
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(top().getPackageName())) {
			// an outside app's request (a contact pick) stays for the contacts book to answer
			ShadowActivity.IntentForResult asked;
			// A plain start is also listed among the requests for a result, with a negative code.
			// The entries before this intent are dropped.
			do {
				asked = shadowOf(top()).getNextStartedActivityForResult();
			} while (!asked.intent.filterEquals(next));
			stack.add(Robolectric.buildActivity(activity(next.getComponent().getClassName()), next).setup());
			// Only a start for a result gets its answer handed back.
			if (asked.requestCode >= 0) {
				requests.put(top(), next);
			}
		}
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			String name = service.getComponent().getClassName();
			// One controller per service class, so a second start gives the same instance another
			// command, as the system does.
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			services.get(name).withIntent(service).startCommand(0, 1);
		}
		// Stops above index 0, so the bottom activity is never removed here.
		for (int j = stack.size() - 1; j > 0; j--) {
			if (stack.get(j).get().isFinishing()) {
				ActivityController<? extends Activity> ended = stack.remove(j).pause();
				Activity gone = ended.get();
				// as on a device, its result goes to the one that asked for it
				if (requests.containsKey(gone)) {
					// requests.remove ensures each asking activity is answered once.
					shadowOf(stack.get(j - 1).get()).receiveResult(requests.remove(gone),
							shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
				}
				ended.stop().destroy();
				// as on a device, the windows it left open (dialogs) go with it
				for (View root : windows()) {
					Context context = root.getContext();
					// Follows the wrapper chain to find whether the window belongs to the finished
					// activity.
					while (context instanceof ContextWrapper && context != gone) {
						context = ((ContextWrapper) context).getBaseContext();
					}
					if (context == gone) {
						WindowManagerGlobal.getInstance().removeView(root, true);
					}
				}
			}
		}
	}

	/**
	 * The windows' pending layout runs, as a device's frame runs before a finger can land: a list attached again (a page
	 * shown again) counts its data as changed until it is laid out, and takes no tap till then.
	 */
	private static void frame() {
		for (View root : windows()) {
			relayout(root);
			traverse(root);
		}
	}

	/** The window's pending traversal (layout, then drawing) runs now, as its next frame would; a removed one has none. */
	private static void traverse(View root) {
		// A removed window has no parent.
		if (root.getParent() != null && ReflectionHelpers.<Boolean>getField(root.getParent(), "mTraversalScheduled")) {
			ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
		}
	}

	private static void relayout(View view) {
		// A list whose data changed is laid out again before the finger lands.
		if (view instanceof AdapterView && ReflectionHelpers.<Boolean>getField(view, "mDataChanged")) {
			view.requestLayout();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			relayout(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The host's alarm service: the alarms whose time has come by the clock given go off. */
	private static void alarms(long now) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// RTC_WAKEUP and RTC are the only types at or below RTC, so only wall-clock alarms go
			// off here.
			if (alarm.getType() <= AlarmManager.RTC && alarm.getTriggerAtMs() <= now) {
				alarms.fireAlarm(alarm);
			}
		}
	}

	private static Class<? extends Activity> activity(String name) {
		try {
			return Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether a thread the app or a stand-in started is at work: running or waiting for a lock (not a server waiting
	 * for a connection) or, for the first seconds, a new thread sleeping before its next move.
	 */
	private static boolean busy(boolean early) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			Thread.State state = thread.getKey().getState();
			// Threads of the test process, and threads with no stack, never count. A running
			// thread counts unless it waits in accept or an EPoll selector, which show as runnable
			// while idle.
			if (!own.contains(thread.getKey()) && stack.length > 0
					&& ((state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
							&& !stack[0].getMethodName().equals("accept")
							&& !stack[0].getClassName().endsWith("EPoll")
							|| early && !settled.contains(thread.getKey()) && stack[0].getMethodName().equals("sleep"))) {
				return true;
			}
		}
		return false;
	}

	public static void settle() {
		settle(() -> true);
	}

	/** Takes one step of the user, or of the host, and waits for the work it started. */
	public static void step(String step) {
		// Pending layouts run first, so a list shown again takes this step's tap.
		frame();
		// The limit of 2 keeps later colons in the argument: "click:gridSwiper:1" gives
		// "gridSwiper:1".
		String[] arg = step.split(":", 2);
		String verb = arg[0];
		if (verb.equals("back")) {
			List<View> roots = windows();
			// The newest window gets the key, so a dialog above an activity is the one that sees
			// back.
			View window = roots.get(roots.size() - 1);
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("restart")) {
			relaunch(new Intent(Intent.ACTION_MAIN));
		} else if (verb.equals("open")) {
			// as the launcher or am start does: only what the manifest declares
			Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(top().getPackageName(), top().getPackageName() + "." + arg[1]);
			try {
				top().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalArgumentException("no activity " + arg[1]);
			}
			stack.add(Robolectric.buildActivity(activity(intent.getComponent().getClassName()), intent).setup());
		} else if (verb.equals("lua")) {
			ScriptManager.getInstance().execute(arg[1].getBytes(), false, "start");
		} else if (verb.equals("type")) {
			// Split at the first "=" only, so TEXT may itself hold "=".
			String[] text = arg[1].split("=", 2);
			field(find(text[0])).setText(text[1]);
		} else if (verb.equals("click")) {
			String[] part = arg[1].split(":");
			View view = part.length > 1 ? child(find(part[0]), Integer.parseInt(part[1])) : find(part[0]);
			// a view that has hidden itself meanwhile (the first-run prompt after 3 s) or is out of the window is not there to tap
			if (view != null && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
				tap(view);
			} else {
				System.out.println("not shown, not tapped: " + arg[1]);
			}
		} else if (verb.equals("drag")) {
			String[] part = arg[1].split(":");
			View view = find(part[0]);
			drag(child(view, Integer.parseInt(part[1])), child(view, Integer.parseInt(part[2])));
		} else if (verb.equals("swipe")) {
			String[] part = arg[1].split(":");
			List<View> roots = windows();
			View view = part.length == 1 ? roots.get(roots.size() - 1) : part.length == 2 ? find(part[1]) : child(find(part[1]), Integer.parseInt(part[2]));
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// From 80% to 20% of the width for left, or the reverse for right, along the middle
			// row. For a 1080 px view at x 0 that is 864 to 216.
			float left = at[0] + view.getWidth() * 0.2f, right = at[0] + view.getWidth() * 0.8f, y = at[1] + view.getHeight() / 2f;
			touch(view.getRootView(), part[0].equals("left") ? right : left, y, part[0].equals("left") ? left : right, y, 0, false);
		} else if (verb.equals("scroll")) {
			String[] part = arg[1].split(":");
			View view = find(part[0]);
			float[] at = middle(view);
			// The finger is held still before the lift, so the lift gives no fling speed.
			touch(view.getRootView(), at[0], at[1], at[0], at[1] + Integer.parseInt(part[1]), 0, true);
		} else if (verb.equals("reader")) {
			CSwiperController.plugIn(top());
		} else if (verb.equals("card") && remote) {
			AudioTransport.track2 = arg[1];
			AudioTransport.chip = false;
		} else if (verb.equals("card")) {
			CSwiperController.swipe(arg[1]);
		} else if (verb.equals("badswipe") && icReader != null) {
			icReader.badSwipe();
		} else if (verb.equals("badswipe")) {
			CSwiperController.failSwipe(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
		} else if (verb.equals("icreader")) {
			icReader = new AudioJackReader(top());
			icReader.plug();
		} else if (verb.equals("chip") && remote) {
			AudioTransport.track2 = arg[1];
			AudioTransport.chip = true;
		} else if (verb.equals("chip")) {
			// Needs an icreader step before it.
			icReader.insert(arg[1], "PBOC");
		} else if (verb.equals("remote")) {
			// a reader that answers the channel protocol: the controller finds none of its own on the jack
			remote = true;
			AudioPlayer.link = null;
			AudioTransport.track2 = null;
			top().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		} else if (verb.equals("unplug") && icReader != null) {
			icReader.unplug();
			icReader = null;
		} else if (verb.equals("unplug") && remote) {
			remote = false;
			// a reader pulled out holds no card
			AudioTransport.track2 = null;
			top().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("microphone", 0));
		} else if (verb.equals("unplug")) {
			CSwiperController.unplug(top());
		} else if (verb.equals("call")) {
			shadowOf((TelephonyManager) top().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		} else if (verb.equals("wait")) {
			// the looper's time and, up to 70 s of it, real time for the threads that sleep: the looper ticks while behind it
			long from = SystemClock.uptimeMillis(), end = from + Long.parseLong(arg[1]), start = System.nanoTime();
			// At most 70 s pass in real time. For wait:100000, 70 s pass in real time and the
			// other 30 s pass at once below.
			for (long real = start + Math.min(end - from, 70000) * 1000000L; System.nanoTime() < real;) {
				try {
					// A tick runs only when real time is 25 ms or more ahead of the looper's time,
					// so the looper follows real time.
					if ((System.nanoTime() - start) / 1000000 - (SystemClock.uptimeMillis() - from) >= 25) {
						tick();
					} else {
						Thread.sleep(5);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
			// the rest at once: the alarms due by then go off
			long rest = Math.max(0, end - SystemClock.uptimeMillis());
			alarms(System.currentTimeMillis() + rest);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rest));
		} else if (verb.equals("qr")) {
			scan(arg[1]);
		} else if (verb.equals("photo")) {
			// The camera is read from the bottom activity, which must be MainMenu.
			MainMenu menu = (MainMenu) stack.get(0).get();
			// no camera open, or its shutter not pressed: nothing asked for a picture
			if (menu.camera == null || !shadowOf(menu.camera).hasRequestedAutoFocus()) {
				System.out.println("no picture asked for: " + step);
			} else {
				// the camera focuses and shoots a 960 x 720 picture
				shadowOf(menu.camera).invokeAutoFocusCallback(true, menu.camera);
				Bitmap picture = Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888);
				picture.eraseColor(0xFF4A7BA7);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				menu.pictureCallback.onPictureTaken(jpeg.toByteArray(), menu.camera);
			}
		} else if (verb.equals("fix")) {
			locate(arg[1]);
		} else if (verb.equals("location")) {
			shadowOf((LocationManager) top().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(!arg[1].equals("off"));
		} else if (verb.equals("contact")) {
			// the contacts book holds the contact and the contacts app answers the pick with it
			String[] contact = arg[1].split("=", 2);
			Book.name = contact[0];
			Book.number = contact[1];
			Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
			// Answers the pending pick with contact 1, the _id of Book's one row.
			ShadowActivity.IntentForResult pick = shadowOf(top()).getNextStartedActivityForResult();
			shadowOf(top()).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		} else if (verb.equals("push")) {
			// a push notification of that type, opened
			relaunch(top().getPackageManager().getLaunchIntentForPackage(top().getPackageName()).putExtra("PUSH_TYPE", arg[1]));
		} else if (verb.equals("notification")) {
			// the newest notification of the app, opened
			List<android.app.Notification> notes = shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// The newest notification is the last in the list. Its intent is what opening it would
			// start.
			relaunch(shadowOf(notes.get(notes.size() - 1).contentIntent).getSavedIntent());
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
		// Every step ends by waiting for the work it started.
		settle();
	}

	/**
	 * The app started anew in a new process (a notification's intent clears the task, and MainMenu ends the
	 * process as it goes); the reader stays in the jack.
	 */
	private static void relaunch(Intent intent) {
		// stop() clears the reader state, so it is kept aside and restored for the new process.
		AudioJackReader reader = icReader;
		boolean channel = remote;
		stop();
		icReader = reader;
		remote = channel;
		launch(intent);
	}

	/** The open scanner's camera shows a frame with a QR code of the text. */
	private static void scan(String text) {
		CaptureActivity capture = (CaptureActivity) top();
		SurfaceView surface = capture.findViewById(R.id.scansurfaceview);
		// the preview surface is there once the window shows (the scanner opens the camera once)
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// the camera's next preview frame (NV21), the code inside the viewfinder
		Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect frame = capture.getCameraManager().getFramingRectInPreview();
		BitMatrix code;
		try {
			// The code is drawn at the framing rectangle's size, so each code pixel maps to one
			// preview pixel.
			code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, frame.width(), frame.height());
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
		// The NV21 size is a Y plane of width × height plus half that again of interleaved chroma.
		// For 640 × 480 that is 307200 + 153600 = 460800 bytes.
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		// A chroma of 128 carries no color, so the frame is grey scale.
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Outside the framing rectangle the luma stays white.
				boolean dark = frame.contains(x, y) && code.get(x - frame.left, y - frame.top);
				yuv[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(yuv);
	}

	/** A location fix "LON,LAT", with the address the host's geocoder finds there ("=STATE,CITY,DISTRICT,STREET"). */
	private static void locate(String fix) {
		String[] part = fix.split("=", 2);
		String[] at = part[0].split(",");
		List<Address> found = new ArrayList<Address>();
		// Without "=..." the geocoder finds no address there.
		if (part.length > 1) {
			// Four names are needed. Fewer throw.
			String[] name = part[1].split(",");
			Address address = new Address(Locale.CHINA);
			address.setAdminArea(name[0]);
			address.setLocality(name[1]);
			address.setSubLocality(name[2]);
			address.setThoroughfare(name[3]);
			found.add(address);
		}
		Geocoder geocoder = ReflectionHelpers.getField(BMapApiApp.instance.mapManager, "geocoder");
		shadowOf(geocoder).setFromLocation(found);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(Double.parseDouble(at[0]));
		location.setLatitude(Double.parseDouble(at[1]));
		shadowOf((LocationManager) top().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The host's contacts book, holding the one contact of the last contact step. */
	public static class Book extends ContentProvider {
		static String name, number;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A phone query gets the number as a mobile. Any other query gets the contact with _id
			// 1.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				// data1 and data2 are the phone number and its type.
				MatrixCursor phones = new MatrixCursor(new String[] { "data1", "data2" });
				phones.addRow(new Object[] { number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name" });
			contacts.addRow(new Object[] { 1, name });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A tap at the middle of the view, through its window as a finger would give it. */
	public static void tap(View view) {
		float[] at = middle(view);
		touch(view.getRootView(), at[0], at[1], at[0], at[1], 0, false);
	}

	/** A long press on one view, then a move onto the other and a lift there. */
	public static void drag(View from, View to) {
		float[] a = middle(from), b = middle(to);
		// The 800 ms hold is past the long-press timeout, so the first view is long-pressed before
		// the move.
		touch(from.getRootView(), a[0], a[1], b[0], b[1], 800, false);
	}

	private static float[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/**
	 * Down at (x0, y0), held for holdMs, moved in ten steps of 10 ms to (x1, y1) and lifted, at once or held still
	 * first; the looper's clock goes on with the finger, and the window is in touch mode from the finger on, as a
	 * device's view root puts it.
	 */
	private static void touch(View root, float x0, float y0, float x1, float y1, long holdMs, boolean still) {
		// Touch mode is set on the view root before the first event, as a device's view root does.
		ReflectionHelpers.callInstanceMethod(root.getParent(), "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		// Start and end the same gives no moves, which makes a tap.
		for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Step i is i tenths of the way. From y 500 to 200, step 3 is at 410.
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		if (still) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Where typing goes: the field itself, or the first text field inside a compound input. */
	private static TextView field(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			// Inside a compound input only EditText children count, and the view itself counts if
			// it is any TextView.
			TextView field = child instanceof EditText ? (EditText) child : child instanceof ViewGroup ? field(child) : null;
			if (field != null) {
				return field;
			}
		}
		return null;
	}

	/** The n-th view inside this one that reacts to a click; in a list, the view of its n-th row (headers aside). */
	static View child(View view, int n) {
		if (view instanceof AdapterView) {
			int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
			// An AdapterView holds only its visible rows. With one header and first visible
			// position 2, row 3 is child 2.
			return ((ViewGroup) view).getChildAt(n + headers - ((AdapterView<?>) view).getFirstVisiblePosition());
		}
		// Parents come before their children, in layout order.
		return clickable(view, new ArrayList<View>()).get(n);
	}

	static List<View> clickable(View view, List<View> found) {
		if (view.hasOnClickListeners()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickable(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/**
	 * The view with the id name (or the name a page gave a view it made, or android's id name), looked for in the
	 * windows from the top one down: in each, the first on screen, else the first at all.
	 */
	public static View find(String idName) {
		// The app's ids are tried first, then the names the engine gave views it made, then
		// android's ids.
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		if (id == 0 && ClientEngine.getInstance().resourceIds.containsKey(idName)) {
			id = ClientEngine.getInstance().resourceIds.get(idName);
		}
		if (id == 0) {
			// android's own ids, as a dialog's buttons (button1, button2)
			id = top().getResources().getIdentifier(idName, "id", "android");
		}
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = shown(roots.get(i), id);
			// A view on screen wins. Otherwise any view with the id in that window is taken.
			if (view != null || (view = roots.get(i).findViewById(id)) != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + idName);
	}

	/** The first view with the id that is on screen. */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static List<View> windows() {
		List<View> roots = new ArrayList<View>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			roots.add(WindowManagerGlobal.getInstance().getRootView(name));
		}
		return roots;
	}

	/** The texts shown, window after window: one line per visible text. */
	static String texts() {
		StringBuilder out = new StringBuilder();
		for (View root : windows()) {
			texts(root, out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden or off-screen view is skipped together with its children.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		// a view that draws its own text
		String drawn = view instanceof WrapTextView ? ReflectionHelpers.<String>getField(view, "text") : "";
		if (drawn.length() > 0) {
			out.append(drawn).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the top window, as the screen would (laid out first): scrolls and animations move on when drawn. */
	static Bitmap draw() {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		traverse(root);
		ended(root);
		// A window not yet laid out gives no picture.
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A view removed while it animates is drawn till its animation ends; Robolectric's animation runner ends it apart
	 * from drawing and only clears it, so the view leaves its parent here, as a device's drawing lets it go at the end.
	 */
	private static void ended(View view) {
		List<View> gone = view instanceof ViewGroup ? ReflectionHelpers.getField(view, "mDisappearingChildren") : null;
		// The loop runs backwards, since finishing a view removes it from this list.
		for (int i = gone == null ? -1 : gone.size() - 1; i >= 0; i--) {
			// Only views whose animation has already been cleared are let go.
			if (gone.get(i).getAnimation() == null) {
				ReflectionHelpers.callInstanceMethod(ViewGroup.class, view, "finishAnimatingView", ReflectionHelpers.ClassParameter.from(View.class, gone.get(i)),
						ReflectionHelpers.ClassParameter.from(Animation.class, null));
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ended(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Prints the screen and saves its picture. */
	static void show(String title) throws Exception {
		System.out.println("== " + title + " (" + top().getClass().getSimpleName()
				+ (ClientEngine.getInstance().getCurrentPage() != null ? ", page " + ClientEngine.getInstance().getCurrentPage().getPageId() : "") + ")");
		System.out.print(texts());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap bitmap = draw();
		if (bitmap != null) {
			// The target directory must exist, or the write throws.
			File file = new File("target", "start-" + shot++ + ".png");
			try (FileOutputStream os = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("picture: " + file);
		}
	}
}
