/*
 * Runs a block protocol between the app and a card reader, over an audio link or over Bluetooth.
 * Outgoing packets are queued by enqueuePacket and taken off one at a time by the send thread.
 * sendPacket splits each packet into numbered blocks, and each block is guarded by a ResendThread
 * that repeats it unless an ack cancels it first. onDataReceived parses incoming frames. Before
 * connection it looks for a config reply, which carries the block size. After connection it
 * handles acks, resend requests and data blocks, and joins the data blocks into one message for
 * the ReaderCommandHandler. queueLock pairs the send thread with incoming replies, and configLock
 * holds sendConfig until a reply or a timeout wakes it.
 */
package com.bbpos.channel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

final class BluetoothChannel {
	/**
	 * Guards the outgoing block list and its resend timer. The send thread waits on it for queued
	 * packets. It is notified when a packet is queued, when a whole reply has arrived, or when
	 * retries run out.
	 */
	final Object queueLock = new Object();
	/**
	 * sendConfig waits on this lock. onDataReceived notifies it when a config, reset or
	 * unsupported-firmware reply checks out. ResendThread notifies it on expiry while the channel
	 * is unconnected.
	 */
	final Object configLock = new Object();
	/**
	 * Per-mode value that sendConfig writes as two big-endian bytes into the config frame. A value
	 * of zero, as for NONE, makes sendConfig report an error instead.
	 */
	protected static final Hashtable<CommMode, Integer> initialDelays;
	/**
	 * Milliseconds a ResendThread sleeps before repeating a frame. The thread triples this while
	 * AudioSession.waiting is set, and a zero makes it report an error instead.
	 */
	static final Hashtable<CommMode, Integer> resendDelays;
	/** The link id the reader is told in DF39 of a card check or EMV start. */
	static final Hashtable<CommMode, String> TRANSACTION_TYPES = new Hashtable<CommMode, String>();
	/**
	 * Carries every outgoing frame in send. Only the AUDIO branch of the constructor sets it.
	 */
	private AudioLink link;
	private boolean busy;
	/**
	 * Index of the outgoing block that is being sent or is awaiting its ack. buildBlock writes its
	 * low 4 bits into the header.
	 */
	int blockIndex;
	/**
	 * Largest payload per outgoing block. It stays at 100 until DF3A in the config reply changes
	 * it through parseBlockSize.
	 */
	int blockSize;
	/**
	 * Set only when a config reply with device info checks out. Until then onDataReceived parses
	 * only config-phase frames, and sendPacket runs sendConfig first.
	 */
	protected boolean connected;
	DeviceController listener;
	ReaderCommandHandler dataListener;
	/**
	 * Incoming blocks of the message being received, held by index. It is null between messages.
	 */
	private List<byte[]> inBlocks;
	/**
	 * In Bluetooth modes, partial frames gather here across calls. After a frame is parsed, only
	 * the bytes after its checksum stay in the buffer. InputResetThread empties it after 500 ms
	 * without new data.
	 */
	ByteArrayOutputStream inputBuffer = new ByteArrayOutputStream();
	/**
	 * Blocks of the packet being sent. It becomes null once a full reply has arrived.
	 */
	private List<byte[]> outBlocks;
	private SendThread sendThread;
	/**
	 * The live resend timer. cancelResend flags it and drops the reference before a new one is
	 * armed.
	 */
	ResendThread pendingResend;
	/**
	 * Unstarted copy of the timer that pause stopped; resume restarts it.
	 */
	private ResendThread pausedResend;
	/**
	 * Repeats done for the current frame. It is set back to 0 each time a timer is armed for a new
	 * frame.
	 */
	int retryCount;
	/**
	 * Bad frames received in AUDIO mode since the last frame whose checksum matched. Reaching 3
	 * reports an error.
	 */
	private int errorCount;
	private boolean needsReset;
	private Transport transport;
	private InputResetThread inputResetThread;
	/**
	 * Set when a reset reply (first byte 0x66) passes its sum check. sendConfig needs it before it
	 * sends config after a reset.
	 */
	private boolean resetAcked;
	private BluetoothSocket socket;
	private BluetoothGatt gatt;
	final CommMode type;
	/**
	 * Packets waiting for the send thread. The list is synchronized because enqueuePacket,
	 * resetChannel and the send thread reach it from different threads.
	 */
	List<Packet> queue = Collections.synchronizedList(new ArrayList<Packet>());

