/*
 * Holds a list reply with success text, a message, and rows whose values may nest.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 第二种列表数据：行里的值可以是嵌套的对象或数组，故为 Map<String, Object>。
 */
public class FromList2Data {
    public String success;
    public String msg;
    public List<Map<String, Object>> data;
}
