/*
 * Wraps a row map so it can travel as a single Serializable extra. Java serialization succeeds
 * only if every value in the map is itself serializable.
 */
package com.example.risenstapp.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于经 Bundle 传递一行数据（Map）的包装。
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
