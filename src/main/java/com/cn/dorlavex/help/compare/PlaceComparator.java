/*
 * Orders Place objects by ascending date through Date.compareTo, so sorting a list with it puts
 * places in chronological order.
 */
package com.cn.dorlavex.help.compare;

import com.cn.dorlavex.data.third.db.data.travel.Place;

import java.util.Comparator;
import java.util.Date;

public class PlaceComparator implements Comparator<Place> {

	@Override
	public int compare(Place lhs, Place rhs) {
		Date ldate = lhs.getDate();
		Date rdate = rhs.getDate();

		return ldate.compareTo(rdate);
	}
}
