/*
 * A singleton that loads a Typeface from assets once per path and caches it in a map. It applies
 * the font to a single TextView, or walks a ViewGroup recursively and applies it to every TextView
 * beneath. If a font fails to load, the error is logged and the views are left unchanged.
 */
package com.example.risenstapp.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 assets 里的字体替换控件字体；传入布局时替换其中全部 TextView
 */
public class FontUtils {

    private static FontUtils instance;
    /** 同一字体只加载一次 */
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontUtils() {
    }

    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    /**
     * @param view      TextView 或包含 TextView 的布局
     * @param assetPath assets 下的字体路径，如 "font/fzkatjw.ttf"
     */
    public void replaceFontFromAsset(View view, String assetPath) {
        if (view == null || assetPath == null) {
            return;
        }
        // A failed load is not cached, so the next call with the same path tries to load it again.
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            typefaces.put(assetPath, typeface);
        }
        replaceFont(view, typeface);
    }

    private void replaceFont(View view, Typeface typeface) {
        // Button and EditText extend TextView, so they take the font as well.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFont(group.getChildAt(i), typeface);
            }
        }
    }
}
