/*
 * Lazily created singleton that holds the one current MINA session. ConnectionManager's handler
 * sets, closes and clears it, and MinaService checks it and writes through it.
 */
package com.example.risenstapp.mina.manager;

import com.example.basiclibery.util.LogUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class SessionManager {
    private static final String TAG = "mina";
    private IoSession mSession;
    public static SessionManager mInstance;
    public static SessionManager getInstance(){
        if(mInstance==null){
            synchronized (SessionManager.class) {
                if (mInstance == null) {
                    mInstance = new SessionManager();
                }
            }
        }
        return mInstance;
    }
    //赋值方法
    public void setmSession(IoSession session){
        // Replaces any earlier session without closing it.
        this.mSession = session;
    }
    //写数据到服务器端方法
    public void writeToServer(IoBuffer buf){
        // If the session is missing or disconnected, the buffer is dropped and only an error is
        // logged.
        if(null!=mSession && mSession.isConnected()){
            // 翻转此缓冲区。先将限制设置为当前位置，然后将位置设置为0。如果已经标记了定义，则丢弃该标记。
            // 在一系列通道读取或相对 get 操作之后，调用此方法来为一系列通道写入或相对 put 操作作准备。
            buf.flip();
            mSession.write(buf);
        }else {
            LogUtil.e(TAG,"没有可用的session,发送未完成......");
        }
    }

    public void closeSession(){
        if(mSession != null){
            mSession.closeOnFlush();
        }
    }

    /**
     * Sets the session to null only while it is closing, so a live session is never dropped here.
     */
    public void removeSession(){
        if(mSession != null) {
            if (mSession.isClosing()) {
                mSession = null;
            }
        }
    }

    /**
     * Returns true only for a connected session. A session that exists but is disconnected is set
     * to null as a side effect.
     */
    public boolean checkSession(){
        if (mSession != null){
            if (mSession.isConnected()){
                return  true;
            }else {
                mSession = null;
                return false;
            }
        }else {
            return false;
        }
    }
}
