/*
 * Resolves icon names from configuration to local resource ids. A static table is filled once when
 * the class loads, and getMapV reduces the incoming name to a bare key before looking it up. Names
 * that are not in the table, including an empty string after trimming, resolve to
 * R.mipmap.default_icon, so callers always receive a usable id.
 */
package com.example.risenstapp.api;

import com.example.risenstapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标字典表：配置里写的本地图标名（如 "icon_white_back"、"icon_unmessage.png"）对应到应用内的
 * mipmap/drawable 资源 id。名字可带扩展名，取第一个 "." 之前的部分查表；
 * 查不到（包括 null、"null"、空串）时返回默认图标 R.mipmap.default_icon，调用方可直接 setImageResource / getDrawable。
 */
public class IndexDictionaries {

    /**
     * Keys are bare resource names with no path or extension. A key put twice keeps the last
     * value, so the mipmap and drawable entries share one namespace.
     */
    private static final Map<String, Integer> MAP = new HashMap<String, Integer>();

    static {
        // mipmap
        MAP.put("alipay", R.mipmap.alipay);
        MAP.put("apk_icon", R.mipmap.apk_icon);
        MAP.put("audio_icon", R.mipmap.audio_icon);
        MAP.put("back_green", R.mipmap.back_green);
        MAP.put("back_icon", R.mipmap.back_icon);
        MAP.put("banner_title_bac", R.mipmap.banner_title_bac);
        MAP.put("bg_directory", R.mipmap.bg_directory);
        MAP.put("bg_hongsq", R.mipmap.bg_hongsq);
        MAP.put("bg_huikq", R.mipmap.bg_huikq);
        MAP.put("bg_index_yhlb", R.mipmap.bg_index_yhlb);
        MAP.put("bg_lansq", R.mipmap.bg_lansq);
        MAP.put("bg_loading", R.mipmap.bg_loading);
        MAP.put("bg_login_btn", R.mipmap.bg_login_btn);
        MAP.put("bg_lvkq", R.mipmap.bg_lvkq);
        MAP.put("bg_white_back", R.mipmap.bg_white_back);
        MAP.put("comp_icon", R.mipmap.comp_icon);
        // Listed explicitly so the name "default_icon" resolves the same way as the fallback.
        MAP.put("default_icon", R.mipmap.default_icon);
        MAP.put("defaultpic", R.mipmap.defaultpic);
        MAP.put("folder_notread_icon", R.mipmap.folder_notread_icon);
        MAP.put("ic_page_indicator", R.mipmap.ic_page_indicator);
        MAP.put("ic_page_indicator_focused", R.mipmap.ic_page_indicator_focused);
        MAP.put("icon", R.mipmap.icon);
        MAP.put("icon5", R.mipmap.icon5);
        MAP.put("icon_back", R.mipmap.icon_back);
        MAP.put("icon_close1", R.mipmap.icon_close1);
        MAP.put("icon_gcoding", R.mipmap.icon_gcoding);
        MAP.put("icon_grid_backgroud", R.mipmap.icon_grid_backgroud);
        MAP.put("icon_headpiece", R.mipmap.icon_headpiece);
        MAP.put("icon_liked", R.mipmap.icon_liked);
        MAP.put("icon_likes", R.mipmap.icon_likes);
        MAP.put("icon_member_no", R.mipmap.icon_member_no);
        MAP.put("icon_orange_organization", R.mipmap.icon_orange_organization);
        MAP.put("icon_passwordhidd", R.mipmap.icon_passwordhidd);
        MAP.put("icon_passwordshow", R.mipmap.icon_passwordshow);
        MAP.put("icon_searchgary", R.mipmap.icon_searchgary);
        MAP.put("icon_selectedmessage", R.mipmap.icon_selectedmessage);
        MAP.put("icon_selectedmy", R.mipmap.icon_selectedmy);
        MAP.put("icon_selectedmyappclicion", R.mipmap.icon_selectedmyappclicion);
        MAP.put("icon_selectedtxl", R.mipmap.icon_selectedtxl);
        MAP.put("icon_time", R.mipmap.icon_time);
        MAP.put("icon_unmessage", R.mipmap.icon_unmessage);
        MAP.put("icon_unmy", R.mipmap.icon_unmy);
        MAP.put("icon_unmyappclicion", R.mipmap.icon_unmyappclicion);
        MAP.put("icon_untxl", R.mipmap.icon_untxl);
        MAP.put("icon_username", R.mipmap.icon_username);
        MAP.put("icon_userother", R.mipmap.icon_userother);
        MAP.put("icon_usertype", R.mipmap.icon_usertype);
        MAP.put("icon_white_back", R.mipmap.icon_white_back);
        MAP.put("icon_white_back2", R.mipmap.icon_white_back2);
        MAP.put("icon_yjs", R.mipmap.icon_yjs);
        MAP.put("loading", R.mipmap.loading);
        MAP.put("morentupian", R.mipmap.morentupian);
        MAP.put("navi_map_gps_locked", R.mipmap.navi_map_gps_locked);
        MAP.put("pdf_icon", R.mipmap.pdf_icon);
        MAP.put("picture_icon", R.mipmap.picture_icon);
        MAP.put("shading", R.mipmap.shading);
        MAP.put("text_icon", R.mipmap.text_icon);
        MAP.put("text_notread_icon", R.mipmap.text_notread_icon);
        MAP.put("voice_pause", R.mipmap.voice_pause);
        MAP.put("voice_play", R.mipmap.voice_play);
        MAP.put("volume1", R.mipmap.volume1);
        MAP.put("volume2", R.mipmap.volume2);
        MAP.put("volume3", R.mipmap.volume3);
        MAP.put("wechatpay", R.mipmap.wechatpay);
        MAP.put("workbg", R.mipmap.workbg);
        MAP.put("workbg1", R.mipmap.workbg1);
        MAP.put("workbg2", R.mipmap.workbg2);
        MAP.put("workbg3", R.mipmap.workbg3);
        MAP.put("workbg4", R.mipmap.workbg4);
        // drawable
        MAP.put("btn_shap", R.drawable.btn_shap);
        // Drawable entries follow the same bare-name rule as the mipmap ones. A new icon is
        // reachable only after it is added to this table.
        MAP.put("btn_shapred", R.drawable.btn_shapred);
        MAP.put("push_small", R.drawable.push_small);
        MAP.put("selector_member", R.drawable.selector_member);
        MAP.put("shap_txt", R.drawable.shap_txt);
    }

    /**
     * 按图标名取资源 id，查不到时为默认图标
     */
    public int getMapV(String name) {
        if (name == null) {
            return R.mipmap.default_icon;
        }
        // Surrounding spaces are dropped, so " icon_back " still matches; matching is otherwise
        // case-sensitive, so "Icon_Back" falls back to the default.
        String key = name.trim();
        // 配置里可能带路径或扩展名，如 "img/icon_back.png"
        if (key.contains("/")) {
            // Only the part after the last slash is kept; for example "img/icon_back.png" becomes
            // "icon_back.png".
            key = key.substring(key.lastIndexOf("/") + 1);
        }
        if (key.contains(".")) {
            // Cuts at the first dot, so "icon_back.png" becomes "icon_back" and "a.b.png" becomes
            // "a".
            key = key.substring(0, key.indexOf("."));
        }
        Integer id = MAP.get(key);
        return id == null ? R.mipmap.default_icon : id;
    }
}
