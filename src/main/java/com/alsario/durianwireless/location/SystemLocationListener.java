/*
 * Forwards each location update to SystemLocator.dispatchLocation; the status, provider-enabled
 * and provider-disabled callbacks have empty bodies.
 */
package com.alsario.durianwireless.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands every fix to its SystemLocator.
 */
class SystemLocationListener implements LocationListener {
	/**
	 * The locator is fixed at construction, so one listener always reports to the same
	 * SystemLocator.
	 */
	final SystemLocator locator;

	SystemLocationListener(SystemLocator locator) {
		this.locator = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		locator.dispatchLocation(location);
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
}
