// Stand-in for the Baidu map SDK's walking route search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A walking route search result.
 */
public class MKWalkingRouteResult {
}
