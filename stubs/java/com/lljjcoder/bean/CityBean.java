// Stand-in for the city picker (com.lljjcoder.bean.CityBean, CityPickerView library): one city
// (name, administrative code) and its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class CityBean {

    private final String id;
    private final String name;
    private final ArrayList<DistrictBean> districtList = new ArrayList<>();

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 该市下的区县 */
    public ArrayList<DistrictBean> getCityList() {
        return districtList;
    }

    @Override
    public String toString() {
        return name;
    }
}
