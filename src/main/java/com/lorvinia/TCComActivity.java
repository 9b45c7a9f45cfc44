/*
 * Gives the IM and phonebook screens shared helpers: one reusable progress dialog that is
 * dismissed on destroy, the current user's JID, the phonebook query prefix, an encoder that
 * percent-escapes only non-ASCII characters, an id-list editor and a per-JID avatar id store.
 * onCreate fills sendUserId first and only then runs the superclass. Subclasses build their
 * screens on top of it, and MessageFragment asks its host for the JID through getAreaUserName.
 */
package com.lorvinia;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.BasicApplication;

import java.io.UnsupportedEncodingException;

/**
 * 即时通讯与通讯录界面的基类，也是 CommonActivitySupport 的父类：
 * 提供加载框、地址编码、当前用户 JID 与通讯录地址（setUpViewAndData 由 BasicActivitySupport.onCreate 调用）
 */
public class TCComActivity extends BasicActivitySupport implements View.OnClickListener {

    /** 当前登录用户在即时通讯中的 JID（id@fydj），作为发送者和群管理者 */
    public String sendUserId;

    /**
     * One dialog is created lazily on the first showDialog call and reused after that, so the
     * field stays null until something has been shown.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 父类 onCreate 会调用 setUpViewAndData，发送者 JID 须在此之前就绪
        sendUserId = getAreaUserName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    /** 显示“正在加载”进度框 */
    public void showDialog() {
        showDialog("正在加载,请稍候...");
    }

    /** 显示带提示文字的进度框 */
    public void showDialog(String message) {
        // Skips showing on an activity that is finishing, because attaching a dialog window to a
        // closing activity can fail.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Touches outside the dialog do not close it. The back key still can, since a
            // ProgressDialog is cancelable by default.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set even when the dialog is already visible, so a second call just
        // changes the text.
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** 关闭进度框 */
    public void disDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        disDialog();
        super.onDestroy();
    }

    /**
     * Removes a whole member id from a "|"-joined id list, along with one separator. For example,
     * removing u2 from "u1|u2|u3" leaves "u1|u3"; an id that only contains u2 stays.
     */
    protected static String removeMemberId(String memberArrary, String id) {
        // Separators are wrapped on both ends so the first and last ids can match "|id|" as well.
        // String.replace matches non-overlapping occurrences, so "u2|u2" becomes "u2".
        String joined = "|" + memberArrary + "|";
        joined = joined.replace("|" + id + "|", "|");
        // max(1, ...) keeps the end index at or above the start index when everything is removed.
        // For example, "u2" becomes "|u2|", then "|", then substring(1,1), which is "". An empty
        // list gives "" the same way.
        return joined.substring(1, Math.max(1, joined.length() - 1));
    }

    /**
     * 只把非 ASCII 字符（如中文）按 UTF-8 转成 %XX，地址中的 : / ? & = 等保持原样
     */
    public String Utf8URLencode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters 0 to 127 are copied as they are, including spaces and the characters : /
            // ? & =.
            if (c >= 0 && c <= 127) {
                result.append(c);
                continue;
            }
            int end = i + 1;
            // A high surrogate takes the following char with it, so a supplementary character is
            // encoded as one 4-byte UTF-8 sequence.
            if (Character.isHighSurrogate(c) && end < text.length()) {
                end++;
            }
            try {
                byte[] bytes = text.substring(i, end).getBytes("UTF-8");
                for (byte b : bytes) {
                    // b & 0xff keeps bytes 0x80 and above positive before formatting. For example,
                    // "中" becomes "%E4%B8%AD".
                    result.append('%').append(String.format("%02X", b & 0xff));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Set to end - 1 so that the loop's i++ lands just after the chars that were consumed.
            i = end - 1;
        }
        return result.toString();
    }

    /** 当前登录用户的 JID：用户 id + "@fydj" */
    public String getAreaUserName() {
        // With no user info loaded the id is "", so the result is only the suffix.
        String id = BasicApplication.preferencesUserInfo == null ? "" : BasicApplication.getId();
        return id + "@fydj";
    }

    /**
     * 通讯录查询地址：优先用启动时传入的 phonebookurl，否则用应用配置的通讯录地址
     */
    public String getAreaPhoneBookUrl() {
        Intent intent = getIntent();
        // An extra that is missing or empty falls back to the configured address. Callers append
        // query parameters straight after the returned value.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("phonebookurl"))) {
            return intent.getStringExtra("phonebookurl");
        }
        return BasicApplication.PHONEBOOK;
    }

    public String getResourcesString(int id) {
        return getResources().getString(id);
    }

    /** 记录某个 JID 的头像标识 */
    public void setSpAvatarid(String jid, String avatarId) {
        // Stored in the private preferences file "avatarid", keyed by JID. apply() writes in the
        // background.
        getSharedPreferences("avatarid", Context.MODE_PRIVATE).edit().putString(jid, avatarId).apply();
    }

    /**
     * 界面内广播接收者的基类，子类按 action 处理
     */
    public static class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
