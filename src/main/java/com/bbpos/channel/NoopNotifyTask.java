package com.bbpos.channel;

/**
 * An empty event, posted only to keep its place in the order of events.
 */
final class NoopNotifyTask implements Runnable {
    /**
     * Does nothing when run; posting it only takes a place in the queue.
     */
    @Override
    public final void run() {
    }
}
