// Stand-in for the city picker's toast helper (com.lljjcoder.style.citylist.Toast.ToastUtils,
// CityPickerView library), which no Maven repository serves.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
