// Stand-in for the Baidu map SDK's suggestion search result (the SDK is not served); never produced.
package com.baidu.mapapi;

/**
 * A suggestion search result.
 */
public class MKSuggestionResult {
}
