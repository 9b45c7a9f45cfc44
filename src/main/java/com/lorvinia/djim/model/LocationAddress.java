/*
 * Holds one place search result as a public AMap PoiItem.
 */
package com.lorvinia.djim.model;

import com.amap.api.services.core.PoiItem;

/**
 * 地点搜索结果中的一项
 */
public class LocationAddress {

    public PoiItem poiItem;

    public LocationAddress() {
    }
}
