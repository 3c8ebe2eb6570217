package com.bbpos.channel;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Hashtable;
import java.util.List;

public final class DeviceController {
    /** The main interface for devices to communicate with the application. */
    EmvListener listener;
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
     *		{@link EmvListener} object
     * @see EmvListener
     */
    public DeviceController(Context context, EmvListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        
        audioController = new ReaderCommandHandler(this);
        bluetoothController = new BluetoothController(context, this);
        AudioManager mAudioManager = (AudioManager) (this.context.getSystemService(Context.AUDIO_SERVICE));
        this.originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        IntentFilter headSetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        headsetReceiver = new HeadsetReceiver(this);
        this.context.registerReceiver(headsetReceiver, headSetFilter);
    }
    private void checkNotDeleted() {
        if (headsetReceiver == null) {
            throw new IllegalStateException("EmvDeviceController has been deleted already");
        }
    }
    
    public static Hashtable<String, String> parseTable(String result) {
        return TlvParser.parse(result);
    }

    /**
     * Refresh headset event.
     */
    public final void refreshHeadset() {
        checkNotDeleted();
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
        if (getMode() == CommMode.AUDIO
            || getMode() == CommMode.BLUETOOTH_2 || getMode() == CommMode.BLUETOOTH_4) {
            audioController.exitMode(getMode());
        }
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
        }
        AudioManager mAudioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        headsetReceiver = null;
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
     * Sets the audio volume of the device.
     * @param volume
     *		The audio volume level.
     */
    public final void setVolume(int volume) {
        checkNotDeleted();
        audioController.sendIntegerSetting(volume);
    }

    protected final void notifyPowerStatus(BatteryLevel level) {
        handler.post(new PowerStatusTask(this, level));
    }


    protected final void notifyCheckCardMode(CheckCardModeValue result) {
        handler.post(new CheckCardModeTask(this, result));
    }

    protected final void notifyEventString(CardReadResult code, String event) {
        handler.post(new EventStringTask(this, code, event));
    }

    protected final void notifyEventTable(CardReadResult code, Hashtable<String, String> tags) {
        handler.post(new EventTableTask(this, code, tags));
    }

    protected final void notifyDisplayMessage(final DisplayMessage msg) {
        handler.post(new DisplayMessageTask(this, msg));
    }

    /** Notifies the callback object of an error during processing.
     */
    protected final void notifyError(ErrorCode error) {
        audioController.isTrackReadPending = false;
        handler.post(new ErrorTask(this, error));
    }

    protected final void notifyCommandString(InputResult code, String data) {
        handler.post(new CommandStringTask(this, code, data));
    }

    protected final void notifyCommandTable(PinResult code, Hashtable<String, String> tags){
        handler.post(new CommandTableTask(this, code, tags));
    }

    protected final void notifyUpdate(UpdateResult result) {
        handler.post(new UpdateResultTask(this, result));
    }

    protected final void notifyUpdateString(UpdateResult result, String data) {
        handler.post(new UpdateStringTask(this, result, data));
    }

    protected final void notifyEmv(EmvResult result) {
        handler.post(new EmvResultTask(this, result));
    }

    protected final void notifyString(String string) {
        handler.post(new StringTask(this, string));
    }

    protected final void notifyTable(Hashtable<String, String> tags) {
        handler.post(new ResultTableTask(this, tags));
    }

    protected final void notifyList(List<String> data, boolean valid) {
        handler.post(new ListFlagTask(this, data, valid));
    }

    protected final void notifyBoolean(boolean result) {
        handler.post(new FlagOnlyTask(this, result));
    }

    protected final void notifyBooleanString(boolean result, String message) {
        handler.post(new FlagStringTask(this, result, message));
    }

    protected final void notifyBooleanTable(boolean result, Hashtable<String, String> keyTable) {
        handler.post(new ValueTableTask(this, result, keyTable));
    }

    protected final void notifyDone() {
        handler.post(new StateTask(this));
    }

    protected final void notifyDisplay(String message) {
        handler.post(new DisplayTask(this, message));
    }

    protected final void notifyTableOnly(Hashtable<String, String> result) {
        handler.post(new TableTask(this, result));
    }

    protected final void notifyFlag(boolean result) {
        handler.post(new FlagTask(this, result));
    }

    protected final void notifyFlagTable(boolean result, Hashtable<String, String> info) {
        handler.post(new FlagTableTask(this, result, info));
    }

    protected final void notifyCancel() {
        handler.post(new StateOnlyTask(this));
    }

    protected final void notifyCode(String code) {
        handler.post(new CodeStringTask(this, code));
    }

    protected final void notifyTableState(Hashtable<String, String> info) {
        handler.post(new TableStateTask(this, info));
    }
    
    protected final void notifyFlagState(boolean result) {
        handler.post(new FlagStateTask(this, result));
    }

    protected final void notifyFlagTableState(boolean result, Hashtable<String, String> info) {
        handler.post(new FlagTableStateTask(this, result, info));
    }

    protected final void notifyReady() {
        handler.post(new ReadyTask(this));
    }

