/*
 * Counts down once per second on its own thread, reporting each remaining value to the
 * LimitSendCode owner.
 */
package com.unionpay.kalefu.ui;

final class CountdownThread extends Thread {

  final LimitSendCode owner;
  private int remaining = 60;

  private CountdownThread(final LimitSendCode limitSendCode) {
    super();
    owner = limitSendCode;
  }

  // Overload that lets callers outside this class reach the private constructor.
  CountdownThread(final LimitSendCode limitSendCode, final byte unusedFlag) {
    this(limitSendCode);
  }

  @Override
  public final void run() {
    // Reports 60 down to 0 with a one-second pause after each, then a final -1 once the loop
    // exits, which makes 62 calls in all.
    do {
      owner.startCountdown(remaining);
      remaining--;
      try {
        sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } while (remaining >= 0);
    owner.startCountdown(remaining);
  }
}
