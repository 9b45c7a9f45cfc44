/*
 * Collects the values under the key derived from a ContentListModel title, taken from a list of
 * row maps.
 */
package com.example.risenstapp.util;

import com.example.risenstapp.config.body.ContentListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangeDataUtil {
    public static ArrayList<String> fromObject(Object obj, List<Map<String, String>> list) {
        ArrayList<String> listStr = new ArrayList<String>();
        // Any other object type gives an empty list. Rows lacking the key are skipped, so the
        // result can be shorter than list but keeps its order.
        if ( obj instanceof ContentListModel) {
            ContentListModel contentListModel = (ContentListModel)obj;
            String key = StringUtil.getConfigKey(contentListModel.title);
            for ( Map<String, String> map : list ) {
                if (map.containsKey(key)) {
                    listStr.add(map.get(key));
                }
            }
        }

        return listStr;
    }
}
