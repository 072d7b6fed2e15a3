/*
 * Loads the native library bdlivelib when the class initializes and exposes two native methods
 * backed by it.
 */
package com.selveno.bdlive.util;

public class SignUtil {

    static {
        System.loadLibrary("bdlivelib");
    }

    public static native String sign(String signStr);

    public static native String getString(int key);
}
