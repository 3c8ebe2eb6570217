// Stand-in for the Baidu map SDK's point-of-interest search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A point-of-interest search result.
 */
public class MKPoiResult {
}
