package com.example.risenstapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config keys (ds.x, this.x, app.x) that every page binds to its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilTest {

    @Test
    public void configKeysTakeTheirValueFromTheData() {
        Map<String, Object> data = new HashMap<>();
        data.put("title", "会议通知");
        data.put("code0.netaddr", "http://x");
        assertEquals("会议通知", StringUtil.getValue("ds.title", data));
        assertEquals("http://x", StringUtil.getValue("ds.code[0].netaddr", data));
        // a config key the data lacks gives "", a plain text stays as it is
        assertEquals("", StringUtil.getValue("ds.missing", data));
        assertEquals("标题", StringUtil.getValue("标题", data));
    }

    @Test
    public void actionParametersAreSplitWithoutQuotes() {
        assertArrayEquals(new String[]{"a", "b"}, StringUtil.getParamArray("app.getMsg('a','b')"));
        assertNull(StringUtil.getParamArray("noParens"));
    }
}
