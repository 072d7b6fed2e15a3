package com.selveno.bdconnector.util;

import android.util.Base64;

/**
 * Base64 for RSAUtil: the key texts and the cipher texts it exchanges with the backend.
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
