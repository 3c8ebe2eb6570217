package com.midario.client.frame.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.midario.client.frame.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上用 ZXing 解码预览帧的取景框部分，结果发回 CaptureActivity 的 handler。
 */
final class DecodeThread extends Thread implements Handler.Callback {
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback pointCallback) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
		reader.setHints(hints);
	}

	Handler getHandler() {
		try {
			ready.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(this);
		ready.countDown();
		Looper.loop();
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == CaptureHandler.QUIT) {
			Looper.myLooper().quit();
		} else if (message.what == CaptureHandler.DECODE) {
			Result result = null;
			LuminanceSource source = activity.getCameraManager().buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2);
			if (source != null) {
				try {
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					// 这一帧没有可识别的条码
				} finally {
					reader.reset();
				}
			}
			Handler target = activity.getHandler();
			if (target != null) {
				Message.obtain(target, result != null ? CaptureHandler.DECODE_SUCCEEDED : CaptureHandler.DECODE_FAILED, result).sendToTarget();
			}
		}
		return true;
	}
}
