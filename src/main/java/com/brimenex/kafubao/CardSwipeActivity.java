/*
 * Drives a card-reader payment screen: it opens either an IC reader or a swiper controller once
 * HeadsetPlugReceiver reports a plug, collects card data from the reader, builds encoded field
 * blocks and APDU batches for the swiper, and hands the finished packet to TransactionService.
 * Much of the state is static (currentType, ksn, maskedPan, cancelled, transactionEnded), so
 * worker threads, receivers and script callbacks share one transaction at a time. Calls depend on
 * order: sendEncryptedData reads dateTime and pan, which startTransactionByType, toggleSwipe,
 * onDecodeCompleted or setCardData must set first. Results go back to scripts through VposModule
 * callbacks, and onDeviceRemoved and closeService tear everything down.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.http.RequestHelper;
import com.midario.client.frame.ui.ViewBinder;
import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.Logger;
import com.midario.client.frame.util.ServerHelper;
import com.unionpay.kalefu.connector.SwiperActions;
import com.unionpay.kalefu.connector.TransactionService;
import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.scripting.VposModule;
import com.unionpay.kalefu.ui.KalefuDialogBuilder;
import com.unionpay.kalefu.ui.KalefuTipDialogBuilder;
import com.unionpay.kalefu.ui.util.ResponseCodeMessages;
import com.unionpay.kalefu.ui.util.SkinHelper;
import com.unionpay.kalefu.xml.unionpay.CupMobile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CardSwipeActivity extends UnionPayActivity {
	/**
	 * Shared step counter; closeService and onDeviceRemoved reset it to 0.
	 */
	public static int swipeStep = 0;
	
	/**
	 * Reader serial number stored by onDecodeCompleted and cleared by onDeviceRemoved, which shows
	 * its removal tip only while this is non-null, so it also marks that a reader was identified.
	 */
	public static char[] ksn;
	/**
	 * Copied into stepState by startCardRead.
	 */
	static int transType = 1111;
	/**
	 * Cleared by startTransaction and set by markCancelled and submitTransaction; onDeviceRemoved
	 * sends the FFC failure response only while it is false.
	 */
	static boolean cancelled = false;
	/**
	 * Set by submitTransaction; while it is false, unplugging on the PWDScreen or fillinfocard
	 * page shows a toast and returns to the last page.
	 */
	public static boolean transactionEnded = false;
	/**
	 * Type of the running transaction, -1 before any starts; buildParamMap, sendEncryptedData,
	 * submitTransaction and sendResponse branch on it (types 1 and 2 omit key 5, 8 takes the
	 * balance enquiry path, 110 and up take bill enquiry).
	 */
	public static int currentType = -1;
	// IC reader timeouts while no serial number has been read
	public static int timeoutCount = 0;
	char[] pan;
	char[] expiryDate;
	char[] serviceCode;
	/**
	 * Track padded to 40 characters and upper-cased by onDecodeCompleted, or taken as given by
	 * setCardData.
	 */
	char[] encTrack2;
	char[] randomNumber;
	char[] packedChars;
	/**
	 * Points at the same array as pan after onDecodeCompleted or setCardData; its text is what the
	 * swipe callback receives.
	 */
	public static char[] maskedPan;
	public CSwiperController swiper;
	/**
	 * Fields of the current transaction, stored by startTransaction; the onSwipeSuccess() method
	 * is separate, since Java keeps field and method names apart.
	 */
	public com.unionpay.kalefu.data.TransactionFields onSwipeSuccess = null;
	public Button actionButton = null;
	public com.unionpay.kalefu.connector.ReaderCallback cardReader = null;
	public com.unionpay.kalefu.listener.CardReaderHandler icReader = null;
	public Dialog dialog = null;
	private Activity activity;
	char[] transNumber = SkinHelper.toCharArray("");
	protected Dialog progressDialog2 = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver headsetPlugReceiver = new HeadsetPlugReceiver(this);
	/**
	 * Registered by onActivityResult only while null; closeService unregisters and clears it, so
	 * the next open registers again.
	 */
	private SwiperStopReceiver swipeReceiver;
	/**
	 * True for transaction types 1 and 2; decides in sendEncryptedData whether the PAN block or
	 * the terminal-ID block is packed.
	 */
	private boolean swipeOnly = true;
	char[] trackData;
	/**
	 * Fourteen-digit yyyyMMddHHmmss stamp from startTransactionByType or toggleSwipe;
	 * sendEncryptedData stamps both APDUs with it.
	 */
	char[] dateTime;

	ByteArrayOutputStream outputBuffer;
	/**
	 * Encoded field blocks rebuilt on each sendEncryptedData call; a null block is skipped when
	 * packed.
	 */
	byte[] cardholderBytes = null;
	byte[] amountBytes = null;
	byte[] merchantBytes = null;
	byte[] paaInfoBytes = null;
	byte[] currencyBytes = null;
	byte[] terminalBytes = null;
	byte[] extraBytes = null;
	String errorMessage = null;
	/**
	 * 0 when toggleSwipe starts swiping, 1 once an APDU batch is built, transType after
	 * startCardRead.
	 */
	int stepState = 0;

	/**
	 * Copies a buildParamMap result into a PacketBuffers, each numbered key feeding one append
	 * method in a fixed order; most values pass through SkinHelper.toCharArray, while key 34 is
	 * appended as a string.
	 */
	public static PacketBuffers buildPacket(Map<Integer, String> params) {
		PacketBuffers packet = new PacketBuffers();
		packet.appendJournal(SkinHelper.toCharArray(params.get(Integer
				.valueOf(16))));
		packet.appendStatement(SkinHelper.toCharArray(params.get(Integer
				.valueOf(17))));
		packet.appendStatementExtra(SkinHelper.toCharArray(params.get(Integer
				.valueOf(25))));
		packet.appendReceiptHeader(SkinHelper.toCharArray(params.get(Integer
				.valueOf(28))));
		packet.appendDisplayExtra(SkinHelper.toCharArray(params.get(Integer
				.valueOf(36))));
		packet.appendErrorText(SkinHelper.toCharArray(params.get(Integer
				.valueOf(255))));
		packet.appendReceiptBody(SkinHelper.toCharArray(params.get(Integer
				.valueOf(5))));
		packet.appendReceiptFooter(SkinHelper.toCharArray(params.get(Integer
				.valueOf(8))));
		packet.appendSlipHeader(SkinHelper.toCharArray(params.get(Integer
				.valueOf(9))));
		packet.appendSlipBody(SkinHelper.toCharArray(params.get(Integer
				.valueOf(11))));
		packet.appendDetail(params.get(Integer.valueOf(34)));

		// Keys 33 and 12 are optional, matching buildParamMap, which writes 33 only for a non-null
		// terminal ID and 12 only for type 2.
		if (params.get(Integer.valueOf(33)) != null) {
			packet.appendJournalExtra(SkinHelper.toCharArray(params
					.get(Integer.valueOf(33))));
		}
		if (params.get(Integer.valueOf(12)) != null)
			packet.appendSlipFooter(SkinHelper.toCharArray(params.get(Integer
					.valueOf(12))));

		packet.appendErrorExtra(SkinHelper.toCharArray(params.get(Integer
				.valueOf(4))));
		// Key 39 is appended only together with 251, so a pan sequence without encrypted data is
		// dropped.
		if (params.get(Integer.valueOf(251)) != null) {
			packet.appendMessage(params.get(Integer.valueOf(39)));
			packet.appendTrailer(params.get(Integer.valueOf(251)));
		}
		return packet;
	}

	/**
	 * Joins the elements with single spaces, for example a, b, c gives "a b c"; a null or empty
	 * vector gives an empty result, and a non-String element fails the cast.
	 */
	static String joinWithSpaces(Vector vector) {
		String joined = "";
		if (vector != null && !vector.isEmpty()) {
			int size = vector.size();
			joined = "";
			for (int i = 0; i < size; i++) {
				joined = joined + (String) vector.elementAt(i);
				if (i < size - 1) {
					joined = joined + " ";
				}
			}
		}
		return joined;
	}

	/**
	 * Concatenates the non-null arrays in order, then prefixes the same four fixed bytes packAscii
	 * uses plus a one-byte length, and returns the frame as hex; returns null if writing fails.
	 */
	private static String packBytes(byte[][] byteArrays) {
		ByteArrayOutputStream fields;
		try {
			fields = new ByteArrayOutputStream();
			ByteArrayOutputStream packet;
			for (int j = 0; j < byteArrays.length; j++) {
				if (byteArrays[j] != null)
					fields.write(byteArrays[j]);
			}

			packet = new ByteArrayOutputStream();
			packet.write(128);
			packet.write(250);
			packet.write(0);
			packet.write(0);
			// write(int) keeps only the low 8 bits, so a 300-byte body is recorded as length 44.
			packet.write(fields.size());
			try {
				packet.write(fields.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return CodecUtil.toHexString(packet.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the numbered field map that buildPacket reads, with LinkedHashMap keeping insertion
	 * order; keys 5, 9 and 12 depend on the static currentType, and 33, 39 and 251 are added only
	 * when their sources are non-null.
	 */
	public static LinkedHashMap<Integer, String> buildParamMap(String pin,
			TransactionFields trans_field, String transTime, String pan,
			String encTrack2, String csn,
			String expiry, String randomNumber, String panSequence,
			String encryptedData) {
		LinkedHashMap<Integer, String> paramMap = new LinkedHashMap<Integer, String>();
		paramMap.put(Integer.valueOf(1), "UPCards");
		paramMap.put(Integer.valueOf(2), "1.01");
		paramMap.put(Integer.valueOf(4), transTime);
		if (trans_field != null) {
			if ((currentType != 2) && (currentType != 1)) {
				paramMap.put(Integer.valueOf(5), String.valueOf(trans_field.getPan()));
			}
			paramMap.put(Integer.valueOf(6), trans_field.getTrack2());

			paramMap.put(Integer.valueOf(8), String.valueOf(trans_field.getServiceCode()));

			if (currentType != 2) {
				paramMap.put(Integer.valueOf(9), String.valueOf(trans_field.getPin()));
			}
			paramMap.put(Integer.valueOf(11),
					String.valueOf(trans_field.formatAmount()));
		}
		if (currentType == 2) {
			paramMap.put(Integer.valueOf(12), "156");
		}
		paramMap.put(Integer.valueOf(16), pan);

		paramMap.put(Integer.valueOf(17), pin);

		paramMap.put(Integer.valueOf(25), encTrack2);

		paramMap.put(Integer.valueOf(28), csn);

		if ((trans_field != null) && (trans_field.getTerminalId() != null))
			paramMap.put(Integer.valueOf(33), trans_field.getTerminalId());
		paramMap.put(Integer.valueOf(34), expiry);

		paramMap.put(Integer.valueOf(36), randomNumber);

		paramMap.put(Integer.valueOf(37), "51");

		paramMap.put(Integer.valueOf(38), "0001");

		// For example "7" becomes "007"; values of three or more characters are kept as they are.
		if (panSequence != null) {
			// left-pad to three digits
			while (panSequence.length() < 3)
	               panSequence = "0" + panSequence;
			paramMap.put(Integer.valueOf(39), panSequence);
		}
        if (encryptedData != null)
            paramMap.put(Integer.valueOf(251), encryptedData);

		return paramMap;
	}

	/**
	 * Logs the decode error and closes any open progress dialog; transaction state is left as it
	 * is.
	 */
	static void onDecodeError(CardSwipeActivity owner, String error) {
		SkinHelper.logMessage("decodeError---error", error);
		if (owner.progressDialog2 != null) {
			owner.progressDialog2.dismiss();
		}
	}

	/**
	 * Queues two APDUs keyed 16 and 27, the packed message and a command built around the random
	 * value, both stamped with time; stepState becomes 1 as in sendEncryptedData.
	 */
	static void sendPackedCommand(CardSwipeActivity owner, String time, String message, String random) {
		owner.stepState = 1;
		HashMap apdus = new HashMap();
		apdus.put(Integer.valueOf(16), new String[] { "13", time, owner.packAscii(message) });
		apdus.put(Integer.valueOf(27), new String[] { "14", time, "80fa00000806" + random + "ffffffff" });
		owner.sendApdu(apdus);
	}

	static void exchangeApdu(CardSwipeActivity owner, HashMap apdus) {
		owner.sendApdu(apdus);
	}

	/**
	 * Reports a result to the script callback and then clears it, so each callback fires once; a
	 * null result becomes FFC, and the code is mapped to text by ResponseCodeMessages.
	 */
	public static void sendResponse(CupMobile mobile) {
		if (mobile == null) {
			mobile = new CupMobile();
			mobile.getTransaction().setResponseCode("FFC");
		}
		String s1 = "系统故障！";
		String s2 = "FFF";
		// The fallback text and FFF remain only when the result carries no response code.
		if (mobile.getTransaction().getResponseCode() != null) {
			s2 = mobile.getTransaction().getResponseCode();
			s1 = ResponseCodeMessages
					.lookupMessage(mobile.getTransaction().getResponseCode());
		}
		// Type 8 passes the serial number a second time as a fifth argument.
		if (currentType == 8) {
			String orderNumber = mobile.getTransaction().getTransSerialNumber();
			ClientEngine
					.getInstance()
					.invokeWithArgs(
							VposModule.callback,
							new Object[] { new Double(0),
									mobile.getTransaction().getTransSerialNumber(),
									s2, s1, orderNumber});

		} else {
			com.midario.client.frame.ClientEngine
			.getInstance()
			.invokeWithArgs(
					VposModule.callback,
					new Object[] {
							new Double(0),
							mobile.getTransaction().getTransSerialNumber(), s2, s1 });
		}
		VposModule.callback = null;
	}

	/* handle apdu */
	private void sendApdu(HashMap<Integer, String[]> params) {
		// The batch reaches the swiper only when it exists and is idle; otherwise scripts get the
		// FFC failure through sendResponse(null).
		if ((swiper != null)
				&& (swiper.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE))
			swiper.batchExchangeAPDU(params);
		else
			sendResponse(null);
	}

	// Reports "FFC" and returns false when a required packet field is empty
	private static boolean checkFields(PacketBuffers buffer) {
		CupMobile instance = new CupMobile();
		instance.getTransaction().setResponseCode("FFC");
		boolean flag = true;
		// These six fields come from keys 16, 17, 28, 4, 36 and 255 of the param map.
		if ((buffer.getJournal().length() == 0)
				|| (buffer.getStatement().length() == 0)
				|| (buffer.getReceiptHeader().length() == 0)
				|| (buffer.getErrorExtra().length() == 0)
				|| (buffer.getDisplayExtra().length() == 0)
				|| (buffer.getErrorText().length() == 0)) {
			sendResponse(instance);
			flag = false;
		}
		return flag;
	}

	public static boolean validateInputs(String trackData,
			String serviceCode, String merchantNumber) {
		// Needs all three values and a track of at least 20 characters; any failure tells the
		// swipe callback -1.
		if ((trackData != null) && (serviceCode != null) && (merchantNumber != null) && (trackData.length() >= 20)) {
			return true;
		}
		notifyProgress(-1);
		return false;
	}

	/**
	 * Passes the status as a Double with a null second argument; nothing happens when no swipe
	 * callback is set.
	 */
	public static void notifyProgress(int icType) {
		if (com.unionpay.kalefu.scripting.VposModule.swipeCallback != null)
			com.midario.client.frame.ClientEngine
					.getInstance()
					.invokeWithArgs(
							com.unionpay.kalefu.scripting.VposModule.swipeCallback,
							new Object[] { new Double(icType), null });
	}

	/**
	 * Reads the decode result, pads the track, upper-cases the hex values, stores them, and tells
	 * the swipe callback 1 with the masked PAN; any exception here, such as from a missing entry,
	 * becomes a -1 notification.
	 */
	static void onDecodeCompleted(CardSwipeActivity owner, HashMap decodeData) {
		try {
			String ksnText = (String) decodeData.get("ksn");
			String track2 = (String) decodeData.get("encTrack2");
			String random = (String) decodeData.get("randomNumber");
			String masked = (String) decodeData.get("maskedPAN");
			String paddedTrack2;
			if (!TextUtils.isEmpty(track2) && !TextUtils.isEmpty("F")) {
				// pad with 'F' to a fixed length of 40
				for (int i = 0; i < 40; i++) {
					track2 = track2 + "F";
				}
				// A 32-character track gets 40 F's appended and keeps its first 40 characters,
				// ending in 8 F's; a longer track is cut to 40.
				paddedTrack2 = track2.substring(0, 40);
			} else {
				paddedTrack2 = null;
			}
			owner.encTrack2 = SkinHelper.toCharArray(paddedTrack2.toUpperCase());
			// ksn is static, so uploadCsn and onSwipeSuccess read the value stored here.
			ksn = SkinHelper.toCharArray(ksnText.toUpperCase());
			owner.randomNumber = SkinHelper.toCharArray(random.toUpperCase());
			owner.pan = SkinHelper.toCharArray(masked);
			maskedPan = owner.pan;
			maskedPan = owner.pan;
			ClientEngine.getInstance().invokeWithArgs(VposModule.swipeCallback,
					new Object[] { new Double(1.0), String.valueOf(maskedPan) });
		} catch (Exception e) {
			e.printStackTrace();
			notifyProgress(-1);
		}
	}

	/**
	 * Only logs; scripts are not told about the reader error.
	 */
	static void logSwiperError(String error) {
		SkinHelper.logMessage("error---error", error);
	}

	/**
	 * Frames a text message for the swiper as hex behind the fixed four-byte header and a one-byte
	 * length; the bytes use the platform default charset.
	 */
	private String packAscii(String message) {
		ByteArrayOutputStream data;
		try {
			data = new ByteArrayOutputStream();
			
			data.write(message.getBytes());
			
			// zero-pad to a multiple of 8 bytes
			while (data.size() % 8 != 0) {
				data.write(0);
			}
			
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			packet.write(128);
			packet.write(250);
			packet.write(0);
			packet.write(0);
			// A 13-byte message is padded to 16, so this length byte is 16; an empty message gives
			// 0 and no body.
			packet.write(data.size());
			try {
				packet.write(data.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			SkinHelper.logMessage(getLocalClassName(),CodecUtil.toHexString(packet.toByteArray()));
			return CodecUtil.toHexString(packet.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Changes the conSwipe view only while the current page is SwiperScreen, compared ignoring
	 * case; otherwise nothing happens.
	 */
	public static void setSwipeVisibility(final int visibility) {
		if ((ClientEngine.getInstance() != null)
				&& (ClientEngine.getInstance().getCurrentPage() != null)
				&& (ClientEngine.getInstance().getCurrentPage().getPageId()
						.equalsIgnoreCase("SwiperScreen"))) {

			ViewBinder convSwiper = ClientEngine.getInstance()
					.getCurrentPage().getViewByResource(R.id.conSwipe);

			if (convSwiper != null) {
				View view = convSwiper.getView();
				
				if (view != null)
					view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Routes the command through showMessageOnUi, so it runs on the UI thread.
	 */
	static void postApdu(CardSwipeActivity owner, String command) {
		owner.showMessageOnUi(command);
	}

	/**
	 * Clears the last error, then posts ApduSendRunnable; activity is set in onCreate, so this
	 * must not run before it.
	 */
	private void showMessageOnUi(final String message) {
		this.errorMessage = null;
		this.activity.runOnUiThread(new ApduSendRunnable(this, message));
	}

	/**
	 * Sends the encoded static ksn with the app channel code to checkUpCsn.do asynchronously; ksn
	 * must already be stored by onDecodeCompleted.
	 */
	public static void uploadCsn() {
		Hashtable hashtable = new Hashtable();
		String encode = ServerHelper.get("apppayserver").encode(String.valueOf(ksn), 1);
		hashtable.put("csn", encode);
		hashtable.put("channel", ClientEngine.appCode);
		RequestHelper.sendAsync(ClientEngine.getInstance().getActivityRef(), MainMenu.baseUrl + "checkUpCsn.do", hashtable);
	}

	/**
	 * Sends a fixed command string through the same UI-thread path as postApdu.
	 */
	static void readRecord(CardSwipeActivity owner) {
		owner.showMessageOnUi("00b082000a");
	}

	/**
	 * Always returns true after setting the shared flag.
	 */
	static boolean markCancelled() {
		cancelled = true;
		return true;
	}

	/**
	 * Stores the fields, sets the shared type, clears cancelled and hands the work to a
	 * CardActionThread, so it returns before the reader responds.
	 */
	public final void startTransaction(final int type, final String actionType,
			final TransactionFields transFields) {
		onSwipeSuccess = transFields;
		currentType = type;
		cancelled = false;
		new CardActionThread(this, type, actionType, transFields).start();
	}

	/**
	 * Setting cancelled and transactionEnded first stops a later unplug from sending FFC or
	 * showing the restart toast.
	 */
	public final void submitTransaction(PacketBuffers packet, TransactionFields transFields) {
		cancelled = true;
		transactionEnded = true;
		if(transFields != null)
		{
			packet.appendNote(transFields.getTraceNo());
		}
		// Type 8 must be tested before the under-110 branch, since 8 is also below 110; types 110
		// and up skip checkFields and use a new TransactionService bound to this activity.
		if(currentType == 8) {
			if(checkFields(packet))
				TransactionService.getInstance().sendBalanceEnquiry(packet);
		} else if(currentType < 110) {
			if(checkFields(packet))
				TransactionService.getInstance().sendTransaction(packet, transFields);
		} else {
			new TransactionService(this, currentType).sendBillEnquiry(packet);
		}
	}
	
	/**
	 * Short toast at the top, offset 300 pixels down.
	 */
	public void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 300);
		toast.show();
	}

	/**
	 * Keeps the track argument as transNumber, stamps dateTime, then starts a KsnRequestThread.
	 */
	public final void startTransactionByType(String track2, int Type) {
		currentType = Type;
		transNumber = SkinHelper.toCharArray(track2);

		dateTime = SkinHelper.toCharArray(new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()));
		new KsnRequestThread(this).start();
	}
	/**
	 * pan and maskedPan share one array; the swipe callback is told 1 only when pan is non-null,
	 * and exceptions become -1.
	 */
	public final void setCardData(char[] track2, char[] random, char[]  pan) {
		try {
			encTrack2 = track2;
			randomNumber = random;
			this.pan = pan;
			maskedPan = pan;
			if(pan != null) {
				ClientEngine.getInstance().invokeWithArgs(VposModule.swipeCallback,
						new Object[]{1D,String.valueOf(maskedPan)});
			}
		} catch(Exception e) {
			e.printStackTrace();
			notifyProgress(-1);
		}

	}

	/**
	 * Builds the field blocks from transFields and sends two APDUs, key 27 built from trackDate
	 * and key 88 holding the packBytes frame, both stamped with dateTime; always returns 1, so
	 * failure shows only through sendApdu's FFC path.
	 */
	final int sendEncryptedData(int type, String trackDate,
			TransactionFields transFields) {
		cardholderBytes = null;
		amountBytes = null;
		merchantBytes = null;
		paaInfoBytes = null;
		currencyBytes = null;
		terminalBytes = null;
		extraBytes = null;
		cardholderBytes = null;
		stepState = 1;
		HashMap apdus = new HashMap();
		// type is the argument here, while the PIN and currency choices below use the static
		// currentType.
		if (type == 1 || type == 2) {
			swipeOnly = true;
		} else {
			swipeOnly = false;
		}
		// The PAN block is packed only when swipeOnly is false and the terminal-ID block only when
		// it is true, so at least one of them is null.
		if ((transFields.getPan() != null)
				&& (transFields.getPan().length() > 0)
				&& (!swipeOnly)) {
			cardholderBytes = CodecUtil.encodeField(transFields
					.getPan().getBytes());
		} else {
			cardholderBytes = null;
		}
		amountBytes = CodecUtil.encodeField(
				transFields.getServiceCode().getBytes());
		if (currentType != 2) {
			merchantBytes = CodecUtil
					.encodeField(transFields.getPin().getBytes());
		}
		SkinHelper.logMessage("PaaInfo", transFields.formatAmount());
		paaInfoBytes = CodecUtil.encodeField(transFields.formatAmount()
				.getBytes());
		if (currentType == 2) {
			currencyBytes = CodecUtil.encodeField("156".getBytes());
		}
		// Uses this activity's pan array rather than transFields, so setCardData or
		// onDecodeCompleted must have run.
		terminalBytes = CodecUtil.encodeField(String.valueOf(pan).getBytes());

		apdus.put(
				Integer.valueOf(27),
				new String[] { "14", String.valueOf(dateTime),
						"80fa00000806" + trackDate + "ffffffff" });
		if ((swipeOnly) && (transFields.getTerminalId() != null))
			extraBytes = CodecUtil.encodeField(transFields.getTerminalId().getBytes());
		else {
			extraBytes = null;
		}
		// Array order is field order in the frame; packBytes leaves out null blocks.
		apdus
				.put(Integer.valueOf(88),
						new String[] {
								"13",
								String.valueOf(dateTime),
								packBytes(new byte[][] { cardholderBytes,
										amountBytes, merchantBytes,
										paaInfoBytes, currencyBytes,
										terminalBytes, extraBytes }) });
		sendApdu(apdus);
		return 1;
	}
	private int pendingType = -1;
	private CSwiperController.CSwiperStateChangedListener swiperListener;

	/**
	 * Records the type, sets stepState to transType and starts reader mode on a ReaderModeThread.
	 */
	public final void startCardRead(int type) {
		stepState = transType;
		pendingType = type;
		new ReaderModeThread(this, type).start();
	}


	/**
	 * Acts only when a swiper exists and nulls it at the end, so a repeat call, as when
	 * HeadsetPlugReceiver follows onDeviceRemoved, only resets swipeStep.
	 */
	public final void closeService() {
		CardSwipeActivity.swipeStep = 0;
		SkinHelper.logMessage(getLocalClassName(), "zhijiaCloseService");
		if (swiper != null) {
			try {
				// Errors here are logged so the service stop and receiver removal still run.
				swiper.deleteCSwiper();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopService(new Intent("com.bbpos.cswiper.ui.CALL_STATE").setClass(this, SwiperActions.class));
			if (swipeReceiver != null) {
				unregisterReceiver(swipeReceiver);
				swipeReceiver = null;
			}
			swiper = null;
		}

	}

	/**
	 * Tears down after the reader is unplugged: dialogs, swiper, IC reader and stored device
	 * state, then script callbacks and page navigation.
	 */
	protected final void onDeviceRemoved() {
		if (progressDialog2 != null) {
			progressDialog2.cancel();
			progressDialog2 = null;
		}
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		CardSwipeActivity.swipeStep = 0;
		closeService();
		if (icReader != null) {
			icReader.closeReader();
			icReader = null;
		}
		// ksn is tested before it is cleared below, so the removal tip shows only when a reader
		// had been identified.
		if (ksn != null) {
			new KalefuTipDialogBuilder(this,
					"刷卡器已拔出",
					R.drawable.klfoff).show();
			com.midario.client.frame.ClientEngine.getInstance().putValue(
					"isLegalCsn", null);
		}
		SkinHelper.logMessage("VposLib", "onIposIsOutSuccess-----------");
		com.midario.client.frame.ClientEngine.getInstance().putValue(
				String.valueOf(TransactionService.bankCardInfo), null);
		if (com.midario.client.frame.ClientEngine.getInstance() != null) {
			com.midario.client.frame.ClientEngine.getInstance().putValue(
					"onOpenAndEnableSuccess", "0");
			ksn = null;
			// connectCallback is told 0 only when a module instance and the callback both exist.
			if ((VposModule.instances != null)
					&& (VposModule.instances[0] != null)
					&& (VposModule.connectCallback != null)) {
				com.midario.client.frame.ClientEngine
						.getInstance()
						.invokeWithArgs(VposModule.connectCallback,
								new Object[] { new Double(0) });
			}
			CardSwipeActivity.setSwipeVisibility(View.GONE);
			// A dialog on PWDScreen is left open here; the checks below may still close it.
			if (com.midario.client.frame.ui.DialogManager.getCurrent() != null && com.midario.client.frame.ClientEngine
					.getInstance().getCurrentPage() != null && 
					!com.midario.client.frame.ClientEngine
					.getInstance().getCurrentPage().getPageId()
					.equalsIgnoreCase("PWDScreen")) {

				com.midario.client.frame.ui.DialogManager.getCurrent().dismiss();
			}
			Boolean isTransactionSuccessful = (Boolean) ClientEngine
					.getInstance().getValue(String.valueOf("transuccess"));
			// After a successful transaction the page goes back.
			if ((isTransactionSuccessful != null)
					&& (isTransactionSuccessful.booleanValue())) {
				com.midario.client.frame.jsbridge.ScriptManager.getInstance()
						.callGlobal("goBack", new Object[0]);
				if (com.midario.client.frame.ui.DialogManager.getCurrent() != null) {
					com.midario.client.frame.ui.DialogManager.getCurrent()
							.dismiss();
				}
			}
			// An unfinished transaction on the password or card-info page is abandoned with a
			// toast and goLastPage.
			if ((com.midario.client.frame.ClientEngine.getInstance().getCurrentPage() != null)
					&& ((com.midario.client.frame.ClientEngine.getInstance()
							.getCurrentPage().getPageId()
							.equalsIgnoreCase("PWDScreen")) || (com.midario.client.frame.ClientEngine
							.getInstance().getCurrentPage().getPageId()
							.equalsIgnoreCase("fillinfocard")))
					&& (!transactionEnded)) {
				showToast("交易终止,请重新交易！");
				if (com.midario.client.frame.ui.DialogManager.getCurrent() != null) {
					com.midario.client.frame.ui.DialogManager.getCurrent()
							.dismiss();
				}
				com.midario.client.frame.jsbridge.ScriptManager.getInstance()
						.callGlobal("goLastPage", new Object[0]);
			}

			// If the transaction was neither cancelled nor submitted, scripts on PWDScreen receive
			// FFC.
			if ((!cancelled)
					&& (com.midario.client.frame.ClientEngine.getInstance()
							.getCurrentPage() != null)
					&& (com.midario.client.frame.ClientEngine.getInstance()
							.getCurrentPage().getPageId()
							.equalsIgnoreCase("PWDScreen"))) {
				CupMobile instance = new CupMobile();
				instance.getTransaction().setResponseCode("FFC");
				CardSwipeActivity.sendResponse(instance);
			}
		}

	}

	/**
	 * When idle, starts swiping with a 16-character random made from the 14-digit stamp plus "80"
	 * and resets stepState; otherwise stops the swiper. IllegalStateException from the controller
	 * is ignored.
	 */
	public final void toggleSwipe() {
		try {
			if(swiper.getCSwiperState()== CSwiperController.CSwiperControllerState.STATE_IDLE) {
				SkinHelper.logMessage(getLocalClassName(), swiper.getCSwiperState()+ "*******************enableSwipeWithRandomNumber************************");
				dateTime = SkinHelper.toCharArray(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				String str2 = String.valueOf(dateTime) + "80";
				this.stepState = 0;
				swiper.startCSwiperWithRandomNumber(str2);
			} else {
				swiper.stopCSwiper();
			}
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Runs once the reader is identified: closes dialogs, stores ksn as isLegalCsn, shows the tip
	 * and runs OpenSuccessRunnable after one second.
	 */
	protected final void onSwipeSuccess() {
		if (progressDialog2 != null) {
			progressDialog2.cancel();
			progressDialog2 = null;
		}
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		com.midario.client.frame.ClientEngine.getInstance().putValue(
				"isLegalCsn", String.valueOf(ksn));
		new KalefuTipDialogBuilder(CardSwipeActivity.this,
				"识别成功，欢迎使用！",
				R.drawable.klfon).show();
		new Handler().postDelayed(new OpenSuccessRunnable(this), 1000L);
	}

	public final void onDeviceFailed() {
		if (progressDialog2 != null) {
			progressDialog2.cancel();
			progressDialog2 = null;
		}
		// Clearing SWIPER_TYPE makes the next plug-in show the picker again, since
		// HeadsetPlugReceiver opens SwiperPickerBuilder when the preference is null.
		ClientEngine.getInstance().saveToPreferences("SWIPER_TYPE", null);
		showAlertWithButton(this, "提示", "设备识别失败",
				new SwiperPickerOpenListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// HeadsetPlugReceiver calls this method directly with this code once a reader type is
		// saved; other codes only reach super.
		if (requestCode == 10086) {
			// Skipped in the background, so progressDialog2 can stay null.
			if (!SkinHelper.isAppInBackground(getApplicationContext())) {
				progressDialog2 = new KalefuDialogBuilder(this,"刷卡器识别中", R.drawable.klfoff).show();
			}
			Object deviceType = ClientEngine.getInstance().readPreference(
					"SWIPER_TYPE");
			// An IC reader handler is created once and reused; any other saved type takes the
			// swiper path.
			if ((deviceType != null) && (deviceType.toString().equals("IC"))) {
				cardReader = new com.unionpay.kalefu.connector.DefaultServiceCallback();
				Logger.info("TAG", "IC");
				if (icReader == null)
					icReader = new com.unionpay.kalefu.listener.CardReaderHandler(
							this);
			} else {
				cardReader = new com.unionpay.kalefu.connector.DefaultReaderCallback();
				Logger.info("TAG", "Zhijia");
				Logger.debug(getLocalClassName(), "zhijiaStartService");
				SkinHelper.logMessage(getLocalClassName(), "zhijiaStartService");
				startService(new Intent("com.bbpos.cswiper.ui.CALL_STATE").setClass(this, SwiperActions.class));
				// Registered only when none is held, so repeated opens do not register twice.
				if (swipeReceiver == null) {
					swipeReceiver = new SwiperStopReceiver(this, (byte) 0);
					IntentFilter filter = new IntentFilter();
					filter.addAction(SwiperActions.getAction());
					registerReceiver(swipeReceiver, filter);
				}
				swiperListener = new SwiperStateListener(this, (byte) 0);
				swiper = CSwiperController.createInstance(getApplicationContext(),
						swiperListener);
				swiper.setDetectDeviceChange(true);
				// Reading starts only after the controller and its listener exist.
				startCardRead(1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;


		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Receives plug events for this activity's lifetime.
		registerReceiver(headsetPlugReceiver, filter);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(headsetPlugReceiver);
		// The swiper is released after the receiver is removed, so no later plug event can reopen
		// it.
		closeService();
	}
}
