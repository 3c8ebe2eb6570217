// Stand-in for the Baidu map SDK's bus line search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A bus line search result.
 */
public class MKBusLineResult {
}
