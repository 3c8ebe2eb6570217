package com.bbpos.controller;

final class ToggleTask implements Runnable {
    ToggleTask(boolean flag) {
        enabled = flag;
    }

    /**
     * The run method has no body, so posting this task has no effect.
     */
    public final void run() {
    }

    private final boolean enabled;
}
