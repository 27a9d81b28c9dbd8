// Stand-in for the AMap location SDK's AMapLocation: an android Location fix named after the
// nearest place the place-search stand-in (PoiSearch) knows.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String mPoiName;

    AMapLocation(Location location, String poiName) {
        super(location);
        mPoiName = poiName;
    }

    /**
     * The nearest known place within LocationManagerProxy.POI_RADIUS, or null.
     */
    public String getPoiName() {
        return mPoiName;
    }

    /**
     * The place file holds no roads or cities, so these stay null.
     */
    public String getRoad() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
