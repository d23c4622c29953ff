// Stand-in for the Baidu route search result type WalkingRouteResult (no route search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
