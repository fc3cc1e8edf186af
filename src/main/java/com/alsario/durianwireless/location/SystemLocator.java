package com.alsario.durianwireless.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * @ClassName: SystemLocator
 * @Description: 系统定位接口封装，支持GPS和基站混合定位
 */
public class SystemLocator {
	
	private Context context = null;
	private LocationManager gpsManager;
	private LocationManager networkManager;
	/**
	 * Each instance keeps its own callback.
	 */
	private LocationCallback listener;
	private Location lastLocation = null;
	private final LocationListener locationListener = new SystemLocationListener(this);
	
	/***
	 * @Title: SystemLocator 
	 * @Description: 构造函数
	 * @param context  上下文环境
	 * @param listener 定位结果回调监听
	 */
	public SystemLocator(Context context, LocationCallback listener) {
		this.context = context;
		this.listener = listener;
		this.gpsManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		// Both fields hold the same location service; they are kept apart only by the provider
		// each one is asked about.
		this.networkManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * @Title: dispatchLocation 
	 * @Description: 定位结果回调
	 * @param location
	 * @return void
	 */
	final void dispatchLocation(Location location) {
		// The last fix is kept even when no callback is set.
		lastLocation = location;
		if (listener != null) {
			listener.onLocation(location);
		}
	}
	
	/**
	 * @Title: startUpdates 
	 * @Description: 启动定位更新
	 * @return void
	 */
	public void startUpdates() {
		// Updates at most every 2000 ms and only after 2 metres of movement; both providers feed
		// the same listener, so GPS and network fixes arrive interleaved.
		gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 2, locationListener);
		networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 2, locationListener);
	}
	
	/**
	 * @Title: stopUpdates 
	 * @Description: 停止定位更新
	 * @return void
	 */
	public void stopUpdates() {
		// Removal must use the same listener instance passed to requestLocationUpdates, which is
		// why it is a final field.
		gpsManager.removeUpdates(locationListener);
		networkManager.removeUpdates(locationListener);
	}
	
	/**
	 * @Title: getLastGpsLocation 
	 * @Description: 获取GPS最近一次定位结果
	 * @return Location 最近一次定位结果
	 */
	public Location getLastGpsLocation() {
		// Returns null when the provider has no cached fix.
		return gpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * @Title: getLastNetworkLocation 
	 * @Description: 获取基站最近一次定位结果
	 * @return Location 最近一次定位结果
	 */
	public Location getLastNetworkLocation() {
		return networkManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
	
}
