// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.AccessToken): the token of the OCR
// cloud service. The stand-in OCR never obtains one (see OCR).
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
