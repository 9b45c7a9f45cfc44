/*
 * Holds the address-book page config, split into viewData, which gives the data address, and
 * viewDesign.body.contentList, which gives separate display settings for person rows and
 * department rows. It has only public fields and no logic.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.ViewDataModel;

import java.util.List;

/**
 * 通讯录列表（LT_ADDRESS_001）的配置：viewData.ds_Main.url 为组织/成员数据地址，
 * viewDesign.body.contentList 说明人员（person）和部门（department）行显示哪些字段。
 */
public class AddressConfigModel {
    public String id;
    public ViewDesign viewDesign;
    public ViewDataModel viewData;

    public static class ViewDesign {
        public Body body;

        public static class Body {
            public ContentList contentList;

            public static class ContentList {
                // 行类型字段，"U" 为人员
                public String cmmNodeType;
                public Person person;
                public Department department;

                public static class Person {
                    public String title;
                    /**
                     * Each subtitle entry pairs a displayed value with its own onClick action.
                     */
                    public List<Subtitle> subtitle;

                    public static class Subtitle {
                        public String value;
                        public String onClick;
                    }
                }

                public static class Department {
                    public String departmentName;
                }
            }
        }
    }
}
