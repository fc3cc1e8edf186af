package com.alsario.durianwireless.location;

import android.location.Location;

/**
 * @ClassName: LocationCallback
 * @Description: 系统定位接口回调
 */
public interface LocationCallback{

	/**
	 * @Title: onLocation 
	 * @Description: 定位结果回调
	 * @param location
	 * @return void
	 */
	abstract void onLocation(Location location);
	
}
