/*
 * Holds a response with string status and count fields, lists and maps with Object values for
 * loosely typed data, a TopModel, and user details in two forms.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.top.TopModel;

import java.util.List;
import java.util.Map;

public class InfoValueModel {

    public String success;
    public String error;
    public String msg;
    public String recordcount;
    public List<Map<String, Object>> data;
    public List<Map<String, Object>> part;
    public List<Map<String, Object>> monthActivities;
    public Map<String,Object> records;
    public Map<String,Object> total;
    public String description;
    /**
     * The field named UserInfo2 is a plain map, while UserInfo3 uses the inner UserInfo2 class.
     * Java keeps field names and type names apart, so both compile.
     */
    public Map<String, Object> UserInfo2;
    public UserInfo2 UserInfo3;
    public List<Map<String, Object>> pjmanage;
    public TopModel top;

    public class UserInfo2 {
        public String background;
        public String backgroundImg;
        public String hintCount;
        public String organization;
        public String organizationColor;
        public String organizationSize;
        public String userIDCard;
        public String userIDCardColor;
        public String userIDCardSize;
        public String userName;
        public String userNameColor;
        public String userNameSize;
        public String usericon;
        public String usericonOnclick;

    }

}
