package com.brimenex.kafubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bbpos.cswiper.CSwiperController;
import com.bbpos.device.AudioJackReader;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import loopback.AppServer;
import loopback.PaymentHost;

/**
 * The start: runs the app in Robolectric, its host. It starts the app server on loopback, launches
 * MainMenu, runs the main looper until the first screen shows, prints the texts on screen and saves
 * a picture of it (target/start-N.png), then takes the user's steps given in -Dsteps, separated by ';', and shows
 * the screen after each: click:ID (a tap on the view with that id name; click:ID:N taps its N-th
 * clickable child), type:ID=TEXT, swipe:left, swipe:right, drag:ID:N:M (the N-th child onto the
 * M-th), back, restart, lua:CODE, reader (the stand-in card reader plugged in), card:TRACK2 (a card swiped
 * past it), icreader (the stand-in IC card reader plugged in), chip:TRACK2 (a chip card put into it). The
 * tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** Activities started and not finished, the top one last. */
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities started for a result, with the intent that asked. */
	private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	private static int shot = 0;
	/** The app server, started with the first launch. */
	public static AppServer server;
	/** The payment host, started with the first launch: one account of the card 6222021234567890123 (PIN 123456). */
	public static PaymentHost host;
	/** The stand-in IC card reader, once plugged in. */
	static AudioJackReader icReader;

	@Test
	public void start() throws Exception {
		launch();
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().length() > 0) {
				step(step.trim());
				show(step.trim());
			}
		}
	}

	/** Starts the app past its first run (guide and prompt seen) and waits for the home page. */
	public static MainMenu home() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit()
				.putString("guideShown", "s1").putString("firstPrompt", "sin").commit();
		return launch();
	}

	/** Starts the app as the launcher does and waits until a page or the guide shows. */
	public static MainMenu launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	public static MainMenu launch(Intent intent) {
		// The app server runs on loopback, and the setting gs points at it unless the user set it
		try {
			if (server == null) {
				server = new AppServer(0);
				server.readers.add("00000000000000000001");
				server.readers.add("20120301000000001234");
				host = new PaymentHost(0);
				host.pins.put("6222021234567890123", "123456");
				host.balances.put("6222021234567890123", 100000L);
				host.pins.put("6222021234567890", "123456");
				host.balances.put("6222021234567890", 100000L);
				host.cards.put("00000000000000000001", new ArrayList<String>(List.of("6222021234567890123")));
				host.bills.put("B001", new String[] { "13800000000", "电费", "5670" });
				host.params.put("1", "tms");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0);
		if (!settings.contains("gs"))
			settings.edit().putString("gs", "s" + server.url("hpSft")).commit();
		if (!settings.contains("yl"))
			settings.edit().putString("yl", "s" + host.url()).commit();
		// A new process: no engine, scripts or pages yet
		ClientEngine.resetInstance();
		ScriptManager.reset();
		stack.clear();
		requests.clear();
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class, intent).create();
		stack.add(controller);
		MainMenu menu = controller.get();
		// On a device the window shows before the welcome message is handled: hold it till then
		Handler welcome = menu.welcomeHandler;
		boolean[] held = { welcome.hasMessages(1000) };
		welcome.removeMessages(1000);
		menu.welcomeHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				held[0] = true;
			}
		};
		controller.start().postCreate(null).resume().visible();
		menu.welcomeHandler = welcome;
		if (held[0]) {
			welcome.sendEmptyMessage(1000);
		}
		settle(() -> ClientEngine.getInstance().getCurrentPage() != null && top().findViewById(R.id.drawer) != null
				|| top() instanceof Guide);
		return menu;
	}

	public static Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Ends the app: every activity is destroyed, the top one first. */
	@SuppressWarnings("removal")
	public static void stop() {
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
			for (int i = stack.size() - 1; i >= 0; i--) {
				try {
					stack.get(i).pause().stop().destroy();
				} catch (SecurityException e) {
					// MainMenu ends the process when it is destroyed
				}
			}
			stack.clear();
		} finally {
			System.setSecurityManager(null);
		}
	}

	/**
	 * Runs the main looper, with time passing in small steps, so background threads and delayed
	 * tasks come through; starts the activities the app asks for and drops the finished ones, handing back their results.
	 * Ends when done holds and nothing is due within the next 600 ms (or after 10 s).
	 */
	public static void settle(BooleanSupplier done) {
		for (int i = 0, quiet = 0; i < 400 && quiet < 8; i++) {
			for (View root : windows()) {
				// Robolectric's animation runner takes a window's parent for a view: size it here
				Animation animation = root.getAnimation();
				if (animation != null && !animation.isInitialized()) {
					animation.initialize(root.getWidth(), root.getHeight(), root.getWidth(), root.getHeight());
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			draw();
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(top().getPackageName())) {
				// an outside app's request (a contact pick) stays for the test to answer
				ShadowActivity.IntentForResult asked;
				do {
					asked = shadowOf(top()).getNextStartedActivityForResult();
				} while (!asked.intent.filterEquals(next));
				try {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.add(Robolectric.buildActivity(type, next).setup());
					if (asked.requestCode >= 0) {
						requests.put(top(), next);
					}
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			for (int j = stack.size() - 1; j > 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					ActivityController<? extends Activity> ended = stack.remove(j).pause();
					Activity gone = ended.get();
					// as on a device, its result goes to the one that asked for it
					if (requests.containsKey(gone)) {
						shadowOf(stack.get(j - 1).get()).receiveResult(requests.remove(gone),
								shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
					}
					ended.stop().destroy();
					// as on a device, the windows it left open (dialogs) go with it
					for (View root : windows()) {
						Context context = root.getContext();
						while (context instanceof ContextWrapper && context != gone) {
							context = ((ContextWrapper) context).getBaseContext();
						}
						if (context == gone) {
							WindowManagerGlobal.getInstance().removeView(root, true);
						}
					}
				}
			}
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			quiet = (due != 0 && due <= SystemClock.uptimeMillis() + 600) || !done.getAsBoolean() ? 0 : quiet + 1;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static void settle() {
		settle(() -> true);
	}

	/** Takes one step of the user. */
	public static void step(String step) {
		String[] arg = step.split(":", 2);
		String verb = arg[0];
		if (verb.equals("back")) {
			top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("restart")) {
			stop();
			launch();
		} else if (verb.equals("lua")) {
			ScriptManager.getInstance().execute(arg[1].getBytes(), false, "start");
		} else if (verb.equals("type")) {
			String[] text = arg[1].split("=", 2);
			((TextView) find(text[0])).setText(text[1]);
		} else if (verb.equals("click")) {
			String[] part = arg[1].split(":");
			tap(part.length > 1 ? child(find(part[0]), Integer.parseInt(part[1])) : find(part[0]));
		} else if (verb.equals("drag")) {
			String[] part = arg[1].split(":");
			View view = find(part[0]);
			drag(child(view, Integer.parseInt(part[1])), child(view, Integer.parseInt(part[2])));
		} else if (verb.equals("swipe")) {
			List<View> roots = windows();
			View root = roots.get(roots.size() - 1);
			float left = root.getWidth() * 0.2f, right = root.getWidth() * 0.8f, y = root.getHeight() / 2f;
			touch(root, arg[1].equals("left") ? right : left, y, arg[1].equals("left") ? left : right, y, 0);
		} else if (verb.equals("reader")) {
			CSwiperController.plugIn(top());
		} else if (verb.equals("card")) {
			CSwiperController.swipe(arg[1]);
		} else if (verb.equals("icreader")) {
			icReader = new AudioJackReader(top());
			icReader.plug();
		} else if (verb.equals("chip")) {
			icReader.insert(arg[1], "PBOC");
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	/** A tap at the middle of the view, through its window as a finger would give it. */
	public static void tap(View view) {
		float[] at = middle(view);
		touch(view.getRootView(), at[0], at[1], at[0], at[1], 0);
	}

	/** A long press on one view, then a move onto the other and a lift there. */
	public static void drag(View from, View to) {
		float[] a = middle(from), b = middle(to);
		touch(from.getRootView(), a[0], a[1], b[0], b[1], 800);
	}

	private static float[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** Down at (x0, y0), held for holdMs, moved in ten steps to (x1, y1) and lifted. */
	private static void touch(View root, float x0, float y0, float x1, float y1, long holdMs) {
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		if (holdMs > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		}
		long now = SystemClock.uptimeMillis();
		if (x0 != x1 || y0 != y1) {
			for (int i = 1; i <= 10; i++) {
				root.dispatchTouchEvent(MotionEvent.obtain(down, now + i * 10, MotionEvent.ACTION_MOVE,
						x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
			}
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, now + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The n-th view inside this one that reacts to a click. */
	static View child(View view, int n) {
		return clickable(view, new ArrayList<View>()).get(n);
	}

	private static List<View> clickable(View view, List<View> found) {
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

	/** The view with the id name, looked for in the windows from the top one down. */
	public static View find(String idName) {
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = roots.get(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + idName);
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
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the top window, as the screen would: scrolls and animations move on when drawn. */
	static Bitmap draw() {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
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
			File file = new File("target", "start-" + shot++ + ".png");
			try (FileOutputStream os = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("picture: " + file);
		}
	}
}
