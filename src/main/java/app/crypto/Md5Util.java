/*
 * Hashes a string with MD5 and returns the digest as lowercase hex. Null or empty input, or a
 * platform without MD5, yields "" instead of a hash.
 */
package app.crypto;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    @NonNull
    public static String md5(String src){
        if (TextUtils.isEmpty(src))
            return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs){
                // Masking to 0–255 stops negative bytes from sign-extending. A byte 0x0a gives
                // "a", which is padded to "0a" below, so the result always has 32 characters.
                int i = b & 0xff;
                String s = Integer.toHexString(i);
                if (s.length() == 1)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
