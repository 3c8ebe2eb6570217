package com.bbpos.channel;

import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks of the channel {@link DeviceController}. They run on the thread that created the
 * controller, posted by its notify tasks.
 */
public interface ChannelListener {
    /** The reader is plugged in or its Bluetooth link is up. */
    void onDeviceReady();

    void onBatteryLevel(BatteryLevel level);

    /** A card check ended; the table holds the card data of a swipe. */
    void onCardEvent(CardReadResult event, Hashtable<String, String> info);

    /** A prompt to show during a transaction. */
    void onTransactionStatus(DisplayMessage status);

    void onDeviceError(ErrorCode errorCode);

    /** The final result of an EMV transaction. */
    void onApprovalResult(EmvResult result);

    /** Text data the reader sent (DF3B). */
    void onMessage(String message);

    /** Device information: versions, battery, track support and KSNs. */
    void onDataReceived(Hashtable<String, String> tags);

    /** Applications to choose from. */
    void onDataList(List<String> tags);

    /** The reader's yes/no answer (amount confirmed, online PIN, ...). */
    void onFlag(boolean flag);

    /** A card number: whether one was read, and the number (PAN or PAN block). */
    void onFlagMessage(boolean flag, String message);

    /** An APDU from the reader; keys apdu and apduLength. */
    void onApduResponse(boolean success, Hashtable<String, String> apduResponse);

    /** The reader stopped the current operation. */
    void onStop();

    /** KSN information (pinKsn, trackKsn, emvKsn, uid, csn), or a PIN block (epb, ksn). */
    void onHashtableData(Hashtable<String, String> data);

    /** A text or a reply to a data chunk. */
    void onText(String text);

    /** Whether the reader answered a connection check. */
    void onBoolState(boolean state);

    /** The card's answer to reset; keys atr, atrLength and ksn. */
    void onAtrResponse(boolean success, Hashtable<String, String> atrResponse);

    void onReset();

    /** A state name: check card mode or update result. */
    void onStatusText(String message);

    /** Replies to a batch of data chunks by their ids. */
    void onIndexedData(Hashtable<Integer, String> data);

    /** Result of enabling or cancelling a card check. */
    void onEnabledState(boolean state);

    /** The EMV transaction has started. */
    void onStart();

    /** Hex data the reader sent (DF3C). */
    void onDisplayText(String message);

    /** No reader is connected. */
    void onClear();

    void onErrorText(String message);

    /** The reader asks the host for its status. */
    void onClose();

    /** Raw bytes the reader sent. */
    void onWarningText(String message);

    /** The reader asks for the amount. */
    void onFinish();

    /** The reader was powered off. */
    void markClosed();

    /** The reader did not answer. */
    void markStopped();
}
