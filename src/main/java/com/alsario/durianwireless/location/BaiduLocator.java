package com.alsario.durianwireless.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @ClassName: BaiduLocator
 * @Description: 百度地图SDK定位接口封装，支持GPS和基站混合定位
 */
public class BaiduLocator {
	
	private LocationClient locationClient = null;
	private LocationClientOption locationOption;
	private Object lock = new Object();

	/***
	 * @Title: BaiduLocator 
	 * @Description: 构造函数
	 * @param context 
	 */
	public BaiduLocator(Context context) {
		// The client is created and given its options before any listener is registered or start()
		// is called.
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getLocationOption());
			}
		}
	}

	/**
	 * @Title: getLocationOption 
	 * @Description: 获取定位SDK选项
	 * @return LocationClientOption 定位SDK选项
	 */
	public LocationClientOption getLocationOption() {
		// Built once and cached, so every call returns the same option object.
		if (locationOption == null) {
			locationOption = new LocationClientOption();
			// 打开GPS
			locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// 设置坐标类型
			locationOption.setCoorType("bd09ll");
			// 设置扫描频率
			locationOption.setScanSpan(3000);
			// 返回定位地址
			locationOption.setIsNeedAddress(true);
			// 不需要手机方向
			locationOption.setNeedDeviceDirect(false);
			locationOption.setLocationNotify(false);
			locationOption.setIgnoreKillProcess(true);
			locationOption.SetIgnoreCacheException(false);
		}
		return locationOption;
	}

	/**
	 * @Title: registerListener 
	 * @Description: 注册定位回调监听
	 * @param listener
	 * @return boolean true表示注册成功，false失败
	 */
	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		// A null listener is ignored and reported as false; any other listener is always reported
		// as registered.
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * @Title: start 
	 * @Description: 开始定位
	 * @return void
	 */
	public void start() {
		synchronized (lock) {
			// The isStarted() check keeps a second start() call from restarting a running client.
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}
	
	/**
	 * @Title: unregisterListener 
	 * @Description: 反注册定位回调监听
	 * @param listener
	 * @return void
	 */
	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}
	
	/**
	 * @Title: stop 
	 * @Description: 停止定位
	 * @return void
	 */
	public void stop() {
		synchronized (lock) {
			// Stopping only a started client lets stop() be called repeatedly or before start().
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}
}
