/*
 * Connects an application to a card reader over audio or Bluetooth by forwarding public commands
 * to a ReaderCommandHandler, which keeps the current CommMode. Results travel back through the
 * many on... and notify... methods, each of which wraps its data in a task and posts it to a
 * Handler, so the ChannelListener is called on the thread that built the controller. A registered
 * headset broadcast receiver supplies the audio plug state and also marks the controller as open.
 * Nulling it in close() makes every guarded method, getMode() included, throw
 * IllegalStateException, so close() is the last call allowed.
 */
package com.bbpos.channel;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Hashtable;
import java.util.List;

public final class DeviceController {
    /** The main interface for devices to communicate with the application. */
    ChannelListener listener;
    /** Listen to the status of the headset. */
    private HeadsetReceiver headsetReceiver;
    /** Application context used to communicate with the Android system. */
    private Context context;
    /** Manages the Audio controller for devices. */
    ReaderCommandHandler audioController;
    /** Manages the Bluetooth controller for devices. */
    private BluetoothController bluetoothController;
    /** The initial value of the volume when the audio controller is created. */
    private int originalVolume = 0;
    /** Indicates that the controller is started to check for headset. */
    boolean started = false;

    /** Handler to process async events. */
    Handler handler = new Handler();

	/**
     * <p>Constructor.</p>
     * <p>After creating a controller of a communication mode, call {@link DeviceController#close()}
     * to close the device controller and release resources.</p>
     * @param context 
     *		The application context
     * @param listener
     *		{@link ChannelListener} object
     * @see ChannelListener
     */
    public DeviceController(Context context, ChannelListener listener) {
        // Registration here and unregistration in close() both use this stored application
        // context. Note that the BluetoothController on the next lines gets the context as passed
        // in, not the application context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        
        // Both controllers keep this instance as a back-reference. The audio controller holds the
        // CommMode that getMode(), close() and the start/stop methods all read.
        audioController = new ReaderCommandHandler(this);
        bluetoothController = new BluetoothController(context, this);
        AudioManager mAudioManager = (AudioManager) (this.context.getSystemService(Context.AUDIO_SERVICE));
        // The music stream volume read here is written back in close(), so any volume change made
        // during a session is undone when the controller is closed.
        this.originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        IntentFilter headSetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        // The receiver is assigned before it is registered. From here on, headsetReceiver being
        // non-null is what checkNotDeleted() treats as "open".
        headsetReceiver = new HeadsetReceiver(this);
        this.context.registerReceiver(headsetReceiver, headSetFilter);
    }
    /**
     * There is no separate closed flag: close() sets headsetReceiver to null, and that is the only
     * way this check fails. Because getMode() calls it, a second close() also throws from its
     * first getMode() call.
     */
    private void checkNotDeleted() {
        if (headsetReceiver == null) {
            throw new IllegalStateException("EmvDeviceController has been deleted already");
        }
    }
    
    /**
     * Static and unguarded, so it still works after close(). The hex text is turned into bytes,
     * and those bytes are parsed as TLV into a string table.
     */
    public static Hashtable<String, String> parseTable(String result) {
        return new TlvParser(HexUtils.toBytes(result)).toTable();
    }

    /**
     * Refresh headset event.
     */
    public final void refreshHeadset() {
        checkNotDeleted();
        // The state is reported only on the first call and only once the receiver has set
        // available. For example, if the first call sees plugged true, a PluggedTask is posted;
        // later calls only set started to true again and post nothing.
        if (!started && headsetReceiver.available) {
            if (headsetReceiver.plugged) {
                notifyPlugged();
            } else {
                notifyUnplugged();
            }
        }
        started = true;
    }

    

