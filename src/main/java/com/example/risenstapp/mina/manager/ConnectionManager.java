/*
 * Builds and runs the MINA client connection. The constructor reads the IP and port from
 * ServerUtil and sets up a connector only when an IP is set. The connector decodes incoming frames
 * with a length-prefixed codec and runs handler work on executor threads. checkConnect connects
 * and blocks until the attempt finishes. The handler stores each new session in the SessionManager
 * singleton and passes received frames to HandlerEvent. When a session is destroyed, the listener
 * starts a new ConnectionThread unless disConnect caused it. disConnect disposes the connector and
 * clears the configured IP.
 */
package com.example.risenstapp.mina.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.mina.HandlerEvent;
import com.example.risenstapp.mina.IoListener;
import com.example.risenstapp.mina.ServerUtil;
import com.example.risenstapp.mina.codec.MyDataDecoder;
import com.example.risenstapp.mina.codec.MyDataEncoder;
import com.example.risenstapp.mina.thread.ConnectionThread;
import com.example.risenstapp.util.StringUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 管理长连接的类
 */
public class ConnectionManager {

    private static final String TAG = "mina";
    /**
     * connector and address stay null if init returned early, and they are set to null again by
     * disConnect.
     */
    private NioSocketConnector connector;
    private InetSocketAddress address;
    private Context mContext;
    private ConnectFuture future;
    /**
     * init runs immediately, so ServerUtil's IP and port must be set before this object is built.
     */
    public ConnectionManager(Context ctx){
        this.mContext = ctx;
        init();
    }
    //心跳请求
    private static final String HEARTBEATREQUEST = "0x11";
    //心跳响应
    private static final String HEARTBEATRESPONSE = "0x12";