	static {
		initialDelays = new Hashtable();
		resendDelays = new Hashtable();
		resendDelays.put(CommMode.NONE, Integer.valueOf(0));
		resendDelays.put(CommMode.AUDIO, Integer.valueOf(1000));
		resendDelays.put(CommMode.BLUETOOTH_2, Integer.valueOf(1000));
		resendDelays.put(CommMode.BLUETOOTH_4, Integer.valueOf(2000));
		initialDelays.put(CommMode.NONE, Integer.valueOf(0));
		initialDelays.put(CommMode.AUDIO, Integer.valueOf(250));
		initialDelays.put(CommMode.BLUETOOTH_2, Integer.valueOf(100));
		initialDelays.put(CommMode.BLUETOOTH_4, Integer.valueOf(100));
		TRANSACTION_TYPES.put(CommMode.NONE, "00");
		TRANSACTION_TYPES.put(CommMode.AUDIO, "01");
		TRANSACTION_TYPES.put(CommMode.BLUETOOTH_2, "02");
		TRANSACTION_TYPES.put(CommMode.BLUETOOTH_4, "03");
	}

	/**
	 * Sets defaults, then branches on the mode. AUDIO builds the audio link and transport,
	 * publishes them in AudioSession and starts the send thread. The Bluetooth modes report
	 * ErrorCode.UNKNOWN and hand off to the controller's matching start call; any other mode
	 * reports it and calls exitMode.
	 */
	@SuppressLint({"NewApi"})
	protected BluetoothChannel(DeviceController controller, ReaderCommandHandler dataListener, CommMode type) {
		this.busy = false;
		this.outBlocks = null;
		this.inBlocks = null;
		this.errorCount = 0;
		this.blockSize = 100;
		this.pendingResend = null;
		this.retryCount = 0;
		this.blockIndex = 0;
		this.needsReset = false;
		this.gatt = null;
		this.resetAcked = false;
		this.listener = controller;
		this.dataListener = dataListener;
		this.type = type;
		this.needsReset = false;
		this.connected = false;
		if (type == CommMode.AUDIO) {
			this.link = new AudioTransport(controller, this);
			this.transport = new BluetoothTransport(this);
			this.transport.open();
			// These are static fields of AudioSession, so a later AUDIO channel overwrites the
			// entries set by an earlier one.
			AudioSession.deviceController = controller;
			AudioSession.remoteReader = dataListener;
			AudioSession.audioTransport = (AudioTransport) this.link;
			AudioSession.transport = (BluetoothTransport) this.transport;
			this.sendThread = new SendThread(this);
			this.sendThread.start();
			if (type == CommMode.BLUETOOTH_2 || type == CommMode.BLUETOOTH_4) {
				new Thread(new ChannelRunner(this)).start();
			}
		} else if (type == CommMode.BLUETOOTH_2) {
			controller.reportError(ErrorCode.UNKNOWN);
			controller.startBluetooth2();
		} else if (type == CommMode.BLUETOOTH_4) {
			controller.reportError(ErrorCode.UNKNOWN);
			controller.startBluetooth4();
		} else {
			controller.reportError(ErrorCode.UNKNOWN);
			dataListener.exitMode(type);
		}
	}

