/*
 * The main activity of the app: on create it shows a welcome layout, installs several callbacks
 * into the script engine, and starts ClientEngine; initViews later builds the home screen around a
 * FlipperLayout, view pager and sliding drawers. Views that implement Bindable handle data and
 * property calls before the superclass does. onPageCreated gives some page ids extra wiring, such
 * as a camera panel whose buttons setCameraState drives and whose saved JPEG goes into the view
 * chosen by photoType. Activity results from contact and date pickers go to the static holder
 * views. Accelerometer readings kept in orientationValues between onResume and onPause feed
 * getRotationDegrees.
 */
package com.brimenex.kafubao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import script.engine.core.data.DataRecord;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.jsbridge.UtilPlugin;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.DialogManager;
import com.midario.client.frame.ui.FramePage;
import com.midario.client.frame.ui.HPSlidingDrawer;
import com.midario.client.frame.ui.HPViewPager;
import com.midario.client.frame.util.BMapApiApp;
import com.unionpay.kalefu.HPNativeInfo;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.scripting.VposModule;
import com.unionpay.kalefu.ui.CreditCardContacts;
import com.unionpay.kalefu.ui.FlipperLayout;
import com.unionpay.kalefu.ui.HPZaker;
import com.unionpay.kalefu.ui.MidarioInput;
import com.unionpay.kalefu.ui.HelpView;
import com.unionpay.kalefu.ui.HomeViewHolder;
import com.unionpay.kalefu.ui.LimitDoPhoto;
import com.unionpay.kalefu.ui.LimitPhoto;
import com.unionpay.kalefu.ui.PromptLinearlayout;
import com.unionpay.kalefu.ui.PromptRelativelayout;
import com.unionpay.kalefu.ui.SwiperCardView;
import com.unionpay.kalefu.ui.TrainContacts;
import com.unionpay.kalefu.ui.TrainDate;
import com.unionpay.kalefu.ui.TrainListDate;
import com.unionpay.kalefu.ui.util.DismissCallback;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own accelerometer listener: it registers in onResume and unregisters in
 * onPause.
 */
public class MainMenu extends HPNativeInfo implements SensorEventListener {
	/**
	 * Both sizes stay -1 until onCreate reads the display metrics in pixels.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	/**
	 * Reassigned on every onViewPagerSet to the first entry of page stack 1.
	 */
	public static FramePage currentPage = null;
	/**
	 * Static and passed to VposModule.notifyOpenResult on each resume; the local named dialog in
	 * onCreateDialog hides it and is a different object.
	 */
	public static Dialog dialog = null;
	public static List<Object> pendingItems = new ArrayList<Object>();
	public static DismissCallback helper = null;
	/**
	 * Holds the last Intent given to onActivityResult, and pickContactPhone reads it later, so it
	 * must be stored before that call.
	 */
	private Intent contactIntent = null;

	/**
	 * Opaque drawables get RGB_565 at 2 bytes per pixel, and all others get ARGB_8888 at 4, which
	 * keeps alpha. The drawable needs a positive intrinsic width and height, because createBitmap
	 * throws for sizes of zero or less, and many plain color drawables report -1.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, because a drawable paints only inside its bounds and
		// with none set it draws nothing.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private FlipperLayout flipperLayout = null;
	private HomeViewHolder pageManager = null;
	private PromptLinearlayout promptLayout = null;
	private PromptRelativelayout promptRelativeLayout = null;
	private HPSlidingDrawer drawer;
	private HPViewPager viewPager;
	private HelpView helpView;
	private Toast toast = null;

	/**
	 * Receives message 1000 from onCreate once the skin files are ready.
	 */
	Handler welcomeHandler = new ReloadHandler(this);
	HPSlidingDrawer urlDrawer;
	LinearLayout urlDialogLayout;

	private SensorManager sensorManager;
	private Sensor accelerometer; 
	/**
	 * Holds the raw x, y and z acceleration in m/s², overwritten by onSensorChanged. A phone held
	 * upright reads about 9.8 on y.
	 */
	float[] orientationValues = new float[] { 0f, 0f, 0f };
	/**
	 * Set by showCamera. setCameraState maps 1001 to facePhoto, and 1002 and 1003 to cardPhotos[0]
	 * and cardPhotos[1].
	 */
	int photoType;
	/**
	 * These three static targets are null until their setters run, and contact results are
	 * delivered to them.
	 */
	static TrainContacts trainContacts;
	static CreditCardContacts creditCardContacts;
	static MidarioInput midarioInput;

