package tracking;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts follows made by the user in the app's analytics, as the custom event "follow".
 */
public class FollowTracker {

    public static void onFollow(Context context) {
        MobclickAgent.onEvent(context, "follow");
    }
}
