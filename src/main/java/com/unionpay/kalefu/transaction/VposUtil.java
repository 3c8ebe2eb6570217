/*
 * All three entry points end in submit. The two parameter requests build minimal TransactionFields
 * and PacketBuffers and pass them through submit with no channel flag, so their payload starts
 * with 0. Each submit draws a fresh 16-byte session key from SecureRandom and builds the
 * three-field payload. It then hands the payload, fields and key to a new TransactionResponseTask
 * thread, so submit returns before any answer arrives.
 */
package com.unionpay.kalefu.transaction;

import com.brimenex.kafubao.CardSwipeActivity;
import com.midario.client.frame.util.CodecUtil;
import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.ui.util.SkinHelper;
import com.unionpay.kalefu.xml.XmlBinder;
import com.unionpay.kalefu.xml.unionpay.UnionpayXmlHelper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通道类型 2 的交易，以及 vpos.downloadParams 和 vpos.queryCardEnabled。
 * 请求是与其他通道相同的 UPCards XML，用每次新生成的 16 字节会话密钥加密后发往
 * MainMenu.transactionUrl，应答由 TransactionResponseTask 解读并回调 VposModule.callback：
 * <pre>
 * 请求  通道标志|hex(3DES(MASTER_KEY, 会话密钥))|hex(3DES(会话密钥, UTF-8 XML))
 * 应答  0|应答码|hex(UTF-8 说明)            （未加密）
 *       1|hex(3DES(会话密钥, UTF-8 XML))    （XML 含 respCode、respDesc、transStatus）
 * </pre>
 * 3DES 见 CipherUtil；支付主机持有同一个主密钥。
 */
public final class VposUtil {

	/** 终端主密钥，只用于加密会话密钥 */
	static final byte[] MASTER_KEY = HexCodec.decode("3A0BF8D7C3142F854F6430A5D8DF7873");

	/**
	 * 提交刷卡交易
	 * 
	 * @param channelFlag
	 *            脚本传入的通道标志（channelFlag），可为 null
	 */
	public static void submit(PacketBuffers buffers, TransactionFields fields, Double channelFlag) throws Exception {
		String xml = XmlBinder.toXml(UnionpayXmlHelper.packetUpObject(buffers, fields));
		// Only the XML length is logged, never its content.
		SkinHelper.logMessage("VposLib", "submit, xml length " + xml.length());
		byte[] sessionKey = new byte[16];
		new SecureRandom().nextBytes(sessionKey);
		// A null channelFlag becomes 0, and intValue truncates a fractional flag, so 2.9 is sent
		// as 2.
		String payload = (channelFlag == null ? 0 : channelFlag.intValue()) + "|"
				+ CodecUtil.encode(CipherUtil.encrypt(sessionKey, MASTER_KEY)) + "|"
				+ CodecUtil.encode(CipherUtil.encrypt(xml.getBytes("utf-8"), sessionKey));
		new Thread(new TransactionResponseTask(payload, fields, sessionKey)).start();
	}

	/**
	 * vpos.queryCardEnabled：交易类型 QueryCardEnabled，serviceInfo 为 "键=值"
	 */
	public static void setValue(String key, double value) throws Exception {
		// The cast drops any fraction: setValue("k", 3.7) sends serviceInfo "k=3".
		request("QueryCardEnabled", key + "=" + (long) value);
	}

	/**
	 * vpos.downloadParams：交易类型 DownloadParams，serviceInfo 为参数类型
	 */
	public static void downloadParams(double type) throws Exception {
		// downloadParams(2.0) sends serviceInfo "2".
		request("DownloadParams", String.valueOf((long) type));
	}

	// 不经读卡器的请求：只带提交时间、已知的读卡器序列号和 serviceInfo
	private static void request(String type, String serviceInfo) throws Exception {
		TransactionFields fields = new TransactionFields();
		// The request type travels in the auth-code field and serviceInfo in the trace-number
		// field of TransactionFields.
		fields.setAuthCode(type);
		fields.setTraceNo(serviceInfo);
		PacketBuffers buffers = new PacketBuffers();
		// The submit time is formatted as yyyyMMddHHmmss in the device's default time zone and
		// stored through appendErrorExtra.
		buffers.appendErrorExtra(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toCharArray());
		// With no KSN known yet, the request simply carries no reader serial.
		if (CardSwipeActivity.ksn != null) {
			buffers.appendReceiptHeader(CardSwipeActivity.ksn);
		}
		submit(buffers, fields, null);
	}
}
