/*
 * Reads device and build properties used for identification. getDeviceId is the main path. With
 * isOnlyImei on Android 9 or lower, it returns the IMEI, which requires READ_PHONE_STATE.
 * Otherwise it concatenates several settings values and Build fields and returns their MD5 from
 * Md5Util. getDeviceId never returns null and gives "-" when no id was obtained.
 */
package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.crypto.Md5Util;

public class DeviceInfo {

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "-" : Build.BRAND;
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Without the permission or a telephony service, imei stays null, and getDeviceId then
        // turns it into "-".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED && tm != null) {
            imei = tm.getDeviceId();
        }
        return imei;
    }

    public static String getFingerprintSetting(Context context) {
        return Settings.System.getString(context.getContentResolver(), Build.FINGERPRINT);
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getDeviceId(Context context, boolean isOnlyImei) {
        String id = null;
        // isOnlyImei has no effect above Android 9; from Android 10 on, the hashed value is used
        // even when it is true.
        if( isOnlyImei && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ){
            id = getImei(context);
        }else{
            // String concatenation turns any null part into the text "null", so hashing still goes
            // ahead, and the build time is appended as decimal digits.
            String rawId = getAndroidId(context)
                    + getFingerprintSetting(context)
                    + getSerial(context)
                    + getBuildTime()
                    + getIncrementalVersion()
                    + getRadioVersion()
                    + getHardware();
            id = Md5Util.md5(rawId);
        }
        return id == null ? "-" : id;
    }

    public static String getIncrementalVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getRadioVersion() {
        return Build.getRadioVersion();
    }

    public static String getSerial(Context context) {
        String serial = Settings.System.getString(context.getContentResolver(), Build.SERIAL);
        return serial == null ? "-" : serial;
    }

    public static String getModel() {
        return Build.MODEL == null ? "-" : Build.MODEL;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getBuildTime() {
        return Build.TIME;
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The result is compared to "harmony" case-sensitively, with the constant on the left
            // so that a null result gives false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            // Any failure, whether a missing class or a reflection error, is logged and makes the
            // method return false.
            Log.e("isHarmonyOS", "occured ClassNotFoundException");
        } catch (Exception e) {
            Log.e("isHarmonyOS", "occur other problem");
        }

        return false;
    }
}
