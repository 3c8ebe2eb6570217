/*
 * Drives a card reader attached through the headset jack, or passes calls to a channel-level
 * remote reader when no local reader is found, and turns reader events into listener callbacks.
 * When the local reader is in use, the public request methods check that the controller is not
 * released, that the jack is plugged and that the reader is not busy, then start a task on a new
 * thread. Replies come back through ResponseParser or EventForwarder into the on and handle
 * methods, which post tasks to the Handler made in the constructor. The queue, player, parser,
 * listener and remote reader are static, so the newest controller takes them over. setAmount
 * checks amounts per currency and buildAmountData packs them; an APDU batch is walked by
 * sendApduCommands, addResponse and handleText.
 */
package com.bbpos.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.bbpos.channel.CheckCardModeValue;
import com.bbpos.channel.TransactionTypeValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Controls the card reader and forwards its events to a {@link DeviceListener}.
 */
public final class DeviceController {
	/**
	 * Shared by every instance: each constructor replaces it, so callbacks go to the listener of
	 * the newest controller.
	 */
	static DeviceListener deviceListener;
	
	/**
	 * Static like the player and parser below; built in the constructor and also published through
	 * Constants, so other code can reach them from either place.
	 */
	private static CommandQueue commandQueue;
	private static AudioPlayer audioPlayer;
	/**
	 * Dispatches incoming packets; handlePacket compares the parser's last command with each new
	 * packet to decide whether to clear the queue.
	 */
	static ResponseParser commandBuffer;
	/**
	 * Non-null from construction until release; checkNotDeleted treats null as a released
	 * controller, and the next constructor unregisters the previous receiver before it registers a
	 * new one.
	 */
	private static HeadsetReceiver headsetReceiver;
	
	// Currency code -> number of decimal digits allowed in an amount
	private static final Hashtable<String, Integer> currencyDecimals = new Hashtable<String, Integer>();
	
	static {
		// Keys are four-character codes, zero-padded on the left just as setAmount pads its input,
		// so a code given as 36 is looked up as 0036. Entries with 0 decimals allow only whole
		// amounts of up to 12 digits.
		currencyDecimals.put("0108", 0);
		currencyDecimals.put("0152", 0);
		currencyDecimals.put("0174", 0);
		currencyDecimals.put("0262", 0);
		currencyDecimals.put("0324", 0);
		currencyDecimals.put("0352", 0);
		currencyDecimals.put("0392", 0);
		currencyDecimals.put("0410", 0);
		currencyDecimals.put("0548", 0);
		currencyDecimals.put("0600", 0);
		currencyDecimals.put("0646", 0);
		currencyDecimals.put("0704", 0);
		currencyDecimals.put("0800", 0);
		currencyDecimals.put("0940", 0);
		currencyDecimals.put("0950", 0);
		currencyDecimals.put("0952", 0);
		currencyDecimals.put("0953", 0);
		currencyDecimals.put("0974", 0);
		currencyDecimals.put("0990", 0);
		
		// Entries with 2 decimals: setAmount accepts 1 to 10 integer digits and an optional
		// fraction of 1 or 2 digits.
		currencyDecimals.put("0008", 2);
		currencyDecimals.put("0012", 2);
		currencyDecimals.put("0032", 2);
		currencyDecimals.put("0036", 2);
		currencyDecimals.put("0044", 2);
		currencyDecimals.put("0050", 2);
		currencyDecimals.put("0051", 2);
		currencyDecimals.put("0052", 2);
		currencyDecimals.put("0060", 2);
		currencyDecimals.put("0064", 2);
		currencyDecimals.put("0068", 2);
		currencyDecimals.put("0072", 2);
		currencyDecimals.put("0084", 2);
		currencyDecimals.put("0090", 2);
		currencyDecimals.put("0096", 2);
		currencyDecimals.put("0104", 2);
		currencyDecimals.put("0116", 2);
		currencyDecimals.put("0124", 2);
		currencyDecimals.put("0132", 2);
		currencyDecimals.put("0136", 2);
		currencyDecimals.put("0144", 2);
		currencyDecimals.put("0156", 2);
		currencyDecimals.put("0170", 2);
		currencyDecimals.put("0188", 2);
		currencyDecimals.put("0191", 2);
		currencyDecimals.put("0192", 2);
		currencyDecimals.put("0203", 2);
		currencyDecimals.put("0208", 2);
		currencyDecimals.put("0214", 2);
		currencyDecimals.put("0222", 2);
		currencyDecimals.put("0230", 2);
		currencyDecimals.put("0232", 2);
		currencyDecimals.put("0238", 2);
		currencyDecimals.put("0242", 2);
		currencyDecimals.put("0270", 2);
		currencyDecimals.put("0292", 2);
		currencyDecimals.put("0320", 2);
		currencyDecimals.put("0328", 2);
		currencyDecimals.put("0332", 2);
		currencyDecimals.put("0340", 2);
		currencyDecimals.put("0344", 2);
		currencyDecimals.put("0348", 2);
		currencyDecimals.put("0356", 2);
		currencyDecimals.put("0360", 2);
		currencyDecimals.put("0364", 2);
		currencyDecimals.put("0376", 2);
		currencyDecimals.put("0388", 2);
		currencyDecimals.put("0398", 2);
		currencyDecimals.put("0404", 2);
		currencyDecimals.put("0408", 2);
		currencyDecimals.put("0417", 2);
		currencyDecimals.put("0418", 2);
		currencyDecimals.put("0422", 2);
		currencyDecimals.put("0426", 2);
		currencyDecimals.put("0428", 2);
		currencyDecimals.put("0430", 2);
		currencyDecimals.put("0440", 2);
		currencyDecimals.put("0446", 2);
		currencyDecimals.put("0454", 2);
		currencyDecimals.put("0458", 2);
		currencyDecimals.put("0462", 2);
		currencyDecimals.put("0478", 2);
		currencyDecimals.put("0480", 2);
		currencyDecimals.put("0484", 2);
		currencyDecimals.put("0496", 2);
		currencyDecimals.put("0498", 2);
		currencyDecimals.put("0504", 2);
		currencyDecimals.put("0516", 2);
		currencyDecimals.put("0524", 2);
		currencyDecimals.put("0532", 2);
		currencyDecimals.put("0533", 2);
		currencyDecimals.put("0554", 2);
		currencyDecimals.put("0558", 2);
		currencyDecimals.put("0566", 2);
		currencyDecimals.put("0578", 2);
		currencyDecimals.put("0586", 2);
		currencyDecimals.put("0590", 2);
		currencyDecimals.put("0598", 2);
		currencyDecimals.put("0604", 2);
		currencyDecimals.put("0608", 2);
		currencyDecimals.put("0634", 2);
		currencyDecimals.put("0643", 2);
		currencyDecimals.put("0654", 2);
		currencyDecimals.put("0678", 2);
		currencyDecimals.put("0682", 2);
		currencyDecimals.put("0690", 2);
		currencyDecimals.put("0694", 2);
		currencyDecimals.put("0702", 2);
		currencyDecimals.put("0706", 2);
		currencyDecimals.put("0710", 2);
		currencyDecimals.put("0728", 2);
		currencyDecimals.put("0748", 2);
		currencyDecimals.put("0752", 2);
		currencyDecimals.put("0756", 2);
		currencyDecimals.put("0760", 2);
		currencyDecimals.put("0764", 2);
		currencyDecimals.put("0776", 2);
		currencyDecimals.put("0780", 2);
		currencyDecimals.put("0784", 2);
		currencyDecimals.put("0807", 2);
		currencyDecimals.put("0818", 2);
		currencyDecimals.put("0826", 2);
		currencyDecimals.put("0834", 2);
		currencyDecimals.put("0840", 2);
		currencyDecimals.put("0858", 2);
		currencyDecimals.put("0860", 2);
		currencyDecimals.put("0882", 2);
		currencyDecimals.put("0886", 2);
		currencyDecimals.put("0901", 2);
		currencyDecimals.put("0931", 2);
		currencyDecimals.put("0932", 2);
		currencyDecimals.put("0934", 2);
		currencyDecimals.put("0936", 2);
		currencyDecimals.put("0937", 2);
		currencyDecimals.put("0938", 2);
		currencyDecimals.put("0941", 2);
		currencyDecimals.put("0943", 2);
		currencyDecimals.put("0944", 2);
		currencyDecimals.put("0946", 2);
		currencyDecimals.put("0947", 2);
		currencyDecimals.put("0948", 2);
		currencyDecimals.put("0949", 2);
		currencyDecimals.put("0951", 2);
		currencyDecimals.put("0967", 2);
		currencyDecimals.put("0968", 2);
		currencyDecimals.put("0969", 2);
		currencyDecimals.put("0970", 2);
		currencyDecimals.put("0971", 2);
		currencyDecimals.put("0972", 2);
		currencyDecimals.put("0973", 2);
		currencyDecimals.put("0975", 2);
		currencyDecimals.put("0976", 2);
		currencyDecimals.put("0977", 2);
		currencyDecimals.put("0978", 2);
		currencyDecimals.put("0979", 2);
		currencyDecimals.put("0980", 2);
		currencyDecimals.put("0981", 2);
		currencyDecimals.put("0984", 2);
		currencyDecimals.put("0985", 2);
		currencyDecimals.put("0986", 2);
		currencyDecimals.put("0997", 2);
		currencyDecimals.put("0998", 2);
		
		// Entries with 3 decimals: 1 to 9 integer digits and 1 to 3 fraction digits, because the
		// integer and fraction widths always add up to 12.
		currencyDecimals.put("0048", 3);
		currencyDecimals.put("0368", 3);
		currencyDecimals.put("0400", 3);
		currencyDecimals.put("0414", 3);
		currencyDecimals.put("0434", 3);
		currencyDecimals.put("0512", 3);
		currencyDecimals.put("0788", 3);
	}
	
