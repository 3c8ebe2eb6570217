// Stand-in for the Baidu map SDK's engine-state listener (the SDK is not served); the stand-in engine has
// no network or key state to report.
package com.baidu.mapapi;

/**
 * Listener handed to {@link BMapManager#init(String, MKGeneralListener)}.
 */
public interface MKGeneralListener {
}
