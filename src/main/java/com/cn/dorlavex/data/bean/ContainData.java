/*
 * Holds a route's first map point and its full list of points.
 */
package com.cn.dorlavex.data.bean;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public class ContainData {
    public LatLng firstLL =null;
    public List<LatLng> ptList = null;

}
