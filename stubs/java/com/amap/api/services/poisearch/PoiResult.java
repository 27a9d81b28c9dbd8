// Stand-in for the AMap search SDK's PoiResult: one page of places found for a PoiSearch.Query.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query mQuery;
    private final int mPageCount;
    private final ArrayList<PoiItem> mPois;

    PoiResult(PoiSearch.Query query, int pageCount, ArrayList<PoiItem> pois) {
        mQuery = query;
        mPageCount = pageCount;
        mPois = pois;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
