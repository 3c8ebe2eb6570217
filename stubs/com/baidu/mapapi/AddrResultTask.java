// Part of the stand-in for the Baidu map SDK (the SDK is not served).
package com.baidu.mapapi;

/** The address a reverse geocoding found, or null with error 100, handed to the {@link MKSearchListener}. */
final class AddrResultTask implements Runnable {
	private final MKSearchListener listener;
	private final MKAddrInfo result;

	AddrResultTask(MKSearchListener listener, MKAddrInfo result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		listener.onGetAddrResult(result, result == null ? 100 : 0);
	}
}
