package com.midario.client.frame.scan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * 从扫描请求（Intent 附加值或 URI 参数 SCAN_FORMATS、SCAN_MODE）解析要识别的条码格式；null 表示不限。
 */
public final class FormatParser {
	public static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
	private static final Collection<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

	private FormatParser() {
	}

	public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
		return parse(intent.getStringExtra("SCAN_FORMATS"), intent.getStringExtra("SCAN_MODE"));
	}

	public static Collection<BarcodeFormat> parseDecodeFormats(Uri uri) {
		List<String> formats = uri.getQueryParameters("SCAN_FORMATS");
		return parse(formats.isEmpty() ? null : TextUtils.join(",", formats), uri.getQueryParameter("SCAN_MODE"));
	}

	private static Collection<BarcodeFormat> parse(String formats, String mode) {
		if (formats != null) {
			Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
			for (String name : formats.split(",")) {
				try {
					result.add(BarcodeFormat.valueOf(name.trim()));
				} catch (IllegalArgumentException e) {
					// 不认识的格式名略过
				}
			}
			return result;
		}
		if ("PRODUCT_MODE".equals(mode)) {
			return PRODUCT_FORMATS;
		} else if ("ONE_D_MODE".equals(mode)) {
			return ONE_D_FORMATS;
		} else if ("QR_CODE_MODE".equals(mode)) {
			return EnumSet.of(BarcodeFormat.QR_CODE);
		} else if ("DATA_MATRIX_MODE".equals(mode)) {
			return EnumSet.of(BarcodeFormat.DATA_MATRIX);
		}
		return null;
	}
}