	private LimitPhoto facePhoto;
	private ImageView cameraIcon;
	Bitmap dialogBitmap, photoBitmap;
	/**
	 * Both slots are filled only when the BindCert page is created.
	 */
	LimitDoPhoto cardPhotos[] = new LimitDoPhoto[2];
	RelativeLayout cameraLayout;
	SurfaceHolder surfaceHolder;
	Camera camera;
	/**
	 * When true, openCamera does not open a camera and a save request only resets the buttons to
	 * idle.
	 */
	boolean cameraLocked = false;
	private ImageButton takeButton;
	private Button cancelButton, saveButton;

	// Scales the bitmap to a width of 480 pixels, keeping its aspect ratio.
	static Bitmap scaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The factor comes from the width alone, so height scales the same way: a 960x1280 bitmap
		// gets scale 0.5 and comes out as 480x640.
		float scale = 480.0F / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	static Bitmap decodeBitmap(byte[] bytes) {
		// An empty array gives null without decoding, and decodeByteArray also returns null for
		// bytes it cannot decode. A null array is not accepted, since length is read first.
		return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
	}

	static void showCamera(MainMenu menu, int type) {
		// Hiding the keyboard throws if cameraLayout is still null, since bindCameraViews has not
		// run; the exception is swallowed and the null check below then skips the rest.
		try {
			((InputMethodManager) menu.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(menu.cameraLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		if (menu.cameraLayout != null) {
			// photoType is stored only when the panel exists, so a call made before the camera
			// views are bound changes nothing.
			menu.openCamera();
			menu.photoType = type;
			menu.cameraLayout.setVisibility(View.VISIBLE);
		}
	}

	static void autoFocus(MainMenu menu, Camera camera) {
		// A null camera is skipped; FirstAutoFocusCallback receives the focus result.
		if (camera != null) {
			camera.autoFocus(new FirstAutoFocusCallback(menu));
		}
	}

	static void showUrlDialog(MainMenu menu, String url) {
		// A new url_dialog layout is inflated on each call and replaces whatever the drawer held,
		// so only one page is shown at a time.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(menu)
				.inflate(R.layout.url_dialog, null);
		menu.urlDrawer.getContent().removeAllViews();
		menu.urlDrawer.getContent().addView(layout);
		// The drawer handle comes from a resource id looked up by name at runtime, not from the
		// generated R class.
		menu.urlDrawer.setHandle((RelativeLayout) layout.findViewById(ClientEngine.getInstance().getResourceId("hpHandle", "id")));
		menu.urlDialogLayout.setVisibility(View.VISIBLE);
		// The overlay fades from transparent to opaque over 500 ms while the drawer opens.
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(500L);
		menu.urlDialogLayout.startAnimation(animation);
		menu.urlDrawer.animateOpen();
		WebView webView = (WebView) layout.findViewById(R.id.hpContent);
		// A color of 0 is fully transparent, so the drawer background shows through the page.
		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new TelWebViewClient(menu));
		// The URL is loaded 400 ms later through a Handler bound to the calling thread's looper,
		// so this must run on a thread that has one, such as the UI thread.
		new Handler().postDelayed(new LoadUrlRunnable(menu, webView, url), 400L);
	}

	// Chooses the photo rotation from the accelerometer readings.
	static int getRotationDegrees(MainMenu menu, boolean defaultPortrait) {
		// Readings beyond ±5 m/s² pick the rotation. In portrait, y = 9.8 gives 90, y = -9 gives
		// 270, x = -8 with y near 0 gives 180, and x = 8 gives 0. A phone lying flat matches none
		// of these and falls through to the sign test below. In landscape only the sign of x is
		// used.
		if (menu.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// defaultPortrait forces 90 regardless of the sensor, but only while the configuration
			// is not landscape.
			if (defaultPortrait || menu.orientationValues[1] > 5.0F) {
				return 90;
			}
			if (menu.orientationValues[1] < -5.0F) {
				return 270;
			}
			if (menu.orientationValues[0] < -5.0F) {
				return 180;
			}
			if (menu.orientationValues[0] > 5.0F) {
				return 0;
			}
		}
		if (menu.orientationValues[0] < 0.0F) {
			return 180;
		}
		return 0;
	}

	static void loadEntryConfig() {
		// The same entry script is loaded as .hps when ClientEngine.encryptedScripts is set, and
		// as .lua otherwise.
		if (ClientEngine.encryptedScripts) {
			ClientEngine.getInstance().loadScript("res/programLua/entryconfig.hps");
		} else {
			ClientEngine.getInstance().loadScript("res/programLua/entryconfig.lua");
		}
	}

	/**
	 * This only drops the field reference and returns null for the caller to assign; the Camera
	 * object itself is not touched here.
	 */
	static Camera clearCamera(MainMenu menu) {
		menu.camera = null;
		return null;
	}

	/**
	 * A Bindable view answers the property on its own, and the superclass is not consulted for it.
	 */
	@Override
	public final Object getViewProperty(View paramView, String paramString) {
		if ((paramView instanceof Bindable)) {
			Object obj = ((Bindable) paramView).getProperty(paramString);
			return obj;
		}
		return super.getViewProperty(paramView, paramString);
	}

	@Override
	public final void refresh() {
		super.refresh();
	}

	@Override
	public final void onViewPagerSet(int paramInt) {
		// The block below runs only while pushedPage is null and viewPager exists. It handles any
		// push intent, links the sliding drawer, and moves the engine's currentPage view into the
		// flipper's left side. It then clears that page so the views are not attached twice,
		// schedules the push alarm for 10000 ms, and finishes the guide activity.
		super.onViewPagerSet(paramInt);
		// Reads the first entry of page stack 1, which throws if that stack is empty.
		Log.e("TAG", "viewPagerSetted"
				+ ((FramePage) ClientEngine.getInstance().getPageStacks()[1].get(0))
						.getPageId());
		if ((pushedPage == null) && (viewPager != null)) {
			pushedPage = pageManager.handlePushIntent(flipperLayout, getIntent());
			flipperLayout.setSlidingDrawer(pageManager.slidingDrawer);
			if (ClientEngine.getInstance().currentPage != null) {
				RelativeLayout localRelativeLayout = (RelativeLayout) ClientEngine
						.getInstance().currentPage.getPageView();
				LayoutInflater localLayoutInflater = LayoutInflater
						.from(this.getApplicationContext());
				View localRightView = localLayoutInflater
						.inflate(R.layout.mainright, null);
				flipperLayout.setLeftRightViews(localRelativeLayout, localRightView);
				ClientEngine.getInstance().currentPage = null;
			}
			new AlarmScheduler();
			AlarmScheduler.schedulePush(this.getApplicationContext(), 10000L);
			if (Guide.currentActivity != null) {
				Guide.currentActivity.finish();
				Guide.currentActivity = null;
			}
		}
		// Runs on every call, not just the first, so the page now on top gets onShow each time the
		// pager is set.
		currentPage = (FramePage) ClientEngine.getInstance().getPageStacks()[1].get(0);
		currentPage.onShow();
	}

	@Override
	public final void showToast(Context paramContext, String paramString) {
		// The previous toast is cancelled so that long messages replace each other instead of
		// queueing.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(paramContext, paramString,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public final void bindData(View paramView, DataRecord paramDataRecord) {
		// Unlike getViewProperty, the superclass binding runs for Bindable views too.
		if ((paramView instanceof Bindable)) {
			((Bindable) paramView).setItems(paramDataRecord);
		}
		super.bindData(paramView, paramDataRecord);
	}

	@Override
	public final void showShortToast(String paramString) {
		Toast localToast = Toast.makeText(this, paramString, Toast.LENGTH_SHORT);
		// A Gravity.TOP toast with a y offset of 300 pixels, so its position depends on screen
		// density.
		localToast.setGravity(Gravity.TOP, 0, 300);
		localToast.show();
	}

	@Override
	public final void onPageCreated(String paramString, ViewGroup paramViewGroup) {
		// compareTo returning 0 means an exact, case-sensitive match against the lowercased
		// literal, so only ids such as "cashdesk" match. A mixed-case id like "CashDesk" falls
		// through to the superclass.
		if (paramString.compareTo("CashDesk".toLowerCase()) == 0) {
			Button localButton5 = (Button) paramViewGroup
					.findViewById(R.id.inner_btn);
			localButton5.setEnabled(false);
		}else if (paramString.compareTo("gamerecharge".toLowerCase()) == 0) {
			paramViewGroup.requestFocusFromTouch();
		} else if (paramString.compareTo("BuySwiper".toLowerCase()) == 0) {
			paramViewGroup.requestFocusFromTouch();
		} else if (paramString.compareTo("BindHead".toLowerCase()) == 0) {
			facePhoto = (LimitPhoto) paramViewGroup
					.findViewById(R.id.tfPhoto);
			cameraIcon = (ImageView) paramViewGroup
					.findViewById(R.id.ivCamera);
			cameraIcon.setOnClickListener(new ButtonOneClickListener(this));
			// The camera views live inside this page's layout, so they can be bound only after the
			// page has been created.
			bindCameraViews(paramViewGroup);
		} else if (paramString.compareTo("LeftMenu".toLowerCase()) == 0) {
			TextView localTextView = (TextView) paramViewGroup
					.findViewById(R.id.tfjb);
			// The badge shows the first character of the stored inputNumber as a number: "37"
			// shows 3. A stored value of 0 leaves the badge as it was. A first character that is
			// not a digit throws NumberFormatException, and an empty string throws on substring.
			int i = 0;
			if (ClientEngine.getInstance().readPreference("inputNumber") != null) {
				String str = ClientEngine.getInstance()
						.readPreference("inputNumber").toString()
						.substring(0, 1);
				i = Integer.parseInt(str);
			} else {
				localTextView.setVisibility(View.GONE);
			}
			if (i > 0) {
				localTextView.setText(String.valueOf(i));
				localTextView.setVisibility(View.VISIBLE);
			}
		} else if (paramString.compareTo("BindCert".toLowerCase()) == 0) {
			// Both certificate slots get their own listener before the shared camera panel is
			// bound.
			cardPhotos[0] = (LimitDoPhoto) paramViewGroup
					.findViewById(R.id.btnFront);
			cardPhotos[0]
					.setOnClickListener(new ButtonTwoClickListener(this));
			cardPhotos[1] = (LimitDoPhoto) paramViewGroup
					.findViewById(R.id.btnBack);
			cardPhotos[1].setOnClickListener(new ButtonThreeClickListener(
					this));
			bindCameraViews(paramViewGroup);
		} else {
			super.onPageCreated(paramString, paramViewGroup);
		}
	}

	@Override
	public final boolean setViewProperty(View paramView, String paramString,
			Object paramObject) {
		// The property goes to the Bindable view, and the superclass still runs and decides the
		// return value.
		if ((paramView instanceof Bindable)) {
			((Bindable) paramView).setProperty(paramString, paramObject);
		}
		return super.setViewProperty(paramView, paramString, paramObject);
	}

	@Override
	public final boolean onNetworkResponse(String paramString, Hashtable<String, Object> paramHashtable,
			boolean paramBoolean) {
		// respData is decoded into a record. A record without responseCode changes nothing here. A
		// record that cannot be decoded cancels the timeout and shows the no-network alert. The
		// superclass handler runs in every case.
		byte[] arrayOfByte = (byte[]) paramHashtable.get("respData");
		DataRecord localDataRecord = DataUtil.decode(arrayOfByte);
		if (localDataRecord != null) {
			if (localDataRecord.get("responseCode") != null) {
				cancelTimeout();
				String str1 = "" + localDataRecord.get("responseCode");
				Object localObject1 = localDataRecord.get("status");
				// Accepting "0.0" lets a numeric code that decodes as a double still count as
				// success, and status must also equal "00" for onCsnVerified to run.
				if ((str1 != null)
						&& ((str1.equals("0")) || (str1.equals("0.0")))
						&& (localObject1 != null)
						&& (localObject1.toString().equals("00"))) {
					onCsnVerified();
				} else {
					// message wins over errMessage. If both are absent the alert text is null, and
					// isLegalCsn is cleared so the earlier check is not treated as passed.
					Object localObject2 = localDataRecord.get("message");
					Object localObject3 = localDataRecord.get("errMessage");
					if (localObject2 != null) {
						localObject1 = localObject2;
					} else {
						localObject1 = localObject3;
					}
					showAlert(this, "提示", (String) localObject1);
					ClientEngine.getInstance()
							.putValue("isLegalCsn", (Object) null);
				}
			}
		} else {
			cancelTimeout();
			showAlert(this, "提示",
					getResources().getString(R.string.no_web_check_csn));
		}
		boolean bool = super.onNetworkResponse(paramString, paramHashtable,
				paramBoolean);
		return bool;
	}

	@Override
	public final void initViews() {
		// The main layout replaces the welcome layout that onCreate showed.
		super.initViews();
		setContentView(R.layout.main);

		flipperLayout = (FlipperLayout) findViewById(R.id.ffLayout);
		pageManager = new HomeViewHolder(this);
		viewPager = pageManager.getViewPager();
		// The engine and the flipper share the same pager instance; pageCount starts at 1.
		ClientEngine.getInstance().setViewPager(viewPager);
		flipperLayout.setViewPager(viewPager);
		viewPager.pageCount = 1;
		drawer = ((HPSlidingDrawer) findViewById(R.id.drawer));
		drawer.setListener(new GcListener(this));
		drawer.setListener(new RecycleListener(this));
		
		urlDrawer = ((HPSlidingDrawer) findViewById(R.id.drawerss));
		urlDialogLayout = (LinearLayout) findViewById(R.id.llUrlDialog);
		urlDrawer.setListener(new ClearPreviewListener(this));

		ClientEngine.getInstance().setDrawer(drawer);

		promptLayout = (PromptLinearlayout) findViewById(R.id.llPrompt);
		flipperLayout.setContentView(pageManager.getRootView());
		// The prompt is hidden only when the preference already reads "in". Writing "in" just
		// after means it shows on the first launch and stays hidden after that.
		if (ClientEngine.getInstance().readPreference("firstPrompt") != null) {
			if (ClientEngine.getInstance().readPreference("firstPrompt")
					.equals("in")) {
				promptLayout.setVisibility(View.GONE);
			}
		}
		ClientEngine.getInstance().saveToPreferences("firstPrompt", (Object) "in");
	}

	private void bindCameraViews(ViewGroup paramViewGroup) {
		cameraLayout = (RelativeLayout)paramViewGroup.findViewById(R.id.rlCamera);
        SurfaceView cameraView = (SurfaceView)paramViewGroup.findViewById(R.id.svCamera);
        takeButton = (ImageButton)paramViewGroup.findViewById(R.id.btnCameraTake);
        cancelButton = (Button)paramViewGroup.findViewById(R.id.btnCameraCancel);
        saveButton = (Button)paramViewGroup.findViewById(R.id.btnCameraSave);
        // A view keeps a single OnClickListener, so the CameraCancelClickListener set later
        // replaces this one.
        cancelButton.setOnClickListener(new SettingsClickListener(this));
        surfaceHolder = cameraView.getHolder();
        // On API 11 and later this type is ignored and set automatically; it matters only on older
        // releases.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new CameraSurfaceCallback(this));
        takeButton.setOnClickListener(new CameraToggleListener(this));
        saveButton.setOnClickListener(new CameraSaveClickListener(this));
        cancelButton.setOnClickListener(new CameraCancelClickListener(this));
        // Every button is assigned above before this reset reads them.
        setCameraState(stateIdle);
	}

	public static void setCreditCardContacts(
			CreditCardContacts paramCreditCardContacts) {
		creditCardContacts = paramCreditCardContacts;
	}

	public static void setMidarioInput(MidarioInput paramMidarioInput) {
		midarioInput = paramMidarioInput;
	}

	public static void setTrainContacts(TrainContacts paramTrainContacts) {
		trainContacts = paramTrainContacts;
	}

	private static byte[] bitmapToBytes(Bitmap bitmap,
			Bitmap.CompressFormat format) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG, and PNG ignores the quality value.
		bitmap.compress(format, 100, os);
		return os.toByteArray();
	}

	static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		if ((orientation != 0) && bitmap != null) {
			Matrix mtx = new Matrix();
			// Rotating about the centre and letting createBitmap fit the output turns a 640x480
			// bitmap rotated 90 degrees into 480x640.
			mtx.setRotate(orientation, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);

			Bitmap rotatedBMP = null;
			try {
				rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), mtx, true);
				// When a new bitmap is made, the input is recycled, so callers must use only the
				// returned one. When memory runs out, the input comes back unrotated and still
				// usable.
				if (bitmap != rotatedBMP) {
					bitmap.recycle();
					bitmap = rotatedBMP;
				}

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	// Retries decoding with a growing sample size until it fits in memory.
	static Bitmap decodeSampledBitmap(byte[] bytes) {
		Bitmap bitmap = null;
		if (bytes != null && bytes.length != 0) {

			BitmapFactory.Options opt = new BitmapFactory.Options();
			boolean toDecode = true;
			// Each OutOfMemoryError raises the sample size by 1. The decoder rounds inSampleSize
			// down to a power of two, so 2 and 3 both halve each side, and 4 turns a 4000x3000
			// image into 1000x750. Null or empty input returns null without trying.
			int scale = 1;

			while (toDecode) {
				try {
					opt.inSampleSize = scale;
					bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length, opt);
					toDecode = false;
				} catch (OutOfMemoryError e) {
					toDecode = true;
					scale++;
					e.printStackTrace();
				}

			}

		}
		return bitmap;
	}

