// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechError): an error reported by the
// recogniser (code and description in the message).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
