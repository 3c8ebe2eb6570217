/*
 * Callbacks through which the controller's tasks hand reader events to the application. For
 * example, ReversalDataTask passes reversal TLV to onReversalData, and ShowStatusTextTask passes
 * log text to onTransactionLog.
 */
package com.bbpos.controller;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Receives the events of the card reader from a {@link DeviceController}. Every method is called
 * on the thread that created the controller.
 */
public interface DeviceListener {
	void onWaitingForCard();

	void onBatteryLevel(BatteryLevel batteryLevel);

	void onCardEvent(EventType eventType, Hashtable<String, String> decodeData);

	void onPromptMessage(PromptType promptType);

	/**
	 * Receives TIMEOUT when a chunked reply gets no new response within 3000 ms after a chunk.
	 * Receives UNKNOWN, after a log line, for a reply to a command the controller does not know.
	 */
	void onError(ErrorCode errorCode);

	void onStartEmvResult(ValueHolder result);

	void onTransactionResult(InfoHolder result);

	void onBatchData(String tlv);

	void onKsnEpb(String epb, String ksn);

	void onRequestSelectApplication(ArrayList<String> appList);

	void onBatteryStatus(Hashtable<String, String> deviceInfo);

	void onCancelCheckCardResult(boolean isSuccess);

	/**
	 * StartCardCheckTask answers this prompt with the amount record (command 0x20). It does
	 * nothing when the controller is not ready, and reports DEVICE_BUSY when sendPacket returns
	 * false.
	 */
	void onPromptForAmount();

	void onTransactionLog(String log);

	void onEmvDataReturned(Hashtable<Integer, String> responses);

	void onRequestPin();

	void onReversalData(String tlv);

	void onKsnInfo(Hashtable<String, String> ksnInfo);

	void onRequestStatus();

	void onReturnData(String data);

	void onRequestSignature();

	void onReturnTlvData(String tlv);

	void onRequestDateTime();

	void onReturnEmvCardNumber(String cardNumber);

	void onRequestClearDisplay();

	void onRequestOnlineProcess(String tlv);

	void onRequestReferProcess();

	void onAdviceProcess();

	void onRequestAmountReset();

	void onNoDeviceDetected();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onDeviceOff();
}
