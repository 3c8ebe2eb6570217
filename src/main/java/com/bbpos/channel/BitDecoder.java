/*
 * Packs incoming bits, most significant first, into one of two 2048-byte buffers. When a frame
 * ends, it swaps the buffers so extractData can copy the finished frame while new bits go into the
 * other one. Callers drive it with setState and decodeBit. In SILENCE mode a frame ends when the
 * state goes from DATA to IDLE. In LENGTH mode with a timings table, decodeBit ends it once the
 * byte count reaches headerLength plus preambleLength. bufferReady blocks a second swap until
 * extractData clears it. The constructor also precomputes multiples of the bit period, in samples,
 * for callers' timing checks.
 */
package com.bbpos.channel;

final class BitDecoder {
   /**
    * Changed through setState, whose transitions also reset the write position and buffers.
    */
   private DecodeState state;
   private DecodeMode mode;
   /**
    * True from a buffer swap until extractData. While it is true, no further swap happens.
    */
   private boolean bufferReady;
   private byte[] bufferA;
   private byte[] bufferB;
   /**
    * Buffer that receives bits. It is always bufferA or bufferB.
    */
   private byte[] activeBuffer;
   /**
    * Null until the first swap. After that it is the buffer that is not active, holding the last
    * completed frame.
    */
   private byte[] readyBuffer;
   /**
    * Byte being filled. It is capped at 2047, so any further bytes keep overwriting the last slot.
    */
   private int byteIndex;
   /**
    * Number of bytes that extractData copies out of readyBuffer.
    */
   private int readyLength;
   /**
    * Single set bit marking the next bit position. It starts at -128 (0x80) and moves right.
    */
   private byte bitMask;
   private int sampleRate;
   private int divisor;
   /**
    * Samples per bit, 44100 divided by divisor; for example, divisor 2205 gives 20.0.
    */
   private double bitPeriod;
   private int preambleLength;
   private int headerLength;
   /**
    * Null in the constructor. decodeBit runs its length checks only when this is non-null.
    */
   private Timing[] timings;
   /**
    * False while byte 0 is filled and true while byte 1 is filled. It is cleared on entering DATA
    * and on extraction.
    */
   private boolean lastBit;
   /**
    * With a bitPeriod of 20, these fields come to 5, 8, 12, 15, 25, 35, 45 and 120 samples.
    */
   private double quarterPeriod;
   private double fourTenthPeriod;
   private double sixTenthPeriod;
   private double threeQuarterPeriod;
   private double bitPeriod125;
   private double bitPeriod175;
   private double bitPeriod225;
   private double sixBitPeriod;

   static {
      byte[] preamble = {-73, 65, -80, 68};
   }

   public BitDecoder(DecodeMode mode, int divisor) {
      this.state = DecodeState.IDLE;
      this.bufferReady = false;
      this.bufferA = new byte[2048];
      this.bufferB = new byte[2048];
      this.activeBuffer = this.bufferA;
      this.readyBuffer = null;
      this.byteIndex = 0;
      this.readyLength = 0;
      this.preambleLength = 0;
      this.headerLength = 0;
      this.bitMask = -128;
      this.timings = null;
      this.lastBit = false;
      this.mode = mode;
      this.sampleRate = 44100;
      this.divisor = divisor;

      // This is double division, so a divisor of 0 gives Infinity rather than an exception.
      this.bitPeriod = (double)this.sampleRate / (double)this.divisor;
      this.quarterPeriod = this.bitPeriod * 0.25;
      this.fourTenthPeriod = this.bitPeriod * 0.4;
      this.sixTenthPeriod = this.bitPeriod * 0.6;
      this.threeQuarterPeriod = this.bitPeriod * 0.75;
      this.bitPeriod125 = this.bitPeriod * 1.25;
      this.bitPeriod175 = this.bitPeriod * 1.75;
      this.bitPeriod225 = this.bitPeriod * 2.25;
      this.sixBitPeriod = this.bitPeriod * 6.0;
      this.reset();
   }

   final DecodeState getState() {
      return this.state;
   }

