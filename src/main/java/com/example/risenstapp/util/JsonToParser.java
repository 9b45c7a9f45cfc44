/*
 * Turns one dictation result JSON into plain text by joining, in order, the first candidate word
 * of each segment.
 */
package com.example.risenstapp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析
 */
public class JsonToParser {

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}, …]}：取每段的第一个候选词拼成文字
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // Null input, or JSON without a "ws" array, yields an empty string.
        if (json == null) {
            return "";
        }
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.optJSONArray("ws");
            if (words == null) {
                return "";
            }
            // Example: {"ws":[{"cw":[{"w":"a"},{"w":"b"}]},{"cw":[{"w":"c"}]}]} gives "ac"; a
            // segment with no or empty "cw" adds nothing.
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items == null || items.length() == 0) {
                    continue;
                }
                ret.append(items.getJSONObject(0).optString("w"));
            }
        } catch (JSONException e) {
            // A parse error partway through is printed, and the text built before it is still
            // returned.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
