package com.bbpos.controller;

final class OnlineProcessTask implements Runnable {
    OnlineProcessTask(String data) {
        onlineData = data;
    }

    /**
     * Logs the online request and hands the data to the listener.
     */
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append("onRequestOnlineProcess: ");
        sb.append("<omitted>");
        DeviceLog.debug(sb.toString());
        DeviceController.deviceListener.onRequestOnlineProcess(onlineData);
    }

    private final String onlineData;
}
