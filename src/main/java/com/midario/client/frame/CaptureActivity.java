/*
 * Runs a barcode scan screen. The camera opens once a preview surface exists, and a CaptureHandler
 * then reports decodes to handleDecode, which returns the decoded text as the activity result and
 * closes. Each onResume builds a new camera controller and reads the launching intent to choose
 * the scan source, formats and character set. onPause stops the handler and closes the camera. The
 * hasSurface flag links the surface callbacks to onResume, so the camera opens from whichever of
 * the two arrives second.
 */
package com.midario.client.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midario.client.frame.camera.CameraController;
import com.midario.client.frame.scan.CaptureHandler;
import com.midario.client.frame.scan.FormatParser;
import com.midario.client.frame.scan.IdleTimer;
import com.midario.client.frame.scan.ScanSource;
import com.midario.client.frame.ui.ViewfinderView;

import java.io.IOException;
import java.util.Collection;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private CameraController cameraManager;
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
	 * the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	private Collection<BarcodeFormat> decodeFormats;
	private String characterSet;
	private IdleTimer inactivityTimer;
	private ScanSource source;
	private String sourceUrl;
	private Result lastResult;
	/**
	 * A data string that starts with either prefix marks the launch as a ZXING_LINK scan.
	 */
	private static final String[] SCAN_PREFIXES = { "http://zxing.appspot.com/scan", "zxing://scan/" };
	/**
	 * Minimum gap in milliseconds between torch toggles made with the light button. It is public
	 * and static, so every instance reads the same value.
	 */
	public static int DEBOUNCE_MS = 1000;
	/**
	 * torchOn and lastToggleTime are read and written by LightClickListener.
	 */
	boolean torchOn = false;
	long lastToggleTime = 0L;

	public final CameraController getCameraManager() {
		return this.cameraManager;
	}

	/**
	 * Opens the camera only if it is not already open. The handler is created only after the
	 * driver opens. On an I/O or runtime failure the user is told and the screen closes.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if(surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		} else {
			if(!this.cameraManager.isOpen()) {
				try {
					this.cameraManager.openDriver(surfaceHolder);
					if(this.handler == null) {
						this.handler = new CaptureHandler(this, this.decodeFormats, this.characterSet, this.cameraManager);
					}
				} catch (IOException ioe) {
					this.showCameraErrorAndFinish();
				} catch (RuntimeException e) {
					this.showCameraErrorAndFinish();
				}

			}
		}
	}

	private void showCameraErrorAndFinish() {
		Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
		this.setResult(0);
		this.finish();
	}

	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.getWindow().addFlags(128);
		// The layout and views are looked up by name through ClientEngine. Both buttons are
		// optional and get listeners only when the layout has them.
		setContentView(ClientEngine.getInstance().getResourceId("captureactivity", "layout"));
		this.hasSurface = false;
		this.inactivityTimer = new IdleTimer(this);
		View btnGoBack = findViewById(ClientEngine.getInstance().getResourceId("btnGoBack", "id"));
		if(btnGoBack != null) {
			btnGoBack.setOnClickListener(new FinishClickListener(this));
		}
		View btnLight = findViewById(ClientEngine.getInstance().getResourceId("btnLight", "id"));
		if(btnLight != null) {
			btnLight.setOnClickListener(new LightClickListener(this));
		}
	}

	protected final void onResume() {
		super.onResume();
		// A fresh controller is created on each resume because onPause closed the previous driver.
		// The viewfinder takes its frame from this controller.
		this.cameraManager = new CameraController(this.getApplication());
		this.viewfinderView = (ViewfinderView)this.findViewById(ClientEngine.getInstance().getResourceId("viewfinderview", "id"));
		this.viewfinderView.setFrameProvider(this.cameraManager);
		// Clearing the handler makes initCamera build a new one against the new controller.
		this.handler = null;
		this.lastResult = null;
		this.resetStatusView();
		SurfaceView surfaceView = (SurfaceView)this.findViewById(ClientEngine.getInstance().getResourceId("scansurfaceview", "id"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if(this.hasSurface) {
			this.initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(3);
		}

		this.inactivityTimer.onResume();
		Intent intent = this.getIntent();
		// These are reset on every resume, so choices from an earlier intent do not survive a
		// relaunch without matching data.
		this.source = ScanSource.NONE;
		this.decodeFormats = null;
		this.characterSet = null;
		if(intent != null) {
			String action = intent.getAction();
			String dataString = intent.getDataString();
			if("com.google.zxing.client.android.SCAN".equals(action)) {
				this.source = ScanSource.NATIVE_APP_INTENT;
				this.decodeFormats = FormatParser.parseDecodeFormats(intent);
				// Manual framing applies only when both extras are present and both are positive.
				// For example, a width of 0 leaves the default frame.
				if(intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					if(width > 0 && height > 0) {
						this.cameraManager.setManualFramingRect(width, height);
					}
				}
			} else {
				if(dataString != null && dataString.contains("http://www.google") && dataString.contains("/m/products/scan")) {
					this.source = ScanSource.PRODUCT_SEARCH_LINK;
					this.sourceUrl = dataString;
					this.decodeFormats = FormatParser.PRODUCT_FORMATS;
				} else {
					// matched stays 0 when dataString is null or starts with neither prefix. In
					// that case source stays NONE and decodeFormats stays null.
					int matched;
					if(dataString != null) {
						matched = 0;
						int count = SCAN_PREFIXES.length;

						for(int index = 0; index < count; ++index) {
							String prefix = SCAN_PREFIXES[index];
							if(dataString.startsWith(prefix)) {
								matched = 1;
								break;
							}
						}
					} else {
						matched = 0;
					}

					if(matched != 0) {
						this.source = ScanSource.ZXING_LINK;
						this.sourceUrl = dataString;
						Uri uri = Uri.parse(this.sourceUrl);
						this.decodeFormats = FormatParser.parseDecodeFormats(uri);
					}
				}
			}

			// Read for every intent whichever branch ran above; it is null when the extra is
			// absent.
			this.characterSet = intent.getStringExtra("CHARACTER_SET");

		}
	}

	protected final void onPause() {
		// The decode handler is stopped and dropped before the camera driver closes. The next
		// resume builds a replacement.
		if(this.handler != null) {
			this.handler.quit();
			this.handler = null;
		}

		this.inactivityTimer.onPause();
		this.cameraManager.closeDriver();
		// Without a surface, the callback registered in onResume is still attached, so it is
		// removed here.
		if(!this.hasSurface) {
			SurfaceView surfaceView = (SurfaceView)this.findViewById(ClientEngine.getInstance().getResourceId("scansurfaceview", "id"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}

		super.onPause();
	}

	protected final void onDestroy() {
		this.inactivityTimer.shutdown();
		if(this.viewfinderView != null) {
			this.viewfinderView.recycleBitmaps();
		}

		super.onDestroy();
	}

	public final void handleDecode(Result rawResult) {
		this.inactivityTimer.onActivity();
		this.lastResult = rawResult;
		Intent intent = new Intent();
		intent.putExtra("number", rawResult.getText());
		// A code carries no name: the empty one leaves the contact's name as it is.
		intent.putExtra("name", "");
		// The caller gets the decoded text under "number" with this result code. The other exits
		// shown either set 0 or set no result.
		this.setResult(1073741822, intent);
		this.finish();
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera a second time.
		if(!this.hasSurface) {
			this.hasSurface = true;
			this.initCamera(holder);
		}

	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.hasSurface = false;
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public final ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}

	public final Handler getHandler() {
		return this.handler;
	}

	public final void drawViewfinder() {
		this.viewfinderView.clearPreview();
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;
		// Key 4 cancels and closes a native-intent scan. For a NONE or ZXING_LINK scan that holds
		// a lastResult, it clears the status instead. In every other case it falls through to the
		// default handling. Keys 24 and 25 turn the torch on and off. Keys 27 and 80 are consumed
		// and do nothing.
		switch(keyCode) {
		case 4:
			if(this.source == ScanSource.NATIVE_APP_INTENT) {
				this.setResult(0);
				this.finish();
				retval = true;
				return retval;
			}

			// For example, source NONE with a stored result resets the view and consumes the key,
			// while source NONE with no result passes the key to super.
			if((this.source != ScanSource.NONE && this.source != ScanSource.ZXING_LINK || this.lastResult == null)) {
				break;
			}
			this.resetStatusView();
			retval = true;
			return retval;
		case 24:
			this.cameraManager.setTorch(true);
			retval = true;
			return retval;
		case 25:
			this.cameraManager.setTorch(false);
			retval = true;
			return retval;
		case 27:
		case 80:
			retval = true;
			return retval;
		default:
			break;
		}

		retval = super.onKeyDown(keyCode, event);
		return retval;
	}

	private void resetStatusView() {
		this.viewfinderView.setVisibility(View.VISIBLE);
		this.lastResult = null;
	}
}
