// Stand-in for the Baidu route search result type MassTransitRouteResult (no route search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