	/**
	 * Static, so init reports the plug state only once across all controllers while the class
	 * stays loaded.
	 */
	static boolean initialized = false;
	/**
	 * Chooses which task postFlagText posts for transaction data.
	 */
	boolean useAltPath;
	
	/**
	 * Whole payload that sendBatchChunk slices into 240-byte chunks, with chunkIndex selecting the
	 * slice.
	 */
	byte[] batchData;
	protected static byte[] keyBytes = new byte[] { 'C', 'B', '/', 'N', 'o', 'P', 'a' };
	protected static final byte[] fixedBytes = new byte[] { -30, -104, -30, 49 };
	/**
	 * When true, the public methods skip the local jack and busy checks, and several of them call
	 * remoteReader directly; release turns it back off.
	 */
	protected static boolean useRemoteReader = false;
	protected static double numericValue = 0.0;
	/**
	 * Set by sendApduCommands before validation, so even a rejected batch replaces it;
	 * sendNextOrFinish needs it non-null to send extra commands.
	 */
	protected Hashtable<Integer, String[]> emvDataMap;
	/**
	 * Items after the third of an entry whose first item is 15; null when the batch has no such
	 * entry.
	 */
	protected String[] extraCommands;
	/**
	 * commandList holds one string per batch entry in ascending key order; commandIndex is the
	 * next entry to send and subIndex the position within extraCommands.
	 */
	String[] commandList;
	int commandIndex, subIndex;
	/**
	 * sequenceIds[i] is the caller's key for commandList[i], so each reply is filed in responses
	 * under the key the caller used.
	 */
	private int[] sequenceIds;
	private Hashtable<Integer, String> responses;
	Context context;
	
	/**
	 * Music stream volume read in the constructor and written back by release.
	 */
	private int savedVolume = 0;
	private boolean aborted = false;
	/**
	 * Number of choices from the last setItems; -1 until then, so selectApplication rejects every
	 * index before a list arrives.
	 */
	private int itemCount = -1;
	/**
	 * Created on the constructing thread, so every post method's task runs on that thread's looper
	 * in the order it was posted.
	 */
	Handler handler;
	
	/**
	 * Static and guarded by responseLock: requestResponseData waits until it is non-null, and
	 * setDeviceRandomNumber or the 0xf1 branch of handleResponse fill it and notify.
	 */
	protected static byte[] responseData = null;
	protected static final Object responseLock = new Object();
	protected boolean stateFlag = false;
	/**
	 * True while the reader's amount request waits for setAmount: resumeTransaction sets it and
	 * resetTerminalTime clears it.
	 */
	boolean SpinnerCallback;
	boolean omitDataLength;
	/**
	 * Amount fields as stored by setAmount and read by buildAmountData; the two text fields start
	 * as "0".
	 */
	String amountText;
	String cashbackText;
	String currencyCode;
	TransactionType transactionType;
	int chunkIndex;
	
	/**
	 * Keeps the application context and registers for headset plug events.
	 * @param context the application context.
	 * @param deviceListener the object implementing the callback interface.
	 */
	public DeviceController(Context context, DeviceListener deviceListener) {
		handler=new Handler();
		SpinnerCallback = false;
		amountText = "0";
		cashbackText = "0";
		currencyCode = "";
		transactionType = null;
		chunkIndex = 0;
		// The receiver is registered on this application context, and release and the next
		// constructor unregister it from the same context.
		this.context = context.getApplicationContext();
		DeviceController.deviceListener = deviceListener;
		// On first construction the queue and player do not exist yet, and syncReaderState
		// null-checks them; on later ones the previous controller's instances are refreshed here.
		syncReaderState();

		DeviceLog.reset();

		// Helpers reach the controller through these static hooks, so the newest controller
		// replaces the previous one for them too.
		HexUtil.controller = this;
		commandQueue = new CommandQueue(this, context);
		audioPlayer = new AudioPlayer(this);
		commandBuffer = new ResponseParser(this);
		
		Constants.controller = this;
		Constants.commandQueue = commandQueue;
		Constants.audioPlayer = audioPlayer;
		Constants.context = context;
		
		// A receiver left by an earlier controller that was never released is removed; any failure
		// here is ignored so construction goes on.
		if (headsetReceiver!=null) {
			try {
				this.context.unregisterReceiver(headsetReceiver);
			} catch (Exception e) {
				
			}
		}
		// Read before this controller can change anything, so release can restore the volume found
		// at construction.
		savedVolume = ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		IntentFilter headsetIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetReceiver = new HeadsetReceiver(this, this, (byte) 0);
		// From here on the receiver tracks the plug state that the guards and init read.
		this.context.registerReceiver(headsetReceiver, headsetIntentFilter);
	}
	
	/**
	 * Refreshes Constants, then only the parts whose inputs changed: the player when the
	 * connection mode differs from before, and the queue when the reader-connected flag differs.
	 */
	static void syncReaderState() {
		int tempConnectionMode = Constants.connectionMode;
		boolean tempReaderConnected = Constants.readerConnected;
		
		Constants.refresh();

		if(audioPlayer!=null && tempConnectionMode!=Constants.connectionMode) {
			audioPlayer.refresh();
		}

		if (commandQueue!=null && tempReaderConnected != Constants.readerConnected) {
			commandQueue.refresh();
		}
	}
	
	/**
	 * Throws IllegalStateException after release has set headsetReceiver to null; the guards call
	 * it first, so a released controller throws instead of posting callbacks.
	 */
	private static void checkNotDeleted() {
		if (headsetReceiver==null) {
			throw new IllegalStateException("EmvSwipeController has been deleted already");
		}
	}
	
