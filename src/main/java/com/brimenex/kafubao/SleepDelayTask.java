/*
 * Blocks its thread for 500 ms, then sends message 200 to menu.callbackHandler; if the thread is
 * interrupted, no message is sent.
 */
package com.brimenex.kafubao;

final class SleepDelayTask implements Runnable {

    final MainMenu menu;

    SleepDelayTask(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
            menu.callbackHandler.sendEmptyMessage(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
