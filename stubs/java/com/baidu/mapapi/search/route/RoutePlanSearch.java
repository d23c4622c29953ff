// Stand-in for the Baidu route search (the app only creates it).
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }
}
