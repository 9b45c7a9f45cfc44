/*
 * Tests the fee page, FarePayActivity, which is opened through ActionUtil's openRSView action with
 * server data from the pay folder. One driver serves the whole class: startServer creates it and
 * stopServer closes it. The single test pays an unpaid fee, expects the WeChat payment to fail
 * with the fee staying unpaid and the order recorded in orders.jsonl, and then opens an already
 * paid fee.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Fee payment (PAY_MONEY → FarePayActivity) against the stand-in
 * (src/test/resources/server/pay). WeChat pay stays unpaid here: the WeChat client stand-in is absent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayJobsTest {

    /**
     * Static so that the class-level setup and teardown methods can build and close it; every test
     * in the class shares this one driver and its server work directory.
     */
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/pay"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /**
     * Runs the action string built from viewId on home; for example, "fee" becomes
     * openRSView('fee'). It then requires the next activity to be FarePayActivity and waits 1500
     * ms so the page can fill in.
     */
    private Activity openFee(Activity home, String viewId) {
        new ActionUtil(home).setOnclick("openRSView('" + viewId + "')");
        Activity fee = driver.next(home, 10000);
        assertTrue("fee page expected, got " + fee, fee instanceof FarePayActivity);
        driver.settle(1500);
        return fee;
    }

    @Test
    public void unpaidFeeWithWeChatPayIsNotPaid() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        assertNotNull(home);
        Activity fee = openFee(home, "fee");
        List<String> texts = driver.texts(fee);
        assertTrue(texts.toString(), texts.contains("36.00"));
        assertTrue(texts.toString(), texts.contains("2024年上半年党费未缴"));
        assertFalse(texts.toString(), texts.contains("您已缴清费用"));

        // 立即缴费 → the payment methods under the amount, WeChat first and chosen
        fee.findViewById(R.id.btn_pay).performClick();
        driver.settle(500);
        texts = driver.texts(fee);
        assertTrue(texts.toString(), texts.contains("微信支付"));
        assertTrue(texts.toString(), texts.contains("支付宝支付"));
        assertTrue(texts.toString(), texts.contains("36.00"));

        // pay: the order is made for the amount, WeChat cannot take it, nothing is paid
        fee.findViewById(R.id.btn_pay).performClick();
        // The toast text says WeChat is not installed, which is why no payment completes.
        assertEquals("未安装微信，无法支付", driver.waitToast(10000));
        List<String> orders = Files.readAllLines(new File(driver.server.getWorkDir(), "orders.jsonl").toPath(), StandardCharsets.UTF_8);
        // Exactly one line, so a single order was created, for 36.00, with the NOTPAY status.
        assertEquals(1, orders.size());
        assertTrue(orders.get(0), orders.get(0).contains("\"amount\":\"36.00\"") && orders.get(0).contains("NOTPAY"));
        // The paid-off section stays hidden and btn_pay stays enabled, so the fee can still be
        // paid.
        assertEquals(View.GONE, fee.findViewById(R.id.ll_payoff).getVisibility());
        assertTrue(fee.findViewById(R.id.btn_pay).isEnabled());
        // The unpaid fee page is finished before the paid one is opened from home.
        fee.finish();

        // a paid fee shows as paid and offers no payment
        Activity paid = openFee(home, "feepaid");
        assertTrue(driver.texts(paid).toString(), driver.texts(paid).contains("您已缴清费用"));
        // For a paid fee the unpaid section is hidden and btn_pay is disabled.
        assertEquals(View.GONE, paid.findViewById(R.id.ll_nopay).getVisibility());
        assertFalse(paid.findViewById(R.id.btn_pay).isEnabled());
    }
}
