// Stand-in for the Baidu route search SDK's driving route type.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
