package com.bbpos.controller;

/**
 * Posts the prompt type given at construction to the listener's onPromptMessage.
 */
final class ResultTask implements Runnable {
    ResultTask(PromptType promptType) {
        this.promptType = promptType;
    }

    public final void run() {
        DeviceController.deviceListener.onPromptMessage(promptType);
    }

    private final PromptType promptType;
}
