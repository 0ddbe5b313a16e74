/*
 * Takes one location snapshot at construction and never refreshes it. The GPS provider's last fix
 * is tried first and the network provider's second. Callers check canGetLocation() before reading
 * the public latitude and longitude.
 */
package mobi.minoto.libraryhttp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location of the GPS provider, else of the network provider. Without one
 * (or without the permission) canGetLocation() is false and both fields stay 0.0.
 */
public class GPSTracker {
	boolean canGetLocation = false;
	public double latitude = 0.0;
	public double longitude = 0.0;

	public GPSTracker(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				canGetLocation = true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}
}
