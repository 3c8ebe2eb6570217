package com.bbpos.channel;

import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks of the channel {@link DeviceController}. They run on the thread that created the
 * controller, posted by its notify tasks.
 */
public interface ChannelListener {
    /** The Bluetooth link to the reader is up. */
    void onDeviceReady();

    void onBatteryLevel(BatteryLevel level);

    /** A card check ended; the table holds the card data of a swipe. */
    void onCardEvent(CardReadResult event, Hashtable<String, String> info);

    /** A prompt to show during a transaction; ENTER_AMOUNT when the reader asks for the amount. */
    void onTransactionStatus(DisplayMessage status);

    void onDeviceError(ErrorCode errorCode);

    /** The final result of an EMV transaction. */
    void onApprovalResult(EmvResult result);

    void onMessage(String message);

    /** Device information: versions, battery, track support and KSNs. */
    void onDataReceived(Hashtable<String, String> tags);

    /** Applications to choose from. */
    void onDataList(List<String> tags);

    /** A card check was cancelled (true) or could not be. */
    void onFlag(boolean flag);

    /** A card number: whether one was read, and the number (PAN or PAN block). */
    void onFlagMessage(boolean flag, String message);

    /** An APDU from the reader; keys apdu and apduLength. */
    void onApduResponse(boolean success, Hashtable<String, String> apduResponse);

    /** The reader stopped the current operation. */
    void onStop();

    /**
     * KSN information (pinKsn, trackKsn, emvKsn, uid, csn), an entered PIN's block (epb, ksn), or the
     * reader's encrypted data for the online request (encryptedData, ksn).
     */
    void onHashtableData(Hashtable<String, String> data);

    /** A text or a reply to a data chunk. */
    void onText(String text);

    /** A yes/no state of the reader: connected, amount confirmed, online PIN, sound, ... */
    void onBoolState(boolean state);

    /** The card's answer to reset; keys atr, atrLength and ksn. */
    void onAtrResponse(boolean success, Hashtable<String, String> atrResponse);

    void onReset();

    void onStatusText(String message);

    /** Replies to a batch of data chunks by their ids. */
    void onIndexedData(Hashtable<Integer, String> data);

    void onEnabledState(boolean state);

    /** The EMV transaction has started. */
    void onStart();

    /** Hex data the reader sent (DF3C). */
    void onDisplayText(String message);

    /** No reader is connected. */
    void onClear();

    /**
     * A result by name: check card mode, tag update, a PIN entry that gave no PIN, a keypad input
     * that gave no keys.
     */
    void onErrorText(String message);

    void onClose();

    /** Data the reader sent as text, bytes or raw, or keys typed on it. */
    void onWarningText(String message);

    /** The reader asks for the host status. */
    void onFinish();

    /** The reader is plugged in: a remote reader is ready. */
    void markClosed();

    /** The reader is unplugged, powered off or did not answer a poll. */
    void markStopped();
}
