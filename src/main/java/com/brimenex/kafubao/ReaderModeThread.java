/*
 * Runs CardSwipeActivity.readRecord for the held activity on a separate thread, so the caller is
 * not blocked.
 */
package com.brimenex.kafubao;

final class ReaderModeThread extends Thread {
    final CardSwipeActivity activity;
    final int mode;

    ReaderModeThread(CardSwipeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        CardSwipeActivity.readRecord(this.activity);
    }
}
