// Stand-in for the Baidu search SDK's PoiIndoorResult (never produced: the code asks for no indoor search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
