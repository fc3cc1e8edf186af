/*
 * Receives Baidu location results for the collector's pending records and decides when to stamp
 * and upload them. A null or server-error result sends every pending record at once with -1
 * coordinates. Any other result that is still judged invalid is skipped until the count since this
 * listener's last upload passes three. Each upload path empties the collector's list and cancels
 * its phase timer, which ends the round before it can switch to system location.
 */
package com.alsario.durianwireless.collection;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.List;

class BaiduLocationListener implements BDLocationListener {

    /**
     * Collector whose raw records list and timer this listener changes directly; stopping Baidu
     * location is left to the upload replies.
     */
    final WifiInfoCollector collector;

    /**
     * With 3, up to three invalid results wait and the fourth uploads.
     */
    private final int maxRetries = 3;

    /**
     * Compared with == against each coordinate; Double.MIN_VALUE is the smallest positive double,
     * not a negative one.
     */
    private final double invalidCoord = Double.MIN_VALUE;   // 无效的坐标

    /**
     * Counts results in the current round. It is reset to 0 whenever the round's records are
     * uploaded.
     */
    private int retryCount = 0; // 重试次数

    BaiduLocationListener(WifiInfoCollector collector) {
        this.collector = collector;
    }

    /**
     * True for a null result, for the server, criteria or network error types, or when either
     * coordinate equals invalidCoord; other types with real coordinates return false.
     */
    private boolean needRetry(BDLocation location) {
        if (null == location || BDLocation.TypeServerError == location.getLocType()
                || BDLocation.TypeCriteriaException == location.getLocType()
                || BDLocation.TypeNetWorkException == location.getLocType()) {
            return true;
        }
        double mRetryLocationLatitude = location.getLatitude();
        double mRetryLocationLongitude = location.getLongitude();
        if (invalidCoord == mRetryLocationLatitude || invalidCoord == mRetryLocationLongitude) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // 定位失败：所有记录以-1坐标上传
        if (null == location || BDLocation.TypeServerError == location.getLocType()) {
            Log.v("theodore", "Baidu Location ---BDLocation.TypeServerError --- ");
            // A server failure gets no retries, so the round goes out at once with -1; an empty
            // list only clears and stops the timer.
            for (WifiScanRecord record : (List<WifiScanRecord>) this.collector.records) {
                record.setLatitude("-1");
                record.setLongitude("-1");
                record.setCoordType("baidu_bd09ll");
                this.collector.uploadRecord(record);
            }
            this.collector.records.clear();
            this.collector.stopCountDown();
            retryCount = 0;
            return;

        } else {
            if (BDLocation.TypeGpsLocation == location.getLocType()) {// GPS定位结果
                Log.v("theodore", "Baidu Location --- gps定位成功");
            } else if (BDLocation.TypeNetWorkLocation == location.getLocType()) {// 网络定位结果
                Log.v("theodore", "Baidu Location --- 网络定位成功");
            } else if (BDLocation.TypeOffLineLocation == location.getLocType()) {// 离线定位结果
                Log.v("theodore", "Baidu Location --- 离线定位成功，离线定位结果也是有效的");
            } else if (BDLocation.TypeServerError == location.getLocType()) {
                Log.v("theodore", "Baidu Location --- 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (BDLocation.TypeNetWorkException == location.getLocType()) {
                Log.v("theodore", "Baidu Location --- 网络不同导致定位失败，请检查网络是否通畅");
            } else if (BDLocation.TypeCriteriaException == location.getLocType()) {
                Log.v("theodore", "Baidu Location --- 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            } else {
                Log.v("theodore", "Baidu Location --- Result Type: " + location.getLocType());
            }

            // 结果无效时最多再等待3次定位，之后以当前结果上传所有记录
            retryCount++;
            // Example: three invalid results raise the count to 1, 2 and 3, and each one waits;
            // the fourth makes it 4, exceeds maxRetries and uploads whatever coordinates it
            // carries.
            if (needRetry(location) && retryCount <= maxRetries) {
                Log.v("theodore", "Baidu Location --- need get location again. --- mRetryLocationsTime:" + retryCount);
            } else {
                Log.v("theodore", "Baidu Location --- location completed--- isNeedRetryLocated(location):" + needRetry(location) + "--- mRetryLocationsTime:" + retryCount);
                retryCount = 0;

                String lat = "" + location.getLatitude();
                String lon = "" + location.getLongitude();
                // The SDK's coordinate type is prefixed with baidu_, as in the failure path's
                // baidu_bd09ll.
                String type = "baidu_" + location.getCoorType();
                for (WifiScanRecord record : (List<WifiScanRecord>) this.collector.records) {
                    record.setLatitude(lat);
                    record.setLongitude(lon);
                    record.setCoordType(type);
                    this.collector.uploadRecord(record);
                }
                this.collector.records.clear();
                this.collector.stopCountDown();

            }
        }

    }
}
