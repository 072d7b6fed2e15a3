/*
 * Declares a native method that produces a sign string for given data.
 */
package com.selveno.bdconnector.util;

/**
 * 通过jni生成sign
 */
public class SignUtil {
    static {
        System.loadLibrary("");
    }

    public static native String sign(String data);
}
