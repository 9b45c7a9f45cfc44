/*
 * Checks for fingerprint hardware and enrolled fingerprints through FingerprintManagerCompat on
 * the application context. It then starts one authentication and forwards each system callback to
 * the caller's listener. A single static CancellationSignal tracks the running request: starting a
 * new one cancels the previous one, success clears it, and cancel() stops it from outside, such as
 * when the prompt closes. When a precondition fails, it reports ERROR_NOT_AVAILABLE through
 * onAuthenticationError without calling onAuthenticationStart.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.example.basiclibery.BasicApplication;

/**
 * 指纹解锁。设备没有指纹硬件或未录入指纹时，直接以 onAuthenticationError 回调，
 * 调用方据此改走手势密码或正常登录。
 */
public class FingerprintUtil {

    /** 设备无法使用指纹时回调的错误码 */
    public static final int ERROR_NOT_AVAILABLE = -1;

    /**
     * Shared by all callers and holds only the latest request; null when no authentication is
     * known to be running.
     */
    private static CancellationSignal cancellationSignal;

    public interface onCallBackCheckListener {
        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        /** 开始等待指纹（调用方此时弹出提示框） */
        void onAuthenticationStart();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationFailed();

        void onAuthenticationError(int errMsgId, CharSequence errString);
    }

    /**
     * 开始验证指纹
     */
    public static void CheckFingerPrint(final onCallBackCheckListener listener) {
        if (listener == null) {
            return;
        }
        Context context = BasicApplication._this;
        if (context == null) {
            listener.onAuthenticationError(ERROR_NOT_AVAILABLE, "无法使用指纹");
            return;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            listener.onAuthenticationError(ERROR_NOT_AVAILABLE, "设备不支持指纹");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onAuthenticationError(ERROR_NOT_AVAILABLE, "请先在系统设置中录入指纹");
            return;
        }
        // Stops any earlier request before replacing the signal, so it is not left running with no
        // reference left to cancel it.
        cancel();
        cancellationSignal = new CancellationSignal();
        listener.onAuthenticationStart();
        // No crypto object is passed, so success only shows that an enrolled finger matched; no
        // key is bound to the result.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Cleared before the callback, so a cancel() made from the success handler has
                // nothing to cancel.
                cancellationSignal = null;
                listener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }
        }, null);
    }

    /**
     * 取消正在进行的指纹验证
     */
    public static void cancel() {
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            cancellationSignal = null;
        }
    }
}
