/*
 * Drives the meeting screens end to end under Robolectric: static helpers open the portal page,
 * reach the meeting list through the page's bridge, read the list's titles and tap views found by
 * their text, and every test is built from them. The main test is one chain (sign in, grant camera
 * and microphone, create a meeting, pick an invitee, join, mute, end, then rename and delete from
 * newly opened lists), where each step depends on the screen or dialog the step before left open.
 * SignalClient.instance is cleared before every list is opened. The other tests cover a join
 * refused by link, a blank title and select-all in a department.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.WebPageTest.bridge;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingFinishActivity;
import com.selveno.bdrtc.activity.MeetingInviteActivity;
import com.selveno.bdrtc.activity.OnlineMeetingActivity;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.view.ConferenceMultiView;
import com.selveno.bdrtc.view.MeetingPrepareView;
import com.selveno.bdrtc.view.MeetingStartView;
import com.selveno.bdrtc.view.RenameInputView;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.AppRouter;
import app.rtc2.RtcManager;
import meeting.SignalClient;
import meeting.client.UserListPresenter;

/**
 * Online meetings against the backend stand-in: the portal's meeting list, a new meeting with the
 * people picked, joined over the RTC stand-in, muted, ended by the host, renamed and deleted, and
 * seen by the invitee; a join refused for an ended meeting and a meeting with no title.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends AppTest {

    /** The OA portal page, once loaded with its bridge. */
    static LinkFullActivity portal(android.content.Context context) throws InterruptedException {
        // The same intent is read back in the wait below, so the loaded URL is compared against
        // exactly the url extra given here.
        Intent intent = new Intent(context, LinkFullActivity.class).putExtra("url", "https://portal.example/pages/oafront/#");
        LinkFullActivity page = Robolectric.buildActivity(LinkFullActivity.class, intent).setup().get();
        // Both must hold at once: the web view has the JSMethods interface registered and its last
        // loaded URL equals the url extra. Only then can bridge calls on the page be made; if
        // waitFor gives up first, the assertion fails.
        assertTrue(waitFor(() -> shadowOf(page.webView).getJavascriptInterface("JSMethods") != null
                && intent.getStringExtra("url").equals(shadowOf(page.webView).getLastLoadedUrl())));
        return page;
    }

    /** Runs the main looper, the clock moving on, until the condition holds. */
    static boolean waitTimed(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each check first moves the main looper's clock on by 500 ms and runs what comes due in
        // that span, so work posted with a delay gets its turn between checks.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Taps the view showing the text (or its first clickable parent) under the root. */
    static void tap(View root, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the given
        // text, ignoring case, so a longer label holding the text also matches.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used; with no match, get(0) throws IndexOutOfBoundsException.
        View view = found.get(0);
        // A label inside a clickable row is not clickable itself, so the walk climbs parents until
        // it reaches the view that takes the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Casts each adapter item to MeetingItem and keeps its title in adapter order; duplicates stay
     * in, which lets the main test count how often one title appears.
     */
    static List<String> titles(OnlineMeetingActivity list) {
        List<String> titles = new ArrayList<>();
        for (Object item : list.meetingList.adapter.items) {
            titles.add(((MeetingItem) item).getTitle());
        }
        return titles;
    }

    /** The meeting list, as the portal's meetingListPage opens it, once it shows the meeting. */
    static OnlineMeetingActivity meetingList(android.content.Context context, String shown) throws InterruptedException {
        // Reset before every opening of the list, so each list does not find a SignalClient
        // instance that an earlier step in the same test set.
        SignalClient.instance = null;
        LinkFullActivity page = portal(context);
        bridge(page).meetingListPage();
        // next takes the activity that the bridge call started from the portal page, set up.
        OnlineMeetingActivity list = next(page, OnlineMeetingActivity.class).get();
        // The message shows the titles actually loaded if the wait gives up before the expected
        // one appears.
        assertTrue(titles(list).toString(), waitFor(() -> titles(list).contains(shown)));
        return list;
    }

    @Test
    public void hostCreatesJoinsMutesAndEndsAMeetingThenRenamesAndDeletesIt() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        // the user lets the meeting use the camera and microphone
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The seeded meeting must be showing before anything is created; the same list is checked
        // again after the meeting ends.
        OnlineMeetingActivity list = meetingList(context, "季度工作例会");

        list.newMeetingButton.performClick();
        ActivityController<MeetingCreateActivity> screen = next(list, MeetingCreateActivity.class);
        MeetingCreateActivity create = screen.get();
        MeetingPrepareView prepare = create.findViewById(R.id.meeting_prepare);
        // The title is filled in before the invite button is tapped, since a blank title stops the
        // picker from opening (see aMeetingNeedsATitle).
        prepare.titleView.setText("新品发布筹备会");
        prepare.inviteButton.performClick();

        // the people picker lists the user's department; the user picks 赵一鸣
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class, pick).setup().get();
        assertTrue(waitFor(() -> shows(invite.multiView, "赵一鸣")));
        tap(invite.multiView, "赵一鸣");
        // a search word sends two page-1 loads (the edit, then the search key); each answer replaces the list
        Field loader = ConferenceMultiView.class.getDeclaredField("dataLoader");
        loader.setAccessible(true);
        UserListPresenter.UserListView view = ((UserListPresenter) loader.get(invite.multiView)).view;
        AtomicInteger answers = new AtomicInteger();
        loader.set(invite.multiView, new UserListPresenter(invite, (UserListPresenter.UserListView) Proxy.newProxyInstance(
                UserListPresenter.UserListView.class.getClassLoader(), new Class<?>[]{UserListPresenter.UserListView.class}, (proxy, method, args) -> {
                    // Every call is forwarded to the real view unchanged, so the list still
                    // updates; only onSearchUsersLoaded is also counted.
                    Object result = method.invoke(view, args);
                    if (method.getName().equals("onSearchUsersLoaded")) {
                        answers.incrementAndGet();
                    }
                    return result;
                })));
        invite.searchEdit.setText("赵一鸣");
        invite.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count must reach two, not one: after the first answer the second load is still
        // pending and would replace the list again, so the row count below only holds once both
        // have come back.
        assertTrue(waitFor(() -> answers.get() == 2));
        assertEquals(1, ((RecyclerView) invite.multiView.findViewById(R.id.list)).getAdapter().getItemCount());
        invite.confirmButton.performClick();
        // Hands the picker's result intent back to the create screen under the original request
        // intent, as Android would on return from the picker.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(invite).getResultIntent());

        // the meeting is created, and the host joins it with nobody else online
        assertTrue(waitTimed(() -> "进入会议".equals(SignIn.toast())));
        MeetingStartView start = create.findViewById(R.id.meeting_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        RtcManager rtc = RtcManager.getInstance(create);
        // The audio for user 1001 is on right after joining, before the microphone button is
        // touched.
        assertTrue(rtc.isAudioOn("1001"));

        // the host turns the microphone off
        start.bottomView.micButton.performClick();
        // One tap on the microphone button is enough to turn speaking off.
        assertFalse(rtc.canSpeak());

        // the members: the host and the one invited
        start.bottomView.memberButton.performClick();
        // The count of two is the host plus the one person picked in the picker.
        assertEquals("参会人员(2)", start.bottomView.memberView.titleView.getText().toString());

        // the host ends the meeting: the summary shows it
        create.onBackPressed();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束会议");
        MeetingFinishActivity finish = next(create, MeetingFinishActivity.class).get();
        // The create screen is destroyed only after the summary screen has been taken from it.
        screen.destroy();
        assertEquals("新品发布筹备会", finish.nameText.getText().toString());
        // the host attended, the one invited did not; the list showed each meeting once
        assertEquals("1", finish.attendText.getText().toString());
        assertEquals("1", finish.absentText.getText().toString());
        // The original list, opened before the meeting was created, must still hold the seeded
        // title exactly once.
        assertEquals(1, Collections.frequency(titles(list), "季度工作例会"));

        // back in the list the meeting is over; the host renames it, then deletes it
        OnlineMeetingActivity later = meetingList(context, "新品发布筹备会");
        // If several items share the title, the last one wins; if none does, held stays null and
        // the status check throws.
        MeetingItem held = null;
        for (Object item : later.meetingList.adapter.items) {
            if ("新品发布筹备会".equals(((MeetingItem) item).getTitle())) {
                held = (MeetingItem) item;
            }
        }
        assertEquals(Integer.valueOf(2), held.getStatus());
        // The action dialog is opened directly with the item's id and title rather than through a
        // gesture on the row.
        later.meetingList.adapter.showActionDialog(held.getId(), held.getTitle());
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.meeting_rename).performClick();
        // The rename button replaces the latest dialog with a RenameInputView, which is cast
        // directly.
        RenameInputView rename = (RenameInputView) ShadowDialog.getLatestDialog();
        rename.inputEdit.setText("新品发布筹备会（一）");
        rename.confirmButton.performClick();
        // The list that was edited updates in place with the new title.
        assertTrue(waitFor(() -> titles(later).contains("新品发布筹备会（一）")));
        // A newly opened list also shows the new title, not only the one updated in place.
        meetingList(context, "新品发布筹备会（一）");

        later.meetingList.adapter.showActionDialog(held.getId(), "新品发布筹备会（一）");
        actions.findViewById(R.id.meeting_delete).performClick();
        // Deleting asks for confirmation in a further dialog, whose 确定 button carries the delete
        // out.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitFor(() -> !titles(later).contains("新品发布筹备会（一）")));
        // A fresh list, loaded once the seeded meeting shows, no longer holds the deleted meeting.
        assertFalse(titles(meetingList(context, "季度工作例会")).contains("新品发布筹备会（一）"));

        // the one invited still has it in their list
        SignIn.signOut(context);
        // Signing in as the invitee after signing the host out; the deleted meeting is still
        // expected in this user's list.
        SignIn.asUser(context, "13800000013", "cedar2024");
        meetingList(context, "新品发布筹备会（一）");
    }

    @Test
    public void joiningAnEndedMeetingIsRefused() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The link opens the join screen for meeting m2; the started intent is checked for its
        // target and then used to build that screen.
        AppRouter.handleUrl("bdy://meeting?id=m2", context, null);
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(MeetingCreateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MeetingCreateActivity> screen = Robolectric.buildActivity(MeetingCreateActivity.class, intent).setup();
        MeetingCreateActivity join = screen.get();
        // The dialog must exist, be showing and carry the 会议已结束 text; an older dialog left from
        // setup would fail the text check.
        assertTrue(waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "会议已结束");
        }));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        // Tapping 退出 finishes the join screen rather than leaving it open behind the dialog.
        assertTrue(join.isFinishing());
        screen.destroy();
    }

    @Test
    public void aMeetingNeedsATitle() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        OnlineMeetingActivity list = meetingList(context, "季度工作例会");
        list.newMeetingButton.performClick();
        ActivityController<MeetingCreateActivity> screen = next(list, MeetingCreateActivity.class);
        MeetingCreateActivity create = screen.get();
        MeetingPrepareView prepare = create.findViewById(R.id.meeting_prepare);
        // Drains every started-for-result intent recorded so far, so the assertNull below only
        // sees what the invite button itself starts.
        while (shadowOf(create).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        // A title of only spaces is refused the same way an empty one would be: a toast, and no
        // picker started.
        prepare.titleView.setText("  ");
        prepare.inviteButton.performClick();
        assertEquals("请填写会议标题", SignIn.toast());
        assertNull(shadowOf(create).getNextStartedActivityForResult());
        screen.destroy();
    }

    @Test
    public void selectAllInADepartmentPicksEachOfItsPeople() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        OnlineMeetingActivity list = meetingList(context, "季度工作例会");
        list.newMeetingButton.performClick();
        MeetingCreateActivity create = next(list, MeetingCreateActivity.class).get();
        MeetingPrepareView prepare = create.findViewById(R.id.meeting_prepare);
        prepare.titleView.setText("技术部周会");
        prepare.inviteButton.performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class, pick).setup().get();

        // the user goes from the top department into 技术部 and selects all of its ten people
        assertTrue(waitFor(() -> shows(invite.multiView, "融媒体中心")));
        tap(invite.multiView, "下级");
        assertTrue(waitFor(() -> shows(invite.multiView, "技术部")));
        tap(invite.multiView, "技术部");
        assertTrue(waitFor(() -> shows(invite.multiView, "陈思远")));
        // The selected count is read first because select-all adds to whatever is already
        // selected.
        int before = Integer.parseInt(invite.selectedCountText.getText().toString());
        invite.multiView.findViewById(R.id.select_all_container).performClick();
        // For example, with 0 selected before, the count must read 10 after select-all.
        assertEquals(String.valueOf(before + 10), invite.selectedCountText.getText().toString());
        invite.confirmButton.performClick();
        // The result's "users" extra holds the picked user ids, and two of the department's ids
        // must be among them.
        List<String> invited = shadowOf(invite).getResultIntent().getStringArrayListExtra("users");
        assertTrue(invited.toString(), invited.contains("1003") && invited.contains("1012"));
    }
}