   /**
    * Writes the bit at bitMask in the current byte. Values other than 0 and 1 leave the byte as it
    * is but still advance the mask.
    */
   final void decodeBit(byte bit) {
      if (bit == 0) {
         byte[] buffer = this.activeBuffer;
         // -1 ^ bitMask is the complement of the mask, so only the current bit is cleared.
         buffer[this.byteIndex] &= -1 ^ this.bitMask;
      } else if (bit == 1) {
         byte[] buffer = this.activeBuffer;
         buffer[this.byteIndex] |= this.bitMask;
      }

      // Shifting a negative byte copies the sign bit: -128 >> 1 is -64 (0xC0), and & 127 turns it
      // into 0x40. After 0x01 the mask becomes 0, which marks a full byte after eight bits.
      this.bitMask = (byte)(this.bitMask >> 1);
      this.bitMask = (byte)(this.bitMask & 127);
      // Records whether the first or second byte of the frame is being filled.
      if (this.byteIndex < 2) {
         if (this.byteIndex == 0) {
            this.lastBit = false;
         } else if (this.byteIndex == 1) {
            this.lastBit = true;
         }
      }

      // Byte complete: restart the mask at the top bit and move to the next byte.
      if (this.bitMask == 0) {
         this.bitMask = -128;
         if (this.byteIndex < 2047) {
            ++this.byteIndex;
         }

         if (this.mode != DecodeMode.SILENCE && this.mode == DecodeMode.LENGTH && this.timings != null) {
            // Read unsigned, in the range 0 to 255.
            int firstByte = this.activeBuffer[0] & 0xff;
            // After the first byte, matched is set only when that byte is 0 and the table has at
            // least one entry. Otherwise the decoder drops to IDLE, which resets byteIndex and
            // bitMask unless it was already IDLE.
            if (this.byteIndex == 1) {
               Boolean matched = false;
               Timing[] entries = this.timings;
               int count = entries.length;

               for(int index = 0; index < count; ++index) {
                  if (firstByte == 0) {
                     this.headerLength = 0;
                     matched = true;
                     break;
                  }
               }

               if (!matched) {
                  this.setState(DecodeState.IDLE);
               }
            } else if (this.byteIndex == 4) {
               Timing[] entries = this.timings;
               int count = entries.length;

               for(int index = 0; index < count; ++index) {
                  if (firstByte == 0) {
                     this.preambleLength = 0;
                     return;
                  }
               }
            } else if (this.byteIndex > 4 && this.byteIndex >= this.headerLength + this.preambleLength) {
               // Going to IDLE here resets byteIndex, which is why readyLength below comes from
               // the declared lengths.
               this.setState(DecodeState.IDLE);
               // If the previous frame is still unread, no swap happens and this frame's bytes
               // stay in activeBuffer, where later bits overwrite them.
               if (!this.bufferReady) {
                  // hand the filled buffer over and keep writing into the other one
                  if (this.activeBuffer == this.bufferA) {
                     this.activeBuffer = this.bufferB;
                     this.readyBuffer = this.bufferA;
                  } else {
                     this.activeBuffer = this.bufferA;
                     this.readyBuffer = this.bufferB;
                  }

                  this.bufferReady = true;
                  this.byteIndex = 0;
                  this.bitMask = -128;
                  // The declared frame length, not a count of the bytes received.
                  this.readyLength = this.headerLength + this.preambleLength;
               }
            }
         }
      }

   }

   /**
    * Acts only on a real change; setting the current state again does nothing.
    */
   final void setState(DecodeState newState) {
      DecodeState previousState = this.state;
      if (newState != this.state) {
         this.state = newState;
         if (this.state == DecodeState.IDLE) {
            // In SILENCE mode, leaving DATA for IDLE ends the frame. readyLength takes the number
            // of whole bytes, so 20 received bits give 2 and the 4 trailing bits are left out.
            if (this.mode == DecodeMode.SILENCE) {
               if (previousState == DecodeState.DATA && !this.bufferReady) {
                  if (this.activeBuffer == this.bufferA) {
                     this.activeBuffer = this.bufferB;
                     this.readyBuffer = this.bufferA;
                  } else {
                     this.activeBuffer = this.bufferA;
                     this.readyBuffer = this.bufferB;
                  }

                  this.bufferReady = true;
                  this.readyLength = this.byteIndex;
                  this.byteIndex = 0;
                  this.bitMask = -128;
               }
            }

            // Every entry into IDLE restarts the write position at byte 0, top bit.
            this.byteIndex = 0;
            this.bitMask = -128;
         } else if (this.state == DecodeState.PREAMBLE) {
            this.bufferReady = false;
            this.preambleLength = 0;
            this.headerLength = 0;
            this.byteIndex = 0;
            this.bitMask = -128;
         } else if (this.state == DecodeState.DATA) {
            this.lastBit = false;
         }
      }

   }

   final DecodeMode getMode() {
      return this.mode;
   }

   final double getBitPeriod() {
      return this.bitPeriod;
   }

   final boolean isBufferReady() {
      return this.bufferReady;
   }

   final int getDivisor() {
      return this.divisor;
   }

   final boolean isLastBit() {
      return this.lastBit;
   }

   final double getQuarterPeriod() {
      return this.quarterPeriod;
   }

   final double getFourTenthPeriod() {
      return this.fourTenthPeriod;
   }

   final double getSixTenthPeriod() {
      return this.sixTenthPeriod;
   }

   final double getThreeQuarterPeriod() {
      return this.threeQuarterPeriod;
   }

   final double getBitPeriod125() {
      return this.bitPeriod125;
   }

   final double getBitPeriod175() {
      return this.bitPeriod175;
   }

   final double getBitPeriod225() {
      return this.bitPeriod225;
   }

   final double getSixBitPeriod() {
      return this.sixBitPeriod;
   }

   /**
    * Allocates new buffers and clears frame state. Mode, divisor and the precomputed periods stay
    * as they are.
    */
   final void reset() {
      this.state = DecodeState.IDLE;
      this.bufferA = new byte[2048];
      this.bufferB = new byte[2048];
      this.activeBuffer = this.bufferA;
      this.readyBuffer = null;
      this.byteIndex = 0;
      this.readyLength = 0;
      this.bitMask = -128;
      this.bufferReady = false;
      this.preambleLength = 0;
      this.headerLength = 0;
      this.lastBit = false;
   }

   /**
    * Call this only after isBufferReady returns true. Before the first swap readyBuffer is null,
    * and System.arraycopy then throws NullPointerException. Clearing bufferReady allows the next
    * swap.
    */
   final byte[] extractData() {
      byte[] data = new byte[this.readyLength];
      System.arraycopy(this.readyBuffer, 0, data, 0, this.readyLength);
      this.bufferReady = false;
      this.lastBit = false;
      return data;
   }
}