    /**
     * Closes and releases controller resources.
     * Always close the controller to release the resources associated with it.
     * Once it has been closed, the controller cannot be reused.
     */
    public final void close() {
        // The active mode is exited first, while headsetReceiver is still non-null, because
        // getMode() would throw once it is nulled. Mode NONE skips the exit.
        if (getMode() == CommMode.AUDIO
            || getMode() == CommMode.BLUETOOTH_2 || getMode() == CommMode.BLUETOOTH_4) {
            audioController.exitMode(getMode());
        }
        // Any exception from unregistering is dropped so that the volume restore, the nulling of
        // the receiver and the session release below still run.
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
        }
        AudioManager mAudioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        // A flags value of 0 sets the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        headsetReceiver = null;
        // ReaderSession is static state shared across controllers, and it is released only while
        // it reports itself active.
        if (ReaderSession.active) {
            ReaderSession.release();
        }
    }

    /**
     * Returns whether the headset is connected.
     * @return 
     * 		<code>true</code> if device headset is connected; <code>false</code> if not.
     */
    public final boolean isHeadsetConnected() {
        checkNotDeleted();
        boolean isPlugged = false;
        // In AUDIO mode the result is the receiver's last plug state, Bluetooth modes always count
        // as connected, and any other mode, such as NONE, returns false.
        if (getMode() == CommMode.AUDIO) {
            isPlugged = headsetReceiver.plugged;
        } else if (getMode() == CommMode.BLUETOOTH_2 || getMode() == CommMode.BLUETOOTH_4) {
            isPlugged = true;
        }
        return isPlugged;
    }

    /**
     * Returns the application context.
     */
    protected final Context getContext() {
        return this.context;
    }
    
    /**
     * Sends an integer setting (tag DF24) to the reader.
     * @param setting
     *		The value; SetIndexTask passes the device index.
     */
    public final void sendIntegerSetting(int setting) {
        checkNotDeleted();
        // Like every public command below, this fails with IllegalStateException after close() and
        // otherwise passes the argument unchanged to the audio controller.
        audioController.sendIntegerSetting(setting);
    }

    protected final void onBatteryLevel(BatteryLevel level) {
        // new Handler() in the field initializer binds to the Looper of the thread running the
        // constructor. That thread must therefore have a Looper, and every posted task runs on it
        // later, never inside this call.
        handler.post(new PowerStatusTask(this, level));
    }


    protected final void onCheckCardMode(CheckCardModeValue result) {
        handler.post(new CheckCardModeTask(this, result));
    }

    protected final void onCardRead(CardReadResult code, String event) {
        handler.post(new EventStringTask(this, code, event));
    }

    protected final void onCardRead(CardReadResult code, Hashtable<String, String> tags) {
        handler.post(new EventTableTask(this, code, tags));
    }

    protected final void onDisplayMessage(final DisplayMessage msg) {
        handler.post(new DisplayMessageTask(this, msg));
    }

    /** Notifies the callback object of an error during processing.
     */
    protected final void onError(ErrorCode error) {
        // The flag is cleared on the calling thread before the task is posted, so it is already
        // false by the time the listener sees the error. setConnected, notifyPlugged and
        // notifyUnplugged clear it the same way.
        audioController.isTrackReadPending = false;
        handler.post(new ErrorTask(this, error));
    }

    /** The name the channel threads report errors under. */
    final void reportError(ErrorCode error) {
        // Routing through onError means errors reported from the channel threads also clear
        // isTrackReadPending.
        onError(error);
    }

    /** Channel threads call this after building a trace line; this build keeps no trace. */
    final void logDebug() {
    }

    protected final void onInput(InputResult code, String data) {
        handler.post(new CommandStringTask(this, code, data));
    }

    protected final void onPinResult(PinResult code, Hashtable<String, String> tags){
        handler.post(new CommandTableTask(this, code, tags));
    }

    protected final void onUpdate(UpdateResult result) {
        handler.post(new UpdateResultTask(this, result));
    }

    protected final void onUpdate(UpdateResult result, String data) {
        handler.post(new UpdateStringTask(this, result, data));
    }

    protected final void onEmvResult(EmvResult result) {
        handler.post(new EmvResultTask(this, result));
    }

    protected final void onDataString(String string) {
        handler.post(new StringTask(this, string));
    }

    protected final void onDeviceInfo(Hashtable<String, String> tags) {
        handler.post(new ResultTableTask(this, tags));
    }

    protected final void onOptionList(List<String> data, boolean valid) {
        handler.post(new ListFlagTask(this, data, valid));
    }

    protected final void onSwitch(boolean result) {
        handler.post(new FlagOnlyTask(this, result));
    }

    protected final void onCardCheck(boolean result, String message) {
        handler.post(new FlagStringTask(this, result, message));
    }

    protected final void onEncryptedData(boolean result, Hashtable<String, String> keyTable) {
        handler.post(new ValueTableTask(this, result, keyTable));
    }

    protected final void onReset() {
        handler.post(new StateTask(this));
    }

    protected final void onDataHex(String message) {
        handler.post(new DisplayTask(this, message));
    }

    protected final void onPinBlock(Hashtable<String, String> result) {
        handler.post(new TableTask(this, result));
    }

    protected final void onAmountConfirm(boolean result) {
        handler.post(new FlagTask(this, result));
    }

    protected final void onApdu(boolean result, Hashtable<String, String> info) {
        handler.post(new FlagTableTask(this, result, info));
    }

    protected final void onCancelled() {
        handler.post(new StateOnlyTask(this));
    }

    protected final void onDataBytes(String code) {
        handler.post(new CodeStringTask(this, code));
    }

    protected final void onAmountInfo(Hashtable<String, String> info) {
        handler.post(new TableStateTask(this, info));
    }
    
    protected final void onEnabledChanged(boolean result) {
        handler.post(new FlagStateTask(this, result));
    }

    protected final void onAtr(boolean result, Hashtable<String, String> info) {
        handler.post(new FlagTableStateTask(this, result, info));
    }

    protected final void onBluetooth4Ready() {
        handler.post(new ReadyTask(this));
    }

    protected final void onTrackData(String message) {
        handler.post(new DisplayStringTask(this, message));
    }

    protected final void onDeviceIds(Hashtable<String, String> report) {
        handler.post(new ReportTableTask(this, report));
    }

    protected final void onSoundEnabled(boolean result) {
        handler.post(new FlagStateSecondTask(this, result));
    }

    protected final void onNoResponse() {
        handler.post(new StopTask(this));
    }

    protected final void onText(String message) {
        handler.post(new StringStateTask(this, message));
    }

    protected final void onDone(Hashtable<Integer, String> tags) {
        handler.post(new IndexTableTask(this, tags));
    }

    protected final void onBooleanResult(boolean result) {
        handler.post(new FlagSecondOnlyTask(this, result));
    }

    protected final void onHostStatus() {
        handler.post(new IdleTask(this));
    }

    protected final void onPan(String pan) {
        handler.post(new MaskedPanNotifyTask(this, pan));
    }

    public final void setParams(Hashtable<String, Object> options) {
        checkNotDeleted();
        audioController.startCheckCard(options);
    }

    protected final void setConnected(boolean result) {
        audioController.isTrackReadPending = false;
        handler.post(new PollingTask(this, result));
    }

    protected final void notifyPowerOff() {
        handler.post(new PowerOffTask(this));
    }

    protected final void onRawBytes(String name) {
        handler.post(new NameTask(this, name));
    }

    public final void setEnabled(boolean value) {
        checkNotDeleted();
        audioController.setEnabled(value);
    }

    public final boolean checkParams(Hashtable<String, Object> options) {
        checkNotDeleted();
        // Unlike the other forwarding commands, this returns the boolean from startPayment to the
        // caller.
        return audioController.startPayment(options);
    }

    protected final void onEmvStart() {
        handler.post(new EventEmptyTask(this));
    }

    public final void sendParams(Hashtable<String, Object> options) {
        checkNotDeleted();
        audioController.startEmvTransaction(options);
    }

    public final void setPolling(boolean value) {
        checkNotDeleted();
        audioController.setBypass(value);
    }

    protected final void onAmountRequested() {
        handler.post(new AudioTask(this));
    }

    public final void setAddress(String input) {
        checkNotDeleted();
        audioController.startPinEntry(input);
    }

    public final void sendTable(Hashtable<Integer, String[]> values) {
        checkNotDeleted();
        audioController.configureTags(values);
    }

    protected final void onBluetooth2Ready() {
        handler.post(new BluetoothTask(this));
    }

    public final void setCode(String value) {
        checkNotDeleted();
        audioController.setTerminalTime(value);
    }

    protected final void onDisconnected() {
        handler.post(new HeadsetTask(this));
    }

    public final void setName(String command) {
        checkNotDeleted();
        audioController.sendMessage(command);
    }

    /** Notify the callback object that the device is plugged.
     */
    protected final void notifyPlugged() {
        audioController.isTrackReadPending = false;
        handler.post(new PluggedTask(this));
    }

    public final void setTag(String data) {
        checkNotDeleted();
        audioController.playAudio(data);
    }

    /** Notify the callback object that the device is unplugged.
     */
    protected final void notifyUnplugged() {
        audioController.isTrackReadPending = false;
        handler.post(new UnpluggedTask(this));
    }
    
    protected final void notifyNoop() {
        // Both no-op notifiers post the same NoopNotifyTask, which is given no reference to this
        // controller.
        handler.post(new NoopNotifyTask());
    }
    
    protected final void notifySecondNoop() {
        handler.post(new NoopNotifyTask());
    }


    public final void requestStatus() {
        checkNotDeleted();
        audioController.requestStatus();
    }

    public final void cancelPinEntry() {
        checkNotDeleted();
        audioController.cancelPinEntry();
    }

    public final void resetDevice() {
        checkNotDeleted();
        // The call is forwarded to bypassPinEntry; no reset method of the audio controller is
        // called.
        audioController.bypassPinEntry();
    }

    public final void cancelCheckCard() {
        checkNotDeleted();
        audioController.cancelCheckCard();
    }

    
    public final void requestPanRead() {
        checkNotDeleted();
        audioController.requestPanRead();
    }
    
    public final void requestKsnData() {
        checkNotDeleted();
        audioController.requestKsnData();
    }
    
    /**
     * Switches to the audio communication mode; reports an error
     * when another mode is already active.
     */
    public final void startAudio() {
        checkNotDeleted();
        // From NONE the channel is opened in AUDIO, and any exception becomes a
        // FAIL_TO_START_AUDIO error. If the mode is already AUDIO, nothing happens. If a Bluetooth
        // mode is active, only an INVALID_FUNCTION_IN_CURRENT_MODE error is posted.
        if (audioController.getMode() == CommMode.NONE) {
            try {
                audioController.initChannel(CommMode.AUDIO);
            } catch (Exception e) {
                onError(ErrorCode.FAIL_TO_START_AUDIO);
            }
        } else if (audioController.getMode() != CommMode.AUDIO) {
            onError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Leaves the audio communication mode.
     */
    public final void stopAudio() {
        checkNotDeleted();
        // Leaving AUDIO also releases the shared session. Calling this in NONE posts an error,
        // while in a Bluetooth mode the call does nothing at all.
        if (audioController.getMode() == CommMode.AUDIO) {
            audioController.exitMode(CommMode.AUDIO);
            if (ReaderSession.active) {
                ReaderSession.release();
            }
        } else if (audioController.getMode() == CommMode.NONE) {
            onError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    public final void startBluetooth2() {
        checkNotDeleted();
        // Unlike startAudio(), the current mode is not checked here: the Bluetooth controller
        // connects first, and then exitMode is called on the audio controller with BLUETOOTH_2.
        // startBluetooth4() does the same with BLUETOOTH_4.
        bluetoothController.connect2();
        audioController.exitMode(CommMode.BLUETOOTH_2);
    }
    public final void startBluetooth4() {
        checkNotDeleted();
        bluetoothController.connect4();
        audioController.exitMode(CommMode.BLUETOOTH_4);
    }

    /**
     * Gets the current communication mode of the reader.
     * @return
     *		The current communication mode
     */
    public final CommMode getMode() {
        // Because of this guard, close() and isHeadsetConnected() both depend on the controller
        // still being open when they read the mode.
        checkNotDeleted();
        return audioController.getMode();
    }

 
	
}