	private void pickContactPhone(int paramInt) {
		// The contact row comes from the picked URI, and its _id selects the phone rows. Any
		// failure, including a null static target, is swallowed silently.
		if (contactIntent != null) {
			try {
				Uri localUri = contactIntent.getData();
				Cursor localCursor = managedQuery(localUri, null, null,
						null, null);
				localCursor.moveToFirst();
				String str1 = localCursor.getString(localCursor
						.getColumnIndexOrThrow("display_name"));
				int i = localCursor.getInt(localCursor
						.getColumnIndex("_id"));
				Cursor localCursor2 = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, "contact_id = " + i, null, null);
				StringBuffer localStringBuffer = new StringBuffer();
				String strArr = "";
				// The array is sized from the cursor count, so each phone row fills exactly one
				// slot in order.
				String[] arrayOfString = new String[localCursor2.getCount()];
				int j = 0;
				boolean bool = localCursor2.moveToFirst();
				if (bool)
					do {
						int k = localCursor2.getInt(localCursor2
								.getColumnIndex("data2"));
						strArr = localCursor2.getString(localCursor2
								.getColumnIndex("data1"));
						int l = ContactsContract.CommonDataKinds.Phone
								.getTypeLabelResource(k);
						int i1 = j + 1;
						arrayOfString[j] = strArr;
						localStringBuffer.append(getString(l) + ": " + strArr + "\n");
						j = i1;
					} while (localCursor2.moveToNext());
				// With several numbers the user picks one in a dialog, and MultiChoiceListener
				// receives the request code, the numbers and the contact name so it can route the
				// choice.
				if (arrayOfString.length > 1) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							this);
					String str4 = "请选择需要的手机号码";
					localBuilder.setTitle(str4);
					int i2 = 17301659;
					localBuilder.setIcon(i2);
					MultiChoiceListener localItemClickListener = new MultiChoiceListener(
							this, paramInt, arrayOfString, str1);
					localBuilder.setSingleChoiceItems(arrayOfString, -1,
							localItemClickListener).show();
					return;
				}
				// strArr holds the single number here, or stays "" when the contact has no phone,
				// and that empty string is still delivered. Code 3331 gets the number and the
				// name, 3336 only the number, and any other code sets the train contact's name and
				// phone.
				if (paramInt == 3331) {
					midarioInput.setPhoneNumber(strArr, str1);
				} else if (paramInt == 3336) {
					creditCardContacts.setPhoneNumber(strArr);
				} else {
					trainContacts.setName(str1);
					trainContacts.setPhone(strArr);
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * stateIdle and stateReviewing both enable only the take button, and stateCapturing enables
	 * cancel and save. stateSaving saves photoBitmap according to photoType, then resets the
	 * buttons. Values not listed do nothing.
	 */
	final void setCameraState(int state) {
		switch (state) {
		default:
			break;
		case stateIdle:
		case stateReviewing:
			takeButton.setEnabled(true);
			cancelButton.setEnabled(false);
			saveButton.setEnabled(false);
			break;
		case stateCapturing:
			takeButton.setEnabled(false);
			cancelButton.setEnabled(true);
			saveButton.setEnabled(true);
			break;
		case stateSaving:			
			// photoType is copied before any branch, so the inner switch reads the type chosen by
			// the last showCamera.
			int pType = photoType;
			// While locked, a save becomes a reset to idle and photoBitmap is not stored.
			if (cameraLocked) {
				setCameraState(stateIdle);
				break;
			}
			switch (pType) {
			case 1001:
				// With no bitmap the camera panel stays visible, and only the buttons are reset.
				if (photoBitmap != null) {
					byte[] bytes = bitmapToBytes(photoBitmap, Bitmap.CompressFormat.JPEG);
					facePhoto.setProperty("text", bytes);
					facePhoto.setImageBitmap(photoBitmap);
					cameraLayout.setVisibility(View.GONE);
				}
				takeButton.setEnabled(true);
				cancelButton.setEnabled(false);
				saveButton.setEnabled(false);
				break;
			case 1002:
			case 1003:
				if (photoBitmap != null) {
					byte[] bytes = bitmapToBytes(photoBitmap, Bitmap.CompressFormat.JPEG);
					// Subtracting 1002 maps 1002 to slot 0 and 1003 to slot 1.
					cardPhotos[(pType - 1002)].setProperty("text", bytes);
					cardPhotos[(pType - 1002)].setImageBitmap(photoBitmap);
					cameraLayout.setVisibility(View.GONE);
				}
				takeButton.setEnabled(true);
				cancelButton.setEnabled(false);
				saveButton.setEnabled(false);
				break;
			}
			// Reached after every photoType, including ones the inner switch does not list, so a
			// save always ends with only the take button enabled.
			takeButton.setEnabled(true);
			cancelButton.setEnabled(false);
			saveButton.setEnabled(false);
		}
	}

	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

	/**
	 * These are constant variables, so switch statements can use them as case labels even though
	 * they are instance fields.
	 */
	final byte stateIdle = 0, stateCapturing = 1, stateReviewing = 2,
			stateSaving = 3;

	private void cancelTimeout() {
		// Clearing the field after cancelling stops a second call from cancelling the same timer
		// again.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * Opens the camera only when none is held and cameraLocked is false. A failed open is told to
	 * the user and leaves camera null, but the delay thread still starts.
	 */
	final void openCamera() {
		if (camera == null && !cameraLocked) {
			try {
				// Camera.open() opens the first back-facing camera and returns null when the
				// device has none, which leaves camera null without an exception.
				camera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast("无法打开摄像头");
			}
		}
		// A new delay thread starts on every call, whether or not a camera was opened.
		new Thread(new SleepDelayTask(this)).start();
	}

	static int getSdkVersion() {
		// Build.VERSION.SDK is a string; if it fails to parse, 3 is returned.
		int sdk = 3;
		try {
			sdk = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
		}

		return sdk;
	}

	Handler callbackHandler = new PreviewStartHandler(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		// Every touch resets the idle timer before the event reaches any view.
		resetIdleTimer();
		return super.dispatchTouchEvent(paramMotionEvent);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Stored first, because pickContactPhone reads this field rather than a parameter.
		contactIntent = data;
		if (requestCode == 3336) {
			if (contactIntent != null) {
				try {
					Uri localUri = contactIntent.getData();
					Cursor localCursor = managedQuery(localUri, null,
							null, null, null);
					localCursor.moveToFirst();
					// The display name is read but not kept; only phone numbers are used on this
					// path.
					localCursor.getString(localCursor
							.getColumnIndexOrThrow("display_name"));
					int i = localCursor.getInt(localCursor
							.getColumnIndex("_id"));
					Cursor localCursor2 = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, "contact_id = " + i, null, null);
					StringBuffer localStringBuffer = new StringBuffer();
					String strArr = "";
					String[] arrayOfString = new String[localCursor2
							.getCount()];
					int j = 0;
					boolean bool = localCursor2.moveToFirst();
					if (bool)
						while (true) {
							int k = localCursor2.getInt(localCursor2
									.getColumnIndex("data2"));
							strArr = localCursor2.getString(localCursor2
									.getColumnIndex("data1"));
							int l = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(k);
							int i1 = j + 1;
							arrayOfString[j] = strArr;
							localStringBuffer.append(getString(l) + ": " + strArr + "\n");
							bool = localCursor2.moveToNext();
							if (!bool)
								break;
							j = i1;
						}
					// Several numbers open a chooser whose ItemClickListener receives only the
					// numbers; a single number goes straight to creditCardContacts.
					if (arrayOfString.length > 1) {
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this);
						String str4 = "请选择需要的手机号码";
						localBuilder.setTitle(str4);
						int i2 = 17301659;
						localBuilder.setIcon(i2);
						ItemClickListener localItemClickListener = new ItemClickListener(
								this, arrayOfString);
						localBuilder.setSingleChoiceItems(arrayOfString, -1,
								localItemClickListener).show();
						return;
					}
					creditCardContacts.setPhoneNumber(strArr);
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
			return;
		} else {
			// 3331 and 3332 go through pickContactPhone, 3333 is ignored, and 3334 and 3335 pass
			// the result to the date widget spDate on the current page, cast to a different type
			// for each code.
			switch (requestCode) {
			case 3331:
				pickContactPhone(3331);
				return;
			case 3332:
				pickContactPhone(3332);
				return;
			case 3333:
				return;
			case 3334: {
				FramePage localFramePage = ClientEngine.getInstance()
						.getCurrentPage();
				TrainDate localTrainDate1 = (TrainDate) localFramePage
						.getPageView().findViewById(R.id.spDate);
				localTrainDate1.updateFromIntent(data);
				return;
			}
			case 3335: {
				FramePage localFramePage = ClientEngine.getInstance()
						.getCurrentPage();
				TrainListDate localTrainDate2 = (TrainListDate) localFramePage
						.getPageView().findViewById(R.id.spDate);
				localTrainDate2.updateFromIntent(data);
				return;
			}
			case 3336:
				pickContactPhone(3336);
				return;
			// Sends the same number to both midarioInput and trainContacts. The number is passed
			// as both arguments to setPhoneNumber, although a name is also read.
			case 1073741822:
				if (data != null) {
					String str1 = data.getStringExtra("number");
					String str2 = data.getStringExtra("name");
					if (str1 != null) {
						midarioInput.setPhoneNumber(str1, str1);
						trainContacts.setName(str2);
						trainContacts.setPhone(str1);
					}
				}
				return;
			}
		}
		// Only request codes not listed above reach the superclass, since each listed case returns
		// early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Accuracy changes are ignored; only the raw values in onSensorChanged are used.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.setContentView(R.layout.welcome);
		// The callbacks and installers are set up before ClientEngine.init, so they are already in
		// place when the engine starts.
		ClientEngine.sessionHandler = new StartGuideListener(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		ScriptManager.pluginInstaller = new PayResultCallback(this);
		UtilPlugin.setCallback(new AlarmCallback(this));
		ScriptManager.globalInstaller = new ServerNameRegistrar(this);
		ClientEngine.getInstance().init(this, "3.6", commandList, clientConfig,
				"EXAMPLE.APP.C");
		DialogManager.interceptor = new DialogController(this);
		// When the skin is already unpacked, message 1000 is sent at once; otherwise a background
		// thread unpacks it first.
		if (SkinHelper.isZsSkinSuccess(this)) {
			welcomeHandler.sendEmptyMessage(1000);
		} else {
			new Thread(new SkinUnzipTask(this)).start();
		}
		helpView = new HelpView(this,null);
		//加速度  
		sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);  
		//获取加速度对象  
		accelerometer=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 2001:
		case 2002:
			builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.dophoto, new ShowImageDialogListener(this,id));
			dialog = builder.create();
			break;

		case 2003:
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(dialogBitmap);
			builder = new AlertDialog.Builder(this);
			builder.setView(iv);
			builder.setPositiveButton(android.R.string.ok,
					new DialogDismissListener(this));
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		// The ids are joined with a leading comma that substring(1) strips, so ids a and b become
		// "a,b". An empty list saves the string "null".
		if (HPZaker.orderedIds != null) {
			StringBuffer buffer = new StringBuffer();
			Iterator<String> i = HPZaker.orderedIds.iterator();
			while (i.hasNext()) {
				buffer.append("," + i.next());
			}
			String s = buffer.toString();
			String s2 = new String(HPZaker.storageKey);
			if (s.length() > 1) {
				String s1 = s.substring(1);
				ClientEngine.getInstance().saveToPreferences(s2, (Object) s1);
			} else {
				ClientEngine.getInstance().saveToPreferences(s2,
						(Object) "null");
			}
		}
		super.onDestroy();
		// 关闭Baidu地图服务
		BMapApiApp app = (BMapApiApp) getApplication();
		if (app.mapManager != null) {
			app.mapManager.destroy();
			app.mapManager = null;
		}		
        // Killing the process ends everything here, so all static state in this class starts fresh
        // on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (promptRelativeLayout != null)
			promptRelativeLayout.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			// Back first closes an open URL drawer. The three menu pages defer to the superclass.
			// Other pages are handled by id, and most of those steps are skipped while the drawer
			// is moving.
			if ((urlDrawer != null) && (urlDrawer.isOpened())) {
				urlDrawer.animateClose();
			} else if ((ClientEngine.getInstance() != null)
					&& (ClientEngine.getInstance().getCurrentPage() != null)) {
				String str = ClientEngine.getInstance().getCurrentPage()
						.getPageId();
				if ((!str.equalsIgnoreCase("MainMenu"))
						&& (!str.equalsIgnoreCase("SecondMenu"))
						&& (!str.equalsIgnoreCase("ThirdMenu"))) {
					if ((str.equalsIgnoreCase("help"))
							&& (HelpView.loaded)) {
						if ((drawer == null) || (!drawer.isMoving())) {
							return helpView.onKeyDown(keyCode, event);
						}
						flag = false;
					} else if (str
							.equalsIgnoreCase("TransactionResultSYT")) {
						if ((drawer == null) || (!drawer.isMoving())) {
							ClientEngine.getInstance().popPageTo("2");
						}
					} else {
						// On the camera pages, Back only hides a visible camera panel and resets
						// its buttons, with no page navigation.
						if (str.equalsIgnoreCase("BindCert") || str.equalsIgnoreCase("BindHead")) {
							if(cameraLayout!=null&&cameraLayout.getVisibility()==View.VISIBLE){
								cameraLayout.setVisibility(View.GONE);
								setCameraState(stateIdle);
							}
						} else if ((drawer == null) || (!drawer.isMoving())) {
							if (str.equalsIgnoreCase("SwiperScreen")) {
								ScriptManager.getInstance().callGlobal(
										"goLastPage", new Object[0]);
							} else {
								ClientEngine.getInstance().popPageTo("1");
							}
						}
					}
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page index is saved before the swiper check, so it is saved even when no swiper is
		// active.
		ClientEngine.getInstance().saveLastPageIndex();
		if ((ClientEngine.getInstance() != null)
				&& (swiper != null)
				&& (ClientEngine.getInstance().getCurrentPage() != null)
				&& (ClientEngine.getInstance().getCurrentPage().getPageId()
						.equalsIgnoreCase("SwiperScreen"))) {
			swiper.stopCSwiper();
		}
		// With the listener removed, orientationValues keeps the last reading until the next
		// resume.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Removing the cached dialog makes the next showDialog run onCreateDialog again, so dialog
		// 2003 picks up the current dialogBitmap.
		removeDialog(id);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VposModule.notifyOpenResult(dialog);
		// The frame counter restarts from zero on each resume.
		SwiperCardView.frameCount = 0;
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 // Only the first three values are copied, which for the accelerometer are x, y and z.
		 for(int i=0;i<orientationValues.length;i++) {
		    	orientationValues[i]=event.values[i];
		    }  
	}
}
