// Stand-in for okhttputils (com.zhy.http.okhttp.builder.GetBuilder): collects the url and headers
// of a GET request and builds a RequestCall on okhttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Builds an okhttp GET request from the url and a copy of the headers, skipping entries with a
 * null key or value, and wraps it in a RequestCall.
 */
public class GetBuilder {

    private String url;
    private Map<String, String> headers;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers == null ? null : new LinkedHashMap<>(headers);
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return new RequestCall(builder.build());
    }
}
