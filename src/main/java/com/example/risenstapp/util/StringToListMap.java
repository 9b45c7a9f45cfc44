/*
 * Turns the text form of a list of string maps back into a list of HashMaps. Both methods split
 * the text into records on "}, {" and each record into fields on commas. In each field the text
 * before the first "=" is the key and the rest is the value. A field named editModelButton is
 * unwrapped so that its inner key is used. getMapList2 first lifts an onClick value out of each
 * record so that commas inside a call survive.
 */
package com.example.risenstapp.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *    工具类
 */
public class StringToListMap {
    /**
     * Parses text in the form of a List<Map>.toString(). Records are split on "}, {" and fields on
     * ",", so a value containing a comma gets cut. Example: "[{a=1, b=2}, {a=3}]" gives [{a=1,
     * b=2}, {a=3}].
     */
    public List<Map<String, String>> getListMap(String str) {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        // The first record keeps its leading "[{" and the last keeps its trailing "}]"; these are
        // stripped from each field below.
        String string_arr[]=str.split("\\}, \\{");
        for(int j=0 ;j<string_arr.length;j++){
            Map<String,String> map = new HashMap<String, String>();
            String[]  arr = string_arr[j].split(",");
            for (int i = 0; i < arr.length; i++) {
                String data = arr[i].trim();
                String stripped = data.replace("[{","").replace("}]","");
                // Fields with no "=", such as an empty piece between commas, are skipped.
                if(stripped.indexOf("=")!=-1){
                    // The key is the text before the first "=", so "a=b=c" gives key a and value
                    // "b=c".
                    String s =stripped.substring(0,stripped.indexOf("=")).replace("{","").trim();
                    // editModelButton={save=1} is unwrapped: data becomes save=1, the key becomes
                    // save and the value 1. With editModelButton={} the key stays editModelButton
                    // and the value is "".
                    if("editModelButton".equals(s)){
                        data = stripped.substring(stripped.indexOf("=")+1,stripped.length()).replace("{","").replace("}","");
                        if(!TextUtils.isEmpty(data)&&data.indexOf("=")!=-1){
                            s =data.substring(0,data.indexOf("="));
                        }
                    }
                    data = data.replace("[{","").replace("}]","");
                    if(data.indexOf("=")!=-1){
                        // The value drops every "}" and surrounding spaces.
                        String s_ =data.substring(data.indexOf("=")+1,data.length()).replace("}","").trim();
                        if(arr.length >0){
                            map.put(s, s_);
                        }
                    }else {
                        map.put(s, "");
                    }
                }
            }
            // Every record adds a map, even when no field parsed, so empty input gives a list with
            // one empty map.
            mapList.add(map);
        }
        return mapList;
    }

   /**
    * Like getListMap, but onClick is cut out first, up to the first ")" after it. Commas inside
    * the call then survive: "onClick=app.go('a','b')" stays whole.
    */
   public List<Map<String, String>> getMapList2(String str){
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        String string_arr[]=str.split("\\}, \\{");
        for(int j=0 ;j<string_arr.length;j++){
            Map<String,String> map = new HashMap<String, String>();
            // The value runs to and including the first ")" after onClick=. For example,
            // "onClick=app.go('a','b'), x=1" stores app.go('a','b') and leaves ", x=1", whose
            // empty first piece is then skipped.
            if(string_arr[j].indexOf("onClick=")!=-1&&string_arr[j].indexOf(")",string_arr[j].indexOf("onClick="))!=-1){
                String  cli =  string_arr[j].substring(string_arr[j].indexOf("onClick=")+8,string_arr[j].indexOf(")",string_arr[j].indexOf("onClick="))+1);
                map.put("onClick",cli);
                string_arr[j] = string_arr[j].replace("onClick="+cli,"");
            }
            String[]  arr = string_arr[j].split(",");
            for (int i = 0; i < arr.length; i++) {
                String data = arr[i].trim();
                String stripped = data.replace("[{","").replace("}]","");
                if(stripped.indexOf("=")!=-1){
                    String s =stripped.substring(0,stripped.indexOf("=")).replace("{","").trim();
                    if("editModelButton".equals(s)){
                        data = stripped.substring(stripped.indexOf("=")+1,stripped.length()).replace("{","").replace("}","");
                        if(data!=null&&!"".equals(data)&&data.indexOf("=")!=-1){
                            s =data.substring(0,data.indexOf("="));
                        }

                    }
                    data = data.replace("[{","").replace("}]","");
                    if(data.indexOf("=")!=-1){
                        String s_ =data.substring(data.indexOf("=")+1,data.length()).replace("}","").trim();
                        if(arr.length >0){
                            map.put(s, s_);
                        }

                    }else {
                        map.put(s, "");
                    }
                }
            }
            mapList.add(map);
        }
        return mapList;
   }
}
