/*
 * Parses one full page config with Gson into ConfigModel and puts it in an Intent as a Parcelable
 * extra. The Intent is then marshalled through a Parcel and read back. The test checks that values
 * from every section come out unchanged: template, top bar, form components, web view, toolbar,
 * bottom menus, menus and data source. Because the copy is rebuilt from a parcel, each assertion
 * covers both the Gson mapping and the write/read pair of the nested model classes, so a field
 * dropped from either side fails here.
 */
package com.example.risenstapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page config parsed from the server's JSON keeps what the screens read after an Intent hop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigModelTest {

    /**
     * Keys keep the spellings the model fields use, such as "lable", "backgroundCcolor" and
     * "RightButtons", and the assertions read fields of those same names. Only the first component
     * has an inputRule, so the null case is covered too. Placeholders like ds.[reason] and
     * this.itemId stay as plain text.
     */
    private static final String JSON = "{\"id\":\"vd-leave\","
            + "\"viewTemplate\":{\"id\":\"FT_STR_001\",\"returnRefresh\":\"true\"},"
            + "\"viewDesign\":{"
            + "\"top\":{\"title\":\"请假\",\"fontColor\":\"#FFFFFF\",\"backgroundCcolor\":\"#3D8DF4\","
            + "\"leftButton\":{\"caption\":\"返回\",\"onClick\":\"return()\"},"
            + "\"rightButton\":{\"caption\":\"提交\",\"onClick\":\"save('u','/leave/save.do')\"},"
            + "\"rightContent\":{\"RightButtons\":[{\"iconUrl\":\"icon_remind.png\",\"hintCount\":\"ds.[count]\"}]}},"
            + "\"body\":{\"formView\":{\"components\":["
            + "{\"component\":\"inputTextarea\",\"id\":\"reason\",\"lable\":\"事由\",\"value\":\"ds.[reason]\","
            + "\"isNull\":\"false\",\"inputRule\":{\"maxLength\":\"200\"},\"hintCount\":\"200\"},"
            + "{\"component\":\"inputDate\",\"id\":\"day\",\"lable\":\"日期\",\"value\":\"ds.[day]\"}]},"
            + "\"webView\":{\"url\":\"http://host/leave.html\"}},"
            + "\"bottom\":{\"toolsBar\":[{\"caption\":\"提交\",\"onClick\":\"actionServer('submit','/leave/submit.do','id=[this.itemId]')\","
            + "\"requireField\":\"reason\",\"backgroundColor\":\"#3D8DF4\"}]},"
            + "\"bottomMenus\":{\"isShow\":\"true\",\"navButtons\":[{\"title\":\"工作台\",\"menusType\":\"0\","
            + "\"iconUrl\":\"icon_work\",\"iconSelectedUrl\":\"icon_work_on\",\"onClick\":\"addRsView('vd-work','Application01')\"}]},"
            + "\"menus\":{\"topRightMenu\":{\"items\":[{\"caption\":\"转发\",\"onClick\":\"openRSView('vd-fw')\"}]},"
            + "\"longClickMenus\":{\"items\":[{\"caption\":\"删除\",\"onClick\":\"deleteMsg()\"}]}}},"
            + "\"viewData\":{\"ds_Main\":{\"url\":\"http://host/leave.do?id=this.itemId\","
            + "\"tempUrl\":\"http://host/temp.do\",\"statisticsUrl\":\"http://host/stat.do\"}}}";

    @Test
    public void everyPartAScreenReadsSurvivesAnIntent() {
        ConfigModel cm = new Gson().fromJson(JSON, ConfigModel.class);
        Intent intent = new Intent();
        intent.putExtra("configModel", cm);

        // Marshal the Intent as Android does when it starts another screen.
        Parcel parcel = Parcel.obtain();
        // Flags 0 writes the Intent the ordinary way, with no return-value semantics.
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, createFromParcel would read from the end
        // of the written data and get nothing.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Set before getParcelableExtra so the extras bundle can find ConfigModel's CREATOR when
        // it unparcels. The default loader may not see the app's classes.
        received.setExtrasClassLoader(ConfigModel.class.getClassLoader());
        ConfigModel out = received.getParcelableExtra("configModel");

        // Confirms out is a new object rebuilt from the parcel, not the same reference passed
        // through. Only then do the equalities below prove the round trip.
        assertNotSame(cm, out);
        assertEquals("vd-leave", out.id);
        assertEquals("FT_STR_001", out.viewTemplate.id);
        assertEquals("true", out.viewTemplate.returnRefresh);

        assertEquals("请假", out.viewDesign.top.title);
        assertEquals("#3D8DF4", out.viewDesign.top.backgroundCcolor);
        assertEquals("return()", out.viewDesign.top.leftButton.onClick);
        assertEquals("提交", out.viewDesign.top.rightButton.caption);
        // The list entry keeps "ds.[count]" verbatim, so nesting down to RightButtons survives and
        // nothing is resolved at parse time.
        assertEquals("ds.[count]", out.viewDesign.top.rightContent.RightButtons.get(0).hintCount);

        assertEquals(2, out.viewDesign.body.formView.components.size());
        ComponentsModel reason = out.viewDesign.body.formView.components.get(0);
        assertEquals("inputTextarea", reason.component);
        assertEquals("ds.[reason]", reason.value);
        // inputRule is read by key with get("maxLength"), so its entries come back as keyed string
        // values rather than as typed fields.
        assertEquals("200", reason.inputRule.get("maxLength"));
        assertEquals("200", reason.hintCount);
        // a component without inputRule keeps it null
        assertNull(out.viewDesign.body.formView.components.get(1).inputRule);
        assertEquals("inputDate", out.viewDesign.body.formView.components.get(1).component);
        assertEquals("http://host/leave.html", out.viewDesign.body.webView.url);

        assertEquals("reason", out.viewDesign.bottom.toolsBar.get(0).requireField);
        assertEquals("#3D8DF4", out.viewDesign.bottom.toolsBar.get(0).backgroundColor);
        assertEquals("true", out.viewDesign.bottomMenus.isShow);
        assertEquals("addRsView('vd-work','Application01')", out.viewDesign.bottomMenus.navButtons.get(0).onClick);
        assertEquals("icon_work_on", out.viewDesign.bottomMenus.navButtons.get(0).iconSelectedUrl);
        assertEquals("转发", out.viewDesign.menus.topRightMenu.items.get(0).caption);
        assertEquals("deleteMsg()", out.viewDesign.menus.longClickMenus.items.get(0).onClick);

        // The url comes back with the literal this.itemId text, so the model carries the address
        // pattern exactly as the server sent it.
        assertEquals("http://host/leave.do?id=this.itemId", out.viewData.ds_Main.url);
        assertEquals("http://host/temp.do", out.viewData.ds_Main.tempUrl);
        assertEquals("http://host/stat.do", out.viewData.ds_Main.statisticsUrl);
    }
}
