package core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first: BaseActivity pushes each one it creates and removes it
 * when it is destroyed.
 */
public class ActivityStack {

    public static ActivityStack instance;

    public final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The open screens, oldest first.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * The newest open screen; null when none is open.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether a screen of the class with this name is open.
     */
    public boolean contains(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app is up with a screen open, so a notification's link can be opened over it
     * rather than after starting the app.
     */
    public boolean hasOpenActivities() {
        return !activities.isEmpty();
    }
}
