/*
 * Gathers WiFi scan records in a pending list and, once a location is known, stamps each pending
 * record with it and uploads it. Adding a record starts Baidu location and a 120-second countdown
 * tagged BaiduLocation; a Baidu result handled by BaiduLocationListener uploads the list and
 * cancels that countdown. If the countdown finishes first, onFinish stops Baidu and starts system
 * location with a 60-second countdown tagged GoogleLocation. Either a system fix in onLocation or
 * the end of that second countdown uploads the list, falling back to last-known GPS and then
 * network positions. The single countDownTimer field and its tag record which phase is active.
 */
package com.alsario.durianwireless.collection;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.location.BaiduLocator;
import com.alsario.durianwireless.location.LocationCallback;
import com.alsario.durianwireless.location.SystemLocator;
import com.alsario.durianwireless.task.CountdownHelper;
import com.alsario.durianwireless.task.TimerListener;
import com.alsario.sdk.manager.base.collection.WiFiInfoCollectionManager;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集WiFi信息，附上定位结果后上传。
 */
public class WifiInfoCollector implements LocationCallback, TimerListener {

    /**
     * Per-request upload timeout in milliseconds, passed with retryCount to the collection manager
     * before each upload.
     */
    private final int timeoutMs = 10000;

    /**
     * Upload retry setting for the HTTP layer, separate from BaiduLocationListener's own counter.
     */
    private final int retryCount = 3;

    private final int googleIntervalMs = 60 * 1000;

    /**
     * Length of the Baidu phase; every added record restarts it, so a steady stream of records
     * postpones the fallback to system location.
     */
    private final int baiduIntervalMs = 120 * 1000;

    /**
     * Timer tags naming the phase; onFinish compares them case-insensitively to choose the next
     * step.
     */
    private final String googleTag = "GoogleLocation";

    private final String baiduTag = "BaiduLocation";

    private Context context = null;

    private TelephonyManager telephonyManager = null;

    private WifiController config = null;

    /**
     * The one phase timer, null when no phase is running; startCountDown replaces it instead of
     * reusing it.
     */
    private CountdownHelper countDownTimer = null;

    // 等待定位结果后上传的记录
    List records = null;

    /**
     * A single instance is kept so that the same object is registered and later unregistered.
     */
    private BDLocationListener baiduListener = new BaiduLocationListener(this);

    private BaiduLocator baiduClient;

    private SystemLocator googleClient;

    public WifiInfoCollector(final Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.baiduClient = new BaiduLocator(context);
        this.googleClient = new SystemLocator(this.context.getApplicationContext(), this);
        this.records = new ArrayList();
    }

    /**
     * Any running timer is cancelled before a new one is created, so only one phase countdown
     * runs; onFinish later reads the tag set here.
     */
    private void startCountDown(final String tag, final long millisInFuture) {
        if (null != countDownTimer) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new CountdownHelper(millisInFuture, 10000L, this);
        if (null != tag) {
            this.countDownTimer.setTag(tag);
        }
        this.countDownTimer.start();
    }

    /**
     * Used by the system-location paths: each record goes out as its own request, then the list is
     * emptied; with no pending records nothing is sent.
     */
    private void uploadRecords(String lat, String lon, String type) {
        for (WifiScanRecord record : (List<WifiScanRecord>) this.records) {
            record.setLatitude(lat);
            record.setLongitude(lon);
            record.setCoordType(type);
            this.uploadRecord(record);
        }
        this.records.clear();
    }