	/**
	 * Starts the card check once the transaction data has been set.
	 */
	private void startCardCheckNow() {
		// An unplugged jack only clears the UI, and a busy reader reports DEVICE_BUSY; neither
		// starts the task.
		if (!headsetReceiver.plugged) {
			postClear();
		} else {
			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
			} else {
				new Thread(new StartCardCheckTask(this)).start();
			}
		}
	}
	
	/**
	 * Send the current command from the batch to the unit. 
	 */
	private void sendCurrentCommand() {
		// With a remote reader no local checks apply, and SendDataTask runs on its own thread
		// either way.
		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			} 
			
			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		new Thread(new SendDataTask(this)).start();
	}
	
	/**
	 * Sends the next set of extra commands, or reports the collected
	 * responses once there is nothing left to send.
	 */
	private void sendNextOrFinish() {
		// Extra commands are sent only while subIndex is still inside extraCommands; once they run
		// out, or a batch had none, the collected responses are reported.
		if ((emvDataMap != null) && (extraCommands != null) && (subIndex < extraCommands.length)) {
			// Same local guards as the public methods, so an unplugged or busy reader stops the
			// batch here without posting the responses collected so far.
			if(!useRemoteReader) {
				checkNotDeleted();

				if(!headsetReceiver.plugged) {
					postClear();
					return;
				}

				if (Constants.busy) {
					postError(ErrorCode.DEVICE_BUSY);
					return;
				}
			}

			new Thread(new SendNextDataTask(this)).start();
		} else {
			postTable(responses);
		}
	}

	/**
	 * Compares two byte arrays as unsigned values over the length of the first one.
	 * A null first array counts as smaller.
	 */
	static int compareVersion(byte[] left, byte[] right) {
		// Example: {0x01, 0x80} against {0x01, 0x7f} gives 1, because bytes are masked to 0..255;
		// {1, 2} against {1, 3} gives -1. right must have at least left.length bytes, and extra
		// bytes in right are ignored, so {1} against {1, 9} gives 0.
		int result = 0;
		if (left != null) {
			for (int i = 0; i < left.length; i++) {
				if ((left[i] & 0xff) > (right[i] & 0xff)) {
					return 1;
				}
				if ((left[i] & 0xff) < (right[i] & 0xff)) {
					return -1;
				}
			}
			return result;
		}
		return -1;
	}

	/**
	 * Queues a BaseCommand built from the command byte and 0; unlike sendPacket it leaves the
	 * retry and abort flags as they are.
	 */
	protected static void enqueueCommand(byte command) {
		final BaseCommand packet = new BaseCommand(command, (byte) 0);
		commandQueue.enqueue(packet);
	}

	/**
	 * Stores the bytes before notifying under responseLock, so a thread woken in
	 * requestResponseData sees them set.
	 */
	protected static void setDeviceRandomNumber(byte[] bytes) {
		responseData = bytes;
		syncReaderState();
		synchronized (responseLock) {
			responseLock.notify();
		}
	}

	/**
	 * Same as enqueueCommand but with 0xf2 as the second BaseCommand argument.
	 */
	protected static void enqueueCommandWithFlag(byte command) {
		final BaseCommand packet = new BaseCommand(command, (byte) 0xf2);
		commandQueue.enqueue(packet);
	}
	
	/**
	 * Parse the TLV data and store the result in a Hashtable.
	 * 
	 * @param tlv TLV data to parse
	 * @return a Hashtable object that contains the parsed result, where the key is the Tag in TLV data, and the value is the Value in TLV data
	 */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		return TlvParser.decode(tlv);
	}
	
	/**
	 * Filter the input TLV string, return only a string with certain tags that we are concerned on
	 * The tags below are filtered:
	 * 9F26
	 * 9F27
	 * 9F10
	 * 9F37
	 * 9F36
	 * 95
	 * 9A
	 * 9C
	 * 9F02
	 * 5F2A
	 * 82
	 * 9F1A
	 * 9F03
	 * 9F33
	 * 9F34
	 * 9F35
	 * 9F1E
	 * 84
	 * 9F09
	 * 9F41
	 * 91
	 * 71
	 * 72
	 * DF31
	 * 9F74
	 * 9F63
	 * 
	 * @param s TLV data to parse
	 * @return String with filtered tags
	 */
	public static String extractEncryptedData(String s) {
		// Nodes keep the order decodeList returns; tags match regardless of case and every other
		// node is dropped, so an input with none of the listed tags gives an empty string.
		String str = "";
		List<ConfigNode> list = TlvParser.decodeList(s);
		for (int i = 0; i < list.size(); i++) {
			ConfigNode node = list.get(i);
			if (  node.label.equalsIgnoreCase("9F26") || node.label.equalsIgnoreCase("9F27") || node.label.equalsIgnoreCase("9F10")
					|| node.label.equalsIgnoreCase("9F37") || node.label.equalsIgnoreCase("9F36") || node.label.equalsIgnoreCase("95")
					|| node.label.equalsIgnoreCase("9A") || node.label.equalsIgnoreCase("9C") || node.label.equalsIgnoreCase("9F02")
					|| node.label.equalsIgnoreCase("5F2A") || node.label.equalsIgnoreCase("82") || node.label.equalsIgnoreCase("9F1A")
					|| node.label.equalsIgnoreCase("9F03") || node.label.equalsIgnoreCase("9F33") || node.label.equalsIgnoreCase("9F34")
					|| node.label.equalsIgnoreCase("9F35") || node.label.equalsIgnoreCase("9F1E") || node.label.equalsIgnoreCase("84")
					|| node.label.equalsIgnoreCase("9F09") || node.label.equalsIgnoreCase("9F41") || node.label.equalsIgnoreCase("91")
					|| node.label.equalsIgnoreCase("71") || node.label.equalsIgnoreCase("72")
					|| node.label.equalsIgnoreCase("DF31") || node.label.equalsIgnoreCase("9F74") || node.label.equalsIgnoreCase("9F63")) {
				// Each kept node adds its label, value and tag fields in that order, directly
				// after the previous node with no separator.
				str = str + node.label + node.value + node.tag;
			}
		}
		return str;
	}
	
	/**
	 * Stops any communication currently in progress with the device.
	 */
	public static void stopConnection() {
		// The remote path has no released check; locally the queue stops before the player, and a
		// transaction in progress is cancelled only when paused is false.
		if (useRemoteReader) {
			remoteReader.stopAudio();
		} else {
			checkNotDeleted();
			commandQueue.stop();
			audioPlayer.stop();

			if (Constants.busy && !paused) {
				Constants.cancel();
			}
		}
	}
	
	/**
	 * Aborts the command currently in progress.
	 */
	public final void abort() {
		// aborted makes handleResponse and handlePacket drop everything until sendPacket clears it
		// for the next packet; clearing the queue drops whatever was pending.
		if (!useRemoteReader) checkNotDeleted();
		aborted = true;
		commandQueue.clear();
	}

	/**
	 * Reports the current plug state once, or refreshes the headset state of the remote reader.
	 */
	public final void init() {
		// initialized is set even when the plug state was still unknown, so in that case nothing
		// is reported now and later calls report nothing either.
		if (!useRemoteReader) {
			checkNotDeleted();
			if (!initialized && headsetReceiver.stateKnown) {
				if (headsetReceiver.plugged) {
					postResume();
				} else {
					postPause();
				}
			}
			initialized = true;
		} else {
			remoteReader.refreshHeadset();
		}
	}

	/**
	 * Set by the remote-reader start-up that waitForRemoteReader posts; null until then.
	 */
	protected static com.bbpos.channel.DeviceController remoteReader = null;
	/** The thread handing over to the remote reader, while it runs. */
	private static Thread handOver;

	/** Waits until a hand-over under way is complete, so a call goes to the reader it ends with. */
	private static void awaitHandOver() {
		// Reads the field once, so the check and the join use the same thread; the hand-over
		// thread itself skips the join, since joining itself would never return.
		Thread thread = handOver;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls every 10 ms until the reader is set and the forwarder reports closed. It blocks its
	 * own thread, so it must not run on the handler's thread, where the posted starter could never
	 * run; interrupts are printed and the wait goes on.
	 */
	protected final void waitForRemoteReader() {
		remoteReader = null;
		EventForwarder forwarder = new EventForwarder(this);
		InitTask task = new InitTask(this, forwarder);
		handler.post(new RemoteReaderStarter(this, task));
		while (remoteReader == null || !forwarder.closed) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void selectApplication(int index) {
		if(!useRemoteReader) {
			checkNotDeleted();
			
			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}
			
			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		
		// itemCount comes from the last list of choices. Example with 3 choices: index 2 starts
		// SetIndexTask, while index 3 posts INPUT_OUT_OF_RANGE and, if the guards pass again,
		// starts SendResetTask instead.
		if (index < 0 || index >= itemCount) {
			postError(ErrorCode.INPUT_OUT_OF_RANGE);
			if(!useRemoteReader) {
				checkNotDeleted();

				if(!headsetReceiver.plugged) {
					postClear();
					return;
				}

				if (Constants.busy) {
					postError(ErrorCode.DEVICE_BUSY);
					return;
				}
			}
			new Thread(new SendResetTask(this)).start();
		} else {
			new Thread(new SetIndexTask(this, index)).start();
		}
	}
	
	///
	///
	/// Deferred Function Calls
	///
	///
	
	protected final void postBatteryLevel(BatteryLevel batteryLevel) {
		// Each post method wraps its arguments in a task for the Handler, so listener callbacks
		// never run on the reader or task threads that call these methods.
		handler.post(new RequestTask(batteryLevel));
	}
	
	protected final void postEvent(EventType eventType) {
		postEvent(eventType, null);
	}
	
	protected final void postEvent(EventType eventType, Hashtable<String, String> info) {
		handler.post(new BtTableTask(eventType, info));
	}
	
	protected final void postPrompt(PromptType promptType) {
		// Amount and PIN prompts are held back here; for ENTER_AMOUNT, onDisplayMessage has
		// already called resumeTransaction before calling this.
		if (promptType != PromptType.ENTER_AMOUNT
				&& promptType != PromptType.ENTER_PIN) {
			handler.post(new ResultTask(promptType));
		}
	}
	
	protected final void postError(ErrorCode errorCode) {
		// A communication error empties the command queue before the listener hears of it, so
		// queued commands do not follow a broken exchange.
		if (errorCode == ErrorCode.COMM_ERROR) {
			commandQueue.clear();
		}
		handler.post(new ErrorTask(errorCode));
	}
	
	protected final void postPowerStatus(PowerStatus powerStatus, String value, int level) {
		handler.post(new ObjectNameIndexTask(powerStatus, value, level));
	}

	@Deprecated
	public final void sendReferralResult(final TransactionResult result) {
		if(!useRemoteReader) {
			checkNotDeleted();

			if (!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		new Thread(new SendResultTask(this, result)).start();
	}
	
	protected final void postValue(ValueHolder valueType) {
		postValue(valueType, "");
	}
	
	protected final void postValue(ValueHolder valueType, String value) {
		handler.post(new SetValueTask(valueType, value));
	}
	
	protected final void postTagResult(TagResult valueType) {
		handler.post(new ObjectTask(valueType));
	}
	
	protected final void postTagResult(TagResult valueType, String value) {
		handler.post(new ObjectNameTask(valueType, value));
	}

	protected final void postEmvResult(InfoHolder emvResult, Hashtable<String, String> info) {
		handler.post(new SetInfoTask(emvResult, info));
	}
	
	/**
	 * Cleared on each response and by sendPacket; only status 0xf0 while not busy sets it.
	 */
	protected boolean needsRetry = false;
	
	protected final void handleResponse(BaseCommand block) {
		needsRetry = false;
		
		// After abort every response is dropped without touching the queue.
		if (aborted) {
			return;
		}
		
		// While busy, only status 0xf4 moves the queue on; every status then falls through to the
		// submit at the end.
		if (Constants.busy) {
			if (block.getStatus() == (byte) 0xf4) {
				commandQueue.proceed();
			}
			
		} else if (block.getStatus() == (byte) 0xf0) {
			// Status 0xf0 marks the exchange for retry but still submits the block.
			needsRetry = true;
			
		} else if (block.getStatus() == (byte) 0xf2) {
			commandQueue.proceed();
			
		} else if (block.getStatus() == (byte) 0xf1) {
			// With no responseData yet, the block is submitted and responseData gets a non-null
			// placeholder so requestResponseData stops waiting. Otherwise a block for a command
			// other than the queue's current one is dropped, and one for the current command posts
			// CMD_NOT_AVAILABLE and is submitted.
			if (responseData == null) {
				commandQueue.submit(block);
				responseData = HexUtil.hexToBytes("000000");
				synchronized (responseLock) {
					responseLock.notify();
				}
				return;
			} else if (commandQueue.getCurrentCommand() != block.getCommand()) {
				return;
			}
			postError(ErrorCode.CMD_NOT_AVAILABLE);
			
		} else if (block.getStatus() == (byte) 0xf3) {
			// A timeout is reported, and the block is still submitted.
			postError(ErrorCode.TIMEOUT);
			
		} else if (block.getStatus() == (byte) 0xf4) {
			// 0xf4 when not busy is dropped without a submit.
			return;
			
		} else if (block.getStatus() == (byte) 0xf5) {
			// Low battery is reported, then the block is handled as usual: it is submitted, and
			// commands 122 and 126 get their usual posts.
			postBatteryLevel(BatteryLevel.LOW);
			
			commandQueue.submit(block);

			if (block.getCommand() == 122)
				postWaitingForCard();
			else if(block.getCommand() == 126)
				postFlag(true);
			
			return;
		} else if (block.getStatus() == (byte) 0xf6) {
			// Critically low battery is reported; unlike 0xf5 this branch skips the 122 and 126
			// checks.
			postBatteryLevel(BatteryLevel.CRITICALLY_LOW);
			
		} else if (block.getCommand() == 122) {
			postWaitingForCard();
			
		} else if(block.getCommand() == 126)
			postFlag(true);
		
		// Every branch that did not return ends here.
		commandQueue.submit(block);
	}

	protected final void addResponse(String arqc) {
		// Example with keys 3 and 7: the first reply goes under 3 and the second command is sent;
		// the second reply goes under 7, commandIndex becomes 2, and the end of that reply decides
		// what follows.
		responses.put(sequenceIds[commandIndex], arqc);
		commandIndex++;

		if (commandIndex < commandList.length) {
			sendCurrentCommand();
		}

		if (commandIndex >= commandList.length) {
			responses.put(sequenceIds[commandIndex - 1], arqc);

			// A last reply that does not end in 9000 ends the batch with what was collected; one
			// that does goes on to the extra commands, if there are any.
			if (!arqc.endsWith("9000")) {
				postTable(responses);
			} else {
				sendNextOrFinish();
			}
		}
	}
	
	protected final void postStrings(String title, String results) {
		handler.post(new TwoStringTask(title, results));
	}
	
	protected final void setItems(ArrayList<String> items) {
		// The count is recorded before posting, so selectApplication checks indexes against this
		// list.
		itemCount = items.size();
		handler.post(new ListTask(items));
	}
	
	protected final void setParams(Hashtable<String, String> values) {
		// While busy, the info is not delivered; the queue is emptied and Constants.finish is
		// called with true instead.
		if (Constants.busy) {
			commandQueue.clear();
			Constants.finish(true);
		}
		else
			handler.post(new SetParamsTask(values));
	}

	protected final void postFlag(boolean enabled) {
		handler.post(new SetEnabledTask(enabled));
	}
	
	protected final void postFlagMessage(boolean visible, String message) {
		handler.post(new FlagNameTask(visible, message));
	}
	
	protected final void postFlagNameIndex(boolean visible, String title, int index) {
		handler.post(new FlagNameIndexTask(visible, title, index));
	}
	
	protected final void postFlagNameCode(boolean visible, String code, String label, int index) {
		handler.post(new FlagNameCodeTask(visible, code, label, index));
	}
	
	protected final boolean sendPacket(Packet packet) {
		// Each new packet starts with fresh retry state and turns response handling back on after
		// an abort.
		audioPlayer.retryCount = 0;
		needsRetry = false;
		aborted = false;
		return commandQueue.submit(packet);
	}
	
	public final boolean setAmount(String rawAmount, String rawCashbackAmount, String currencyCode, TransactionType transactionType) {
		// The remote path below skips all of these checks; the remote reader's checkParams decides
		// instead.
		if (!useRemoteReader) {
			checkNotDeleted();
			double amount = 0;
			double cashbackAmount = 0;
			
			// Null and empty amounts become "0", and commas become dots, so "12,50" is checked as
			// "12.50".
			if (rawAmount == null) {
				rawAmount = "";
			}

			if (rawCashbackAmount == null) {
				rawCashbackAmount = "";
			}
			if (rawAmount.equals("")) {
				rawAmount = "0";
			}
			
			if (rawCashbackAmount.equals("")) {
				rawCashbackAmount = "0";
			}
			
			rawAmount = rawAmount.replaceAll(",", ".");
			rawCashbackAmount = rawCashbackAmount.replaceAll(",", ".");
			
			// Left-pads to four characters, so "36" becomes "0036"; the result must then convert
			// to exactly two bytes.
			while (currencyCode.length() < 4) {
				currencyCode = "0" + currencyCode;
			}
			
			try {
				if (HexUtil.hexToBytes(currencyCode).length != 2) {
					postError(ErrorCode.INPUT_INVALID);
					return false;
				}
			} catch (Exception e) {
				postError(ErrorCode.INPUT_INVALID);
				return false;
			}
			
			if (transactionType == null) {
				postError(ErrorCode.INPUT_INVALID);
				return false;
			}
			
			// The pattern depends on the decimals: with 2 it is \d{1,10}(\.\d{1,2})?, so "1234.5"
			// passes while "1234.567" and ".5" fail; with 0 it is \d{1,12}, so any dot fails.
			if (currencyDecimals.containsKey(currencyCode)) {
				int decimals = currencyDecimals.get(currencyCode);
				String str = "\\d{1,"+(12-decimals)+"}";
				if (decimals > 0) {
					str = str + "(\\.\\d{1,"+decimals+"})?";
				}
				 
				if (Pattern.matches(str, rawAmount)) {
					amount = Double.parseDouble(rawAmount);
				} else {
					postError(ErrorCode.INPUT_INVALID_FORMAT);
					return false;
				}
				
				if (Pattern.matches(str, rawCashbackAmount)) {
					cashbackAmount = Double.parseDouble(rawCashbackAmount);
				} else {
					postError(ErrorCode.INPUT_INVALID_FORMAT);
					return false;
				}
				// GOODS, SERVICES, TRANSFER, PAYMENT and REFUND need a positive amount and no
				// cashback; CASHBACK needs both to be positive; INQUIRY and other types face only
				// the format check.
				if (   transactionType == TransactionType.GOODS
						|| transactionType == TransactionType.SERVICES
						|| transactionType == TransactionType.TRANSFER
						|| transactionType == TransactionType.PAYMENT
						|| transactionType == TransactionType.REFUND) {
					if (amount <= 0) {
						postError(ErrorCode.INPUT_INVALID);
						return false;
					} else if (cashbackAmount > 0) {
						postError(ErrorCode.CASHBACK_NOT_SUPPORTED);
						return false;
					}
					
				} else if (transactionType == TransactionType.CASHBACK) {
					if (amount <= 0 || cashbackAmount <= 0) {
						postError(ErrorCode.INPUT_INVALID);
						return false;
					}
				}
				
			} else {
				postError(ErrorCode.INPUT_INVALID);
				return false;
			}
			
			// A zero amount is stored as "0", so inputs such as "0.00" reach buildAmountData
			// as a plain zero.
			if (amount == 0) {
				this.amountText = "0";
			} else {
				this.amountText = rawAmount;
			}
			
			if (cashbackAmount == 0) {
				this.cashbackText = "0";
			} else {
				this.cashbackText = rawCashbackAmount;
			}
			
			this.currencyCode = currencyCode;
			this.transactionType = transactionType;
			
			// If the reader has already asked for the amount, the card check starts now instead of
			// waiting.
			if (SpinnerCallback) {
				startCardCheckNow();
			}
			return true;
			
		} else {
			Hashtable<String, Object> value = new Hashtable<String, Object>();
			value.put("amount", rawAmount);
			value.put("cashbackAmount", rawCashbackAmount);
			value.put("currencyCode",  currencyCode);
			
			
			// A type with no channel equivalent is rejected before anything reaches the remote
			// reader.
			TransactionTypeValue transactionTypeValue = TlvParser.toTransactionTypeValue(transactionType);
			if (transactionTypeValue == null) {
				postError(ErrorCode.INPUT_INVALID);
				return false;
			} else {
				value.put("transactionType", transactionTypeValue);
			}
			
			boolean result = remoteReader.checkParams(value);
			return result;
		}
	}
	
	protected final void handlePacket(Packet packet) {
		// Dropped after abort; command 0x4e is also dropped while the queue is in the middle of a
		// command.
		if (aborted || (packet.getCommand() == (byte) 0x4e && commandQueue.getCurrentCommand() != -1)) {
			return;
		}
		
		// A packet for a different command than the parser's last one, or one with status 0,
		// empties the queue before dispatch.
		if (commandBuffer.getLastCommand() != packet.getCommand() || packet.getStatus() == 0) {
			commandQueue.clear();
		}
		commandBuffer.dispatch(packet);
	}
	
	protected final void handleText(String results) {
		// With extra commands in play, the reply overwrites the entry of the last batch command,
		// sequenceIds[commandIndex - 1], and its ending decides whether to stop or send more;
		// otherwise it is only shown as text.
		if (extraCommands != null) {
			responses.put(sequenceIds[commandIndex - 1], results);

			if (!results.endsWith("9000")) {
				postTable(responses);
			} else {
				sendNextOrFinish();
			}
		} else {
			postDisplayString(results);
		}
		
	}
	
	protected final void postTwoStrings(String message1, String message2) {
		handler.post(new TwoStringTask(message1, message2));
	}
	
	protected final void postTable(Hashtable<Integer, String> batchData) {
		handler.post(new DisplayTableTask(batchData));
	}
	
	protected final void postFlagState(boolean enabled) {
		handler.post(new FlagTask(enabled));
	}
	
	protected final void postFlagText(boolean visible, String accountNumber) {
		// useAltPath picks the task class; both tasks receive the same flag and text.
		if (!this.useAltPath) {
			handler.post(new FlagNameSendTask(visible, accountNumber));
		} else {
			handler.post(new MaskedPanTask(visible, accountNumber));
		}
	}
	
	protected final void postFlagNameCount(boolean visible, String panTitle, int minPinLength) {
		handler.post(new FlagNameCountTask(visible, panTitle, minPinLength));
	}
	
	/**
	 * Blocks on responseLock until setDeviceRandomNumber or handleResponse calls notify. An interrupted
	 * wait counts as done, so the result depends only on whether responseData has been set.
	 */
	protected final boolean requestResponseData() {
		// Once responseData is set, no request is sent and later calls return true at once.
		if (responseData == null) {
			Packet packet = new Packet((byte) 80, new byte[] {
				Constants.PACKET_HEADER,
				0x00,
				(byte) 0xfa
			});

			// When the queue refuses the packet, the failure is reported as DEVICE_BUSY without
			// waiting.
			if (!this.sendPacket(packet)) {
				postError(ErrorCode.DEVICE_BUSY);
				return false;
			}

			final Object LOCK = responseLock;
			synchronized (LOCK) {
				try {
					// The loop checks again after each wake-up, so a spurious or unrelated notify
					// does not end the wait.
					while (responseData == null) {
						LOCK.wait();
					}
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}

		return responseData != null;
	}
	
	protected final byte[] buildAmountData() {
		String rawAmount = this.amountText;
		String rawCashbackAmount = this.cashbackText;
		String currencyCode = this.currencyCode;
		TransactionType transactionType = this.transactionType;
		// Falls back to 2 decimals when the stored currency code is not in the table.
		// setAmount rejects such codes, so the fallback only applies if the fields were set
		// some other way.
		int decimals = 2;
		
		if (currencyDecimals.containsKey(currencyCode)) {
			decimals = currencyDecimals.get(currencyCode);
		}
		
		// Amounts were checked by setAmount against the currency's digit pattern, so at
		// most one '.' and a fraction no longer than the decimal count reach this point.
		int dotIndex = rawAmount.indexOf(".");
		String intPart = "";
		String fracPart = "";
		if (dotIndex != -1) {
			intPart = rawAmount.substring(0, dotIndex);
			fracPart = rawAmount.substring(dotIndex + 1);
		} else {
			intPart = rawAmount;
			fracPart = "";
		}
		// Example with 2 decimals and "12.5": intPart "12" is padded to "0000000012" and fracPart
		// to "50", giving "000000001250"; with 0 decimals "1500" becomes "000000001500". Both come
		// out as twelve digits.
		while (intPart.length() < 12 - decimals) {
			intPart = "0" + intPart;
		}
		while (fracPart.length() < decimals) {
			fracPart = fracPart + "0";
		}
		rawAmount = intPart + fracPart;
		
		// The digits go to hexToBytes unchanged, two to a byte as with the currency code, so each
		// decimal digit fills one nibble.
		byte[] baAmount = HexUtil.hexToBytes(rawAmount);
		
		// Cashback is padded the same way, so a stored "0" becomes twelve zero digits.
		dotIndex = rawCashbackAmount.indexOf(".");
		intPart = "";
		fracPart = "";
		if (dotIndex!=-1) {
			intPart = rawCashbackAmount.substring(0, dotIndex);
			fracPart = rawCashbackAmount.substring(dotIndex + 1);
		} else {
			intPart = rawCashbackAmount;
			fracPart = "";
		}
		
		while (intPart.length() < 12 - decimals) {
			intPart = "0" + intPart;
		}
		while (fracPart.length() < decimals) {
			fracPart = fracPart + "0";
		}
		
		rawCashbackAmount = intPart + fracPart;
		byte[] baCashbackAmount = HexUtil.hexToBytes(rawCashbackAmount);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		
		byte[] baCurrency = HexUtil.hexToBytes(currencyCode);
		// For every type but INQUIRY the layout is amount, cashback, currency, then one type byte;
		// INQUIRY writes two blocks of six zero bytes for the amounts. A type not listed here
		// gives an empty array.
		if (transactionType == TransactionType.GOODS) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x04);
		} else if (transactionType == TransactionType.SERVICES) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x08);
		} else if (transactionType == TransactionType.CASHBACK) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x02);
		} else if (transactionType == TransactionType.INQUIRY) {
			byte[] baDummy = new byte[6];
			baos.write(baDummy, 0, baDummy.length);
			baos.write(baDummy, 0, baDummy.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x06);
		} else if (transactionType == TransactionType.TRANSFER) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x10);
		} else if (transactionType == TransactionType.PAYMENT) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x12);
		} else if (transactionType == TransactionType.REFUND) {
			baos.write(baAmount, 0, baAmount.length);
			baos.write(baCashbackAmount, 0, baCashbackAmount.length);
			baos.write(baCurrency, 0, baCurrency.length);
			baos.write(0x14);
		}
		
		return baos.toByteArray();
	}
	
	protected final void sendBatchChunk() {
		int chunkSize = 240;
		
		// The last chunk is cut to what remains. Example with 500 bytes: chunkIndex 1 covers bytes
		// 240 to 479, chunkIndex 2 gives 500 - 480 = 20 bytes, and chunkIndex 3 gives a negative
		// size, so nothing is sent.
		if ((chunkIndex * 240) + 240 > this.batchData.length) {
			chunkSize = this.batchData.length - (chunkIndex * 240);
		}
		
		if (chunkSize > 0) {
			byte[] buffer = new byte[chunkSize];
			System.arraycopy(this.batchData, chunkIndex * 240, buffer, 0, chunkSize);
			new Thread(new SendCommandTask(this, buffer, chunkSize)).start();
		}
	}
	
	protected final void postBatchData(String tlv) {
		String message = "onReturnBatchData: " + tlv;
		DeviceLog.log(message);
		handler.post(new ShowTextTask(tlv));
	}
	
	protected final void postReport(Hashtable<String, String> nameValueTable) {
		handler.post(new ReportTableTask(nameValueTable));
	}
	
	protected final void postFlagSecond(boolean secondaryTemp) {
		handler.post(new FlagSecondTask(secondaryTemp));
	}
	
	protected final void postText(String text) {
		handler.post(new ShowStatusTextTask(text));
	}
	
	public final void checkCard(Hashtable<String, ?> value) {
		// Without a checkCardMode entry, the reader accepts swipe, insert or tap.
		CheckCardModeValue checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT_OR_TAP;
		if (value.containsKey("checkCardMode")) {
			Object checkCardMode = value.get("checkCardMode");
			if (checkCardMode instanceof CheckCardMode) {
				switch((CheckCardMode)checkCardMode) {
				case SWIPE: checkCardModeValue = CheckCardModeValue.SWIPE; break;
				case INSERT: checkCardModeValue = CheckCardModeValue.INSERT; break;
				case TAP: checkCardModeValue = CheckCardModeValue.TAP; break;
				case SWIPE_OR_INSERT: checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT; break;
				case SWIPE_OR_TAP: checkCardModeValue = CheckCardModeValue.SWIPE_OR_TAP; break;
				case INSERT_OR_TAP: checkCardModeValue = CheckCardModeValue.INSERT_OR_TAP; break;
				case SWIPE_OR_INSERT_OR_TAP: checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT_OR_TAP; break;
				default:
					postError(ErrorCode.INPUT_INVALID);
					return;
				}
			} else if (checkCardMode instanceof String) {
				// The string spellings differ from the enum names: "SWIPE_INSERT" maps to
				// SWIPE_OR_INSERT, and so on, so an enum spelling such as "SWIPE_OR_INSERT" given
				// as a string is rejected.
				if (((String)checkCardMode).equals("SWIPE")) {
					checkCardModeValue = CheckCardModeValue.SWIPE;
				} else if (((String)checkCardMode).equals("INSERT")) {
					checkCardModeValue = CheckCardModeValue.INSERT;
				} else if (((String)checkCardMode).equals("TAP")) {
					checkCardModeValue = CheckCardModeValue.TAP;
				} else if (((String)checkCardMode).equals("SWIPE_INSERT")) {
					checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT;
				} else if (((String)checkCardMode).equals("SWIPE_TAP")) {
					checkCardModeValue = CheckCardModeValue.SWIPE_OR_TAP;
				} else if (((String)checkCardMode).equals("INSERT_TAP")) {
					checkCardModeValue = CheckCardModeValue.INSERT_OR_TAP;
				} else if (((String)checkCardMode).equals("SWIPE_INSERT_TAP")) {
					checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT_OR_TAP;
				} else {
					postError(ErrorCode.INPUT_INVALID);
					return;
				}
			} else {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}
		}

		// The mode is checked before the guards, so a bad mode is reported even when the reader is
		// missing or busy.
		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		String checkCardTimeoutText;
		String orderID;
		String randomNumber;
		int checkCardTimeout;
		
		// A value that is not a String fails the cast and a missing timeout fails parseInt; both
		// are caught and reported as INPUT_INVALID.
		try {
			checkCardTimeoutText = (String)value.get("checkCardTimeout");
			orderID = (String)value.get("orderID");
			randomNumber = (String)value.get("randomNumber");
			
			if (randomNumber != null && (checkCardTimeoutText == null || randomNumber == null)) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}

			checkCardTimeout = Integer.parseInt(checkCardTimeoutText);
		} catch (Exception e) {
			postError(ErrorCode.INPUT_INVALID);
			return;
		}

		// The timeout must be 1 to 65535: "30" passes and "70000" is out of range.
		if (checkCardTimeout <= 0 || checkCardTimeout > 0xffff) {
			postError(ErrorCode.INPUT_OUT_OF_RANGE);
			return;
		}
		new Thread(new SendCheckCardTask(this, checkCardModeValue, checkCardTimeoutText, orderID, randomNumber, checkCardTimeout)).start();
	}
	
	protected final void postToggle(boolean toggle) {
		handler.post(new ToggleTask(toggle));
	}
	
	protected final void postWaitingForCard() {
		handler.post(new WaitingForCardTask());
	}
	
	protected final void postReversalData(String tlv) {
		String message = "onReturnReversalData: " + tlv;
		DeviceLog.log(message);
		handler.post(new ReversalDataTask(tlv));
	}
	
	public final void startEmv(Hashtable<String, String> value) {
		String emvOption;
		// A missing option counts as "", which is accepted below along with START and
		// START_WITH_FORCE_ONLINE.
		if (value.get("emvOption") == null) {
			emvOption = "";
		} else {
			emvOption = value.get("emvOption");
		}
		String terminalTime = value.get("terminalTime");
		String checkCardTimeout = value.get("checkCardTimeout");
		String setAmountTimeout = value.get("setAmountTimeout");
		String selectApplicationTimeout = value.get("selectApplicationTimeout");
		String finalConfirmTimeout = value.get("finalConfirmTimeout");
		String onlineProcessTimeout = value.get("onlineProcessTimeout");
		String orderID = value.get("orderID");
		String randomNumber = value.get("randomNumber");

		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		if (!emvOption.equals("START") && !emvOption.equals("START_WITH_FORCE_ONLINE") && !emvOption.equals("")) {
			postError(ErrorCode.INPUT_INVALID);
			return;
		}

		// The terminal time, when given, must be exactly 12 characters long.
		if (terminalTime != null && terminalTime.length() != 12) {
			postError(ErrorCode.INPUT_INVALID_FORMAT);
			return;
		}

		int checkCardTime = -1;
		int setAmountTime = -1;
		int selectAppTime = -1;
		int finalConfirmTime = -1;
		int onlineProcessTime = -1;

		// The timeouts are all given or all left out
		if (checkCardTimeout != null || setAmountTimeout != null || selectApplicationTimeout != null
				|| onlineProcessTimeout != null || finalConfirmTimeout != null) {
			if (checkCardTimeout == null || setAmountTimeout == null || selectApplicationTimeout == null
					|| onlineProcessTimeout == null || finalConfirmTimeout == null) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}

			try {
				checkCardTime = Integer.parseInt(checkCardTimeout);
				setAmountTime = Integer.parseInt(setAmountTimeout);
				selectAppTime = Integer.parseInt(selectApplicationTimeout);
				finalConfirmTime = Integer.parseInt(finalConfirmTimeout);
				onlineProcessTime = Integer.parseInt(onlineProcessTimeout);
			} catch (Exception e) {
				postError(ErrorCode.INPUT_INVALID_FORMAT);
				return;
			}

			// Each timeout must be 1 to 65535; when none were given they stay -1 and are passed on
			// as -1.
			if (checkCardTime <= 0 || checkCardTime > 0xffff || setAmountTime <= 0 || setAmountTime > 0xffff
					|| selectAppTime <= 0 || selectAppTime > 0xffff || finalConfirmTime <= 0 || finalConfirmTime > 0xffff
					|| onlineProcessTime <= 0 || onlineProcessTime > 0xffff) {
				postError(ErrorCode.INPUT_OUT_OF_RANGE);
				return;
			}
		}

		byte[] terminalTimeBytes = null;
		if (terminalTime != null) {
			try {
				// Each pair of characters is read as a decimal number, not hex, into one byte:
				// "010203040506" gives the bytes 1 to 6, and a pair such as "1A" throws and is
				// reported as a format error.
				terminalTimeBytes = new byte[terminalTime.length()/2];
				for (int i=0; i<terminalTime.length()-1; i+=2) {
					terminalTimeBytes[i/2] = (byte)Integer.parseInt(terminalTime.substring(i,i+2));
				}
			} catch (Exception e) {
				postError(ErrorCode.INPUT_INVALID_FORMAT);
				return;
			}
		}

		new Thread(new StartTransactionTask(this, emvOption, terminalTime, checkCardTimeout, setAmountTimeout,
				selectApplicationTimeout, finalConfirmTimeout, onlineProcessTimeout, orderID, randomNumber,
				terminalTimeBytes, setAmountTime, checkCardTime, selectAppTime, finalConfirmTime, onlineProcessTime)).start();
	}
	
	protected final void clearUi() {
		handler.post(new ClearUiTask());
	}
	
	protected final void postDisplayString(String s) {
		handler.post(new DisplayStringTask(s));
	}
	
	public final void sendApduCommands(Hashtable<Integer, String[]> data) {
		// Stored before the null and empty check, so a rejected call still replaces the previous
		// map.
		emvDataMap = data;
		if (data == null || data.size() == 0) {
			postError(ErrorCode.INPUT_INVALID);
			return;
		}

		ArrayList<String> batch = new ArrayList<String>();
		Object[] keys = data.keySet().toArray();
		// The keys are Integers, so they sort numerically, and commands go out in ascending key
		// order whatever the table's own order.
		Arrays.sort(keys);
		extraCommands = null;

		// Validate Data
		for (int i = 0; i < keys.length; i++) {
			String[] messageItems = data.get(keys[i]);

			// Only an entry whose first item is 15, in either case, may carry items beyond the
			// third.
			if (messageItems == null || messageItems.length < 3) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			} else if (!messageItems[0].equalsIgnoreCase("15") && messageItems.length != 3) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}

			for (int j = 0; j < messageItems.length; j++) {
				String item = messageItems[j];

				if (item == null || item.length() == 0) {
					postError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			// Item 0 must be 2 characters, item 1 exactly 14 and item 2 of even length; the entry
			// {"01", any 14 characters, "ABCD"} becomes the single string "01" + item 1 + "ABCD".
			if (messageItems[0].length() != 2) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (messageItems[1].length() != 14) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (messageItems[2].length() % 2 != 0) {
				postError(ErrorCode.INPUT_INVALID);
				return;
			}
			
			// A later entry starting with 15 replaces the extra commands of an earlier one, so
			// only the last one is kept.
			if (messageItems[0].equalsIgnoreCase("15")) {
				extraCommands = new String[messageItems.length - 3];
				for (int j = 0; j < extraCommands.length; j++) {
					if (messageItems[3 + j].length() % 2 != 0) {
						postError(ErrorCode.INPUT_INVALID);
						return;
					}
					extraCommands[j] = messageItems[3 + j];
				}
			}

			batch.add(messageItems[0] + messageItems[1] + messageItems[2]);
		}
		
		// The counters and responses are reset only after the whole batch passes validation, so a
		// failed call leaves the old batch state, apart from emvDataMap and extraCommands.
		this.commandIndex = 0;
		this.subIndex = 0;
		this.sequenceIds = new int[batch.size()];
		for (int i = 0; i < keys.length; i++) {
			sequenceIds[i] = (Integer)keys[i];
		}
		commandList = new String[batch.size()];
		for (int i = 0; i < batch.size(); i++) {
			commandList[i] = batch.get(i);
		}
		responses = new Hashtable<Integer, String>();

		sendCurrentCommand();
	}
	
	protected final void resumeTransaction() {
		// Without transaction data, the listener is asked for it first, and the check starts later
		// from setAmount.
		if (transactionType != null) {
			startCardCheckNow();
		} else {
			SpinnerCallback = true;
			handler.post(new InvokeFirstTask());
		}
	}
	
	protected final void postShowString(String message) {
		handler.post(new ShowStringTask(message));
	}
	
	protected final void invokeSecond() {
		handler.post(new InvokeSecondTask());
	}
	
	protected final void postMessage(String message) {
		handler.post(new ShowMessageTask(message));
	}
	
	protected final void postCancel() {
		handler.post(new CancelTask());
	}
	
	protected final void postOnlineProcess(String tlv) {
		handler.post(new OnlineProcessTask(tlv));
	}
	
	protected final void postFinish() {
		handler.post(new FinishTask());
	}
	
	protected final void postStatus(String message) {
		handler.post(new ShowStatusTask(message));
	}
	
	protected final void postReset() {
		handler.post(new ResetTask());
	}
	
	protected final void postUpdateText(String message) {
		handler.post(new UpdateTextTask(message));
	}
	
	protected final void postStop() {
		handler.post(new StopTask());
	}
	
	public final void requestPin(String digit) {
		if(!useRemoteReader)
		{
		checkNotDeleted();
		if(!headsetReceiver.plugged) {
			postClear();
			return;
		}
		if (Constants.busy) {
			postError(ErrorCode.DEVICE_BUSY);
			return;
		}
		}
		// Only 4 to 12 digits are accepted; a bad entry posts a format error and, if the guards
		// pass again, starts SendAbortTask instead of sending digits.
		if(!Pattern.matches("\\d{4,12}", digit)) {
			postError(ErrorCode.INPUT_INVALID_FORMAT);
			
			if(!useRemoteReader)
			{
			checkNotDeleted();
			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}
			if(Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
			}
			new Thread(new SendAbortTask(this)).start();
		} else {
			new Thread(new SendDigitsTask(this,digit)).start();
		}
	}
	
	protected final void postClear() {
		handler.post(new ClearTask());
	}
	
	public final void sendOnlineResult(String text) {
		if (!useRemoteReader) {
			checkNotDeleted();
			
			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}
			
			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		
		new Thread(new SendTextTask(this, text)).start();
	}
	
	protected final void postResume() {
		handler.post(new ResumeTask());
	}
	
	public final void sendTerminalTime(String payload) {
		if(!useRemoteReader)
		{
		checkNotDeleted();
		
		if(!headsetReceiver.plugged) {
			postClear();
			return;
		}
		
		if(Constants.busy) {
			postError(ErrorCode.DEVICE_BUSY);
			return;
		}
		}
		// Same rule as the terminal time in startEmv: twelve characters read as decimal pairs; a
		// wrong length only posts the error and starts no task.
		if(payload.length()!=12) {
			postError(ErrorCode.INPUT_INVALID_FORMAT);
		} else {
			byte[] payloadBytes;
			try {
				payloadBytes = new byte[payload.length()/2];
				for (int i=0; i<payload.length()-1; i+=2) {
					payloadBytes[i/2] = (byte)Integer.parseInt(payload.substring(i,i+2));
				}
			} catch ( Exception e) {
				postError(ErrorCode.INPUT_INVALID_FORMAT);
				return ;
			}
			new Thread(new SendPayloadTask(this,payload, payloadBytes)).start();
		}
	}
	
	protected final void postPause() {
		// Pending commands are dropped at the moment the listener is told of the pause.
		commandQueue.clear();
		handler.post(new PauseTask());
	}
	
	protected final void notifyState() {
		// While busy, the state change completes the pending Constants operation with false
		// instead of reaching the listener.
		if (Constants.busy) {
			Constants.finish(false);
		} else
			handler.post(new NotifyTask());
	}
	
	protected final void postNoOp() {
		handler.post(new NoOpTask());
	}

	public final void getDeviceInfo() {
		if (!useRemoteReader) {
			checkNotDeleted();

			if (!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		new Thread(new SendCancelTask(this)).start();
	}

	public final void cancelCheckCard() {
		if(!useRemoteReader) {
			checkNotDeleted();

			if (!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		new Thread(new StopCheckTask(this)).start();
	}
	public final void confirmStatus() {
		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		new Thread(new SetFlagTask(this)).start();
	}
	public final void confirmSignature() {
		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		new Thread(new SendFlagTask(this)).start();
	}

	public final void resetAmount() {
		if (!useRemoteReader) {
			checkNotDeleted();

			if (!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		new Thread(new SendToggleTask(this)).start();
	}

	public final void getEmvCardNumber() {
		if (!useRemoteReader) {
			checkNotDeleted();

			if (!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}

		new Thread(new SendStopTask(this)).start();
	}

	public final void getKsn() {
		if(!useRemoteReader) {
			checkNotDeleted();

			if(!headsetReceiver.plugged) {
				postClear();
				return;
			}

			if (Constants.busy) {
				postError(ErrorCode.DEVICE_BUSY);
				return;
			}
		}
		new Thread(new SendKeyTask(this)).start();
	}

	public final void startListening() {
		if(!useRemoteReader) {
			checkNotDeleted();

			// With no reader of this protocol on the jack, the channel's remote reader takes over.
			syncReaderState();
			if (!Constants.readerConnected) {
				// isReady joins this thread, so requests made while it runs wait for the hand-over
				// to finish.
				handOver = new Thread(new WaitRemoteReaderTask(this));
				handOver.start();
				return;
			}

			// The queue starts before audio and is stopped again if audio fails to start, so the
			// link is not left half-started.
			commandQueue.start();

			try {
				audioPlayer.start();
			} catch(Exception e) {
				commandQueue.stop();
				postError(ErrorCode.FAIL_TO_START_AUDIO);
			}
		} else {
			remoteReader.startAudio();
		}

	}
	
	/**
	 * Unregisters from the headset jack and gives back the music volume found at
	 * construction; a remote reader is closed, so the next controller looks for a reader of its own
	 * protocol first. The controller cannot be used afterwards.
	 */
	public final void release() {
		checkNotDeleted();
		context.unregisterReceiver(headsetReceiver);
		headsetReceiver = null;
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		// useRemoteReader is static, so clearing it here affects every controller.
		if (useRemoteReader) {
			remoteReader.close();
			useRemoteReader = false;
		}
	}

	/**
	 * The guard of the public methods, checked again when a task runs: it reports a missing
	 * reader or a busy one and then answers false.
	 */
	final boolean isReady() {
		awaitHandOver();
		if (useRemoteReader) {
			return true;
		}
		checkNotDeleted();
		if (!headsetReceiver.plugged) {
			postClear();
			return false;
		}
		if (Constants.busy) {
			postError(ErrorCode.DEVICE_BUSY);
			return false;
		}
		return true;
	}

	final void reportError(ErrorCode errorCode) {
		postError(errorCode);
	}

	/** The local link gives way to the remote reader. */
	static void prepareSession() {
		// Both are null until the first controller is built; they are created together, so
		// checking the queue covers the player too.
		if (commandQueue != null) {
			commandQueue.stop();
			audioPlayer.stop();
		}
	}

	/** Forgets the amount, so the reader's amount request goes to the listener. */
	static void resetTransactionData() {
		// Acts on Constants.controller, the most recently constructed controller.
		resetTransactionType(Constants.controller);
	}

	static void resetTransactionType(DeviceController controller) {
		controller.transactionType = null;
	}

	/** The amount went out with the start command: no amount request is pending any more. */
	static void resetTerminalTime(DeviceController controller) {
		controller.SpinnerCallback = false;
	}

	/** Counts the replies accepted, so a watchdog can tell whether the reader went quiet. */
	static volatile int responseCount;

	static void markResponseReceived(byte command) {
		responseCount++;
	}

	/**
	 * Logs the command in hex and posts COMM_ERROR on the newest controller, which also empties
	 * the command queue.
	 */
	static void reportInvalidResponse(byte command) {
		DeviceLog.log("invalid response " + HexUtil.byteToHex(command));
		Constants.controller.postError(ErrorCode.COMM_ERROR);
	}

	///
	/// Reader events, called by ResponseParser
	///

	final void onSwipeStatus(EventType eventType) {
		// Each reader event below forwards to one post method or to the batch logic; the method it
		// calls, not the event's name, says what the listener receives.
		postEvent(eventType);
	}

	final void onSwipeData(EventType eventType, Hashtable<String, String> decodeData) {
		postEvent(eventType, decodeData);
	}

	final void onError(ErrorCode errorCode) {
		postError(errorCode);
	}

	final void onResultCode(ValueHolder result) {
		postValue(result);
	}

	final void onResultCodeWithData(ValueHolder result, String data) {
		postValue(result, data);
	}

	final void onCardRemoved() {
		clearUi();
	}

	final void onStringListReceived(ArrayList<String> items) {
		setItems(items);
	}

	// 0x0b: the reader asks for the PIN (answered with 0x0a)
	final void onAnswerQuestion() {
		invokeSecond();
	}

	final void onDeviceInfo(Hashtable<String, String> info) {
		setParams(info);
	}

	// 0x0d: the reader asks for the signature confirmation (answered with 0x0c)
	final void onCancelAnswer() {
		postCancel();
	}

	final void onPinData(String tlv) {
		postOnlineProcess(tlv);
	}

	final void onDataEntered(String tlv) {
		postBatchData(tlv);
	}

	final void onDisplayText(String tlv) {
		postReversalData(tlv);
	}

	final void onAmountInput(String log) {
		postText(log);
	}

	final void onTransactionResult(InfoHolder result, Hashtable<String, String> info) {
		postEmvResult(result, info);
	}

	final void onTextInput(String tlv) {
		postDisplayString(tlv);
	}

	// 0x1d: the reader asks for the referral (answered with 0x1c)
	final void onApplicationSelected(String data) {
		postStatus(data);
	}

	// 0x81: the reader asks for the terminal time (answered with 0x80)
	final void onCardInfo() {
		postReset();
	}

	// 0x21: the amount prompt asks for the amount (answered with Constants.AMOUNT_COMMAND)
	final void onDisplayMessage(PromptType promptType) {
		// The amount prompt first resumes the transaction: with stored data the card check starts,
		// otherwise the listener is asked for the amount.
		if (promptType == PromptType.ENTER_AMOUNT) {
			resumeTransaction();
		}
		postPrompt(promptType);
	}

	final void onDeviceReset() {
		postError(ErrorCode.DEVICE_RESET);
	}

	// 0x25: the reader asks to set the amount again (answered with 0x24)
	final void onInputEntryReleased() {
		postStop();
	}

	final void onReaderInfo(boolean success, String ksn, String firmwareVersion, int option) {
		postFlagNameCode(success, ksn, firmwareVersion, option);
	}

	final void onSendDataResult(boolean success) {
		postFlagState(success);
	}

	final void onEmptyCardData(String data) {
		// This and onPrimaryCardData advance the APDU batch through addResponse, while
		// onSecondaryCardData goes through handleText.
		addResponse(data);
	}

	final void onPrimaryCardData(String data) {
		addResponse(data);
	}

	final void onSecondaryCardData(String data) {
		handleText(data);
	}

	final void onChunkedData(boolean success, String data) {
		postFlagMessage(success, data);
	}

	final void onChunkedDataWithLength(boolean success, String data, int length) {
		postFlagNameIndex(success, data, length);
	}

	final void onTransactionData(boolean success, String tlv) {
		postFlagText(success, tlv);
	}

	final void onQueryResult(boolean success, String data, int length) {
		postFlagNameCount(success, data, length);
	}

	final void onResetDeviceResult(boolean success) {
		postFlagSecond(success);
	}

	final void onRandomNumberAndKsn(String epb, String ksn) {
		postTwoStrings(epb, ksn);
	}

	final void onEncryptedEmvData(String emv, String ksn) {
		postStrings(emv, ksn);
	}

	// 0x45: the reader asks for the final confirmation (answered with 0x44)
	final void onDukptData(String data) {
		postUpdateText(data);
	}

	final void onTlvOperationResult(TagResult result) {
		postTagResult(result);
	}

	final void onTlvValueResult(TagResult result, String tlv) {
		postTagResult(result, tlv);
	}

	final void onPowerOnResult(PowerStatus status, String atr, int length) {
		postPowerStatus(status, atr, length);
	}

	final void onPowerOffResult() {
		postFinish();
	}

	final void onKsnInfo(Hashtable<String, String> info) {
		// A null table is reported as CMD_NOT_AVAILABLE instead of an empty report.
		if (info == null) {
			postError(ErrorCode.CMD_NOT_AVAILABLE);
		} else {
			postReport(info);
		}
	}

	final void onFunctionSwitched() {
		notifyState();
	}

	///
	/// Remote reader events, called by EventForwarder
	///

	final void handleDeviceReady() {
		// EventForwarder calls these for the remote reader; they reuse the posts of the local
		// reader events, so the listener sees the same callbacks from either reader.
		clearUi();
	}

	final void handleBatteryLevel(BatteryLevel batteryLevel) {
		postBatteryLevel(batteryLevel);
	}

	final void handleCardEvent(EventType eventType, Hashtable<String, String> info) {
		postEvent(eventType, info);
	}

	final void handlePrompt(PromptType promptType) {
		// Goes through onDisplayMessage, so a remote amount prompt also triggers
		// resumeTransaction.
		onDisplayMessage(promptType);
	}

	final void handleError(ErrorCode errorCode) {
		postError(errorCode);
	}

	final void handleTransactionResult(InfoHolder result, Hashtable<String, String> info) {
		postEmvResult(result, info);
	}

	final void handleMessage(String message) {
		postMessage(message);
	}

	final void handleDataReceived(Hashtable<String, String> info) {
		setParams(info);
	}

	final void handleDataList(ArrayList<String> items) {
		setItems(items);
	}

	final void handleFlag(boolean flag) {
		postFlag(flag);
	}

	final void handleFlagMessage(boolean flag, String message) {
		postFlagText(flag, message);
	}

	final void handleApduResponse(boolean success, String apdu, int length) {
		postFlagNameIndex(success, apdu, length);
	}

	final void handleStop() {
		postStop();
	}

	final void handleHashtableData(Hashtable<String, String> data) {
		// an entered PIN comes as its block and KSN, the online request as the encrypted EMV data and
		// its KSN, the KSN information as the five KSNs
		if (data.containsKey("epb")) {
			// epb is checked first, so a table holding both epb and encryptedData is taken as a
			// PIN result.
			postTwoStrings(data.get("epb"), data.get("ksn"));
		} else if (data.containsKey("encryptedData")) {
			postOnlineProcess(data.get("encryptedData"));
		} else {
			postReport(data);
		}
	}

	final void handleBoolState(boolean state) {
		postFlagState(state);
	}

	final void handleAtrResponse(boolean success, String ksn, String atr, int length) {
		postFlagNameCode(success, ksn, atr, length);
	}

	final void handleReset() {
		postReset();
	}

	final void handleStatusText(String message) {
		postStatus(message);
	}

	final void handleIndexedData(Hashtable<Integer, String> data) {
		postTable(data);
	}

	final void handleEnabledState(boolean state) {
		postToggle(state);
	}

	final void handleStart() {
		invokeSecond();
	}

	final void handleDisplayText(String message) {
		postDisplayString(message);
	}

	final void handleClear() {
		postClear();
	}

	final void handleErrorText(String message) {
		postReversalData(message);
	}

	final void handleClose() {
		postFinish();
	}

	final void handleWarningText(String message) {
		postBatchData(message);
	}

	final void handleFinish() {
		postNoOp();
	}

	/**
	 * Read by stopConnection: while it is set, a busy transaction is not cancelled there.
	 */
	protected static boolean paused = false;
}
