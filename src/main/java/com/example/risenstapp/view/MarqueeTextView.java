/*
 * A TextView that always reports itself as focused, so marquee scrolling runs without the view
 * ever taking focus.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：TextView 的 marquee 只在获得焦点时滚动，这里始终视为有焦点，
 * 配合 singleLine、ellipsize="marquee" 使用（见 marquee_layout）。
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this focus check is overridden; real focus changes are left to TextView.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
