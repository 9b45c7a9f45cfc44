/*
 * Shows whether the current user still owes a fee and, if so, lets them start a payment.
 * setUpViewAndData builds the views, reads the page config from the launching intent and requests
 * the fee status, whose JSON answer decides which panel is shown and whether the pay button works.
 * The field mode links the steps: the first press on the pay button swaps in a list of payment
 * methods, and the second press requests an order and hands the returned parameters to WxPayApi.
 * The query and paid links open the URLs delivered with the status response.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.ToastUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.NoPayAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.PayMethodModel;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarePayActivity extends CommonActivitySupport implements View.OnClickListener {
    private HeadBar head_bar;
    private RecyclerView rv_nopay;
    private LinearLayout ll_nopay, ll_payoff, ll_payoff_extra, ll_farepay;
    private TextView tv_nopay_money, tv_nopay_msg;
    private Button btn_pay;
    private View include_payInfo;
    private RecyclerView rv_payInfo;
    private Button btn_queryLog, btn_payInfoBack;
    private TextView tv_query, tv_payed;
    /**
     * Both URLs are filled only by a successful status response in getData; until then they are
     * null, and the empty checks in onClick make the links do nothing.
     */
    String baseUrl, paidUrl;
    private ConfigModel mConfigModel;
    /**
     * Amount text from the status response, set only in the unpaid branch and later passed to
     * NoPayAdapter, so it is null if the list is built before an unpaid answer arrived.
     */
    String dues;
    /**
     * mode moves from -1 to 0 or 1 when the status arrives, and from 0 to 2 on the first press of
     * the pay button; in mode -1 or 1 the pay button does nothing.
     */
    private int mode = -1;//0 未缴费， 1 已缴费 2.从未缴费前来缴费

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before initView can find views, and initView must run before
        // getData because it fills mConfigModel, which getData reads for the URL.
        setContentView(R.layout.activity_farepay);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // The first press only rebuilds the screen into the method list; the order is
            // requested on the next press, once mode is 2.
            if (mode == 0) {
                initNoPayRv();
                ll_nopay.setVisibility(View.GONE);
                rv_nopay.setVisibility(View.VISIBLE);
                ll_payoff_extra.setVisibility(View.GONE);
                mode = 2;
            } else if (mode == 2) {
                generateOrder();

            }
        } else if (v.getId() == R.id.btn_queryLog) {
        } else if (v.getId() == R.id.btn_payInfoBack) {
            FarePayActivity.this.finish();
        } else if (v.getId() == R.id.tv_query) {
            if (!StringUtil.isEmpty(baseUrl)) {
                // The URL is handed to the shared action helper rather than loaded here, so its
                // meaning comes from the server data.
                actionUtil.setOnclick(baseUrl);
            }
        } else if (v.getId() == R.id.tv_payed) {
            if (!StringUtil.isEmpty(paidUrl)) {
                actionUtil.setOnclick(paidUrl);
            }
        } else if (v.getId() == R.id.tvBack) { //标题栏返回
            // The title-bar back button runs the configured left-button action, with its caption,
            // the menus and the template id, instead of simply closing the screen.
            actionUtil.setOnclick(mConfigModel.viewDesign.top.leftButton.onClick, mConfigModel.viewDesign.top.leftButton.caption,
                    mConfigModel.viewDesign.menus, "", mConfigModel.viewTemplate.id);
        }
    }

    private void initView() {
        initHeadBar();
        rv_nopay = (RecyclerView) findViewById(R.id.rv_nopay);
        ll_nopay = (LinearLayout) findViewById(R.id.ll_nopay);
        tv_nopay_money = (TextView) findViewById(R.id.tv_nopay_money);
        tv_nopay_msg = (TextView) findViewById(R.id.tv_nopay_msg);
        ll_payoff = (LinearLayout) findViewById(R.id.ll_payoff);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_payed = (TextView) findViewById(R.id.tv_payed);
        tv_query.setOnClickListener(this);
        tv_payed.setOnClickListener(this);
        ll_payoff_extra = (LinearLayout) findViewById(R.id.ll_payoff_extra);
        ll_farepay = (LinearLayout) findViewById(R.id.ll_farepay);
        include_payInfo = findViewById(R.id.include_payInfo);
        // These three views live inside the included pay-info layout, so they are looked up from
        // that view rather than from the activity.
        rv_payInfo = (RecyclerView) include_payInfo.findViewById(R.id.rv_payInfo);
        btn_queryLog = (Button) include_payInfo.findViewById(R.id.btn_queryLog);
        btn_payInfoBack = (Button) include_payInfo.findViewById(R.id.btn_payInfoBack);
        btn_pay.setOnClickListener(this);
        btn_queryLog.setOnClickListener(this);
        btn_payInfoBack.setOnClickListener(this);

    }

    /**
     * 初始化未缴费的界面
     */
    private void initNoPayRv() {
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this);
        rv_nopay.setLayoutManager(llm);
        // The list holds exactly two entries, WeChat first and Alipay second, and the adapter
        // shows them below the head layout set just after.
        List<PayMethodModel> list = new ArrayList<>(2);
        PayMethodModel pay = new PayMethodModel();
        pay.setIcon(R.mipmap.wechatpay);
        pay.setName("微信支付");
        list.add(pay);
        pay = new PayMethodModel();
        pay.setIcon(R.mipmap.alipay);
        pay.setName("支付宝支付");
        list.add(pay);
        NoPayAdapter adapter = new NoPayAdapter(list, FarePayActivity.this, dues);
        adapter.setHeadResource(R.layout.head_nopay);
        rv_nopay.setAdapter(adapter);

    }

    private void initHeadBar() {
        head_bar = (HeadBar) findViewById(R.id.head_bar);
        head_bar.setHeadBarOnclick(this);
        // The caller must pass the page config as JSON in the "model" extra; the title bar, both
        // request URLs and the back action all read the ConfigModel parsed from it.
        String jsonStr = getIntent().getStringExtra("model");
        mConfigModel = new Gson().fromJson(jsonStr, ConfigModel.class);
        head_bar.setTopInfo(mConfigModel.viewDesign.top);
    }

    private void getData() {
        String url = mConfigModel.viewData.ds_Main.url;
        // getHttpUrl prepares the status URL; the order request in generateOrder uses tempUrl
        // exactly as configured, without this step.
        String infobyKeyUrl = getHttpUrl(url);
        StringRequestUtil2 stringRequestUtil2 = new StringRequestUtil2(this, infobyKeyUrl, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtil.d("TAG", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // success is compared as a string, so any value other than "true" leaves the
                    // layout and mode unchanged and shows no message.
                    String resu = object.getString("success");
                    if ("true".equals(resu)) {
                        JSONArray asRa = object.getJSONArray("data");
                        // Only the first element of data is read; an empty array throws
                        // JSONException and ends in the toast below.
                        JSONObject data = asRa.getJSONObject(0);
                        String isDues = data.getString("isDues");
                        baseUrl = data.getString("baseUrl");
                        paidUrl = data.getString("paidUrl");
                        // Each successful load resets the panels: the fare view shown, the
                        // pay-info and method list hidden, before the branch picks the unpaid or
                        // paid panel.
                        ll_farepay.setVisibility(View.VISIBLE);
                        include_payInfo.setVisibility(View.GONE);
                        rv_nopay.setVisibility(View.GONE);
                        // Only the exact string "false" counts as unpaid; any other isDues value
                        // takes the paid branch with a grey, disabled button.
                        if ("false".equals(isDues)) {
                            mode = 0;
                            ll_nopay.setVisibility(View.VISIBLE);
                            ll_payoff.setVisibility(View.GONE);
                            dues = data.getString("dues");
                            String msg = data.getString("msg");
                            tv_nopay_money.setText(dues);
                            tv_nopay_msg.setText(msg);
                            btn_pay.setBackgroundColor(getResources().getColor(R.color.red));
                            btn_pay.setEnabled(true);
                        } else {
                            mode = 1;
                            ll_nopay.setVisibility(View.GONE);
                            ll_payoff.setVisibility(View.VISIBLE);
                            btn_pay.setBackgroundColor(getResources().getColor(R.color.color_dcdcdc));
                            btn_pay.setEnabled(false);
                        }

                    }
                } catch (JSONException e) {
                    // Reached when any key read above is missing or the body is not JSON; the
                    // toast says the data is faulty.
                    ToastUtils.toast(FarePayActivity.this, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * 生成订单号
     */
    private void generateOrder() {
        String url = mConfigModel.viewData.ds_Main.tempUrl;
        String infobyKeyUrl = url;
        StringRequestUtil2 stringRequestUtil2 = new StringRequestUtil2(this, infobyKeyUrl, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtil.d("TAG", response);
                // This is a plain substring test on the raw body, so any response containing the
                // text "true" anywhere is parsed as WeiXinParamsBean.
                if (response.contains("true")) {
                    // The order always goes to the WeChat pay API, whichever method is listed
                    // first or second in the adapter.
                    new WxPayApi(FarePayActivity.this).pay(new Gson().fromJson(response, WeiXinParamsBean.class).params);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }
}
