/*
 * Plain holder for a short event code and an int body length.
 */
package com.example.risenstapp.mina;

public class MinaMsgHead {
    public short event;          ///<消息标识
    public int bodyLen;         ///<消息体长度
}
