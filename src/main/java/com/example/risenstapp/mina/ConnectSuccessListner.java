/*
 * One-method callback interface with no arguments or result.
 */
package com.example.risenstapp.mina;

public interface ConnectSuccessListner {
    void connectSuccess();
}
