/*
 * Android service that owns the long-lived socket connection and sends a login payload over it.
 * onCreate starts a ConnectionThread. Each start command that carries the jsonStr extra stores the
 * payload and schedules it to be resent every 3 seconds until one send succeeds. Sending goes
 * through the SessionManager singleton's current session. onDestroy disconnects the thread and
 * stops the resend scheduler.
 */
package com.example.risenstapp.mina;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.mina.manager.SessionManager;
import com.example.risenstapp.mina.thread.ConnectionThread;
import com.example.risenstapp.util.StringUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;

public class MinaService extends Service {

    private static final String TAG = MinaService.class.getSimpleName();
    private ConnectionThread thread;
    /**
     * Last payload taken from an intent; while it is empty, dealLoginMsg schedules nothing.
     */
    private String jsonStr = "";
    private Future future;
    /**
     * Intent extra key that both startService overloads write and onStartCommand reads.
     */
    public static String JSONSTR = "jsonStr";
    public MinaService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG,"------MinaService onCreate");
        registerReceiver();
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
        // The service is passed as the Context for the connection thread.
        thread = new ConnectionThread(MinaService.this);
        thread.start();
    }

    private void dealLoginMsg(){

        if (!StringUtil.isEmpty(jsonStr)){
            executeFixedRate(jsonStr);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG,"------MinaService onStartCommand");
        // The intent can be null when the system restarts the service after killing it, because
        // super returns a sticky start mode.
        if (intent != null && intent.hasExtra(JSONSTR)){
            jsonStr = intent.getStringExtra(JSONSTR);
            dealLoginMsg();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Encodes the text as UTF-8 and hands it to the shared session. It returns true only when the
     * session was connected at check time, which means the data was handed to the session, not
     * that the server received it. Any exception is printed and the method returns false.
     */
    public boolean sendMsg(String sendmsg){
        try {
            byte[] sendByte = sendmsg.getBytes("utf-8");
            // The buffer is sized exactly to the payload; after put its position equals the
            // length. For a 12-byte payload, position is 12, and writeToServer flips it to
            // position 0 and limit 12.
            IoBuffer buf = IoBuffer.allocate(sendByte.length).setAutoExpand(true).setAutoShrink(true);
            buf.put(sendByte);
            // checkSession also sets a disconnected session to null, so a false result clears it
            // for the next connection.
            if(SessionManager.getInstance().checkSession()){//检测session是正常
                //发送数据有Session管理类来管理
                LogUtil.e(TAG, "发送成功！"+sendmsg);
                SessionManager.getInstance().writeToServer(buf);
                return true;
            }else{
                LogUtil.e(TAG, "发送失败！");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG,"------MinaService onDestroy");
        thread.disConnect();
        unRegisterReceiver();
        // executor is null if no payload ever arrived, so there is nothing to stop.
        if(executor!=null){
            executor.shutdownNow();
        }
    }
    public static void startService(Context mContext){
        Intent intent = new Intent(mContext,MinaService.class);
        mContext.startService(intent);
    }

    public static void startService(Context mContext,String jsonStr){
        Intent intent = new Intent(mContext,MinaService.class);
        intent.putExtra(JSONSTR,jsonStr);
        mContext.startService(intent);
    }


    //每隔3秒执行一次
    private ScheduledExecutorService executor;

    /**
     * Replaces any earlier resend schedule, so only one payload repeats at a time. The new pool is
     * assigned before EchoServer is built, which lets the task capture it as its owner.
     */
    public void executeFixedRate(String sendMsg) {
        if(executor!=null){
            // shutdown cancels the old task's future periodic runs but lets a run already in
            // progress finish.
            executor.shutdown();
            executor = null;
        }
        executor = Executors.newScheduledThreadPool(1);
        // The first attempt runs immediately (delay 0). Later attempts repeat every 3000 ms until
        // one succeeds.
        future = executor.scheduleAtFixedRate(new EchoServer(sendMsg), 0, 3000, TimeUnit.MILLISECONDS);

    }


    class EchoServer implements Runnable {
        private String sendMsg;
        /**
         * Captured when the task is constructed, so it points to the pool that runs this task even
         * if executeFixedRate later replaces the executor field.
         */
        private ScheduledExecutorService owner = executor;

        public EchoServer(String sendMsg) {
            this.sendMsg = sendMsg;
        }

        @Override
        public void run() {
            // 发送成功后停止重复发送
            boolean flag = sendMsg(sendMsg);

            if(flag){
                // Shutting down the owning pool stops the periodic schedule, so a successful
                // payload is not sent again.
                owner.shutdown();

            }
        }

    }


    private void registerReceiver() {
    }

    private void unRegisterReceiver() {
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sendsocket".equals(intent.getAction())) {

                if (intent.hasExtra(JSONSTR)){
                    jsonStr = intent.getStringExtra(JSONSTR);
                    dealLoginMsg();
                }
            }
        }
    };
    public static void sendBroadcast(Context context,String jsonStr){
    }


}
