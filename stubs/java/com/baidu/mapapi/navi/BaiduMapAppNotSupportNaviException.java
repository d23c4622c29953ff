// Stand-in for the Baidu map SDK's "map app too old for navigation" error (unchecked).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
}
