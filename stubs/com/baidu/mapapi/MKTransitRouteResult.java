// Stand-in for the Baidu map SDK's transit route search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A transit route search result.
 */
public class MKTransitRouteResult {
}
