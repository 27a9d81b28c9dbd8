// Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to Android's own
// LocationManager (GPS and network) and gives each fix to the listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    /**
     * Metres within which a fix takes the name of the nearest known place.
     */
    static final int POI_RADIUS = 500;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call gives a proxy of its own, so destroying one leaves later ones working.
     */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * The provider callers name is "lbs", AMap's mixed positioning: fixes come from both the GPS
     * and the network provider, whichever the device has, on the main thread. Each fix is first
     * named through a place search around it, so it reaches the listener one message later.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                PoiSearch.Query query = new PoiSearch.Query("", "", "");
                query.setPageSize(1);
                PoiSearch search = new PoiSearch(mContext, query);
                search.setBound(new PoiSearch.SearchBound(
                        new LatLonPoint(location.getLatitude(), location.getLongitude()), POI_RADIUS, true));
                search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        // Nothing reaches a listener once its updates are removed.
                        if (mListeners.containsKey(listener)) {
                            String poiName = rCode == 0 && !result.getPois().isEmpty() ? result.getPois().get(0).getTitle() : null;
                            listener.onLocationChanged(new AMapLocation(location, poiName));
                        }
                    }

                    @Override
                    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
                    }
                });
                search.searchPOIAsyn();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        mListeners.put(listener, forward);
        List<String> providers = mLocationManager.getAllProviders();
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(name)) {
                mLocationManager.requestLocationUpdates(name, minTime, minDistance, forward, Looper.getMainLooper());
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mLocationManager.removeUpdates(forward);
        }
    }

    public void destroy() {
        for (LocationListener forward : mListeners.values()) {
            mLocationManager.removeUpdates(forward);
        }
        mListeners.clear();
    }

    public void destory() {
        destroy();
    }
}
