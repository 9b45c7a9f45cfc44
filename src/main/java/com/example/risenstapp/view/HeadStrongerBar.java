/*
 * Builds a three-zone header (left, middle, right) from ConfigModel.viewDesign.top. For each zone
 * that has a button list, the zone is cleared and refilled with one MyTextView per TopButtonModel.
 * A configured title replaces the middle buttons with a single TextView. The background then comes
 * either from an asynchronously loaded image or from a colour followed by a drawable resource. All
 * three constructors chain to the three-argument one, which inflates the layout and looks up the
 * zones before adding it.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;

/**
 * 头部栏
 */

public class HeadStrongerBar extends RelativeLayout {
    private Context context;
    private static final String TAG = "HeadStrongerBar";
    private LinearLayout head_left;
    private LinearLayout head_middle;
    private LinearLayout head_right;
    private RelativeLayout layout_head;

    public HeadStrongerBar(Context context) throws Exception {
        this(context, null);
    }

    public HeadStrongerBar(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public HeadStrongerBar(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a null parent, the root's own layout_ attributes are ignored and addView attaches
        // it with default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_headstrongerbar, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        head_left = (LinearLayout) view.findViewById(R.id.head_left);
        head_middle = (LinearLayout) view.findViewById(R.id.head_middle);
        head_right = (LinearLayout) view.findViewById(R.id.head_right);
        layout_head = (RelativeLayout) view.findViewById(R.id.rl_head);
    }

    public void setHeadbar(final ConfigModel configModel, final Activity act) {
        // configModel and its viewDesign must be non-null; only a missing top section returns
        // early.
        if (configModel.viewDesign.top == null)
            return;

        // Unless at least one of the three content sections exists, nothing is changed, not even
        // the background.
        if (configModel.viewDesign.top.leftContent != null || configModel.viewDesign.top.middleContent != null || configModel.viewDesign.top.rightContent != null) {
            if (configModel.viewDesign.top.leftContent != null) {
                if (configModel.viewDesign.top.leftContent.LeftButtons != null) {
                    // Cleared only when a list is present, so repeated calls replace the buttons
                    // instead of appending to them. A null list leaves the earlier buttons in
                    // place.
                    head_left.removeAllViews();
                    for (TopButtonModel top : configModel.viewDesign.top.leftContent.LeftButtons) {
                        MyTextView tvleft = new MyTextView(act, top, configModel);
                        tvleft.setSingleLine(true);
                        // Limited to a single line about five ems wide, with an ellipsis at the
                        // start, so the end of a long text such as an address stays visible.
                        tvleft.setMaxEms(5);
                        tvleft.setEllipsize(TextUtils.TruncateAt.START);
                        head_left.addView(tvleft);
                        LinearLayout.LayoutParams tvlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The margin is in raw pixels, and the params are set after addView, which
                        // then applies them to the child.
                        tvlayoutParams.setMargins(20, 0, 0, 0);
                        tvleft.setLayoutParams(tvlayoutParams);
                        // A button of type "location" shows the address stored in MyApplication
                        // under "addrStr", if there is one, in place of its configured text.
                        if ("location".equals(top.type)) {
                            if (null != MyApplication.getUserInfoValue("addrStr")) {
                                LogUtil.d(TAG, "========定位地址:" + MyApplication.getUserInfoValue("addrStr"));
                                tvleft.setText(MyApplication.getUserInfoValue("addrStr"));
                            }
                        }
                    }
                }
            }

            if (configModel.viewDesign.top.middleContent != null) {
                if (configModel.viewDesign.top.middleContent.MiddleButtons != null) {
                    head_middle.removeAllViews();
                    for (TopButtonModel top : configModel.viewDesign.top.middleContent.MiddleButtons) {
                        MyTextView tvth = new MyTextView(act, top, configModel);
                        head_middle.addView(tvth);
                        LinearLayout.LayoutParams tvlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvlayoutParams.setMargins(20, 0, 0, 0);
                        tvth.setLayoutParams(tvlayoutParams);
                    }
                }
            }

            // A non-null title clears the middle zone again, so it replaces any middle buttons
            // added above. fontColor must be a colour string that Color.parseColor accepts.
            if (configModel.viewDesign.top.title != null) {
                head_middle.removeAllViews();
                TextView tvth = new TextView(act);
                head_middle.addView(tvth);
                tvth.setText(configModel.viewDesign.top.title);
                tvth.setTextColor(Color.parseColor(configModel.viewDesign.top.fontColor));
                LinearLayout.LayoutParams tvlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvlayoutParams.setMargins(20, 0, 0, 0);
                tvth.setLayoutParams(tvlayoutParams);
            }

            if (configModel.viewDesign.top.rightContent != null) {
                if (configModel.viewDesign.top.rightContent.RightButtons != null) {
                    head_right.removeAllViews();
                    for (TopButtonModel top : configModel.viewDesign.top.rightContent.RightButtons) {
                        MyTextView tvr = new MyTextView(act, top, configModel);
                        head_right.addView(tvr);
                        LinearLayout.LayoutParams tvlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Right-zone buttons get their 20 px margin on the right, unlike the left
                        // and middle zones.
                        tvlayoutParams.setMargins(0, 0, 20, 0);
                        tvr.setLayoutParams(tvlayoutParams);
                    }
                }
            }
            // A shading type of "0" loads shadingIconUrl through ShowImageUtil as the background;
            // a failed load keeps the current background.
            if ("0".equals(configModel.viewDesign.top.shadingIiconType)) {
                if (configModel.viewDesign.top.shadingIconUrl != null) {
                    ShowImageUtil.getInstance().loadImage(context, configModel.viewDesign.top.shadingIconUrl, new IImageLoaderListener() {
                        @Override
                        public void loadSuccess(Bitmap bitmap) {
                            layout_head.setBackground(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void loadFailure(Drawable failureDrawable) {

                        }
                    }, layout_head);
                }
            } else {
                // Any other type first applies backgroundCcolor, then the named drawable resource.
                // When both are set, setBackground replaces the colour with the drawable.
                if (configModel.viewDesign.top.backgroundCcolor != null) {
                    layout_head.setBackgroundColor(Color.parseColor(configModel.viewDesign.top.backgroundCcolor));
                }
                if (configModel.viewDesign.top.shadingIconUrl != null) {
                    Drawable drawable = getResources().getDrawable(CommonActivitySupport.getResourceId(configModel.viewDesign.top.shadingIconUrl));
                    layout_head.setBackground(drawable);
                }

            }
        }
    }
}
