/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which is not served here.
 * No location service is rebuilt: it hands on to Android's own LocationManager. start() reports, on the
 * main thread, the last known GPS (else network) fix, or a TypeCriteriaException result when there is
 * none, and then every fix that the enabled GPS and network providers report; stop() ends the reports.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			dispatch(toBDLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		Location last = null;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (manager.getProviders(true).contains(provider)) {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, fixListener, Looper.getMainLooper());
					if (last == null) {
						last = manager.getLastKnownLocation(provider);
					}
				}
			}
		} catch (SecurityException e) {
			// Without the location permission there is no fix, as with no provider.
		}
		final BDLocation first = toBDLocation(last);
		handler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(first);
			}
		});
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(fixListener);
	}

	private void dispatch(BDLocation location) {
		// A copy, as a listener may unregister itself while it is called.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** No fix gives TypeCriteriaException with Baidu's invalid coordinates (Double.MIN_VALUE). */
	private static BDLocation toBDLocation(Location fix) {
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
		}
		int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, fix.getLatitude(), fix.getLongitude());
	}
}
