/*
 * Shows a prompt dialog from a caller-supplied layout. It looks up the title, the message, two
 * buttons and a divider by id, and skips any the layout lacks. viewInfo and indexViewInfo fill the
 * same views with different texts and button roles, and both finish in showSafely. showSafely
 * skips showing while the owning Activity is finishing and logs runtime errors from show(). The
 * listener from setOnCancelClick is read when a button is clicked, so setting it after viewInfo
 * still takes effect.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.risenstapp.R;

/**
 * 提示框。布局（如 R.layout.dialog_cancel）里需有 tv_dialog_title、tv_dialog_msg、
 * btn_dialog_cancel、view_dialog_line、btn_dialog_ok。
 * setOnCancelClick 设置的是“执行操作”的那个按钮的点击：viewInfo 里是“确定”，indexViewInfo 里是“退出”。
 */
public class DialogUtil extends Dialog {

    private View.OnClickListener onCancelClick;

    public DialogUtil(Context context) {
        super(context);
        // Must run before setContentView, which both viewInfo methods call; a window feature
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置执行操作按钮的点击事件；不设置时该按钮只关闭提示框
     */
    public void setOnCancelClick(View.OnClickListener onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    /**
     * @param layoutId   提示框布局
     * @param msg        提示内容
     * @param showCancel true 显示“取消”+“确定”两个按钮，false 只显示“确定”
     * @param type       0 普通提示（标题“提示”），1 出错提示（标题“错误提示”）
     */
    public void viewInfo(int layoutId, String msg, boolean showCancel, int type) {
        viewInfo(layoutId, msg, showCancel, type, false);
    }

    /**
     * @param isForce true 时必须点按钮，返回键不能关闭（如强制修改密码）
     */
    public void viewInfo(int layoutId, String msg, boolean showCancel, int type, boolean isForce) {
        // Each call replaces the content view and rebinds every listener, so one instance can be
        // reused for a new message.
        setContentView(layoutId);
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tvMsg = (TextView) findViewById(R.id.tv_dialog_msg);
        Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_dialog_ok);
        View line = findViewById(R.id.view_dialog_line);
        if (tvTitle != null) {
            tvTitle.setText(type == 1 ? "错误提示" : "提示");
        }
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        if (btnCancel != null) {
            btnCancel.setText("取消");
            btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (line != null) {
            line.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        if (btnOk != null) {
            btnOk.setText("确定");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, OK does not dismiss; the listener must call dismiss()
                    // itself if the dialog should close.
                    if (onCancelClick != null) {
                        onCancelClick.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // isForce true gives setCancelable(false), so neither the back key nor an outside tap
        // closes the dialog.
        setCancelable(!isForce);
        showSafely();
    }

    /**
     * 启动页提示：“确定”关闭提示框继续等待，“退出”执行 setOnCancelClick 的操作
     *
     * @param showExit   是否显示“退出”按钮
     * @param cancelable 返回键能否关闭
     */
    public void indexViewInfo(int layoutId, String msg, boolean showExit, boolean cancelable) {
        setContentView(layoutId);
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tvMsg = (TextView) findViewById(R.id.tv_dialog_msg);
        Button btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_dialog_ok);
        View line = findViewById(R.id.view_dialog_line);
        if (tvTitle != null) {
            tvTitle.setText("提示");
        }
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        if (btnCancel != null) {
            btnCancel.setText("退出");
            btnCancel.setVisibility(showExit ? View.VISIBLE : View.GONE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before running the listener, so the listener sees the dialog
                    // closed, for example when it finishes the Activity.
                    dismiss();
                    if (onCancelClick != null) {
                        onCancelClick.onClick(v);
                    }
                }
            });
        }
        if (line != null) {
            line.setVisibility(showExit ? View.VISIBLE : View.GONE);
        }
        if (btnOk != null) {
            btnOk.setText("确定");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setCancelable(cancelable);
        showSafely();
    }

    /**
     * 页面已关闭时不显示，避免 BadTokenException
     */
    private void showSafely() {
        Context context = getContext();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Activity activity = findActivity(context);
        // When no Activity is found, such as with an application context, it does not return early
        // and still tries show().
        if (activity != null && activity.isFinishing()) {
            return;
        }
        try {
            show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers such as a theme wrapper until an Activity turns up;
        // returns null once it reaches a base context that is not a wrapper.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
