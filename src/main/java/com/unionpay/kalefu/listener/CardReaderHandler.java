/*
 * Handles the callbacks of a card reader controller for a card-swipe screen, turning stripe and
 * chip reads into card data for CardSwipeActivity and into batches of tagged commands sent back to
 * the reader. The constructor starts the controller listening. onBatteryStatus ends by requesting
 * the KSN, and onKsnInfo stores the csn in CardSwipeActivity.ksn, which startTransaction,
 * beginTransaction and onRequestOnlineProcess all read. Card events fill pan, encTrack2 and
 * randomNumber, and beginTransaction then either starts EMV (no track held) or sends encrypt data.
 * The shared tagValues map gathers fields across calls until onEmvDataReturned sees tag 255,
 * builds the packet and submits it.
 */
package com.unionpay.kalefu.listener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbpos.controller.BatteryLevel;
import com.bbpos.controller.DeviceController;
import com.bbpos.controller.DeviceListener;
import com.bbpos.controller.ErrorCode;
import com.bbpos.controller.EventType;
import com.bbpos.controller.InfoHolder;
import com.bbpos.controller.PromptType;
import com.bbpos.controller.TransactionResult;
import com.bbpos.controller.TransactionType;
import com.bbpos.controller.ValueHolder;
import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogManager;
import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.connector.PacketBuilder;
import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.ui.HpDialogBuilder;
import com.unionpay.kalefu.ui.util.PacketBuildException;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CardReaderHandler implements DeviceListener {

	protected static String[] initCommands = {
			"801a1301082012101111245180",
			"80fa000018363232383738303231323231393330373030000000000000" };

	private String logTag = "BBPOS";
	/**
	 * Field map keyed by tag number, shared by startTransaction, beginTransaction,
	 * onRequestOnlineProcess and onEmvDataReturned. It is set to null after a submit and on a PAN
	 * mismatch; onEmvDataReturned's writes to it then end in its catch block.
	 */
	private Map<Integer, String> tagValues = null;
	private Context context = null;
	/**
	 * Set to "1" by onPromptForAmount, shown in the approved text, and reset to "" by the
	 * non-approved results other than CANCEL.
	 */
	private String amount = "";
	private String cashbackAmount = "";
	public DeviceController reader = null;
	private TransactionFields callback = null;
	CardSwipeActivity activity = null;
	/**
	 * 14-digit yyyyMMddHHmmss stamp set by startTransaction and prepareCardRead. It is the second
	 * element of every split block, and with "80" appended it becomes the reader's random number.
	 */
	private String transactionTime = null;
	String pan = null;
	String encTrack2 = null;
	private String transType = null;
	String randomNumber = null;
	private String panSequence = null;
	private String encryptedData = null;
	/**
	 * Payload bytes per block in splitIntoBlocks. Each block's length goes into a single byte, so
	 * this must stay below 256.
	 */
	private int blockSize = 240;
	/**
	 * True from the ICC card event until a non-empty EMV card number arrives; onDeviceOff reports
	 * failure only while it is set.
	 */
	private boolean emvInProgress = false;
	private int counter = 0;

	/**
	 * Uses the application context for strings and toasts. The controller is initialised before it
	 * starts listening, and this handler receives all its callbacks.
	 */
	public CardReaderHandler(CardSwipeActivity act) {
		this.activity = act;
		this.context = activity.getApplicationContext();
		this.reader = new DeviceController(this.context, this);
		this.reader.init();
		this.reader.startListening();
	}

	/**
	 * Copies into the Hashtable type that sendApduCommands takes; the LinkedHashMap's insertion
	 * order is not kept. A null input gives an empty table. Every value array needs at least three
	 * elements, because element 2 is logged.
	 */
	private Hashtable<Integer, String[]> toTagTable(
			HashMap<Integer, String[]> orderedTags) {
		Hashtable<Integer, String[]> tagTable = new Hashtable<Integer, String[]>();

		if (orderedTags == null) {
			return tagTable;
		}

		for (Integer key : orderedTags.keySet()) {
			Logger.log(logTag, key + "--" + orderedTags.get(key)[2]);
			tagTable.put(key, orderedTags.get(key));
		}
		return tagTable;
	}

	/**
	 * Uses only the hex payload of tag 255 (element 2) and drops every other entry, so tag 255
	 * must be present. It cuts the payload into blocks of at most blockSize bytes, each prefixed
	 * with the bytes 128, 250, version, 0 and length. A single block is tag 255 with version 5.
	 * With several blocks, the first is tag 1 with version 7, middle ones are tag i+1 with version
	 * 3, and the last is tag 255 with version 1. Example: 500 bytes gives tag 1 (240 bytes), tag 2
	 * (240 bytes) and tag 255 (20 bytes).
	 */
	private Hashtable<Integer, String[]> splitIntoBlocks(
			Hashtable<Integer, String[]> orderedTags) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			bos.write(CodecUtil.hexToBytes(orderedTags.get(Integer
					.valueOf(255))[2]));
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}

		// Dividing by 1.0 first makes this a floating division, so ceil rounds a partial block up:
		// 500/240.0 is about 2.08, which gives 3. An empty payload gives zero blocks and an empty
		// table.
		int numberOfBlocks = (int) Math.ceil(bos.size() / 1.0D / this.blockSize);
		Hashtable<Integer, String[]> fragmentedOrderedTags = new Hashtable<Integer, String[]>();
		for (int i = 0; i < numberOfBlocks; i++) {

			int tag = 0;
			int tagVersion = 0;

			// Only the first block has to choose between being the sole block and being the first
			// of several.
			if (i == 0) {

				if (bos.size() <= this.blockSize) // 单片数据
				{
					tag = 255;
					tagVersion = 5;
				} else {
					tag = i + 1;
					tagVersion = 7;
				}
			} else if (i == numberOfBlocks - 1) {
				tag = 255;
				tagVersion = 1;
			} else {
				tag = i + 1;
				tagVersion = 3;
			}

			ByteArrayOutputStream tagBos = new ByteArrayOutputStream();
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these ints each
			// become one header byte.
			tagBos.write(128);
			tagBos.write(250);
			tagBos.write(tagVersion);
			tagBos.write(0);

			// Bytes left from this block's offset, capped at blockSize. For 500 bytes at i = 2,
			// this is 500 - 480 = 20.
			int currLen = bos.size() - i * this.blockSize;

			if (currLen > this.blockSize) {
				currLen = this.blockSize;
			}
			tagBos.write(currLen);

			byte[] totalData = bos.toByteArray();

			byte[] currData = new byte[currLen];
			System.arraycopy(totalData, i * this.blockSize, currData, 0,
					currData.length);
			try {
				tagBos.write(currData);
			} catch (IOException localIOException1) {
				localIOException1.printStackTrace();
			}
			String value = CodecUtil.bytesToHex(tagBos.toByteArray());

			Logger.log("Jordan", "bos1" + value);

			// Each block gets the same three-element shape that toTagTable reads: a fixed "15",
			// the timestamp, and the hex of header plus data.
			String[] fragmentedOrderedTagValue = { "15", this.transactionTime, // 时间戳
					value };

			fragmentedOrderedTags.put(Integer.valueOf(tag),
					fragmentedOrderedTagValue);
		}
		return fragmentedOrderedTags;
	}

	/**
	 * A null service code returns at once, so no card data reaches the activity. Codes starting
	 * with 2 or 6 (the stripe convention for chip cards) show a dialog asking the user to insert
	 * the chip. Any other code passes the stripe track, random number and PAN to the activity.
	 */
	private void checkChipRequired(String serviceCode) {
		if (serviceCode == null) {
			return;
		}

		if (serviceCode.startsWith("2") || serviceCode.startsWith("6")) {
			//降级处理
			Object obj=ClientEngine.getInstance().getValue("dgTrade");
			Logger.log("降级交易dgTrade", ""+obj);
			// The dgTrade value must be a Double or null; any other type throws ClassCastException
			// here.
			final Double isDgTrade=(Double)obj;
			new HpDialogBuilder(ClientEngine.getInstance().getCurrentActivity())
			.setTitle("提示")
			.setMessage("为了使交易更安全，请您通过插入芯片卡进行交易")
			.bindOkButton("确定",  new PayClickListener(this, isDgTrade))
			.create().show();
		} else {
			this.activity.setCardData(SkinHelper.toCharArray(this.encTrack2),
					SkinHelper.toCharArray(this.randomNumber), SkinHelper.toCharArray(this.pan));
		}
	}

	/**
	 * Dismisses the MainMenu loading dialog and the current managed dialog first, so the notice is
	 * not shown over them. Its OK button goes to ServiceClickListener.
	 */
	private void showErrorDialog(String msg) {
		if (MainMenu.loadingDialog != null)
			MainMenu.loadingDialog.dismiss();
		if (DialogManager.getCurrent() != null) {
			DialogManager.getCurrent().dismiss();
		}
		new HpDialogBuilder(ClientEngine.getInstance().getCurrentActivity())
		.setTitle("提示")
		.setMessage(msg)
		.bindOkButton("确定",  new ServiceClickListener(this))
		.create().show();
	}

	@Override
	public void onWaitingForCard() {
		Logger.log(this.logTag, this.context.getString(R.string.waiting_for_card));
		return;

	}

	@Override
	public void onBatteryLevel(BatteryLevel paramBatteryLevel) {
		// The message starts as the low-battery text, so a level that is neither LOW nor
		// CRITICALLY_LOW still toasts the low message.
		String str = this.context.getString(R.string.battery_low);

		if (paramBatteryLevel == BatteryLevel.LOW) {
			str = this.context.getString(R.string.battery_low);
		} else if (paramBatteryLevel == BatteryLevel.CRITICALLY_LOW) {
			str = this.context.getString(R.string.battery_critically_low);
		}
		Toast.makeText(this.context, str, Toast.LENGTH_LONG).show();
		return;
	}

	/**
	 * NONE reports progress -2, and NOT_ICC and BAD_SWIPE report -1. ICC asks the reader for the
	 * chip card number, which arrives in onReturnEmvCardNumber. MCR and TRACK2_ONLY store the
	 * stripe data and then check the service code.
	 */
	@Override
	public void onCardEvent(EventType eventType, Hashtable<String, String> decodeData) {
		Logger.log(this.logTag, eventType.name());
		if (eventType == EventType.NONE) {
			Logger.log(this.logTag, this.context.getString(R.string.no_card_detected));
			CardSwipeActivity.notifyProgress(-2);

		} else if (eventType == EventType.ICC) {
			Logger.log("TAG", "getEmvCardNumber");
			this.emvInProgress = true;
			this.reader.getEmvCardNumber();
		} else if (eventType == EventType.NOT_ICC) {
			Logger.log(this.logTag, this.context.getString(R.string.card_inserted));
			CardSwipeActivity.notifyProgress(-1);
		} else if (eventType == EventType.BAD_SWIPE) {
			Logger.log(this.logTag, this.context.getString(R.string.bad_swipe));
			CardSwipeActivity.notifyProgress(-1);
		} else if (eventType == EventType.MCR) {
			// decodeData must hold encTrack2 and randomNumber, or the toUpperCase calls throw.
			this.pan = decodeData.get("PAN");

			final String str1 = decodeData.get("serviceCode");
			Logger.log("serviceCode", str1);
			this.encTrack2 = decodeData.get("encTrack2")
					.toUpperCase(Locale.US);

			boolean isError = false;
			// An encrypted track shorter than 20 characters counts as a failed read: progress -1
			// is reported, the random number is not read, and no card data is passed on.
			if (this.encTrack2.length() < 20) {
				CardSwipeActivity.notifyProgress(-1);
				isError = true;
			} else {
				isError = false;
			}

			if (isError) {
				return;
			}

			this.randomNumber = decodeData.get("randomNumber")
					.toUpperCase(Locale.US);
			checkChipRequired(str1);
		} else if (eventType == EventType.NO_RESPONSE) {
			Logger.log(this.logTag, this.context.getString(R.string.card_no_response));

		} else if (eventType == EventType.TRACK2_ONLY) {
			// Unlike MCR, encTrack2 is stored as received, not uppercased. validateInputs decides
			// whether the service-code check runs at all.
			this.pan = decodeData.get("PAN");
			final String serviceCode = decodeData.get("serviceCode");
			this.encTrack2 = decodeData.get("encTrack2");
			this.randomNumber = decodeData.get("randomNumber")
					.toUpperCase(Locale.US);
			if(CardSwipeActivity.validateInputs(this.encTrack2,this.randomNumber, this.pan)){
				checkChipRequired(serviceCode);
			}
		}
	}

	/**
	 * Maps each prompt to a string resource and only logs it, except INSERT_CARD, which also
	 * cancels the card check and shows the text in a dialog. A prompt not listed logs an empty
	 * string.
	 */
	@Override
	public void onPromptMessage(PromptType paramPromptType) {
		String msg = "";
		if (paramPromptType == PromptType.AMOUNT) {
			msg = this.context
					.getString(R.string.amount);
		} else if (paramPromptType == PromptType.AMOUNT_OK_OR_NOT) {
			msg = this.context
					.getString(R.string.amount_ok);
		} else if (paramPromptType == PromptType.APPROVED) {
			msg = this.context
					.getString(R.string.approved);
		} else if (paramPromptType == PromptType.CALL_YOUR_BANK) {
			msg = this.context
					.getString(R.string.call_your_bank);
		} else if (paramPromptType == PromptType.CANCEL_OR_ENTER) {
			msg = this.context
					.getString(R.string.cancel_or_enter);
		} else if (paramPromptType == PromptType.CARD_ERROR) {
			msg = this.context
					.getString(R.string.card_error);
		} else if (paramPromptType == PromptType.DECLINED) {
			msg = this.context
					.getString(R.string.decline);
		} else if (paramPromptType == PromptType.ENTER_AMOUNT) {
			msg = this.context
					.getString(R.string.enter_amount);
		} else if (paramPromptType == PromptType.ENTER_PIN) {
			msg = this.context
					.getString(R.string.enter_pin);
		} else if (paramPromptType == PromptType.INCORRECT_PIN) {
			msg = this.context
					.getString(R.string.incorrect_pin);
		} else if (paramPromptType == PromptType.INSERT_CARD) {
			msg = this.context.getString(R.string.insert_card);
			this.reader.cancelCheckCard();
			showErrorDialog(msg);
		} else if (paramPromptType == PromptType.NOT_ACCEPTED) {
			msg = this.context.getString(R.string.not_accepted);
		} else if (paramPromptType == PromptType.PIN_OK) {
			msg = this.context.getString(R.string.pin_ok);
		} else if (paramPromptType == PromptType.PLEASE_WAIT) {
			msg = this.context.getString(R.string.wait);
		} else if (paramPromptType == PromptType.PROCESSING_ERROR) {
			msg = this.context.getString(R.string.processing_error);
		} else if (paramPromptType == PromptType.REMOVE_CARD) {
			msg = this.context
					.getString(R.string.remove_card);
		} else if (paramPromptType == PromptType.USE_CHIP_READER) {
			msg = this.context
					.getString(R.string.use_chip_reader);
		} else if (paramPromptType == PromptType.USE_MAG_STRIPE) {
			msg = this.context
					.getString(R.string.use_mag_stripe);
		} else if (paramPromptType == PromptType.TRY_AGAIN) {
			msg = this.context
					.getString(R.string.try_again);
		} else if (paramPromptType == PromptType.REFER_TO_YOUR_PAYMENT_DEVICE) {
			msg = this.context
					.getString(R.string.refer_payment_device);
		} else if (paramPromptType == PromptType.TRANSACTION_TERMINATED) {
			msg = this.context
					.getString(R.string.transaction_terminated);
		} else if (paramPromptType == PromptType.TRY_ANOTHER_INTERFACE) {
			msg = this.context
					.getString(R.string.try_another_interface);
		} else if (paramPromptType == PromptType.ONLINE_REQUIRED) {
			msg = this.context
					.getString(R.string.online_required);
		} else if (paramPromptType == PromptType.PROCESSING) {
			msg = this.context
					.getString(R.string.processing);
		} else if (paramPromptType == PromptType.WELCOME) {
			msg = this.context
					.getString(R.string.welcome);
		} else if (paramPromptType == PromptType.PRESENT_ONLY_ONE_CARD) {
			msg = this.context
					.getString(R.string.present_one_card);
		} else if (paramPromptType == PromptType.CAPK_LOADING_FAILED) {
			msg = this.context
					.getString(R.string.capk_failed);
		} else if (paramPromptType == PromptType.LAST_PIN_TRY) {
			msg = this.context
					.getString(R.string.last_pin_try);
		}

		Logger.log(this.logTag, msg);
	}

	/**
	 * Only TIMEOUT does more than log. While no KSN has arrived, it counts timeouts in the
	 * activity's static counter. Starting from 0, the first timeout retries getKsn and the second
	 * closes the reader and reports device failure. Once the KSN is known, timeouts are only
	 * logged.
	 */
	@Override
	public void onError(ErrorCode paramErrorCode) {
		if (paramErrorCode == ErrorCode.CMD_NOT_AVAILABLE) {
			Logger.log(this.logTag, this.context
					.getString(R.string.command_not_available));
		} else if (paramErrorCode == ErrorCode.TIMEOUT) {
			Logger.log(this.logTag, this.context
					.getString(R.string.device_no_response));
			CardSwipeActivity.timeoutCount++;
			if (CardSwipeActivity.ksn == null) {
				if (CardSwipeActivity.timeoutCount >= 2) {
					closeReader();
					this.activity.onDeviceFailed();
				} else {
					this.reader.getKsn();
				}
			}
		} else if (paramErrorCode == ErrorCode.DEVICE_RESET) {
			Logger.log(this.logTag, this.context
					.getString(R.string.device_reset));
		} else if (paramErrorCode == ErrorCode.UNKNOWN) {
			Logger.log(this.logTag, this.context
					.getString(R.string.unknown_error));
		} else if (paramErrorCode == ErrorCode.DEVICE_BUSY) {
			Logger.log(this.logTag, this.context
					.getString(R.string.device_busy));
		} else if (paramErrorCode == ErrorCode.INPUT_OUT_OF_RANGE) {
			Logger.log(this.logTag, this.context
					.getString(R.string.out_of_range));
		} else if (paramErrorCode == ErrorCode.INPUT_INVALID_FORMAT) {
			Logger.log(this.logTag, this.context
					.getString(R.string.invalid_format));
		} else if (paramErrorCode == ErrorCode.INPUT_ZERO_VALUES) {
			Logger.log(this.logTag, this.context
					.getString(R.string.zero_values));
		} else if (paramErrorCode == ErrorCode.INPUT_INVALID) {
			Logger.log(this.logTag, this.context.getString(R.string.input_invalid));
		} else if (paramErrorCode == ErrorCode.CASHBACK_NOT_SUPPORTED) {
			Logger.log(this.logTag, this.context
					.getString(R.string.cashback_not_supported));
		} else if (paramErrorCode == ErrorCode.CRC_ERROR) {
			Logger.log(this.logTag, this.context.getString(R.string.crc_error));
		} else if (paramErrorCode == ErrorCode.COMM_ERROR) {
			Logger.log(this.logTag, this.context.getString(R.string.comm_error));
		}
	}

	@Override
	public void onStartEmvResult(ValueHolder paramValueHolder) {
		if (paramValueHolder == ValueHolder.SUCCESS) {
			Logger.log(this.logTag, this.context
					.getString(R.string.start_emv_success));
			return;
		}
		Logger.log(this.logTag, this.context
				.getString(R.string.start_emv_fail));
	}

	/**
	 * APPROVED builds a summary string that stays local. If fields are pending, it sends
	 * buildEncryptData's output unsplit. Other results choose a message, clear the amounts and
	 * show it in a dialog, and a result not listed shows an empty message. CANCEL shows its own
	 * fixed text and returns before the amounts are cleared.
	 */
	@Override
	public void onTransactionResult(InfoHolder paramInfoHolder) {
		String str = "";
		if (paramInfoHolder == InfoHolder.APPROVED){
			// 交易成功
			str = this.context.getString(R.string.transaction_approved)
					+ "\n" + this.context.getString(R.string.amount) + ": $"
					+ this.amount + "\n";

			if (!this.cashbackAmount.equals("")) {
				str = str
						+
						this.context
								.getString(R.string.cashback_amount)
						+ ": $" + this.cashbackAmount;
			}
			try {
				if (this.tagValues != null) {
					LinkedHashMap<Integer, String[]> buffers = PacketBuilder
							.buildEncryptData(this.tagValues);
					this.reader.sendApduCommands(toTagTable(buffers));
				}
			} catch (PacketBuildException localException) {
				localException.printStackTrace();
			}
		}else{
			if (paramInfoHolder == InfoHolder.TERMINATED) {
				str = this.context
						.getString(R.string.transaction_terminated);
			} else if (paramInfoHolder == InfoHolder.DECLINED) {
				str = this.context
						.getString(R.string.transaction_declined);
			} else if(paramInfoHolder == InfoHolder.CANCEL){
				str = this.context
						.getString(R.string.transaction_cancel);
				showErrorDialog("交易取消");
				return;
			} else if (paramInfoHolder == InfoHolder.CAPK_FAIL) {
				str = this.context
						.getString(R.string.transaction_capk_fail);
			} else if (paramInfoHolder == InfoHolder.NOT_ICC) {
				str = "IC卡识别异常，请重新插入再试";
			} else if (paramInfoHolder == InfoHolder.CARD_BLOCKED) {
				str = this.context
						.getString(R.string.transaction_card_blocked);
			} else if (paramInfoHolder == InfoHolder.DEVICE_ERROR) {
				str = this.context
						.getString(R.string.transaction_device_error);
			} else if (paramInfoHolder == InfoHolder.CARD_NOT_SUPPORTED) {
				str = this.context
						.getString(R.string.card_not_supported);
			} else if (paramInfoHolder == InfoHolder.MISSING_MANDATORY_DATA) {
				str = this.context
						.getString(R.string.missing_mandatory_data);
			} else if (paramInfoHolder == InfoHolder.NO_EMV_APPS) {
				str = this.context
						.getString(R.string.no_emv_apps);
			} else if (paramInfoHolder == InfoHolder.INVALID_ICC_DATA) {
				str = this.context
						.getString(R.string.invalid_icc_data);
			} else if (paramInfoHolder == InfoHolder.CONDITION_NOT_SATISFIED) {
				str = this.context
						.getString(R.string.condition_not_satisfied);
			} else if (paramInfoHolder == InfoHolder.APPLICATION_BLOCKED) {
				str = this.context
						.getString(R.string.application_blocked);
			}else if (paramInfoHolder == InfoHolder.ICC_CARD_REMOVED) {
				str = this.context
						.getString(R.string.ICC_CARD_REMOVED);
			}
			this.amount = "";
			this.cashbackAmount = "";
			showErrorDialog(str);
		}
		return;
	}

	/**
	 * Stamps the transaction time and keeps the callback. It then builds a field map holding only
	 * the time and the KSN, builds MAC data from it, splits that into blocks and sends them.
	 * onEmvDataReturned repeats the same MAC step whenever a reply lacks tag 255.
	 */
	public void startTransaction(TransactionFields transactionFields) {

		this.transactionTime = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US).format(Calendar.getInstance().getTime());
		this.callback = transactionFields;

		// Requires CardSwipeActivity.ksn to be set already (onKsnInfo sets it); a null csn makes
		// new String throw.
		Map<Integer, String> buffers = CardSwipeActivity.buildParamMap(null, null,
				this.transactionTime, null, null, new String(
						CardSwipeActivity.ksn), null, null, null, null);
		this.tagValues = buffers;
		try {
			LinkedHashMap<Integer, String[]> localPacketBuffers = PacketBuilder
					.buildMacData(this.tagValues);
			this.reader.sendApduCommands(splitIntoBlocks(toTagTable(localPacketBuffers)));
		} catch (PacketBuildException localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onBatchData(String paramString) {
		String str = this.context.getString(R.string.batch_data)
				+ paramString;
		Logger.log(this.logTag, str);

	}

	/**
	 * Stores the transaction type and callback. It then branches on whether a stripe track is
	 * held: prepareCardRead clears encTrack2, and only stripe events set it.
	 */
	public void beginTransaction(
			String transaction_type,
			TransactionFields trans_fields) {

		transType = transaction_type;
		callback = trans_fields;

		// If the encTrack2 value is null, then we haven't managed to swipe the
		// user's card so need to reiterate this.
		if (encTrack2 == null) {

			// The reader takes the 12-digit yyMMddHHmmss form here, while transactionTime keeps
			// its 14 digits.
			SimpleDateFormat date = new SimpleDateFormat("yyMMddHHmmss",
					Locale.US);
			String terminalTime = date
					.format(Calendar.getInstance().getTime());

			Hashtable<String, String> timeoutValues = new Hashtable<String, String>();
			timeoutValues.put("terminalTime", terminalTime);
			// Every EMV stage gets the same timeout value of "30".
			timeoutValues.put("checkCardTimeout", "30");
			timeoutValues.put("setAmountTimeout", "30");
			timeoutValues.put("selectApplicationTimeout", "30");
			timeoutValues.put("finalConfirmTimeout", "30");
			timeoutValues.put("onlineProcessTimeout", "30");
			// 14 time digits plus "80" make a 16-character random number, the same form
			// prepareCardRead uses.
			timeoutValues.put("randomNumber", transactionTime + "80");
			this.reader.startEmv(timeoutValues);
		} else {
			// Here the full swipe field set is built and sent as encrypt data in one unsplit
			// table.
			Map<Integer, String> buffers = CardSwipeActivity.buildParamMap(
					transType, callback,
					transactionTime, pan, encTrack2,
					new String(CardSwipeActivity.ksn), null, randomNumber,
					null, null);
			tagValues = buffers;
			try {
				LinkedHashMap<Integer, String[]> localPacketBuffers = PacketBuilder
						.buildEncryptData(this.tagValues);
				this.reader.sendApduCommands(toTagTable(localPacketBuffers));
			} catch (PacketBuildException localException) {
				localException.printStackTrace();
			}
		}
	}

	@Override
	public void onKsnEpb(String paramString1, String paramString2) {
		String str = this.context.getString(R.string.ksn) + paramString2
				+ "\n" + this.context.getString(R.string.epb)
				+ paramString1;
		Logger.log(this.logTag, str);
	}

	/**
	 * Searches case-insensitively for the two application names. If both names are present, a
	 * dialog lets the user choose, and each listener gets its position. If only one is present, it
	 * is selected, and if neither is, index 0 is. Example: ["PBOC", "BCTC CREDIT"] gives debitPos
	 * 0 and creditPos 1, and the dialog is shown. A repeated name keeps its last index.
	 */
	@Override
	public void onRequestSelectApplication(ArrayList<String> appNameList) {
		Logger.log("Jordan", "onRequestSelectApplication");
		ArrayList<String> dataString = new ArrayList<String>();
		int creditPos = -1, debitPos = -1;
		for (int i = 0; i < appNameList.size(); i++) {
			Logger.log("TAG", appNameList.get(i));

			if (appNameList.get(i).equalsIgnoreCase("BCTC CREDIT")) {
				dataString.add(appNameList.get(i));
				creditPos = i;
			} else if (appNameList.get(i).equalsIgnoreCase("PBOC")) {
				dataString.add(appNameList.get(i));
				debitPos = i;
			}
		}

		if (dataString.size() > 1) {
			new HpDialogBuilder(ClientEngine.getInstance().getCurrentActivity())
			.setTitle("提示")
			.setMessage("请选择银行卡类型")
			.setOkAndCancel("信用卡", new TabClickListener(CardReaderHandler.this, creditPos),
					"借贷卡", new ItemClickListener(CardReaderHandler.this, debitPos))
			.create().show();
		} else {
			if (creditPos != -1) {
				Logger.log("TAG", creditPos + "==");
				this.reader.selectApplication(creditPos);

			} else if (debitPos != -1) {
				Logger.log("TAG", debitPos + "==");
				this.reader.selectApplication(debitPos);
			} else {
				this.reader.selectApplication(0);

			}
		}
	}

	/**
	 * Missing keys become "" so the log lines never hold null.
	 */
	@Override
	public void onBatteryStatus(Hashtable<String, String> paramHashtable) {

		String rentBattery = paramHashtable.get("isCharging") == null ? ""
				: paramHashtable.get("isCharging");
		String batterysize = paramHashtable.get("batteryPercentage") == null ? ""
				: paramHashtable.get("batteryPercentage");
		String str2 = this.context.getString(R.string.charge)
				+ rentBattery + "\n";
		String str3 = str2
				+ context.getString(R.string.battery_level)
				+ batterysize + "\n";
		Logger.log(this.logTag, str3);

		// isDigitsOnly rejects values like "45.5", so only a whole-number percentage below 30
		// triggers the toast.
		if (batterysize.length() > 0 && TextUtils.isDigitsOnly(batterysize)) {
			if (Double.valueOf(batterysize) < 30) {
				Toast.makeText(activity, R.string.battery_low,
						Toast.LENGTH_LONG).show();
			}
		}
		// Runs on every status report and starts the onKsnInfo chain that sets
		// CardSwipeActivity.ksn.
		this.reader.getKsn();
	}

	@Override
	public void onCancelCheckCardResult(boolean paraBoolean) {
		Logger.log(this.logTag, "onReturnCancelCheckCardResultis："
				+ paraBoolean);

	}

	/**
	 * Answers the reader's amount request with a fixed amount of "1", an empty cashback and goods
	 * as the type.
	 */
	@Override
	public void onPromptForAmount() {
		Logger.log("Jordan", "---------promptForAmount");
		this.amount = "1";
		this.reader.setAmount(this.amount, "", "156",
				TransactionType.GOODS);
	}

	@Override
	public void onTransactionLog(String paramString) {
		String str = context.getString(R.string.transaction_log)
				+ paramString;
		Logger.log(this.logTag, str);
	}

	/**
	 * The parameter tagValues shadows the field: the bare name is the reader's reply, and
	 * this.tagValues is the accumulated map. Each reply value ending in the status word 9000 has
	 * that stripped and is uppercased into the map, for example "abcd9000" becomes "ABCD". Values
	 * without it are dropped.
	 */
	@Override
	public void onEmvDataReturned(Hashtable<Integer, String> tagValues) {

		try {
			for (Map.Entry<Integer, String> entry : tagValues.entrySet()) {
				String tag = entry.getValue();
				Logger.log("TAG", entry.getKey() + "==" + tag);
				if (tag.endsWith("9000")) {
					this.tagValues.put(entry.getKey(),
							tag.substring(0, entry.getValue().length() - 4)
									.toUpperCase(Locale.US));
				}

			}

			// A reply without tag 255 means the final result has not come yet, so the MAC data is
			// rebuilt from the updated map, split and sent again.
			if (tagValues.get(255) == null) {
				try {
					Hashtable<Integer, String[]> tagTab = splitIntoBlocks(toTagTable(PacketBuilder
							.buildMacData(this.tagValues)));
					this.reader.sendApduCommands(tagTab);
				} catch (PacketBuildException localException) {
					localException.printStackTrace();
				}
			} else {
				this.tagValues.get(251);

				String result2 = tagValues.get(255);
				// The last four characters of tag 255 are removed only when they are the 9000
				// status word; any other ending sends nothing.
				if (!result2.endsWith("9000")) {
					return;
				}
				result2 = result2.substring(0, result2.length() - 4)
						.toUpperCase(Locale.US);

				// Starts as an empty PacketBuffers, which is what gets submitted if the field map
				// is null.
				PacketBuffers packetBuffers = new PacketBuffers();
				this.tagValues.put(255, new String(result2));
				if (this.tagValues != null) {
					PacketBuffers buffers = CardSwipeActivity
							.buildPacket(this.tagValues);

					// The map and the callback are cleared after the submit, so a later reply
					// cannot submit the same transaction again.
					this.tagValues = null;
					packetBuffers = buffers;
				}
				this.activity
						.submitTransaction(packetBuffers, this.callback);
				this.callback = null;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Forwards the transType string that beginTransaction stored; before any beginTransaction
	 * call, it is null.
	 */
	@Override
	public void onRequestPin() {
		// the cardholder's PIN, which the script passed to beginTransaction
		this.reader.requestPin(this.transType);
	}

	@Override
	public void onReversalData(String paramString) {
		String str = this.context.getString(R.string.reversal_data)
				+ paramString;
		Logger.log(this.logTag, str);
	}

	@Override
	public void onKsnInfo(Hashtable<String, String> info) {
		// Missing entries become "" for the log only; csn is read without a default.
		String pinKsn = info.get("pinKsn") == null ? "" : info
				.get("pinKsn");
		String trackKsn = info.get("trackKsn") == null ? ""
				: info.get("trackKsn");
		String emvKsn = info.get("emvKsn") == null ? "" : info
				.get("emvKsn");
		String uid = info.get("uid") == null ? "" : info.get("uid");
		String csnString = info.get("csn");
		String str1 = context.getString(R.string.pin_ksn) + pinKsn
				+ "\n";
		String str2 = str1
				+ context.getString(R.string.track_ksn) + trackKsn
				+ "\n";
		String str3 = str2
				+ context.getString(R.string.emv_ksn) + emvKsn + "\n";
		String str4 = str3 + context.getString(R.string.uid) + uid
				+ "\n";
		String str5 = str4 + "csn:" + csnString + "\n";
		Logger.log(this.logTag, str5);

		// csn must be present in info, or toUpperCase throws. Setting csn unblocks the transaction
		// builders, which read CardSwipeActivity.ksn.
		CardSwipeActivity.ksn = SkinHelper.toCharArray(csnString.toUpperCase(Locale.US));

		// Runs only after ksn has been set, so the upload sees the new value.
		CardSwipeActivity.uploadCsn();
	}

	@Override
	public void onRequestStatus() {
		// Confirms every status request without checking anything.
		this.reader.confirmStatus();
	}

	@Override
	public void onReturnData(String tag) {
		Logger.log(this.logTag, tag);
		// Sends the same fixed online result string that onRequestOnlineProcess sends.
		this.reader.sendOnlineResult("8A023030");
	}

	@Override
	public void onRequestSignature() {
		// Signature requests are confirmed automatically.
		this.reader.confirmSignature();
	}

	/**
	 * Decodes the TLV string and logs each key and value; no state changes.
	 */
	@Override
	public void onReturnTlvData(String tlvString) {
		Logger.log("Jordan", tlvString);
		String str = "";

		Hashtable<String, String> tlvTable = DeviceController
				.decodeTlv(tlvString);
		Object[] tlvKeys = tlvTable.keySet().toArray();
		str = "";

		for (int i = 0; i < tlvKeys.length; i++) {
			String keyString = (String) tlvKeys[i];
			String curTlvString = tlvTable.get(keyString);
			str += keyString + ": " + curTlvString + "\n";
		}
		Logger.log("Jordan", str);
	}

	@Override
	public void onRequestDateTime() {
		SimpleDateFormat date = new SimpleDateFormat("yyMMddHHmmss",
				Locale.US);
		// The reader takes the 12-digit yyMMddHHmmss form; transactionTime keeps the 14-digit
		// timestamp the APDU batches carry.
		this.reader.sendTerminalTime(date.format(Calendar.getInstance()
				.getTime()));
	}

	/**
	 * An empty or null number reports progress -1 and leaves emvInProgress set. Otherwise, the
	 * chip PAN is stored for the later comparison in onRequestOnlineProcess, and only the PAN is
	 * given to the activity, with null track and random number.
	 */
	@Override
	public void onReturnEmvCardNumber(String paramString) {
		Logger.log("Jordan", "onReturnEmvCardNumber");
		if ((paramString == null) || (paramString.length() <= 0)) {
			CardSwipeActivity.notifyProgress(-1);
		} else {
			this.emvInProgress = false;
			this.pan = paramString;
			this.activity
					.setCardData((char[]) null, (char[]) null, SkinHelper.toCharArray(paramString));
		}
	}

	@Override
	public void onRequestClearDisplay() {
		Logger.log(this.logTag, "onRequestClearDisplay");
	}

	/**
	 * tlvTable must hold encTrack2Eq and maskedPAN, and on a match also encPAN and
	 * encTrack2EqRandomNumber. A missing key throws here, since nothing catches it.
	 */
	@Override
	public void onRequestOnlineProcess(String tlvString) {
		String result2 = null;
		Logger.log("Jordan", "onRequestOnlineProcess");

		Hashtable<String, String> tlvTable = DeviceController
				.decodeTlv(tlvString);
		Object[] tlvKeys = tlvTable.keySet().toArray();
		String str = "";

		for (int i = 0; i < tlvKeys.length; i++) {
			String keyString = (String) tlvKeys[i];
			str += keyString + "\n";
		}

		Logger.log("Jordan", str);

		this.encTrack2 = tlvTable.get("encTrack2Eq").toUpperCase(
				Locale.US);
		// Example: "622848FFFFFF1234F" becomes "622848XXXXXX1234X", and dropping the trailing X
		// run leaves "622848XXXXXX1234".
		String cardNumberString = tlvTable.get("maskedPAN")
				.toUpperCase(Locale.US).replace('F', 'X').replaceAll("X+$", "");
		// The masked PAN from the chip, read as the card number is (masked and padding digits F as
		// X, the padding dropped), must equal the PAN read earlier. If it differs, the
		// transaction is dropped by clearing tagValues, and the reader is still sent an online
		// result so it can finish.
		if (!cardNumberString.equals(this.pan)) {
			showErrorDialog("卡号不同，请重新再试");
			 this.reader.sendOnlineResult("8A023030");
			 this.tagValues = null;
		} else {
			// After the match, pan holds the encrypted PAN, so a later comparison would not see
			// the masked number.
			this.pan = tlvTable.get("encPAN").toUpperCase(Locale.US);
			this.randomNumber = tlvTable.get("encTrack2EqRandomNumber")
					.toUpperCase(Locale.US);
			this.panSequence = tlvTable.get("5f34");
			// A sequence number such as "01" becomes "001"; without tag 5f34, "000" is used.
			if (this.panSequence != null) {
				this.panSequence = ("0" + this.panSequence);
			} else {
				this.panSequence = "000";
			}

			this.encryptedData = DeviceController.extractEncryptedData(tlvString)
					.toUpperCase(Locale.US);

			// Only for type 2: tag 5f24, the EMV application expiration date in YYMMDD form, must
			// be present, and its first four characters (YYMM) are passed on.
			if (CardSwipeActivity.currentType == 2) {
				result2 = tlvTable.get("5f24");
				result2 = result2.substring(0, 4);
			}

			// This full field set replaces the map. It is later sent as encrypt data by
			// onTransactionResult on APPROVED, or merged with reader replies in onEmvDataReturned.
			Map<Integer, String> buffers = CardSwipeActivity.buildParamMap(
					this.transType, this.callback, this.transactionTime,
					this.pan, this.encTrack2,
					new String(CardSwipeActivity.ksn), result2, this.randomNumber,
					this.panSequence, this.encryptedData);

			this.tagValues = buffers;
			this.reader.sendOnlineResult("8A023030");
		}


	}

	@Override
	public void onRequestReferProcess() {
		Logger.log("TAG", "onRequestReferProcess");

		// Referrals are always answered as approved.
		this.reader.sendReferralResult(TransactionResult.APPROVED);
	}

	@Override
	public void onAdviceProcess() {
		Logger.log(this.logTag, this.context.getString(R.string.advice_process));
	}

	@Override
	public void onRequestAmountReset() {
		// Passes the reset request straight to the reader.
		this.reader.resetAmount();
	}

	@Override
	public void onNoDeviceDetected() {
		Logger.log(this.logTag, this.context.getString(R.string.no_device_detected));
	}

	@Override
	public void onDevicePlugged() {
		Logger.log(this.logTag, this.context
				.getString(R.string.device_plugged));
		// reader is null after closeReader, so a plug event after closing only logs.
		if(reader != null){
			reader.getDeviceInfo();
		}else{
			Logger.log("不做处理", "不做处理");
		}
	}

	@Override
	public void onDeviceUnplugged() {
		Logger.log(this.logTag, this.context
				.getString(R.string.device_unplugged));
	}

	@Override
	public void onDeviceOff() {
		// A power-off during a chip read reports progress -1; otherwise it is only logged.
		if (this.emvInProgress) {
			CardSwipeActivity.notifyProgress(-1);
		}
		Logger.log(this.logTag, this.context.getString(R.string.device_off));
	}

	/**
	 * Stops and releases the reader, if one is present.
	 */
	public void closeReader() {
		// Nulling reader makes a second call do nothing. The constructor is the only place in this
		// class that creates a reader, so reader calls on this handler after closing would throw.
		if (reader != null) {
			DeviceController.stopConnection();
			this.reader.release();
			reader = null;
		}
	}

	/**
	 * Clears encTrack2, so a following beginTransaction starts EMV unless a swipe stores a new
	 * track first. It stamps a fresh transactionTime and starts a 30-second card check, using the
	 * 16-character random number.
	 */
	public void prepareCardRead() {

		encTrack2 = null;
		transactionTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(Calendar.getInstance().getTime());

		Hashtable<String, String> checkTimeout = new Hashtable<String, String>();
		checkTimeout.put("checkCardTimeout", "30");
		checkTimeout.put("randomNumber", transactionTime + "80");
		reader.checkCard(checkTimeout);
	}
}
