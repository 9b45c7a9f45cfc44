// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui.RecognizerDialogListener): the
// results (isLast on the final one) or the error of a dictation dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
