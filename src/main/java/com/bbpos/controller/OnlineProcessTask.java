package com.bbpos.controller;

final class OnlineProcessTask implements Runnable {
    OnlineProcessTask(String data) {
        onlineData = data;
    }

    /**
     * Hands the online data to the listener. The built string is never passed to DeviceLog.debug.
     */
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append("onRequestOnlineProcess: ");
        sb.append(onlineData);
        DeviceLog.debug();
        DeviceController.deviceListener.onRequestOnlineProcess(onlineData);
    }

    private final String onlineData;
}
