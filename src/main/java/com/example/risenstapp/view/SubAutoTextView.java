/*
 * A TextSwitcher that builds its two child TextViews in makeView: single-line, ellipsized at the
 * end, 12sp and aligned to the start while vertically centred. Every text change runs both
 * animations built by createAnim, each lasting 500 ms. The new line slides up from one view-height
 * below while it fades in, and the old line slides up and out while it fades out.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动公告的副标题：与 AutoTextView 同步换行，字号较小、颜色较浅，每次 setText 都自下而上滚入
 */
public class SubAutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long DURATION = 500;

    private Context mContext;

    public SubAutoTextView(Context context) {
        this(context, null);
    }

    public SubAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // setFactory calls makeView for both children right away, so mContext has to be assigned
        // before this line.
        setFactory(this);
        setInAnimation(createAnim(1.0f, 0f, 0f, 1f));
        setOutAnimation(createAnim(0f, -1.0f, 1f, 0f));
    }

    /**
     * The Y values are fractions of the view's own height: 1.0 starts one full height below and
     * -1.0 ends one height above. Passing true shares the set's interpolator between the move and
     * the fade.
     */
    private Animation createAnim(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#999999"));
        return textView;
    }
}
