// Stand-in for the Baidu map SDK's tapped point of interest.
package com.baidu.mapapi.map;

public class MapPoi {
}
