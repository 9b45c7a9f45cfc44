/*
 * Address-book reply: success text, message, and rows as string-to-string maps.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 通讯录数据：data 为人员或部门行。
 */
public class PhoneDataModel {
    public String success;
    public String msg;
    public List<Map<String, String>> data;
}
