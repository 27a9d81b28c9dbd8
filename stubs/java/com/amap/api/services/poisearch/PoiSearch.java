// Stand-in for the AMap search SDK's PoiSearch (the map's place-search server): searches the named
// places in places.txt (one "lat,lon,name" a line, next to this class on the class path).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler mHandler;
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mHandler = new Handler(context.getMainLooper());
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    /**
     * Finds the places whose name holds the query text and that lie within the bound, and answers
     * on the main thread with the query's page, code 0; code 1 with no result if reading the place
     * file fails.
     */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = 0;
        try {
            result = search();
        } catch (IOException e) {
            code = 1;
        }
        final PoiResult answer = result;
        final int rCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPoiSearched(answer, rCode);
            }
        });
    }

    private PoiResult search() throws IOException {
        List<Place> found = new ArrayList<Place>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",", 3);
                float[] distance = new float[1];
                Location.distanceBetween(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(),
                        Double.parseDouble(fields[0]), Double.parseDouble(fields[1]), distance);
                if (fields[2].contains(mQuery.mQueryString) && distance[0] <= mBound.mRadiusInMeters) {
                    found.add(new Place(fields[2], distance[0]));
                }
            }
        } finally {
            reader.close();
        }
        if (mBound.mDistanceSort) {
            Collections.sort(found, new Comparator<Place>() {
                @Override
                public int compare(Place a, Place b) {
                    return Float.compare(a.distance, b.distance);
                }
            });
        }
        int pageSize = mQuery.mPageSize;
        int pageCount = (found.size() + pageSize - 1) / pageSize;
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        int from = mQuery.mPageNum * pageSize;
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            pois.add(new PoiItem(found.get(i).name));
        }
        return new PoiResult(mQuery, pageCount, pois);
    }

    private static class Place {
        final String name;
        final float distance;

        Place(String name, float distance) {
            this.name = name;
            this.distance = distance;
        }
    }

    /**
     * A keyword search; category and city are not used, the place file has neither. Pages are
     * numbered from 0.
     */
    public static class Query {
        private final String mQueryString;
        private int mPageSize = 20;
        private int mPageNum;

        public Query(String query, String ctgr, String city) {
            mQueryString = query;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        /**
         * No place in the file has discount or group-buy offers; callers only turn these limits off.
         */
        public void setLimitDiscount(boolean limit) {
        }

        public void setLimitGroupbuy(boolean limit) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadiusInMeters;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadiusInMeters = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