    private void init(){
        //1.从ServerUtil获取IP和PORT,如果为空,则没配置IP和端口,则不允许连接
        if(StringUtil.isEmpty(ServerUtil.SERVER_IP)){
            return;
        }
        //2.成员变量赋值
        LogUtil.d(TAG,"mina ip:"+ServerUtil.SERVER_IP+",port:"+ServerUtil.SERVER_PORT);
        // InetSocketAddress rejects ports outside 0 to 65535, so SERVER_PORT must be set once an
        // IP is present.
        address = new InetSocketAddress(ServerUtil.SERVER_IP,ServerUtil.SERVER_PORT);
        connector = new NioSocketConnector();
        connector.setHandler(new DefaultHandler(mContext));
        connector.getSessionConfig().setReadBufferSize(ServerUtil.SERVER_READBUFFERSIZE);
        // Joins split reads and splits merged ones, so the handler gets one length-prefixed frame
        // at a time.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyDataEncoder(), new MyDataDecoder()));
        /*************************************** 以下为搭建各种线程的处理队列 **************************************************/
        //配置执行器(Executor)，把事件的产生(IO)与处理(Handler)分到不同线程，避免阻塞
        connector.getFilterChain().addLast("executor", new ExecutorFilter());
        // A second executor filter with its own cached thread pool is added after the first one in
        // the chain.
        connector.getFilterChain().addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));
        /*************************************** 以上为搭建各种线程的处理队列 **************************************************/

        //设置连接超时检查时间
        connector.setConnectTimeoutCheckInterval(ServerUtil.SERVER_CONNECTIONTIMEOUT);
        //设置默认访问地址
        connector.setDefaultRemoteAddress(address);
        // 添加监听器
        connector.addListener(new IoListener() {
            // A destroyed session starts a fresh ConnectionThread, except when disConnect caused
            // the destroy. That single skipped reconnect sets the flag back to true, so later
            // drops reconnect again.
            @Override
            public void sessionDestroyed(IoSession session) throws Exception {
                super.sessionDestroyed(session);
                LogUtil.e(TAG,"断开连接,开启连接线程,正在尝试重新连接......canReConnect"+canReConnect);
                if(canReConnect){
                    new ConnectionThread(mContext).start();
                }else{
                    canReConnect = true;
                }
            }
        });
    }
    /**
     * Shared between disConnect, which sets it to false before disposing, and the
     * session-destroyed listener, which reads it and resets it.
     */
    private boolean canReConnect = true;

    /**
     * 启动客户端，用于长连接
     */
    public void checkConnect(){
        // Runs on the calling thread and can block: it waits for the connect result, or sleeps for
        // 10 s when there is no network.
        LogUtil.e(TAG,"CheckConnect: 正在准备连接服务器......");
        try {
            LogUtil.i(TAG,"CheckConnect: 正在检查网络配置......");
            //如果网络正常，则再连接，否则跳过
            if(checkNetWork(mContext)){
                // Limits how many connect attempts are made in a row. With the counter at 0, six
                // calls try to connect, and the seventh resets the counter and returns without
                // trying.
                if (ConnectionThread.connecttime>5){
                    ConnectionThread.connecttime = 0;
                    return ;
                }
                ConnectionThread.connecttime ++;
                LogUtil.e(TAG,"CheckConnect: 网络正常，尝试连接......");
                // awaitUninterruptibly blocks until the connect succeeds or fails. The session
                // itself reaches SessionManager through the handler's sessionCreated.
                future = connector.connect(address);
                // 等待是否连接成功，相当于是转异步执行为同步执行
                future.awaitUninterruptibly();
            }else{
                // Without a network the method waits 10 s and then drops the stored session only
                // if it is closing, so the next connection stores a new one.
                LogUtil.e(TAG,"CheckConnect: 网络异常,10秒后再次启动连接......");
                //10秒后再次重新启动连接
                Thread.sleep(10000);
                //这里session管理类调用一个移除session的方法,让session为空,保证下次session会正常新建
                SessionManager.getInstance().removeSession();
            }
        }catch (IllegalStateException ie){
            // MINA throws IllegalStateException when a future is awaited from its own I/O thread.
            LogUtil.e(TAG,"死锁异常"+ie.getMessage());
        }catch (RuntimeIoException e) {
            LogUtil.e(TAG,"连接异常,无法获取session,抓到的异常信息-----"+e.getMessage());
        }catch (Exception e){
            LogUtil.e("状态...","connect: 连接失败"+e.getMessage());
        }
    }
    //释放连接
    public void disConnect(){
        //释放资源，为下一次连接服务器做准备
        canReConnect = false;
        // dispose releases the connector's threads and sockets; the null check covers an init that
        // returned early.
        if (connector != null) {
            connector.dispose();
        }
        connector = null;
        address = null;
        // Clearing the IP makes any later ConnectionManager skip setup until an IP is configured
        // again.
        ServerUtil.SERVER_IP = "";
        LogUtil.e(TAG,"断开连接");
    }
    /**
     * Returns true only when an active network exists and reports itself available.
     */
    private static boolean checkNetWork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    //这个是由keepLiveFilter来判断是否要发包
    private static class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
    // 服务器发送的心跳信息
        @Override
        public boolean isRequest(IoSession session, Object message) {
            LogUtil.i("请求心跳包信息: "+message);
            if(message.equals(HEARTBEATREQUEST)){
                return true;
            }
            return false;
        }
        // 客户端的心跳请求信息
        @Override
        public Object getRequest(IoSession session) {
            LogUtil.i("请求预设信息: "+ConnectionManager.HEARTBEATREQUEST);
            return ConnectionManager.HEARTBEATREQUEST;
        }
        // 服务器端心跳响应信息
        @Override
        public Object getResponse(IoSession session, Object message) {
            LogUtil.i("响应预设信息: "+ConnectionManager.HEARTBEATRESPONSE);
            return ConnectionManager.HEARTBEATRESPONSE;
        }
        // 客户端是否成功处理服务器心跳响应，true为是，false为否
        @Override
        public boolean isResponse(IoSession session, Object message) {
            return false;
        }
    }


    /**
     * Handles session events on the connector. It keeps SessionManager's session current and
     * passes each decoded frame to HandlerEvent.
     */
    private class DefaultHandler extends IoHandlerAdapter{
        private Context mContext;
        public DefaultHandler(Context ctx){
            this.mContext = ctx;
        }

        //开始建立连接
        @Override
        public void sessionCreated(IoSession iosession) throws Exception {
            // The session stored here is the one MinaService.sendMsg writes to.
            SessionManager.getInstance().setmSession(iosession);
            LogUtil.i(TAG, "sessionCreated");
        }
//        Session:是MINA中接收消息与发送消息的一个桥梁,它的作用主要是用来存储一些必须的信息,方便接收端和发送端进行操作和对接.
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            LogUtil.d(TAG,"连接打开===> ID ====>"+session.getId());
        }
        //接口终止
        @Override
        public void sessionClosed(IoSession iosession) throws Exception {
            LogUtil.e(TAG, "sessionClosed");
            // Closing first puts the session into the closing state; removeSession sets it to null
            // only in that state.
            SessionManager.getInstance().closeSession();
            SessionManager.getInstance().removeSession();
        }
        //当一个连接空闲时被调用
        @Override
        public void sessionIdle(IoSession iosession, IdleStatus status) throws Exception {
            LogUtil.e(TAG, "sessionIdle");
            // closeOnFlush on an idle session leads to sessionClosed, which then removes the
            // session.
            SessionManager.getInstance().closeSession();
        }

        //    客户端发送数据
        @Override
        public void messageSent(IoSession iosession, Object message) throws Exception {
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {

            LogUtil.e(TAG, "--------------连接发生异常------------" + cause.toString());
            // On any exception the session is closed after pending writes flush, which ends in
            // sessionClosed.
            SessionManager.getInstance().closeSession();
        }
        //    接收服务器返回的数据PROTOCOL
        @Override
        public void messageReceived(IoSession session, Object obj) throws Exception {
            LogUtil.d(TAG, "收到数据，接下来你要怎么解析数据就是你的事了");
            // The decoder always emits IoBuffers, so the cast holds; each buffer is one whole
            // frame, including its 4-byte length header.
            IoBuffer readBuf = (IoBuffer) obj;
            HandlerEvent.getInstance().handle(readBuf);
        }

        @Override
        public void inputClosed(IoSession session) throws Exception {
        }
    }
}
