/*
 * Walks the app's screens under Robolectric, as its launcher would start them. start() builds one
 * activity from an intent and runs the main looper until that activity starts another or the wait
 * ends. It then hands the activity to print, which gathers texts from its view tree and from its
 * shown dialogs through collect. The intent variable carries control from one screen to the next,
 * and seen records each screen's name for the closing summary line.
 */
package com.torrizo.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.torrizo.app.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's host here (no test, it asserts nothing): starts the app as Android's launcher does, with
 * the MAIN/LAUNCHER intent to LaunchActivity, follows each activity that a screen starts, and prints
 * each screen it reaches with its visible texts and those of its dialogs. It waits up to
 * host.wait.ms (default 8000) on a screen for the next one. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The Application reads the backend's host when it is created, before each test method. */
    @BeforeClass
    public static void startBackend() throws Exception {
        // Returns at once if app.host is already set, so a later call in the same JVM starts no
        // second backend.
        BackendProcess.start();
    }

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        long wait = Long.getLong("host.wait.ms", 8000);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, LaunchActivity.class);
        List<String> seen = new ArrayList<>();
        // The cap of 20 ends the walk even when screens keep starting one another, such as two
        // screens that start each other.
        while (intent != null && seen.size() < 20) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            seen.add(type.getSimpleName());
            // If nothing is started within the wait, intent stays null and the outer loop ends
            // after this screen is printed.
            intent = null;
            long end = System.currentTimeMillis() + wait;
            while (intent == null && System.currentTimeMillis() < end) {
                // idle runs the tasks queued on the main thread, and the sleep gives background
                // threads, such as network calls to the backend, time to finish.
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
            // Printing after the wait shows texts that loaded during it.
            print(activity);
        }
        System.out.println("== screens reached: " + String.join(" -> ", seen));
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs covers every activity, so only dialogs whose unwrapped context is
            // this activity are listed under it.
            if (dialog.isShowing() && unwrap(dialog.getContext()) == activity) {
                System.out.println("   dialog " + dialog.getClass().getSimpleName() + ":");
                List<String> dialogTexts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                for (String text : dialogTexts) {
                    System.out.println("      " + text);
                }
            }
        }
    }

    private static Context unwrap(Context context) {
        // An Activity is itself a ContextWrapper, so the loop stops there rather than unwrapping
        // past it.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden parent hides its whole subtree, so returning here also skips its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        } else if (view.getClass().getSimpleName().contains("ImageView")) {
            texts.add("[image]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
