/*
 * A mutable pair of a drawable resource id and a display name, set and read through plain
 * accessors. icon stays 0 until it is set.
 */
package com.example.risenstapp.model;

/**
 * 支付方式：icon 为图标资源 id，name 为名称。
 */
public class PayMethodModel {
    private int icon;
    private String name;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
