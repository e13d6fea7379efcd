// Stand-in for the Baidu map SDK (com.baidu.mapapi.search): a point of interest (only used as a list type).
package com.baidu.mapapi.search.core;

/**
 * A point of interest found by a map search.
 */
public class PoiInfo {
}
