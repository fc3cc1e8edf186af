/*
 * A plain holder for one WiFi observation and the location later attached to it, with every value,
 * numbers included, kept as a String. WifiInfoCollector fills it through the setters and reads it
 * back through the getters when it builds the upload request.
 */
package com.alsario.durianwireless.collection;

public class WifiScanRecord {

    private String collectType;     // 采集类型

    /**
     * Comes from TelephonyManager.getDeviceId, or is null when no telephony manager was available.
     */
    private String deviceId;        // 设备ID

    private String deviceModel;     // 设备型号

    private String osVersion;       // 系统版本

    private String bssid;

    private String macAddress;

    private String ssid;            // WIFI的名字

    /**
     * Text of WifiInfo.getRssi, for example "-60"; null when the record was built without
     * connection info.
     */
    private String rssi;            // 信号强度

    /**
     * Time as passed in by the caller; it is not generated here.
     */
    private String time;            // 时间

    private String linkSpeed;       // 链路速度

    /**
     * An empty string for records added through collectRecord; otherwise whatever addRecord was
     * given.
     */
    private String source;          // 来源

    /**
     * On API 21 and above it is taken from WifiInfo; on older systems it is the caller's value.
     */
    private String frequency;       // 频率

    private String connectionState; // 连接状态

    /**
     * Longitude and latitude hold decimal text, "-1" after a Baidu server failure and "" when no
     * system location exists.
     */
    private String longitude;       // 经度

    private String latitude;        // 纬度

    /**
     * One of: baidu_ plus the Baidu coordinate type, baidu_bd09ll on Baidu failure, google_ plus
     * the provider name, or google_null.
     */
    private String coordType;       // 坐标类型

    /**
     * Sets all sixteen fields back to null; buildRecord calls it on each new record before filling
     * it.
     */
    public void clear() {
        collectType = null;
        deviceId = null;
        deviceModel = null;
        osVersion = null;
        macAddress = null;
        ssid = null;
        time = null;
        frequency = null;
        linkSpeed = null;
        source = null;
        bssid = null;
        connectionState = null;
        rssi = null;
        latitude = null;
        longitude = null;
        coordType = null;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getRssi() {
        return rssi;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public String getCoordType() {
        return coordType;
    }
}
