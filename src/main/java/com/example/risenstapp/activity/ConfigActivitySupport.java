/*
 * Base for configuration-driven pages: setUpViewAndData parses the "model" extra into a
 * ConfigModel, fills the HeadBar from viewDesign.top and creates the ActionUtil that every later
 * click goes through. Back and right-button clicks arrive in onClick and become ActionUtil calls.
 * openRSView actions go to getConfigInfo, and all other actions go to setOnclick together with the
 * page menus and template id. Subclasses must call super.setUpViewAndData first, because model,
 * onclickItemId, actionUtil and headBar are only set there. Toolbar helpers let subclasses build
 * equal-width bottom buttons and run their actions the same way.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * 按页面配置显示的页面的共同部分：配置由 "model" 传入（打开动作的数据 id 由 "onclickItemId" 传入），
 * 头部 HeadBar 按 viewDesign.top 显示，左侧按钮执行 leftButton.onClick（没有时关闭本页），
 * 右侧按钮执行 rightButton1（没有时 rightButton）的 onClick。
 */
public abstract class ConfigActivitySupport extends CommonActivitySupport {
    protected ConfigModel model;
    protected String onclickItemId;
    protected HeadBar headBar;

    /** 本页的布局，须含 id 为 headBar 的 HeadBar */
    protected abstract int getLayoutId();

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // The parent setup runs before setContentView, and the layout must be set before
        // findViewById can find the HeadBar.
        super.setUpViewAndData(savedInstanceState);
        setContentView(getLayoutId());
        // The intent must carry a "model" JSON whose viewDesign.top is present, because setTopInfo
        // dereferences it right away.
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        onclickItemId = getIntent().getStringExtra("onclickItemId");
        // actionUtil is assigned here, so subclass code that uses it must run after this super
        // call.
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 右侧按钮动作带上的值：默认为按钮标题；对某条数据打开的页面改为带上本页的 onclickItemId
     */
    protected String getRightButtonValue(TopRightButtonModel right) {
        // Subclasses such as InfoListActivity and LocationAreaActivity override this to return
        // onclickItemId instead.
        return right.caption;
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first; this method then handles only the back and right-button
        // ids.
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            // With no left button, or one without an action, back closes the page instead of
            // running an action.
            if (model.viewDesign.top.leftButton == null || TextUtils.isEmpty(model.viewDesign.top.leftButton.onClick)) {
                finish();
                return;
            }
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight) {
            onRightButtonClick();
        }
    }

    protected void onRightButtonClick() {
        // rightButton1 与 rightButton 共用右侧按钮，rightButton1 优先
        TopRightButtonModel right = model.viewDesign.top.rightButton1 != null ? model.viewDesign.top.rightButton1 : model.viewDesign.top.rightButton;
        if (right == null || TextUtils.isEmpty(right.onClick)) {
            return;
        }
        if (right.onClick.contains("openRSView")) {
            // openRSView opens another configured view, so only the action and value are passed,
            // without the menus or template id.
            actionUtil.getConfigInfo(right.onClick, getRightButtonValue(right));
        } else {
            actionUtil.setOnclick(right.onClick, getRightButtonValue(right), model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }

    /**
     * 底部工具栏的一个按钮：等分宽度、文字居中，按配置的字色与底色
     */
    protected TextView newToolsBarButton(ToolsBarModel toolsBar) {
        TextView tv = new TextView(this);
        // Width 0 with weight 1 splits the bar equally, so three buttons each take a third of the
        // width.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tv.setGravity(Gravity.CENTER);
        tv.setText(toolsBar.caption);
        if (!TextUtils.isEmpty(toolsBar.fontColor)) {
            // Colours must be strings Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            tv.setTextColor(Color.parseColor(toolsBar.fontColor));
        }
        if (!TextUtils.isEmpty(toolsBar.backgroundColor)) {
            tv.setBackgroundColor(Color.parseColor(toolsBar.backgroundColor));
        }
        return tv;
    }

    /**
     * 执行工具栏按钮的动作（非空），value 作为 onclickItemId 带上
     */
    protected void runToolsBarAction(ToolsBarModel toolsBar, String value) {
        if (toolsBar.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(toolsBar.onClick, value);
        } else {
            // Unlike the right button, toolbar actions pass an empty template id.
            actionUtil.setOnclick(toolsBar.onClick, value, model.viewDesign.menus, "", "");
        }
    }
}
