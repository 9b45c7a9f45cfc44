/*
 * Builds a two-button confirmation on BaseDialog. The constructor stores the texts and the
 * PriorityListener, applying the default labels once. onCreate inflates the layout, sizes the
 * window and wires both buttons. Each button dismisses the dialog first and then reports the
 * choice through refreshPriorityUI, true for positive and false for negative.
 */
package com.example.risenstapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.basiclibery.dialog.BaseDialog;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;

/**
 * 两个按钮的确认框：显示 message，点 positiveText 的按钮回传 true，点 negativeText 的按钮回传 false，
 * 回传后关闭。按钮文字为空时分别用"确定"和"取消"
 */
public class NormalDialog extends BaseDialog {

    private String positiveText;
    private String negativeText;
    private String message;
    /**
     * May be null; the buttons then only dismiss.
     */
    private PriorityListener listener;

    public NormalDialog(@NonNull Context context, int themeResId, String positiveText, String negativeText,
                        String message, PriorityListener listener) {
        super(context, themeResId);
        this.positiveText = TextUtils.isEmpty(positiveText) ? "确定" : positiveText;
        this.negativeText = TextUtils.isEmpty(negativeText) ? "取消" : negativeText;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.dialog_normal);
        // Width is 85% of the window width and height wraps the content; for example, 720 gives
        // 612.
        if (getWindow() != null) {
            // 宽度为屏幕的 85%
            getWindow().setLayout((int) (new WindowsManagerUtil(getContext()).getWindowsWidth() * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvMessage = (TextView) findViewById(R.id.normal_dialog_msg);
        Button btnPositive = (Button) findViewById(R.id.normal_dialog_positive);
        Button btnNegative = (Button) findViewById(R.id.normal_dialog_negative);
        // A null message is shown as empty text.
        tvMessage.setText(message == null ? "" : message);
        btnPositive.setText(positiveText);
        btnNegative.setText(negativeText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the callback runs.
                dismiss();
                if (listener != null) {
                    listener.refreshPriorityUI(true);
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative choice reports false, again after dismissal.
                dismiss();
                if (listener != null) {
                    listener.refreshPriorityUI(false);
                }
            }
        });
    }
}
