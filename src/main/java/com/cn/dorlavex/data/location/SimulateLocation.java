package com.cn.dorlavex.data.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;

/**
 * A location fix as the trace collector reads it. The POI name is known only when the fix comes
 * from the AMap location service.
 */
public class SimulateLocation {
	private Location location;

	public SimulateLocation(Location location) {
		this.location = location;
	}

	public long getTime() {
		return location.getTime();
	}

	public float getSpeed() {
		return location.getSpeed();
	}

	public float getBearing() {
		return location.getBearing();
	}

	public float getAccuracy() {
		return location.getAccuracy();
	}

	public double getLat() {
		return location.getLatitude();
	}

	public double getLon() {
		return location.getLongitude();
	}

	public LatLng getPoint() {
		return new LatLng(getLat(), getLon());
	}

	/**
	 * @return the POI name of an AMap fix, else null
	 */
	public String getPoiName() {
		if (location instanceof AMapLocation)
			return ((AMapLocation) location).getPoiName();
		return null;
	}

	@Override
	public String toString() {
		return location.toString();
	}
}
