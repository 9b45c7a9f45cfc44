// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.utils.SizeUtils), not served by any
// Maven repository: dp to px conversion.
package com.bigkoo.convenientbanner.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
