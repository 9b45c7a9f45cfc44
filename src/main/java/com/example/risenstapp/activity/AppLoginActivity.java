/*
 * Builds a login screen from the JSON config passed in the "model" extra. The head bar takes the
 * config's top section. Each form component is recorded in mapType by id, and a view is inflated
 * for the two supported component types ("QRCodeText" and "sendButton") and added to llContent in
 * config order. The button's click, like the head bar clicks, is passed to ActionUtil with the
 * onClick strings from the config.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class AppLoginActivity extends CommonActivitySupport{

    private LinearLayout llContent;
    private HeadBar headBar;

    /**
     * Maps each component id to its type, id and label; a later component with the same id
     * replaces an earlier one.
     */
    private Map<String,FromSubmitConfigModel> mapType;
    private ConfigModel model;

    /**
     * Resolves icon names to drawable resource ids for icons that are not loaded from a URL.
     */
    private IndexDictionaries dictionaries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.app_login_activity);
        llContent = (LinearLayout)findViewById(R.id.ll_content);
        headBar = (HeadBar)findViewById(R.id.headBar);
        // actionUtil is created before init so the button and head bar handlers built there can
        // use it.
        actionUtil = new ActionUtil(this);
        init();
    }

    private void init() {
        mapType = new HashMap<>();
        dictionaries = new IndexDictionaries();
        String modelObj = getIntent().getStringExtra("model");
        model = new Gson().fromJson(modelObj, ConfigModel.class);
        // Gson returns null for a null or empty JSON string, so a missing "model" extra ends here
        // with a toast and an empty screen.
        if(model == null){
            toast("数据加载失败,请稍候再试!");
            return;
        }
        setHeadBarConfig(model);
        setConfigure(model);
    }


    /**
     * headBra 设置
     *
     * */
    private void setHeadBarConfig(ConfigModel configModel){
        headBar.setTopInfo(configModel.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }


    /**
     * 页面设置
     * */
    private void setConfigure(ConfigModel configModel){
        // Components are handled in config order, and their views are added in the same order, so
        // that order is the order on screen.
        for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {
            FromSubmitConfigModel mFC = new FromSubmitConfigModel();
            mFC.action = configModel.viewDesign.body.formView.components.get(i).component;
            mFC.mFrom = configModel.viewDesign.body.formView.components.get(i).id;
            mFC.mTitle = configModel.viewDesign.body.formView.components.get(i).lable;
            mapType.put(configModel.viewDesign.body.formView.components.get(i).id, mFC);

            View view = getContentView(configModel.viewDesign.body.formView.components.get(i));
            // Component types other than the two handled get no view and are skipped, though they
            // are still recorded in mapType.
            if(view != null){
                llContent.addView(view);
            }
        }
    }


    private View getContentView(final ComponentsModel component){
            View mView = null;
            if ("QRCodeText".equals(component.component)) { // 二维码 + text
            mView = LayoutInflater.from(this).inflate(R.layout.qr_code_text, null);
            TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
            ImageView iv_icon = (ImageView) mView.findViewById(R.id.iv_icon);
            if (!TextUtils.isEmpty(component.lable)) {
                tv_title.setText(component.lable);
            }

            // An iconType of "1" means iconUrl is a remote image for ShowImageUtil; any other
            // non-empty iconType makes iconUrl a key in dictionaries, and a null iconUrl becomes
            // the key "null".
            if (!TextUtils.isEmpty(component.iconType)) {
                if ("1".equals(component.iconType)) {
                    if (!TextUtils.isEmpty(component.iconUrl))
                        ShowImageUtil.getInstance().showImageView(this, component.iconUrl, iv_icon);
                } else {
                    iv_icon.setImageResource(dictionaries.getMapV(String.valueOf(component.iconUrl)));
                }
            }

        } else if ("sendButton".equals(component.component)) { // 按钮，点击登录
            mView = LayoutInflater.from(this).inflate(R.layout.app_login_button, null);
            Button button = (Button) mView.findViewById(R.id.button);

            if (!TextUtils.isEmpty(component.backgroundColor)) {
                // Color.parseColor expects a form such as "#RRGGBB" or a known color name and
                // throws IllegalArgumentException otherwise.
                button.setBackgroundColor(Color.parseColor(component.backgroundColor));
            }

            if (!TextUtils.isEmpty(component.fontColor)) {
                button.setTextColor(Color.parseColor(component.fontColor));
            }

            if (!TextUtils.isEmpty(component.lable)) {
                button.setText(component.lable);
            }

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The "id" extra of the launching intent is passed along with the button's
                    // configured onClick.
                    actionUtil.setOnclick(component.onClick, getIntent().getExtras().getString("id"), null, "", "");
                }
            });
        }
        return mView;
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        if(view.getId() == R.id.tvBack){
            // Back does not just finish; it runs the left button's configured onClick.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }else if(view.getId() == R.id.ivRight){
            // A right button onClick containing "openRSView" loads another screen config through
            // getConfigInfo; any other value goes through setOnclick like the back button.
            if(model.viewDesign.top.rightButton.onClick.contains("openRSView")){
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption);
            }else{
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
}
