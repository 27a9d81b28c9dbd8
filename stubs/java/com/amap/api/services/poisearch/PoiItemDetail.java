// Stand-in for the AMap search SDK's PoiItemDetail: only named in OnPoiSearchListener; no detail
// search is ever made, so it carries nothing.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