	/**
	 * Builds a header-only frame. Byte 0 holds the kind; byte 1 holds lastIndex in its high nibble
	 * and index in its low nibble; then come a zero length and an LRC. Example: kind 6, lastIndex
	 * 2, index 1 gives 06 21 00 00 followed by the LRC.
	 */
	private void sendAck(byte kind, byte lastIndex, byte index) {
		byte[] header = new byte[2];
		header[0] = (byte) (header[0] | kind);
		byte[] headerCopy = header;
		headerCopy[1] = (byte) (headerCopy[1] | ((lastIndex & 15) << 4));
		header = headerCopy;
		headerCopy[1] = (byte) (headerCopy[1] | (index & 15));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Audio frames begin with the separator bytes, and the LRC is computed over them as well.
		if (this.type == CommMode.AUDIO) {
			byteArrayOutputStream.write(AudioSession.separatorBytes, 0, AudioSession.separatorBytes.length);
		}
		byteArrayOutputStream.write(header, 0, header.length);
		byteArrayOutputStream.write(0);
		byteArrayOutputStream.write(0);
		byteArrayOutputStream.write(Checksum.lrc(byteArrayOutputStream.toByteArray()));
		send(byteArrayOutputStream.toByteArray());
	}

	/**
	 * The send thread calls this for each packet it dequeues. If not connected, it first runs
	 * sendConfig, which blocks. If a track read is then pending, it clears that read and reports
	 * the connection state without sending the packet.
	 */
	static void sendPacket(BluetoothChannel bluetoothChannel, Packet packet) {
		if (!bluetoothChannel.connected) {
			bluetoothChannel.sendConfig();
			if (bluetoothChannel.dataListener.isTrackReadPending) {
				bluetoothChannel.dataListener.clearPending();
				if (bluetoothChannel.connected) {
					bluetoothChannel.listener.setConnected(true);
				} else {
					bluetoothChannel.listener.setConnected(false);
				}
				return;
			}
		}
		// If sendConfig did not connect, the packet is not sent.
		if (bluetoothChannel.connected) {
			byte[] toBytes = packet.toBytes();
			// Splits the packet into blockSize chunks, and the last chunk may be shorter. Example:
			// 250 bytes with blockSize 100 gives blocks of 100, 100 and 50. Indexes are written in
			// 4 bits, so only 16 blocks can be numbered apart.
			// The blocks and their resend timer are set under queueLock, under which the reader's
			// thread drops them when a message comes in, so a message cannot drop them half made.
			synchronized (bluetoothChannel.queueLock) {
				bluetoothChannel.outBlocks = new ArrayList();
				int i = 0;
				while (i < toBytes.length) {
					byte[] block = new byte[Math.min(bluetoothChannel.blockSize, toBytes.length - i)];
					System.arraycopy(toBytes, i, block, 0, block.length);
					bluetoothChannel.outBlocks.add(block);
					i += bluetoothChannel.blockSize;
				}
				// Only block 0 is sent here. Each later block is sent from onDataReceived once the
				// block before it is acknowledged.
				bluetoothChannel.blockIndex = 0;
				toBytes = bluetoothChannel.buildBlock(false);
				// Odd packets are sent once and get no resend timer.
				if (!packet.isOdd()) {
					byte[] resendBlock = bluetoothChannel.buildBlock(true);
					bluetoothChannel.retryCount = 0;
					bluetoothChannel.cancelResend();
					bluetoothChannel.pendingResend = new ResendThread(bluetoothChannel, resendBlock, ((Integer) resendDelays.get(bluetoothChannel.type)).intValue());
					bluetoothChannel.pendingResend.start();
				}
			}
			bluetoothChannel.send(toBytes);
		}
	}

