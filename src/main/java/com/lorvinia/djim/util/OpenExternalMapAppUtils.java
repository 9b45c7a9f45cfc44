/*
 * Opens turn-by-turn directions in an outside app, trying three intents in a fixed order: the
 * first map app package, then the second, then a web navigation page in whatever handles the link.
 * Each attempt goes through start, which turns a missing app into a false result so the next one
 * is tried. A toast appears only when all three fail.
 */
package com.lorvinia.djim.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 调用外部地图导航：优先高德地图 App，其次百度地图 App，都没有时打开高德网页导航
 */
public class OpenExternalMapAppUtils {

    public static void openMapDirection(Activity activity, String fromLat, String fromLng, String fromAddr,
                                        String toLat, String toLng, String toAddr, String city) {
        // Place names are URL-encoded once and reused in all three URIs; the coordinates go in as
        // given, with no encoding.
        String sname = enc(fromAddr);
        String dname = enc(toAddr);
        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication="
                + enc(activity.getPackageName()) + "&slat=" + fromLat + "&slon=" + fromLng + "&sname=" + sname
                + "&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + dname + "&dev=0&t=0"));
        amap.setPackage("com.autonavi.minimap");
        // Returns as soon as one app launches, so later options are never tried.
        if (start(activity, amap)) {
            return;
        }
        Intent baidu = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=name:" + sname
                + "|latlng:" + fromLat + "," + fromLng + "&destination=name:" + dname + "|latlng:" + toLat + ","
                + toLng + "&coord_type=gcj02&mode=driving&region=" + enc(city)));
        baidu.setPackage("com.baidu.BaiduMap");
        if (start(activity, baidu)) {
            return;
        }
        // The web link gives each point as longitude, latitude, name, the reverse of the separate
        // lat and lon fields in the app URIs.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?from=" + fromLng + ","
                + fromLat + "," + sname + "&to=" + toLng + "," + toLat + "," + dname + "&mode=car&src="
                + enc(activity.getPackageName()) + "&callnative=0"));
        if (!start(activity, web)) {
            Toast.makeText(activity, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A package-bound intent whose app has no launch intent is refused without trying to start it.
     * The web intent has no package, so it goes straight to startActivity, and an
     * ActivityNotFoundException also gives false.
     */
    private static boolean start(Activity activity, Intent intent) {
        if (intent.getPackage() != null && activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Null becomes "" and text is form-encoded as UTF-8, so "A B" becomes "A+B"; should encoding
     * throw, the raw text is returned.
     */
    private static String enc(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
