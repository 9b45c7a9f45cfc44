package com.example.risenstapp.model;

import com.example.risenstapp.config.headmenu.TopRightMenuModel;

import java.util.List;
import java.util.Map;

/**
 * 列表数据：data 为行数据，tips 为提示文字，topRightMenu 为数据动态下发的右上角菜单
 * （type 为 "dataconfig" 时替换配置中的菜单项）。
 */
public class FromListData {
    public List<Map<String, String>> data;
    public String tips;
    public TopRightMenuModel topRightMenu;
}
