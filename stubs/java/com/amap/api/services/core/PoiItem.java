// Stand-in for the AMap search SDK's PoiItem: one named place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
    private final String mTitle;

    public PoiItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
