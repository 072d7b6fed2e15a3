// Stand-in for Umeng's push SDK (com.umeng.message, served by no registry): the base of the vendor-channel click activity.
package com.umeng.message;

import android.app.Activity;

/**
 * Activity that vendor push channels (Huawei, Xiaomi, ...) open when their notification is tapped;
 * the subclass hands the intent to a UmengNotifyClick.
 */
public class UmengNotifyClickActivity extends Activity {
}
