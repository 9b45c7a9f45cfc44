/*
 * Holds one list of rows, each row a map of string keys to string values.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

public class FromDataModel {
    public List<Map<String,String>> verticalListData;


}
