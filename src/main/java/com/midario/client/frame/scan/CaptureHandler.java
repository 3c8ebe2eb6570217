package com.midario.client.frame.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.midario.client.frame.CaptureActivity;
import com.midario.client.frame.camera.CameraController;

import java.util.Collection;

/**
 * 扫描界面的主线程消息处理：启动预览和解码线程，逐帧请求解码，成功后把结果交给 CaptureActivity。
 */
public final class CaptureHandler extends Handler implements ResultPointCallback {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int QUIT = 4;
	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private final CameraController cameraManager;

	public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
			CameraController cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, this);
		decodeThread.start();
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			activity.handleDecode((Result) message.obj);
		} else if (message.what == DECODE_FAILED) {
			// 没认出来，取下一帧再试
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	/**
	 * 停止预览并结束解码线程。
	 */
	public void quit() {
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		activity.getViewfinderView().addPoint(point);
	}
}
