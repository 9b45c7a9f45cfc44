// Stand-in for the iFlytek MSC speech SDK's dictation dialog (com.iflytek.cloud.ui.RecognizerDialog),
// which no Maven repository serves. The real dialog records speech and sends it to iFlytek's cloud
// engine. This build has no engine: start-up reports ERROR_ENGINE_NOT_INSTALLED to the
// InitListener, and show() displays a notice and reports the same error to the listener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    /** 引擎未安装（iFlytek 错误码 21001） */
    private static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView notice = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        notice.setPadding(pad, pad, pad, pad);
        notice.setGravity(Gravity.CENTER);
        notice.setText("语音识别引擎不可用");
        setContentView(notice);
        setCanceledOnTouchOutside(true);
        if (initListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ERROR_ENGINE_NOT_INSTALLED);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** key 为 PARAMS 且 value 为 null 时清空全部参数 */
    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    @Override
    public void show() {
        super.show();
        final RecognizerDialogListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(ERROR_ENGINE_NOT_INSTALLED, "speech engine not available"));
                }
            });
        }
    }

    /** 释放资源 */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        params.clear();
        if (isShowing()) {
            dismiss();
        }
    }
}
