// Stand-in for the map SDK's location manager (a host service): hands on the fixes of
// Android's own LocationManager (GPS) to the listener.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class MKLocationManager {
	private final LocationManager system;
	private LocationListener listener;
	private boolean enabled;
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		this.listener = listener;
	}

	public boolean enableProvider(int provider) {
		enabled = true;
		start();
		return true;
	}

	void start() {
		if (enabled) {
			system.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, relay);
		}
	}

	void stop() {
		system.removeUpdates(relay);
	}
}
