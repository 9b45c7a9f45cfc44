/*
 * Wraps a platform Dialog around an inflated layout and exposes setters that return this for
 * chaining. builder() creates the Dialog and looks up the title, message, button and divider
 * views, so every other method throws NullPointerException if called before it. The button setters
 * only store a label, a click handler and a show flag. show() turns those flags into visibility
 * and displays the window.
 */
package com.example.risenstapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;

/**
 * 提示对话框，链式调用：new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).setCancelable(..).show()。
 * 点任一按钮先执行它的监听再关闭；一个按钮都没设时显示一个"确定"用来关闭
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View line;
    /**
     * Set to true by the button setters and never reset; show() reads them to choose which buttons
     * and whether the divider are visible.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 生成对话框视图，其他方法都要在它之后调用
     */
    public AlertDialog builder() {
        // Inflated without a parent because setContentView below attaches it to the Dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.alert_title);
        txtMsg = (TextView) view.findViewById(R.id.alert_msg);
        btnNeg = (Button) view.findViewById(R.id.alert_btn_neg);
        btnPos = (Button) view.findViewById(R.id.alert_btn_pos);
        line = view.findViewById(R.id.alert_line);

        dialog = new Dialog(context);
        // Must come before setContentView; the platform rejects feature requests after content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 宽度为屏幕的 85%
            lp.width = (int) (new WindowsManagerUtil(context).getWindowsWidth() * 0.85f);
            // Writing the params back applies the width; a window 1080 wide gives (int)(1080 *
            // 0.85) = 918.
            window.setAttributes(lp);
        }
        return this;
    }

    public AlertDialog setTitle(String title) {
        // A null or empty title hides the view, so no blank title row remains.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        // A null message is shown as empty text, and the message view is made visible either way.
        txtMsg.setText(msg == null ? "" : msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * false 时返回键和点击外部都不能关闭
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Calling this again replaces the label and the handler; an empty text falls back to the
        // default label.
        btnPos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's handler runs first and the dialog closes afterwards; it also closes
                // when no handler was given.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // With neither button set, a default positive button with no handler is added so the
        // dialog can still be closed; that call also sets showPosBtn.
        if (!showPosBtn && !showNegBtn) {
            setPositiveButton("确定", null);
        }
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider is shown only when both buttons are.
        line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
