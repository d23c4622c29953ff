// Stand-in for the Baidu location SDK's request options; only the scan span and the address flag matter here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String coorType) {}
    public void setOpenGps(boolean openGps) {}
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
}
