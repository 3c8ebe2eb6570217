package com.bbpos.controller;

final class OnlineProcessTask implements Runnable {
    OnlineProcessTask(String data) {
        onlineData = data;
    }

    /**
     * Logs the online data and hands it to the listener.
     */
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append("onRequestOnlineProcess: ");
        sb.append(onlineData);
        DeviceLog.debug(sb.toString());
        DeviceController.deviceListener.onRequestOnlineProcess(onlineData);
    }

    private final String onlineData;
}
