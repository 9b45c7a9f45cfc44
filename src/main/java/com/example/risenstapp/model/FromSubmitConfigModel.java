/*
 * Holds five public string settings plus an inputRule map of string keys to string values.
 */
package com.example.risenstapp.model;

import java.util.Map;

public class FromSubmitConfigModel {
    public String mFrom;
    public Map<String, String> inputRule;
    public String action;
    public String mTitle;
    public String mFromContent;
    public String scanReslutId;
}
