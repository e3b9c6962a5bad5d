/*
 * Holds a cookie-keeping flag and a 30,000 ms connect time.
 */
package com.brivino.sirui.util.http;

public class HttpAsyncTask {
    public static boolean keepCookie = true;
    public static final int CONNECT_TIME = 30 * 1000;
}
