/*
 * Target for one parsed dictation result. getWs gives the word segments, each segment lists
 * candidate words in cw, and each candidate's text is in w.
 */
package com.example.risenstapp.model;

import java.util.List;

/**
 * 讯飞听写结果：{"sn":1,"ls":false,"ws":[{"bg":0,"cw":[{"w":"...","sc":0}]}]}
 * sn 为结果序号，ws 为分词。
 */
public class SpeechBean {
    private int sn;
    private List<WsBean> ws;

    public int getSn() {
        return sn;
    }

    public List<WsBean> getWs() {
        return ws;
    }

    public static class WsBean {
        public List<CwBean> cw;
    }

    public static class CwBean {
        public String w;
    }
}
