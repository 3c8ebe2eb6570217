/*
 * Drives one camera so that ZXing can decode frames. openDriver opens the camera, picks the
 * supported preview size nearest the screen in area, and applies a framing size recorded earlier.
 * After startPreview, requestPreviewFrame sends one frame per call to a Handler.
 * buildLuminanceSource crops that frame to the framing rectangle, scaled from screen pixels to
 * preview pixels. closeDriver drops the cached rectangles, so they are rebuilt after the next
 * open.
 */
package com.midario.client.frame.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头控制：打开和关闭摄像头、预览、闪光灯，并给出取景框（屏幕坐标和预览坐标）。
 */
public final class CameraController implements Camera.PreviewCallback {
	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private int requestedWidth;
	private int requestedHeight;
	private Handler previewHandler;
	private int previewMessage;

	public CameraController(Context context) {
		this.context = context;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 打开摄像头并把预览输出到 holder；预览尺寸取最接近屏幕的支持尺寸。
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// A camera that is already open is reused, so a second call only binds the holder again
		// and reapplies the parameters.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			Camera.Size best = sizes.get(0);
			for (Camera.Size size : sizes) {
				// Compares pixel areas, not aspect ratio. On a 1080x1920 screen, 1920x1080 matches
				// exactly. On a tie the earlier size is kept.
				if (Math.abs(size.width * size.height - screen.x * screen.y) < Math.abs(best.width * best.height - screen.x * screen.y)) {
					best = size;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// Reads the size back from the camera, so previewSize is the size the driver accepted.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		// The recorded size is never cleared, so it is applied again on every open.
		if (requestedWidth > 0 && requestedHeight > 0) {
			setManualFramingRect(requestedWidth, requestedHeight);
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the callback and the handler means a frame requested earlier is not
			// delivered after stopping.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * 下一帧预览送给 handler：消息 what=message，arg1/arg2 为预览宽高，obj 为 YUV 数据。
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		// Each call arms one frame only, so the receiver must call again for the next frame.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera theCamera) {
		Handler handler;
		// The handler is taken and cleared under the lock, so one request yields at most one
		// message.
		synchronized (this) {
			handler = previewHandler;
			previewHandler = null;
		}
		if (handler != null && previewSize != null) {
			handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
		}
	}

	/**
	 * 取景框（屏幕坐标）：居中的正方形，边长为屏幕短边的 5/8；摄像头未打开时为 null。
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null && camera != null) {
			Point screen = getScreenSize();
			// On a 1080x1920 screen, side = 1080 * 5 / 8 = 675, giving the rectangle (202, 622,
			// 877, 1297).
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			framingRect = centered(screen, side, side);
		}
		return framingRect;
	}

	/**
	 * 取景框换算到预览帧坐标。
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null || previewSize == null) {
				return null;
			}
			Point screen = getScreenSize();
			// Each edge is scaled per axis and floored. With a 720x1280 preview on a 1080x1920
			// screen, left 202 becomes 202*720/1080 = 134.
			framingRectInPreview = new Rect(rect.left * previewSize.x / screen.x, rect.top * previewSize.y / screen.y,
					rect.right * previewSize.x / screen.x, rect.bottom * previewSize.y / screen.y);
		}
		return framingRectInPreview;
	}

	/**
	 * 指定取景框大小（屏幕像素）；摄像头未打开时记下，打开后生效。
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		if (camera != null) {
			Point screen = getScreenSize();
			// Clamped to the screen: asking 2000x500 on 1080x1920 gives 1080x500 at top 710. The
			// scaled copy is dropped, so it is recomputed.
			framingRect = centered(screen, Math.min(width, screen.x), Math.min(height, screen.y));
			framingRectInPreview = null;
		} else {
			requestedWidth = width;
			requestedHeight = height;
		}
	}

	/**
	 * 取景框内的亮度数据，交给 ZXing 解码。
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Null while the camera is closed or the preview size is unknown. The crop is in preview
		// coordinates within the full frame of width by height.
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	private Point getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	private static Rect centered(Point screen, int width, int height) {
		// Integer division puts an odd leftover pixel on the right or bottom side.
		int left = (screen.x - width) / 2;
		int top = (screen.y - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
