/*
 * Each start builds a fresh WifiController and, if Wi-Fi is connected, records one entry through a
 * WifiInfoCollector that is created on the first such start and reused afterwards.
 */
package com.alsario.durianwireless.content.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alsario.durianwireless.collection.WifiInfoCollector;
import com.alsario.durianwireless.content.WifiController;

/**
 * Started by the application. Each start with Wi-Fi connected hands the current connection to the
 * Wi-Fi record collection.
 */
public class AlsaRioClientService extends Service {
	private WifiInfoCollector collector = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WifiController controller = new WifiController(this, null);
		if (controller.isWifiConnected()) {
			if (collector == null) {
				collector = new WifiInfoCollector(this);
			}
			// The timestamp, state and frequency become strings by concatenation with an empty
			// string; the first argument is always the literal "0".
			collector.collectRecord("0", "" + System.currentTimeMillis(), "" + controller.getState(), "" + controller.getCurrentFrequency(),
					controller.getCurrentConnectionInfo());
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
