package com.cn.dorlavex.data.struct.positon;

import java.io.Serializable;

/**
 * 经纬度点. Stored serialized in Place, so it stays Serializable. 0/0 means no point.
 */
public class LLPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;// 纬度
	private double lon;// 经度

	public LLPoint() {
	}

	public LLPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
