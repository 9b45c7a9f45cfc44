/*
 * Shared static connection settings that ConnectionManager reads during setup.
 */
package com.example.risenstapp.mina;

public class ServerUtil {

    public static String SERVER_IP = "";    //IP
    public static int SERVER_PORT = -1;

    /**
     * Read buffer size: 10240 bytes.
     */
    public static final int SERVER_READBUFFERSIZE = 1024 * 10;// IO缓存大小

    /**
     * Connect-timeout check interval: 5000 ms.
     */
    public static final long SERVER_CONNECTIONTIMEOUT = 1000 * 5;// 连接超时时间



}