	/**
	 * Frames outBlocks[blockIndex] as two header bytes, a two-byte big-endian length, the block
	 * data and an LRC over everything before it.
	 */
	private byte[] buildBlock(boolean resend) {
		byte[] block = this.outBlocks.get(this.blockIndex);
		byte[] header = new byte[2];
		if (resend) {
			// marks the block as a retransmission
			header[0] |= 0x40;
		}
		// Example: for block 1 of 3, byte 1 is (2 << 4) | 1 = 0x21.
		header[1] |= (this.outBlocks.size() - 1 & 0xf) << 4;
		header[1] |= this.blockIndex & 0xf;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		if (this.type == CommMode.AUDIO) {
			byteArrayOutputStream.write(AudioSession.separatorBytes, 0, AudioSession.separatorBytes.length);
		}
		byteArrayOutputStream.write(header, 0, header.length);
		byteArrayOutputStream.write(block.length >> 8 & 0xff);
		byteArrayOutputStream.write(block.length & 0xff);
		byteArrayOutputStream.write(block, 0, block.length);
		byteArrayOutputStream.write(Checksum.lrc(byteArrayOutputStream.toByteArray()));
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Logs the frame in hex, then writes it through the audio link.
	 */
	final void send(byte[] data) {
		int resend = (this.type != CommMode.AUDIO || (data[1] & 64) == 0) ? 0 : 1;
		DeviceController deviceController = this.listener;
		StringBuilder stringBuilder = new StringBuilder("channel out: ");
		stringBuilder.append(HexUtils.toHex(data));
		stringBuilder.append(resend != 0 ? "(resend)" : "");
		stringBuilder.toString();
		deviceController.logDebug();
		this.link.send(data);
	}

	/**
	 * Blocks its caller until the config reply, an unsupported-firmware reply or a timer expiry
	 * notifies configLock. In Bluetooth modes with needsReset set, it first sends a fixed reset
	 * command and waits on that as well. The config frame is 50 80 00 03, then the separator
	 * bytes, the two-byte initial delay and an LRC.
	 */
	final void sendConfig() {
		if ((this.type == CommMode.BLUETOOTH_2 || this.type == CommMode.BLUETOOTH_4) && this.needsReset) {
			// Fixed reset frame. Its own resend timer repeats it until a reply cancels the timer.
			byte[] resetCommand = HexUtils.toBytes("5507003F0000000101B8");
			cancelResend();
			this.retryCount = 0;
			this.pendingResend = new ResendThread(this, resetCommand, ((Integer) resendDelays.get(this.type)).intValue());
			this.pendingResend.start();
			send(resetCommand);
			synchronized (this.configLock) {
				try {
					this.configLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		// Non-Bluetooth modes clear needsReset. A Bluetooth mode whose reset got no ack hands back
		// to the controller instead of sending config.
		if (this.type != CommMode.BLUETOOTH_2 && this.type != CommMode.BLUETOOTH_4) {
			this.needsReset = false;
		} else if (this.needsReset && !this.resetAcked) {
			this.listener.startBluetooth2();
			return;
		}
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(80);
		byteArrayOutputStream.write(128);
		byteArrayOutputStream.write(0);
		byteArrayOutputStream.write(3);
		byteArrayOutputStream.write(AudioSession.separatorBytes, 0, AudioSession.separatorBytes.length);
		// For BLUETOOTH_2 the value is 100, which is written as 00 64.
		int intValue = ((Integer) initialDelays.get(this.type)).intValue();
		if (intValue <= 0) {
			this.listener.reportError(ErrorCode.UNKNOWN);
			return;
		}
		byteArrayOutputStream.write((intValue >> 8) & 255);
		byteArrayOutputStream.write(intValue & 255);
		byteArrayOutputStream.write(Checksum.lrc(byteArrayOutputStream.toByteArray()));
		if (this.type == CommMode.BLUETOOTH_2 || this.type == CommMode.BLUETOOTH_4) {
			// frame as 0xAA ... 0xBB, escaping framing bytes with 0xCC
			byte[] toByteArray = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.reset();
			byteArrayOutputStream.write(170);
			for (intValue = 0; intValue < toByteArray.length; intValue++) {
				// -86, -69 and -52 are 0xAA, 0xBB and 0xCC as signed bytes. Example: a 0xBB inside
				// the frame goes out as CC BB.
				if (toByteArray[intValue] == (byte) -86 || toByteArray[intValue] == (byte) -69 || toByteArray[intValue] == (byte) -52) {
					byteArrayOutputStream.write(204);
				}
				byteArrayOutputStream.write(toByteArray[intValue]);
			}
			byteArrayOutputStream.write(187);
		}
		// The timer is armed before the frame is sent, so a reply that arrives quickly still finds
		// a timer to cancel.
		cancelResend();
		this.retryCount = 0;
		this.pendingResend = new ResendThread(this, byteArrayOutputStream.toByteArray(), ((Integer) resendDelays.get(this.type)).intValue());
		this.pendingResend.start();
		// Sent while holding configLock, so a reply cannot notify before the wait starts.
		synchronized (this.configLock) {
			send(byteArrayOutputStream.toByteArray());
			try {
				this.configLock.wait();
			} catch (InterruptedException e3) {
			}
		}
		// Reports readiness once the wait ends, whether a reply or a timer expiry woke it.
		if (this.type == CommMode.BLUETOOTH_2) {
			this.listener.onBluetooth2Ready();
		} else if (this.type == CommMode.BLUETOOTH_4) {
			this.listener.onBluetooth4Ready();
		}
	}

	/**
	 * Flags the timer instead of interrupting it. The thread still sleeps out its delay and then
	 * does nothing.
	 */
	final void cancelResend() {
		if (this.pendingResend != null) {
			this.pendingResend.cancelled = true;
			this.pendingResend = null;
		}
	}

	/**
	 * Drops queued packets and the timer, and marks the link unconnected, so the next packet sent
	 * runs sendConfig again.
	 */
	protected final void resetChannel() {
		cancelResend();
		this.queue.clear();
		this.busy = false;
		this.connected = false;
	}

	/**
	 * Adds i ms after the live timer's delay. It only counts if set before that timer's sleeps
	 * end. A repeat starts a fresh timer without it.
	 */
	protected final void setRetryDelay(int i) {
		if (this.pendingResend != null) {
			this.pendingResend.extraDelay = i;
		}
	}

	/**
	 * While AudioSession.waiting is set, only packets with the default header or odd packets are
	 * queued; any other packet reports WAITING_FOR_DEVICE instead. The notify wakes the send
	 * thread.
	 */
	protected final void enqueuePacket(Packet packet) {
		if (Arrays.equals(packet.getHeader(), Commands.DEFAULT_HEADER) || packet.isOdd() || !AudioSession.waiting) {
			this.queue.add(packet);
			synchronized (this.queueLock) {
				this.queueLock.notify();
			}
			return;
		}
		this.listener.reportError(ErrorCode.WAITING_FOR_DEVICE);
	}

	/**
	 * Parses one frame per pass of the loop, and loops while Bluetooth leftovers remain in
	 * inputBuffer; audio input is taken as a single frame. A frame has a 4-byte header whose bytes
	 * 2-3 give the payload length, then the payload, then an LRC, so it needs length + 5 bytes.
	 * Before connection only config-phase replies are handled. After connection the low 3 bits of
	 * byte 0 choose the action.
	 */
	@SuppressLint({"NewApi"})
	protected final void onDataReceived(byte[] data) {
		while (true) {
			DeviceController deviceController = this.listener;
			String message = "channel in: " + HexUtils.toHex(data);
			deviceController.logDebug();
			if (this.type == CommMode.BLUETOOTH_2 || this.type == CommMode.BLUETOOTH_4) {
				this.inputBuffer.write(data, 0, data.length);
				data = this.inputBuffer.toByteArray();
				// Each new chunk restarts the 500 ms timer that clears a stale partial frame.
				if (this.inputResetThread != null) {
					this.inputResetThread.cancelled = true;
				}
				this.inputResetThread = new InputResetThread(this);
				this.inputResetThread.start();
			}
			if (data.length == 0) {
				return;
			}
			// set when bytes after the current frame are kept in the input buffer
			boolean hasRemainder;
			if (!this.connected) {
				// 0x51 starts a reply that is reported as FIRMWARE_NOT_SUPPORTED. Its length is in
				// bytes 2-3, and the LRC follows the first length + 4 bytes.
				if (data[0] == 81) {
					if (data.length >= 4) {
						// Example: 51 00 00 02 aa bb cc gives length 2, a 6-byte frame, and the
						// LRC at index 6.
						int length = (data[2] & 0xff) << 8 | data[3] & 0xff;
						if (data.length >= length + 5) {
							length += 4;
							byte[] frame = new byte[length];
							System.arraycopy(data, 0, frame, 0, frame.length);
							if (this.type != CommMode.BLUETOOTH_2 && this.type != CommMode.BLUETOOTH_4) {
								hasRemainder = false;
							} else {
								// Keeps only the bytes after the checksum for the next pass.
								this.inputBuffer.reset();
								this.inputBuffer.write(data, frame.length + 1, data.length - frame.length - 1);
								hasRemainder = true;
							}
							if (Checksum.lrc(frame) == data[frame.length]) {
								cancelResend();
								this.listener.reportError(ErrorCode.FIRMWARE_NOT_SUPPORTED);
								synchronized (this.configLock) {
									this.configLock.notify();
								}
							}
						} else {
							hasRemainder = false;
						}
					} else {
						hasRemainder = false;
					}
				} else if (data[0] == 102) {
					if (data.length > 2) {
						int length = data[1] & 0xff;
						if (data.length >= length + 3) {
							length += 2;
							byte[] frame = new byte[length];
							System.arraycopy(data, 0, frame, 0, frame.length);
							if (this.type != CommMode.BLUETOOTH_2 && this.type != CommMode.BLUETOOTH_4) {
								hasRemainder = false;
							} else {
								this.inputBuffer.reset();
								this.inputBuffer.write(data, frame.length + 1, data.length - frame.length - 1);
								hasRemainder = true;
							}
							if (Checksum.sum(frame) == data[frame.length]) {
								cancelResend();
								this.resetAcked = true;
								synchronized (this.configLock) {
									this.configLock.notify();
								}
							}
						} else {
							hasRemainder = false;
						}
					} else {
						hasRemainder = false;
					}
				} else if (data.length >= 4) {
					int high = (data[2] & 0xff) << 8;
					int length = data[3] & 0xff | high;
					if (data.length >= length + 5) {
						byte[] frame = new byte[length + 4];
						System.arraycopy(data, 0, frame, 0, frame.length);
						if (this.type != CommMode.BLUETOOTH_2 && this.type != CommMode.BLUETOOTH_4) {
							hasRemainder = false;
						} else {
							this.inputBuffer.reset();
							this.inputBuffer.write(data, frame.length + 1, data.length - frame.length - 1);
							hasRemainder = true;
						}
						if (Checksum.lrc(frame) == data[frame.length]) {
							byte[] payload = new byte[length];
							System.arraycopy(data, 4, payload, 0, payload.length);
							// The inner frame is 50 01, one more byte, a 2-byte TLV length, the
							// TLVs and an LRC. Example: a TLV length of 10 needs 16 payload bytes,
							// and the LRC sits at index 15.
							if (payload.length > 2 && payload[0] == 80 && payload[1] == 1 && payload.length >= 5) {
								int tlvLength = (payload[3] & 0xff) << 8 | payload[4] & 0xff;
								if (payload.length >= tlvLength + 6) {
									byte[] response = new byte[tlvLength + 5];
									System.arraycopy(payload, 0, response, 0, response.length);
									if (Checksum.lrc(response) == payload[response.length]) {
										byte[] tlvData = new byte[tlvLength];
										System.arraycopy(payload, 5, tlvData, 0, tlvData.length);
										List<TlvEntry> list = TlvParser.parse(HexUtils.toHex(tlvData));
										String d7 = TlvParser.find(list, "D7").value;
										String d3 = TlvParser.find(list, "D3").value;
										String d4 = TlvParser.find(list, "D4").value;
										String df3a = TlvParser.find(list, "DF3A").value;
										ReaderCommandHandler dataListener = this.dataListener;
										if (d3 == null) {
											d3 = "";
										}
										// D3 becomes the device info, or an empty string when D3
										// is absent.
										dataListener.deviceInfo = d3;
										// Only this path sets connected, and it then wakes
										// sendConfig.
										this.connected = true;
										this.blockSize = parseBlockSize(df3a, this.blockSize);
										cancelResend();
										synchronized (this.configLock) {
											this.configLock.notify();
										}
									}
								}
							}
						}
					} else {
						hasRemainder = false;
					}
				} else {
					hasRemainder = false;
				}
			} else if (data.length >= 4) {
				int length = (data[2] & 0xff) << 8 | data[3] & 0xff;
				if (data.length >= length + 5) {
					byte[] frame = new byte[length + 4];
					System.arraycopy(data, 0, frame, 0, frame.length);
					if (this.type != CommMode.BLUETOOTH_2 && this.type != CommMode.BLUETOOTH_4) {
						hasRemainder = false;
					} else {
						this.inputBuffer.reset();
						this.inputBuffer.write(data, frame.length + 1, data.length - frame.length - 1);
						hasRemainder = true;
					}
					if (Checksum.lrc(frame) == data[frame.length]) {
						this.errorCount = 0;
						// Kind 6 asks for a resend. Kind 0 carries data, or acts as an ack when it
						// has no payload. Any other kind is skipped.
						byte kind = (byte) (data[0] & 7);
						byte lastIndex = (byte) (data[1] >> 4 & 0xf);
						byte index = (byte) (data[1] & 0xf);
						byte[] block = new byte[length];
						System.arraycopy(data, 4, block, 0, block.length);
						if (kind == 6) {
							// device asks for a block to be sent again
							cancelResend();
							// An index outside the current blocks is ignored. When outBlocks is
							// null, as after a full reply, nothing is resent.
							if (this.outBlocks != null && index >= 0 && index < this.outBlocks.size()) {
								this.blockIndex = index;
								byte[] resendBlock = buildBlock(true);
								cancelResend();
								this.pendingResend = new ResendThread(this, resendBlock, ((Integer) resendDelays.get(this.type)).intValue());
								this.pendingResend.start();
								send(resendBlock);
							}
							// Passing an empty array lets the next pass read the remainder left in
							// the buffer.
							if (hasRemainder && this.inputBuffer.size() > 0) {
								data = new byte[0];
								continue;
							}
							return;
						}
						if (kind != 0) {
							if (hasRemainder && this.inputBuffer.size() > 0) {
								data = new byte[0];
								continue;
							}
							return;
						}
						// An empty data frame with the current block's index acknowledges it; an ack
						// of another block, such as a second ack after a resend, is ignored. The next
						// block goes out with its own resend timer, and after the last block nothing
						// more is sent.
						if (kind == 0 && length == 0) {
							// acknowledgement of the last block sent
							if (index == (this.blockIndex & 0xf)) {
								this.blockIndex++;
								cancelResend();
								if (this.outBlocks != null && this.blockIndex < this.outBlocks.size()) {
									byte[] nextBlock = buildBlock(false);
									byte[] resendBlock = buildBlock(true);
									cancelResend();
									this.pendingResend = new ResendThread(this, resendBlock, ((Integer) resendDelays.get(this.type)).intValue());
									this.pendingResend.start();
									send(nextBlock);
								}
							}
							if (hasRemainder && this.inputBuffer.size() > 0) {
								data = new byte[0];
								continue;
							}
							return;
						}
						// Index 0 starts a new incoming message. A later index with no message
						// started asks for a resend from block 0.
						if (index == 0) {
							if (this.inBlocks == null) {
								this.inBlocks = new ArrayList<>();
							}
						} else if (this.inBlocks == null) {
							sendAck((byte) 6, lastIndex, (byte) 0);
							if (hasRemainder && this.inputBuffer.size() > 0) {
								data = new byte[0];
								continue;
							}
							return;
						}
						// A repeated index replaces the stored block, and the next expected index
						// is appended. A gap asks for the first missing index; for example, with
						// blocks 0 and 1 held, block 3 asks for 2. Data blocks are acked only when
						// the message has more than one block.
						if (this.inBlocks.size() > index) {
							this.inBlocks.remove(index);
							this.inBlocks.add(index, block);
							if (lastIndex > 0) {
								sendAck((byte) 0, lastIndex, index);
							}
						} else if (this.inBlocks.size() == index) {
							this.inBlocks.add(block);
							if (lastIndex > 0) {
								sendAck((byte) 0, lastIndex, index);
							}
						} else {
							sendAck((byte) 6, lastIndex, (byte) this.inBlocks.size());
						}
						// Once blocks 0 to lastIndex are all in, the final index joins them, clears
						// both block lists and wakes the send thread before passing the result on;
						// with a block missing it waits for the resend asked for above.
						if (index == lastIndex && this.inBlocks.size() > lastIndex) {
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							for (int i = 0; i < this.inBlocks.size() && i <= lastIndex; i++) {
								byte[] received = this.inBlocks.get(i);
								byteArrayOutputStream.write(received, 0, received.length);
							}
							this.busy = false;
							synchronized (this.queueLock) {
								cancelResend();
								this.outBlocks = null;
								this.queueLock.notify();
							}
							this.inBlocks = null;
							this.dataListener.onReceive(byteArrayOutputStream.toByteArray());
						}
					} else if (this.type == CommMode.AUDIO) {
						this.errorCount++;
						if (this.errorCount == 3) {
							this.listener.reportError(ErrorCode.CRC_ERROR);
						}
					}
				} else if (this.type == CommMode.AUDIO) {
					this.errorCount++;
					if (this.errorCount == 3) {
						this.listener.reportError(ErrorCode.COMM_ERROR);
						hasRemainder = false;
					} else {
						hasRemainder = false;
					}
				} else {
					hasRemainder = false;
				}
			} else {
				if (this.type == CommMode.AUDIO) {
					this.errorCount++;
					if (this.errorCount == 3) {
						this.listener.reportError(ErrorCode.COMM_ERROR);
					}
				}
				hasRemainder = false;
			}
			// The loop ends unless Bluetooth bytes remain in the buffer after the frame just
			// parsed.
			if (!hasRemainder || this.inputBuffer.size() <= 0) {
				break;
			}
			data = new byte[0];
		}
	}

	/**
	 * Clears the queue and timer, stops the send thread's loop and closes the transport. It then
	 * closes the BLUETOOTH_2 socket streams and socket, or disconnects GATT for BLUETOOTH_4. A
	 * close failure is printed, and the closes after it still run.
	 */
	@SuppressLint({"NewApi"})
	protected final void disconnect() {
		resetChannel();
		if (this.sendThread != null) {
			this.sendThread.stopped = true;
		}
		ResendThread resendThread = this.pendingResend;
		if (resendThread != null) {
			resendThread.cancelled = true;
		}
		if (this.transport != null) {
			this.transport.close();
		}
		if (this.type == CommMode.BLUETOOTH_2) {
			try {
				this.socket.getInputStream().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.socket.getOutputStream().close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				this.socket.close();
				return;
			} catch (Exception e3) {
				e3.printStackTrace();
				return;
			}
		} else if (this.type == CommMode.BLUETOOTH_4) {
			if (this.gatt != null) {
				this.gatt.disconnect();
			}
		}
	}

	protected final CommMode getType() {
		return this.type;
	}

	/**
	 * Reads DF3A as hex and subtracts 6. Example: "0080" gives 128 - 6 = 122. A null, non-hex or
	 * non-positive result keeps the current size.
	 */
	private static int parseBlockSize(String value, int current) {
		if (value == null) {
			return current;
		}
		try {
			int size = Integer.parseInt(value, 16) - 6;
			return size > 0 ? size : current;
		} catch (NumberFormatException e) {
			return current;
		}
	}

	/**
	 * Replaces the live timer with an unstarted copy of its frame and delay, so resume restarts
	 * the countdown from the start. extraDelay is not carried over.
	 */
	protected final void pause() {
		if (this.pendingResend != null) {
			this.pausedResend = new ResendThread(this, this.pendingResend.data, this.pendingResend.delay);
			this.pendingResend.cancelled = true;
			this.pendingResend = null;
		}
	}

	/**
	 * Starts a fresh timer from the paused copy. It does nothing if no timer was live when pause
	 * ran.
	 */
	protected final void resume() {
		if (this.pausedResend != null) {
			this.pendingResend = new ResendThread(this, this.pausedResend.data, this.pausedResend.delay);
			this.pendingResend.start();
			this.pausedResend = null;
		}
	}
}
