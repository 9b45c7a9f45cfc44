/*
 * A label and value pair read through getters. Nothing in this class assigns either field.
 */
package com.example.risenstapp.model;

/**
 * 缴费明细的一行：tag 为名称，value 为值。
 */
public class PayInfoModel {
    private String tag;
    private String value;

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
