/*
 * Holds a page-data response in public fields: string status values, many lists of
 * string-to-string row maps, lists of the inner Data type, and a few maps with Object values for
 * nested or mixed content. Counts, sizes and flags such as recordcount arrive as strings, so
 * callers must parse them.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.bottommenu.NavButtonsModel;

import java.util.List;
import java.util.Map;

public class IndexDataModel {
    public String msg;
    public String error;
    public String success;
    public List<Map<String,String>> verticalListData;
    public List<Map<String,String>> newsList;
    public List<Map<String,String>> verticalListData1;
    public List<Map<String,String>> verticalListData2;
    public List<Map<String, String>> horizontalListData;
    public List<Map<String, String>> listData;
    public List<Data> data;
    public List<Data> gridData;
    public List<Data> buttonList;
    public List<Data> topList;
    public List<Map<String, String>> userInfoCustomList;
    public List<Data> userInfoList;
    public List<Data> centerList;
    public List<Map<String, String>> contentList;
    public String recordcount;

    public Map<String, String> ble;

    public String uploadFileUrl;
    public Map<String, Object> extra;
    public List<NavButtonsModel> navButtons;
    public Map<String, String> userInfo;

    public String identityType;
    public List<Data> customViewList;
    public Map<String, String> newsIntroduceView;

    public List<Map<String, Object>> scrollTabLayout;

    public List<Map<String, String>> lumpLayoutList;
    public List<Map<String, String>> emList;
    public String outerurl;
    public Map<String, Object> top;

    /**
     * A non-static inner class, so each Data instance belongs to an enclosing IndexDataModel. Each
     * Data describes one item as strings: title, icon, colours, sizes, column count and click
     * targets. It also holds two lists of string maps for marquee text and nested rows.
     */
    public class Data{
        public String title;
        public String numColumn;
        public String action;
        public String iconUrl;
        public String iconType;
        public String hintCount;
        public String backgroundColor;
        public List<Map<String, String>> marqueeTextData;
        public String isShowGridLine;
        public String imageWidth;
        public String imageHeight;
        public List<Map<String,String>> verticalListData;
        public String fontColor;
        public String fontSize;
        public String background;
        public String subTitle;
        public String image;
        public String appid;
        public String onClick;
    }
}
