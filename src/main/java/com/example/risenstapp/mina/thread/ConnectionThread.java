/*
 * Runs a background loop that asks ConnectionManager to connect and then polls the SessionManager
 * singleton until a live session is reported. After each failed check it removes the session,
 * waits three seconds and calls checkConnect again. On success it resets the shared counter,
 * notifies the optional listener once and ends. disConnect closes the manager's connection and
 * interrupts the thread to stop further retries.
 */
package com.example.risenstapp.mina.thread;

import android.content.Context;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.mina.ConnectSuccessListner;
import com.example.risenstapp.mina.manager.ConnectionManager;
import com.example.risenstapp.mina.manager.SessionManager;

public class ConnectionThread extends Thread {

    private static final String TAG = "mina";
    private boolean isConnection = false;
    private Context mContext;
    private ConnectionManager mConnectionManager;
    /**
     * Public and static, so every instance and other classes share one counter; run only assigns
     * it, resetting it to 0 on success.
     */
    public static int connecttime = 0;
    private static final int MAXCONNECTTIME = 5;

    /**
     * 回调
     */
    private ConnectSuccessListner connectSuccessListner;


    /**
     * 创建线程的时候，创建连接的管理类
     * @param context
     */
    public ConnectionThread(Context context) {
        mContext = context;
        mConnectionManager = new ConnectionManager(mContext);

    }

    /**
     * 添加链接成功的监听
     * @param connectSuccessListner
     */
    public void setConnectSuccessListner(ConnectSuccessListner connectSuccessListner){
        this.connectSuccessListner = connectSuccessListner;
    }


    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, "首次连接......");
        mConnectionManager.checkConnect();
        while (true) {
            try {
                isConnection = SessionManager.getInstance().checkSession();

                if (isConnection) {
                    LogUtil.i(TAG, "连接成功,关闭连接线程......");
                    connecttime = 0;
                    if (null != connectSuccessListner) {
                        connectSuccessListner.connectSuccess();
                    }
                    break;
                }else {
                    SessionManager.getInstance().removeSession();
                    LogUtil.e(TAG, "连接失败,尝试重新连接......");
                    // Only this sleep reacts to interruption. An interrupt that arrives during
                    // checkConnect or checkSession stays pending, and the next sleep then throws
                    // at once.
                    Thread.sleep(3000);
                    mConnectionManager.checkConnect();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                // 被 disConnect() 中断，结束重连
                break;
            }

        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        mConnectionManager.disConnect();
        // Interrupting after disConnect ends the loop at its next sleep. If the loop has already
        // ended after a success, the interrupt has no effect.
        this.interrupt();
    }
}
