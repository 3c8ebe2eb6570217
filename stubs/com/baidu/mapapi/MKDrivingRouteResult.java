// Stand-in for the Baidu map SDK's driving route search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A driving route search result.
 */
public class MKDrivingRouteResult {
}
