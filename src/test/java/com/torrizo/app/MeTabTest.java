package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.torrizo.app.activity.UserMainPageActivity2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import config.AppConfig;

/**
 * The Me tab signed in, against the backend stand-in: the user card from the session, the counts
 * the stand-in keeps, the card to share, and the rows that open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    /** Taps the view and checks that the screen it starts is of the type. */
    static void opens(Activity from, View view, Class<? extends Activity> type) {
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theCardShowsTheUserAndCountsAndTheRowsOpenTheirScreens() throws Exception {
        SignIn.asUser(context, "13800000012", "willow2024");
        ActivityController<MainActivity> screen = SignIn.mainScreen(context, 5);
        MainActivity main = screen.get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        assertTrue(waitFor(() -> me.countItem != null));
        assertEquals("钟可欣", me.nicknameView.getText().toString());
        // the seed's follows: 1012 follows two users and one follows 1012
        assertEquals("2", me.followCountView.getText().toString());
        assertEquals("1", me.fansCountView.getText().toString());
        // the 移动办公 row's answer leaves the sign-in flag alone
        assertTrue(AppConfig.getInstance(context).isLoggedIn());

        me.shareLayout.performClick();
        assertTrue(me.sharePopup.isShowing());
        me.sharePopup.dismiss();

        opens(main, me.profileLayout, UserProfileActivity.class);
        opens(main, me.profileCardLayout, UserMainPageActivity2.class);
        opens(main, me.followLayout, FFUserActivity.class);
        opens(main, me.missionLayout, MissionActivity.class);
        opens(main, me.inviteLayout, InviteActivity.class);

        // another user signs in: the share card names that user, not the first
        SignIn.signOut(context);
        SignIn.asUser(context, "13800000005", "pine2024");
        screen.pause().resume();
        assertTrue(waitFor(() -> "何静怡".equals(me.nicknameView.getText().toString())));
        me.shareLayout.performClick();
        assertTrue(PageBlocksTest.shows(me.sharePopup.getContentView(), "何静怡共获得"));
    }
}
