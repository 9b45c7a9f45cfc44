package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.route.ActionUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * GPS sign-in (GPS_APP_001 → GPSSignInActivity) against the stand-in
 * (src/test/resources/server/location). A device fix reaches the app through AMap's client; AMap's
 * service cannot be reached here (its client only fails to connect to apilocate.amap.com), so fixes
 * with an address are fed through the AMapLocationListener that the home screen's AmapLocationUtil
 * registers, as AMap itself would call it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationJobsTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/location"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void signInSendsTheFixAndOnlyInRangeSucceeds() throws Exception {
        MyApplication.LONGITUDE = null;
        MyApplication.LATITUDE = null;
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        assertNotNull(home);
        AMapLocationListener listener = registeredListener(home);

        new ActionUtil(home).setOnclick("openRSView('gps')");
        Activity gps = driver.next(home, 10000);
        assertTrue("sign-in map expected, got " + gps, gps instanceof GPSSignInActivity);
        driver.settle(1500);

        // no fix yet: the sign-in is refused
        assertEquals("未获取到位置，无法签到", signIn(gps));

        // AMap's marker images (its default marker, the map's location dot) are in the app's assets
        assertNotNull(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        // the device's fix about 1 km from the point, in AMap's coordinates 912 m: refused with the distance
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLongitude(118.7969);
        device.setLatitude(32.0693);
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(device);
        driver.settle(1000);
        assertEquals("不在签到范围内，距市民中心912米", signIn(gps));

        // a fix about 44 m away: signed in with that position, and the map closes
        listener.onLocationChanged(fix(118.7969, 32.0607));
        tapMarker((GPSSignInActivity) gps);
        assertTrue(driver.tapText(gps, "签到"));
        assertEquals("签到成功", driver.waitToast(10000));
        List<String> signs = Files.readAllLines(new File(driver.server.getWorkDir(), "signs/points.jsonl").toPath(),
                StandardCharsets.UTF_8);
        assertEquals(1, signs.size());
        JsonObject sign = JsonParser.parseString(signs.get(0)).getAsJsonObject();
        assertEquals("P1", sign.get("itemId").getAsString());
        assertEquals(118.7969, sign.get("longitude").getAsDouble(), 1e-9);
        assertEquals(32.0607, sign.get("latitude").getAsDouble(), 1e-9);
        assertEquals("test", sign.get("user").getAsString());
        assertTrue(gps.isFinishing());
    }

    /** Taps the point's marker, then its 签到 button; the refusal the stand-in gives, shown in an alert */
    private String signIn(Activity gps) throws Exception {
        tapMarker((GPSSignInActivity) gps);
        assertTrue(driver.tapText(gps, "签到"));
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            driver.settle(100);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            Dialog d = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            if (d instanceof AlertDialog && d.isShowing() && "提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                d.dismiss();
                return String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
        }
        return null;
    }

    private static AMapLocation fix(double longitude, double latitude) {
        AMapLocation l = new AMapLocation("gps");
        l.setLongitude(longitude);
        l.setLatitude(latitude);
        l.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        l.setAddress("江苏省南京市玄武区北京东路");
        return l;
    }

    /** The listener HomePageActivity's AmapLocationUtil gave its AMapLocationClient */
    private static AMapLocationListener registeredListener(Activity home) throws Exception {
        Object util = field(home, HomePageActivity.class, "mAmapLocationUtil");
        return (AMapLocationListener) field(util, util.getClass(), "locationListener");
    }

    /** What a touch on the marker does: the map hands it to the click listener the screen set */
    private static void tapMarker(GPSSignInActivity gps) throws Exception {
        List<Marker> markers = gps.aMap.getMapScreenMarkers();
        assertEquals(1, markers.size());
        Object delegate = null;
        for (Field f : AMap.class.getDeclaredFields()) {
            if (f.getType().getName().endsWith("IAMap")) {
                f.setAccessible(true);
                delegate = f.get(gps.aMap);
            }
        }
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == AMap.OnMarkerClickListener.class) {
                    f.setAccessible(true);
                    ((AMap.OnMarkerClickListener) f.get(delegate)).onMarkerClick(markers.get(0));
                    return;
                }
            }
        }
        throw new AssertionError("no marker click listener");
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