    /**
     * Clearing the tag and the field makes repeated calls do nothing and keeps startCountDown from
     * cancelling this timer again.
     */
    final void stopCountDown() {
        if (null != countDownTimer) {
            this.countDownTimer.setTag(null);
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * Starts from a cleared record, so any field not set below stays null; with a null
     * connectionInfo only the device, type, time and state fields are filled.
     */
    public WifiScanRecord buildRecord(String collectType, String time, String connectionState, String frequency, WifiInfo connectionInfo) {
        WifiScanRecord record = new WifiScanRecord();
        record.clear();
        record.setDeviceModel(Build.MODEL);
        record.setOsVersion(Build.VERSION.RELEASE);
        record.setDeviceId(null != this.telephonyManager ? this.telephonyManager.getDeviceId() : null);
        record.setCollectType(collectType);
        record.setTime(time);
        record.setConnectionState(connectionState);
        if (null != connectionInfo) {
            record.setMacAddress(connectionInfo.getBSSID());
            record.setSsid(connectionInfo.getSSID());
            // WifiInfo.getFrequency exists from API 21, so older systems use the caller's
            // frequency string instead.
            if (Build.VERSION.SDK_INT >= 21) {
                record.setFrequency("" + connectionInfo.getFrequency());
            } else {
                record.setFrequency(frequency);
            }
            record.setBssid(connectionInfo.getBSSID());
            record.setLinkSpeed("" + connectionInfo.getLinkSpeed());
            record.setRssi("" + connectionInfo.getRssi());
        }
        return record;

    }

    public void startGoogleLocation() {
        Log.v("theodore", "DurianWiFiInfoCollector ---- startGoogleLocation --- enter ");
        if (null != googleClient) {
            googleClient.startUpdates();
            Log.v("theodore", "DurianWiFiInfoCollector ---- startGoogleLocation --- actually start ");
        }
    }

    public void stopGoogleLocation() {
        Log.v("theodore", "DurianWiFiInfoCollector ---- stopGoogleLocation --- enter ");
        if (null != googleClient) {
            googleClient.stopUpdates();
            Log.v("theodore", "DurianWiFiInfoCollector ---- stopGoogleLocation --- actually start ");
        }
    }

    public void startBaiduLocation() {
        Log.v("theodore", "DurianWiFiInfoCollector ---- startBaiduLocation --- enter ");
        if (null != baiduClient) {
            // The listener is registered before start so that results from this run reach it;
            // stopBaiduLocation unregisters the same instance.
            baiduClient.registerListener(baiduListener);
            baiduClient.start();
            Log.v("theodore", "DurianWiFiInfoCollector ---- startBaiduLocation --- actually start ");
        }
    }

    public void stopBaiduLocation() {
        if (null != baiduClient) {
            baiduClient.unregisterListener(baiduListener);
            baiduClient.stop();
            Log.v("theodore", "DurianWiFiInfoCollector ---- stopBaiduLocation --- actually stop ");
        }
    }

    @Override
    public void onFinish() {
        Location loc;
        String locationType;
        Log.v("theodore", "DurianWiFiInfoCollector --- countDownTimer finished ---- TAG:" + countDownTimer.getTag());
        // Runs when a phase countdown ends and uses its tag to pick the next step; a null tag, as
        // left by stopCountDown or a finished Google phase, matches neither branch.
        if (baiduTag.equalsIgnoreCase(countDownTimer.getTag())) {
            // Baidu gave no usable result in time, so the round passes to system location with a
            // shorter 60-second wait.
            stopBaiduLocation();
            countDownTimer.setTag(null);
            startGoogleLocation();
            startCountDown(googleTag, googleIntervalMs);
        } else if (googleTag.equalsIgnoreCase(countDownTimer.getTag())) {
            stopGoogleLocation();
            countDownTimer.setTag(null);
            // The last GPS fix is preferred, then the last network fix; with neither, records go
            // out with empty coordinates and the type google_null.
            loc = googleClient.getLastGpsLocation();
            if (null == loc) {
                loc = googleClient.getLastNetworkLocation();
            }
            if (null != loc) {
                locationType = loc.getProvider();
                String lon = "" + loc.getLongitude();
                String lat = "" + loc.getLatitude();
                this.uploadRecords(lat, lon, "google_" + locationType);
            } else {
                this.uploadRecords("", "", "google_null");
            }
        }
    }

    /**
     * Sends one record as its own request with a new UploadResponseListener, which stops Baidu
     * location when the reply arrives; the record stays in records, so callers clear the list.
     */
    public void uploadRecord(WifiScanRecord record) {
        WiFiInfoCollectionManager mWiFiInfoCollectionManager = WiFiInfoCollectionManager.getmInstance(this.context);
        mWiFiInfoCollectionManager.setHttpRequestParameter(timeoutMs, retryCount, false);
        Log.v("theodore", "WiFiCollection upload enter ");
        mWiFiInfoCollectionManager.WiFiCollection_upload(record.getCollectType(), record.getTime(), record.getBssid(), record.getSsid(), record.getMacAddress(), record.getFrequency(), record.getLinkSpeed(), record.getConnectionState(), record.getRssi(), record.getSource(), record.getDeviceId(), record.getDeviceModel(), record.getOsVersion(), record.getLongitude(), record.getLatitude(), record.getCoordType(), new UploadResponseListener(this, mWiFiInfoCollectionManager));
    }


    @Override
    public void onLocation(Location loc) {
        // A null fix falls back to the last known GPS fix and then the network fix, the same order
        // onFinish uses.
        if (null == loc) {
            loc = googleClient.getLastGpsLocation();
            if (null == loc) {
                loc = googleClient.getLastNetworkLocation();
            }
        }

        if (null != loc) {
            String locationType = loc.getProvider();
            String lon = "" + loc.getLongitude();
            String lat = "" + loc.getLatitude();
            this.uploadRecords(lat, lon, "google_" + locationType);
        } else {
            this.uploadRecords("", "", "google_null");
        }

        // Ends the round; otherwise the running phase timer would still reach onFinish, and later
        // fixes would upload the next round's records before Baidu location is tried.
        this.stopGoogleLocation();
        this.stopCountDown();
    }


    /**
     * Ticks are ignored; only onFinish drives the phases.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * 添加一条来源为空的记录，并开始定位。
     * @param collectType   采集类型
     * @param time          时间
     */
    public void collectRecord(String collectType, String time, String connectionState, String frequency, WifiInfo connectionInfo) {
        this.addRecord(collectType, time, connectionState, frequency, connectionInfo, "");
    }

    /**
     * Each call appends one record and restarts the Baidu phase, so all pending records share the
     * next location result.
     */
    public void addRecord(String collectType, String time, String connectionState, String frequency, WifiInfo connectionInfo, String source) {
        WifiScanRecord record = this.buildRecord(collectType, time, connectionState, frequency, connectionInfo);
        record.setSource(source);
        this.records.add(record);
        this.startBaiduLocation();
        this.startCountDown(baiduTag, baiduIntervalMs);
    }
}
