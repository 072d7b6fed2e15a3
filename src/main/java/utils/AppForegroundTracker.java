/*
 * Decides whether the app is in the foreground by counting started activities. Each start adds
 * one, each stop subtracts one, and a count above zero means the app is in the foreground. A
 * single shared instance has to be registered with the Application through register, and the count
 * moves only after that call.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public int startedCount = 0;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * once, on first access, through class initialisation.
     */
    public static class InstanceHolder {
        public static final AppForegroundTracker INSTANCE = new AppForegroundTracker();
    }

    public static AppForegroundTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(@NonNull Application application, String channelId) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppForeground() {
        new StringBuilder().append("isAppForeground: ").append(startedCount);
        // Example: A starts (1), B starts (2), A stops (1), still foreground; then B stops (0),
        // background.
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        new StringBuilder().append("增加").append(startedCount);
        startedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        new StringBuilder().append("减少").append(startedCount);
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}
}
