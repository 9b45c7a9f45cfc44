/*
 * Builds a title bar entirely in code: a back button on the left, a centred single-line title, and
 * on the right a send button that starts hidden, with an icon that shares its right edge. Views
 * are placed with RelativeLayout rules and sized in dp through the display density. All three
 * constructors end in init. Callers reach the controls through getters and can route every click
 * to one listener, telling the sources apart by view.
 */
package com.lorvinia.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.risen.tclibrary.R;

/**
 * 即时通讯界面的标题栏：左侧返回按钮（id Btn_Back06），居中标题，右侧发送/确定按钮（id btnSend）与右侧图标
 */
public class TCHeadBar extends RelativeLayout {

    private Button btnBack;

    private TextView tvTitle;

    private Button btnSend;

    private ImageView imgRight;

    public TCHeadBar(Context context) {
        this(context, null);
    }

    public TCHeadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCHeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; for example, 48 dp at density 2.0 gives 96 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.parseColor("#D81E06"));

        btnBack = new Button(context);
        // The buttons get ids from the library's R class, so they can be looked up by id.
        btnBack.setId(R.id.Btn_Back06);
        LayoutParams backParams = new LayoutParams(dp(24), dp(24));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        backParams.leftMargin = dp(12);
        addView(btnBack, backParams);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Equal 60 dp side margins keep a long title clear of the 24 dp side controls while it
        // stays centred; any overflow ends in an ellipsis.
        titleParams.leftMargin = dp(60);
        titleParams.rightMargin = dp(60);
        addView(tvTitle, titleParams);

        btnSend = new Button(context);
        btnSend.setId(R.id.btnSend);
        btnSend.setTextColor(Color.WHITE);
        btnSend.setBackgroundColor(Color.TRANSPARENT);
        // Hidden by default; a screen that needs it makes it visible through getBtnSend.
        btnSend.setVisibility(View.GONE);
        LayoutParams sendParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.addRule(ALIGN_PARENT_RIGHT);
        sendParams.addRule(CENTER_VERTICAL);
        sendParams.rightMargin = dp(8);
        addView(btnSend, sendParams);

        imgRight = new ImageView(context);
        LayoutParams imgParams = new LayoutParams(dp(24), dp(24));
        imgParams.addRule(ALIGN_PARENT_RIGHT);
        imgParams.addRule(CENTER_VERTICAL);
        // Shares the right edge with the send button but has a wider margin. It is added later, so
        // it draws above the button when both are visible.
        imgParams.rightMargin = dp(12);
        addView(imgRight, imgParams);
    }

    public Button getBtnBack() {
        return btnBack;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public ImageView getImgRight() {
        return imgRight;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setHeadBarBackground(int color) {
        setBackgroundColor(color);
    }

    /** 返回、发送按钮与右侧图标的点击交给同一个监听 */
    public void setWidgetClickListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
        btnSend.setOnClickListener(listener);
        imgRight.setOnClickListener(listener);
    }
}
