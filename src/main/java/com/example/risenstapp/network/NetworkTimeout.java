/*
 * Holds four shared int timeout constants; TIMEOUT, at 2000000, is by far the largest.
 */
package com.example.risenstapp.network;

public class NetworkTimeout {
	public static final int TIMEOUT4 = 20000;
	public static final int TIMEOUT3 = 50000;
	public static final int TIMEOUT2 = 25000;
	public static final int TIMEOUT = 2000000;
}
