// Stand-in for the city picker (com.lljjcoder.bean.DistrictBean, CityPickerView library), which no
// Maven repository serves: one district (name and administrative code).
package com.lljjcoder.bean;

public class DistrictBean {

    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
