/*
 * Exercises the points screens under Robolectric: missions signs a user in, opens the main screen
 * on its page 5, taps that fragment's mission row and waits for the counts and all seven mission
 * rows, and most tests start from there. Some checks bypass the screens and call the API through
 * RetrofitManager, blocking on its first answer, to show a repeated action is refused. Others read
 * the mission rows the sign-in stores on the device through IntegralRepository. Each test signs in
 * its own seeded user, and the point totals it asserts start from that user's seed.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdintegral.activity.IntegralRecordActivity;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.InviteRecordActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdarticles.utils.BannerUtil;
import com.torrizo.app.activity.UserMainPageActivity2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.bridge.AppRouter;
import app.network.RetrofitManager;
import com.selveno.bdconnector.entity.Result;
import integral.IntegralApi;
import integral.InviteApi;
import integral.data.IntegralRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Points against the backend stand-in: the daily sign-in, the missions and the points they earn,
 * redemption and the points log.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

    /** The points screen as the Me tab's 签到 row opens it, once its counts have loaded. */
    private MissionActivity missions(String phone, String password) throws InterruptedException {
        SignIn.asUser(context, phone, password);
        // mainScreen is asked for page 5, and page 5 of main.pages is cast to MyPageFragment2,
        // whose mission row opens the points screen.
        MainActivity main = SignIn.mainScreen(context, 5).get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        me.missionLayout.performClick();
        MissionActivity screen = next(main, MissionActivity.class).get();
        // integralCount being set and seven mission rows together mark the screen as loaded; the
        // asserts that follow read views these fill.
        assertTrue(waitFor(() -> screen.integralCount != null && screen.missionAdapter.getItemCount() == 7));
        return screen;
    }

    @Test
    public void signingTodayOpensItsRedPackAndASecondSignIsRefused() throws Exception {
        MissionActivity screen = missions("13800000006", "cedar2024");
        // the seed: signed the two days before today, ten points
        assertTrue(waitFor(() -> "2".equals(screen.signDayNum.getText().toString())));
        // Before signing, the button still reads 签到, and the current points are the seeded ten.
        assertEquals("签到", screen.signBtn.getText().toString());
        assertEquals("10", screen.currScores.getText().toString());
        assertEquals(7, screen.packContainer.getChildCount());
        assertEquals(1, screen.flipper.getChildCount());
        assertEquals("积分规则：每日签到、完成任务均可获得积分", ((TextView) screen.flipper.getChildAt(0)).getText().toString());
        assertTrue(screen.bannerContainer.getChildAt(0) instanceof BannerUtil);

        // Signing in moves the day count from 2 to 3, current points from 10 to 20, and today's
        // earned points to 10.
        screen.signBtn.performClick();
        // the third day's red pack holds ten points
        assertTrue(waitFor(() -> "已签到".equals(screen.signBtn.getText().toString())));
        assertEquals("3", screen.signDayNum.getText().toString());
        assertEquals("20", screen.currScores.getText().toString());
        assertEquals("10", screen.todayScore.getText().toString());

        // a second sign the same day is refused and earns nothing; the screen shows today signed
        Result second = RetrofitManager.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).signIn().blockingFirst();
        assertEquals(205, (int) second.getCode());
        assertEquals("今天已经签到过了", second.getMsg());
        // A new points screen, built with no intent, reads the same day 3 and 20 points, so the
        // state comes from a fresh load, not from the first screen's views.
        MissionActivity again = Robolectric.buildActivity(MissionActivity.class).setup().get();
        assertTrue(waitFor(() -> "已签到".equals(again.signBtn.getText().toString()) && again.integralCount != null));
        assertEquals("3", again.signDayNum.getText().toString());
        assertEquals("20", again.currScores.getText().toString());
    }

    @Test
    public void followingAUserEarnsItsMissionPointsUntilTheDaysLimit() throws Exception {
        SignIn.asUser(context, "13800000011", "spruce2024");
        // the missions the sign-in keeps on the device, which the user page reads
        IntegralRepository missions = new IntegralRepository(context);
        // Waits until exactly one type-9 mission is stored; the query runs on the io scheduler and
        // blocks the test thread for each check.
        assertTrue(waitFor(() -> missions.getByType(9).subscribeOn(Schedulers.io()).blockingGet().size() == 1));
        MainActivity main = SignIn.mainScreen(context, 5).get();
        String[] followed = {"1002", "1003", "1004"};
        for (int i = 0; i < followed.length; i++) {
            AppRouter.openPlayerPage(main, followed[i]);
            UserMainPageActivity2 page = next(main, UserMainPageActivity2.class).get();
            TextView follow = page.findViewById(com.torrizo.app.R.id.follow_btn);
            // The follow button must be showing and the nickname filled before the tap, so the
            // click lands on a loaded profile.
            assertTrue(waitFor(() -> page.findViewById(com.torrizo.app.R.id.follow_btn).isShown()
                    && !((TextView) page.findViewById(com.torrizo.app.R.id.user_nickname)).getText().toString().isEmpty()));
            follow.performClick();
            assertTrue(waitFor(() -> "取消关注".equals(follow.getText().toString())));
            // Only the first two follows earn points, so only they are checked for the 积分+3 toast.
            if (i < 2) {
                assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0 && ShadowToast.getLatestToast().getView() != null
                        && "积分+3".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(com.torrizo.app.R.id.integral)).getText().toString())));
                // Resetting the toasts means the next check cannot pass on a toast from an earlier
                // follow.
                ShadowToast.reset();
            }
            page.finish();
        }
        // two follows a day earn points; the third reaches the limit and the mission is done
        assertTrue(waitFor(() -> missions.getByType(9).subscribeOn(Schedulers.io()).blockingGet().get(0).getCompleted()));
        ((MyPageFragment2) main.pages.get(5)).missionLayout.performClick();
        MissionActivity screen = next(main, MissionActivity.class).get();
        assertTrue(waitFor(() -> screen.integralCount != null));
        // Six points: two follows at three points each; the third follow earned nothing.
        assertEquals("6", screen.todayScore.getText().toString());
        assertEquals("6", screen.currScores.getText().toString());
    }

    @Test
    public void redeemingRefusesMoreThanTheUsablePointsAndTheLogListsItFirst() throws Exception {
        MissionActivity screen = missions("13800000007", "birch2024");
        // This seeded user starts with 20 usable points, which the redemption amounts below are
        // measured against.
        assertEquals("20", screen.currScores.getText().toString());
        // the points shop is a web page
        screen.toShop.performClick();
        LinkActivity shop = next(screen, LinkActivity.class).get();
        // The shop is a LinkActivity whose url must end with the mall page path; it is closed
        // before redeeming.
        assertTrue(waitFor(() -> shop.url != null && shop.url.endsWith("/files/mall.html?points")));
        shop.finish();
        screen.scoreExchangeBtn.performClick();
        assertTrue(waitFor(() -> screen.ruleListPopup != null && screen.ruleListPopup.isShowing()));
        ShareTest.tap(screen.ruleListPopup.getContentView(), "话费");
        assertEquals("话费积分兑换", ((TextView) screen.exchangePopup.getContentView().findViewById(com.torrizo.app.R.id.title)).getText().toString());
        // 25 is more than the 20 usable points, so the redemption is refused with a toast and
        // nothing changes.
        screen.exchangePopup.valueInput.setText("25");
        screen.exchangePopup.getContentView().findViewById(com.torrizo.app.R.id.confirm).performClick();
        assertTrue(waitFor(() -> "可用积分不足".equals(SignIn.toast())));
        screen.exchangePopup.valueInput.setText("15");
        screen.exchangePopup.getContentView().findViewById(com.torrizo.app.R.id.confirm).performClick();
        // 15 is accepted: 20 minus 15 leaves 5 usable, while the all-time total stays 20.
        assertTrue(waitFor(() -> "兑换成功".equals(SignIn.toast()) && "5".equals(screen.currScores.getText().toString())));
        assertEquals("20", screen.allScores.getText().toString());

        screen.scoreRecord.performClick();
        IntegralRecordActivity record = next(screen, IntegralRecordActivity.class).get();
        // Five log entries, newest first: the redemption at -15 heads the list and the daily
        // sign-in is last.
        assertTrue(waitFor(() -> record.adapter.getItemCount() == 5));
        List<IntegralLog> log = record.adapter.items;
        assertEquals("兑换话费", log.get(0).getTitle());
        assertEquals(-15, log.get(0).getIntegral());
        assertEquals("关注用户", log.get(1).getTitle());
        assertEquals("每日签到", log.get(4).getTitle());
    }

    @Test
    public void anInviteCodeIsEnteredOnceAndTheInviterSeesTheRecord() throws Exception {
        SignIn.asUser(context, "13800000008", "aspen2024");
        MainActivity main = SignIn.mainScreen(context, 5).get();
        AppRouter.handleUrl("bdy://invite", main, null);
        InviteActivity invite = next(main, InviteActivity.class).get();
        // the screen asks for the phone's identity, which the user grants
        String[] asked = shadowOf(invite).getLastRequestedPermission().requestedPermissions;
        // The screen asks for READ_PHONE_STATE first; the test grants it and delivers the result
        // by hand.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        shadowOf(context).grantPermissions(asked);
        // An int array of zeros means every permission was granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        invite.onRequestPermissionsResult(10000, asked, new int[asked.length]);
        assertTrue(waitFor(() -> "PN3008".equals(invite.inviteCodeView.getText().toString())
                && invite.inviteCodeContainer.getVisibility() == View.VISIBLE));
        assertNotNull(invite.qrCodeView.getDrawable());

        invite.invitedCodeInput.setText("PN3008");
        invite.invitedButton.performClick();
        // Entering the user's own code, PN3008, is refused with a toast.
        assertTrue(waitFor(() -> "不能填写自己的邀请码".equals(SignIn.toast())));
        invite.invitedCodeInput.setText("CD4009");
        // A different user's code is accepted, and the entry row is then hidden.
        invite.invitedButton.performClick();
        // the entry row goes; the user's own code and QR stay
        assertTrue(waitFor(() -> invite.inviteCodeContainer.getVisibility() == View.GONE));
        assertEquals(View.GONE, invite.invitedButton.getVisibility());
        assertTrue(invite.qrCodeView.isShown());

        // the inviter, on this same device: its records show the new user; the used device can't enter a code
        SignIn.signOut(context);
        SignIn.asUser(context, "13800000009", "elm2024");
        InviteActivity inviter = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The permission result is delivered again with the same request code and grants, as the
        // new screen asks for it afresh.
        inviter.onRequestPermissionsResult(10000, asked, new int[asked.length]);
        assertTrue(waitFor(() -> "CD4009".equals(inviter.inviteCodeView.getText().toString())));
        // The entry row is hidden for the inviter too, since this device has already entered a
        // code.
        assertEquals(View.GONE, inviter.inviteCodeContainer.getVisibility());
        Result used = RetrofitManager.getInstance(context).getRetrofit(false, false).create(InviteApi.class)
                .markInvited("RV2024", inviter.deviceId).blockingFirst();
        assertEquals("您已经填写过邀请码", used.getMsg());
        inviter.inviteRecordButton.performClick();
        InviteRecordActivity records = next(inviter, InviteRecordActivity.class).get();
        assertTrue(waitFor(() -> records.adapter.getItemCount() == 1));
        assertEquals("许嘉怡", records.adapter.items.get(0).getName());
        // The record lists the user who entered the code, and the inviter's invite points read 10.
        assertEquals("10", records.integralView.getText().toString());
    }
}
