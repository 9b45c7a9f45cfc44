// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR, SDK <= 1.4.2 shape), which no Maven
// repository serves. The real SDK sends the image to Baidu's cloud service with a licence token.
// This build has neither the licence nor the service, so every call reports an OCRError (on the
// main thread): no token is obtained and no card is ever recognised.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final String NO_SERVICE = "Baidu OCR service is not available in this build";

    private static OCR sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    /** licence 方式获取 token：没有 licence 文件和服务，回调 onError */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        deliverError(listener, "no OCR licence: " + NO_SERVICE);
    }

    /** 身份证识别：没有识别服务，回调 onError */
    public void recognizeIDCard(IDCardParams param, final OnResultListener<IDCardResult> listener) {
        if (param == null || param.getImageFile() == null || !param.getImageFile().exists()) {
            deliverError(listener, "image file not found");
            return;
        }
        deliverError(listener, NO_SERVICE);
    }

    /** 本地质量控制用的 licence：这里没有 licence 文件，返回 null */
    public String getLicense() {
        return null;
    }

    private void deliverError(final OnResultListener<?> listener, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(message));
            }
        });
    }
}
