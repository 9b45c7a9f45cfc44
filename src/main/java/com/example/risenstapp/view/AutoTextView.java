/*
 * A TextSwitcher whose factory makes single-line, ellipsized 15sp text views; its two children
 * take turns on each setText. Both animations are built once in the constructor. next() installs
 * them so that the following setText slides the new line up from below while the old line slides
 * up and out.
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
 * 滚动公告的标题：每次 setText 换一行文字，调用 next() 后新文字自下而上滚入、旧文字向上滚出
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Length in milliseconds of both the slide and the fade.
     */
    private static final long DURATION = 500;

    private Context mContext;
    private Animation mInUp;
    private Animation mOutUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The in animation moves from one own height below up to rest while fading in; the out
        // animation moves from rest to one height above while fading out.
        mInUp = createAnim(1.0f, 0f, 0f, 1f);
        mOutUp = createAnim(0f, -1.0f, 1f, 0f);
        // setFactory makes the switcher create its two text views through makeView.
        setFactory(this);
    }

    /**
     * 以自身高度为单位的纵向平移加透明度渐变
     */
    private Animation createAnim(float fromY, float toY, float fromAlpha, float toAlpha) {
        // Passing true makes the set's interpolator apply to both child animations.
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
        // Centering vertically keeps the line in the middle of the switcher's height.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    /**
     * 下一次 setText 的文字向上滚入
     */
    public void next() {
        // The identity checks skip resetting an animation that is already set; once installed, the
        // animations stay for later setText calls.
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }
}
