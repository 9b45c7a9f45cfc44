// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener), which no Maven
// repository serves: told the result code of the recogniser's start-up (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
