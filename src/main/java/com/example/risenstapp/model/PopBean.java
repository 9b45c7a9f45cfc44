package com.example.risenstapp.model;

/**
 * 底部弹出菜单的一项：id 为选项编号，name 为显示的文字。
 */
public class PopBean {
    public String id;
    public String name;
}
