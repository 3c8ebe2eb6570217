/*
 * Runs sendConfig on its own thread, because that call blocks until a config reply or a timeout.
 */
package com.bbpos.channel;

final class ChannelRunner implements Runnable {
    private BluetoothChannel channel;

    ChannelRunner(BluetoothChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        this.channel.sendConfig();
    }
}
