/*
 * Dialog base that forwards its three constructors to android.app.Dialog unchanged. It also
 * declares PriorityListener, through which a dialog hands the user's choice back to the caller.
 */
package com.example.basiclibery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    /**
     * 对话框把用户的选择回传给调用方，data 的含义由具体对话框决定（例如确认框传 Boolean）
     */
    public interface PriorityListener {
        /**
         * Callers must cast data to whatever type the dialog that calls them passes.
         */
        void refreshPriorityUI(Object data);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