    protected final void notifyText(String message) {
        handler.post(new DisplayStringTask(this, message));
    }

    protected final void notifyReportTable(Hashtable<String, String> report) {
        handler.post(new ReportTableTask(this, report));
    }

    protected final void notifyFlagSecond(boolean result) {
        handler.post(new FlagStateSecondTask(this, result));
    }

    protected final void notifyStop() {
        handler.post(new StopTask(this));
    }

    protected final void notifyMessage(String message) {
        handler.post(new StringStateTask(this, message));
    }

    protected final void notifyIndexTable(Hashtable<Integer, String> tags) {
        handler.post(new IndexTableTask(this, tags));
    }

    protected final void notifyFlagOnly(boolean result) {
        handler.post(new FlagSecondOnlyTask(this, result));
    }

    protected final void notifyIdle() {
        handler.post(new IdleTask(this));
    }

    protected final void notifyMaskedPan(String pan) {
        handler.post(new MaskedPanNotifyTask(this, pan));
    }

    public final void processOptions(Hashtable<String, Object> options) {
        checkNotDeleted();
        audioController.processOptions(options);
    }

    protected final void notifyPolling(boolean result) {
        audioController.isTrackReadPending = false;
        handler.post(new PollingTask(this, result));
    }

    protected final void notifyPowerOff() {
        handler.post(new PowerOffTask(this));
    }

    protected final void notifyName(String name) {
        handler.post(new NameTask(this, name));
    }

    public final void sendBooleanSetting(boolean value) {
        checkNotDeleted();
        audioController.sendBooleanSetting(value);
    }

    public final boolean checkOptions(Hashtable<String, Object> options) {
        checkNotDeleted();
        return audioController.checkOptions(options);
    }

    protected final void notifyEvent() {
        handler.post(new EventEmptyTask(this));
    }

    public final void sendOptions(Hashtable<String, Object> options) {
        checkNotDeleted();
        audioController.sendOptions(options);
    }

    public final void sendBooleanReply(boolean value) {
        checkNotDeleted();
        audioController.sendBooleanReply(value);
    }

    protected final void notifyAudio() {
        handler.post(new AudioTask(this));
    }

    public final void sendInput(String input) {
        checkNotDeleted();
        audioController.sendInput(input);
    }

    public final void sendIndexedValues(Hashtable<Integer, String[]> values) {
        checkNotDeleted();
        audioController.sendIndexedValues(values);
    }

    protected final void notifyBluetooth() {
        handler.post(new BluetoothTask(this));
    }

    public final void sendValue(String value) {
        checkNotDeleted();
        audioController.sendValue(value);
    }

    protected final void notifyHeadset() {
        handler.post(new HeadsetTask(this));
    }

    public final void sendCommand(String command) {
        checkNotDeleted();
        audioController.sendCommand(command);
    }

    /** Notify the callback object that the device is plugged.
     */
    protected final void notifyPlugged() {
        audioController.isTrackReadPending = false;
        handler.post(new PluggedTask(this));
    }

    public final void sendData(String data) {
        checkNotDeleted();
        audioController.sendData(data);
    }

    /** Notify the callback object that the device is unplugged.
     */
    protected final void notifyUnplugged() {
        audioController.isTrackReadPending = false;
        handler.post(new UnpluggedTask(this));
    }
    
    protected final void notifyNoop() {
        handler.post(new NoopNotifyTask());
    }
    
    protected final void notifySecondNoop() {
        handler.post(new NoopSecondTask());
    }


    public final void startPolling() {
        checkNotDeleted();
        audioController.requestStatus();
    }

    public final void stopPolling() {
        checkNotDeleted();
        audioController.cancelPinEntry();
    }

    public final void resetDevice() {
        checkNotDeleted();
        audioController.bypassPinEntry();
    }

    public final void powerOn() {
        checkNotDeleted();
        audioController.requestCardData();
    }

    
    public final void powerOff() {
        checkNotDeleted();
        audioController.requestPanRead();
    }
    
    public final void sendRequest() {
        checkNotDeleted();
        audioController.requestKsnData();
    }
    
    /**
     * Switches to the audio communication mode; reports an error
     * when another mode is already active.
     */
    public final void startAudio() {
        checkNotDeleted();
        if (audioController.getMode() == CommMode.NONE) {
            try {
                audioController.initChannel(CommMode.AUDIO);
            } catch (Exception e) {
                notifyError(ErrorCode.FAIL_TO_START_AUDIO);
            }
        } else if (audioController.getMode() != CommMode.AUDIO) {
            notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Leaves the audio communication mode.
     */
    public final void stopAudio() {
        checkNotDeleted();
        if (audioController.getMode() == CommMode.AUDIO) {
            audioController.exitMode(CommMode.AUDIO);
            if (ReaderSession.active) {
                ReaderSession.release();
            }
        } else if (audioController.getMode() == CommMode.NONE) {
            notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    public final void startBluetooth2() {
        checkNotDeleted();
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
        checkNotDeleted();
        return audioController.getMode();
    }

 
	
}
