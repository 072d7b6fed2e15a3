/*
 * Drives the profile screens under Robolectric: each test signs in with SignIn, clicks through the
 * screens, takes each newly started activity with next, and polls with waitFor because the network
 * results arrive later. The first test goes from the Me tab to the user page and the profile
 * screen. It checks the nickname rules, refuses and then grants the camera and storage
 * permissions, and sends a PNG through the shadow content resolver as the crop output. The second
 * follows, unfollows and reports another user. The third follows a recommended user and checks the
 * follow list, its search and the Me tab count.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.selveno.bdprofile.activity.CommendUserActivity;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserInfoEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.fragment.FollowFragment;
import com.torrizo.app.activity.UserMainPageActivity2;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.bridge.AppRouter;
import session.UserSession;

/**
 * Profiles, user pages and follows against the backend stand-in: the follow relation it keeps,
 * its recommended users, and the profile changes it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /** The row view at the position of the list, once it is bound. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        // Polls until the adapter holds more than position items and the RecyclerView has bound a
        // holder at that position; the count alone is not enough, since
        // findViewHolderForAdapterPosition returns null until layout binds the row. For example,
        // position 3 needs at least four items and a bound fourth row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null));
        // Looks the holder up again instead of capturing it in the lambda; the assertion above
        // guarantees it is non-null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Me tab of the user. */
    private MainActivity meTab(String phone, String password) throws InterruptedException {
        // Signing in has to come before the main screen is built, so that the Me tab loads as this
        // user.
        SignIn.asUser(context, phone, password);
        // The same index 5 picks the MyPageFragment2 out of main.pages below.
        MainActivity main = SignIn.mainScreen(context, 5).get();
        // A non-null countItem is the sign that the Me tab has bound its data, so callers read its
        // views without polling again.
        assertTrue(waitFor(() -> ((MyPageFragment2) main.pages.get(5)).countItem != null));
        return main;
    }

    @Test
    public void theProfileEditsNicknameAndAvatarAndThePagesShowThem() throws Exception {
        SignIn.asUser(context, "13800000005", "pine2024");
        ActivityController<MainActivity> screen = SignIn.mainScreen(context, 5);
        MainActivity main = screen.get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        // The profile card opens the user page, and next takes that page from main.
        me.profileCardLayout.performClick();
        UserMainPageActivity2 page = next(main, UserMainPageActivity2.class).get();
        TextView pageName = page.findViewById(R.id.user_nickname);
        // The name is polled here because the page loads it later; the profile screen's name is
        // then asserted directly.
        assertTrue(waitFor(() -> "何静怡".equals(pageName.getText().toString())));
        page.findViewById(R.id.profile_btn).performClick();
        UserProfileActivity profile = next(page, UserProfileActivity.class).get();
        assertEquals("何静怡", profile.nameText.getText().toString());

        profile.nameEditLayout.performClick();
        UserInfoEditActivity edit = next(profile, UserInfoEditActivity.class).get();
        edit.editText.setText("静怡#相机");
        // The name with '#' is refused on submit with a toast, and the edit screen stays open for
        // the next tries.
        edit.submitButton.performClick();
        assertEquals("请不要使用特殊字符", SignIn.toast());
        // the box takes at most ten characters
        edit.editText.setText("静怡的老街相机与晨光记录");
        // Twelve characters are typed and only the first ten are kept, so the last two are
        // dropped.
        assertEquals("静怡的老街相机与晨光", edit.editText.getText().toString());
        edit.editText.setText("静怡的相机");
        edit.submitButton.performClick();
        // A valid name finishes the edit screen once the save is done.
        assertTrue(waitFor(edit::isFinishing));

        // a photo taken, with the camera refused and the rest allowed: no camera opens, the screen asks again
        profile.headpicEditLayout.performClick();
        ShareTest.tap(profile.popupWindow.getContentView(), "拍摄");
        // The answers array starts at all zeros, which is PERMISSION_GRANTED, and only the CAMERA
        // slot is set to denied, so the result carries exactly one refusal.
        String[] cameraAsked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[cameraAsked.length];
        answers[Arrays.asList(cameraAsked).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
        profile.onRequestPermissionsResult(1, cameraAsked, answers);
        // The refusal shows the permission toast, and no camera activity is started.
        assertEquals("请同意相关权限，否则功能无法使用", SignIn.toast());

        // the avatar from the album: the user grants storage, picks a picture and crops it
        profile.headpicEditLayout.performClick();
        ShareTest.tap(profile.popupWindow.getContentView(), "从相册选择");
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The permissions are granted both in the shadow context and in the result array; a new
        // int array is all PERMISSION_GRANTED.
        shadowOf(context).grantPermissions(asked);
        int[] granted = new int[asked.length];
        profile.onRequestPermissionsResult(1, asked, granted);
        // With storage allowed, the screen starts a GET_CONTENT pick; receiveResult then delivers
        // a picked content URI to the screen's result handler.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        // The picked image leads to a crop intent aimed at outputUri.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app may write the picture into the row it is given
        assertEquals(profile.outputUri, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // A 150x150 blue PNG is registered as the content of outputUri, so that reading the crop
        // output gives a decodable image.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(profile.outputUri, new ByteArrayInputStream(png.toByteArray()));
        // The result data is null, so the screen has to read the cropped picture from outputUri
        // and not from the result intent.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload finishes later, after which the session user's photo path contains
        // "/uploads/".
        assertTrue(waitFor(() -> UserSession.getUser(context).getPhoto().contains("/uploads/")));

        // back on the Me tab, it shows the new name; the user's page too
        screen.pause().resume();
        assertTrue(waitFor(() -> "静怡的相机".equals(me.nicknameView.getText().toString())));
        // The earlier page is finished and a new one opened from the card, so the name comes from
        // a fresh load.
        page.finish();
        me.profileCardLayout.performClick();
        UserMainPageActivity2 again = next(main, UserMainPageActivity2.class).get();
        TextView againName = again.findViewById(R.id.user_nickname);
        assertTrue(waitFor(() -> "静怡的相机".equals(againName.getText().toString())));

        // the page's own name edits it too, and shows the saved name on return
        againName.performClick();
        UserInfoEditActivity pageEdit = next(again, UserInfoEditActivity.class).get();
        pageEdit.editText.setText("静怡");
        pageEdit.submitButton.performClick();
        assertTrue(waitFor(pageEdit::isFinishing));
        // The edit screen's result is delivered by hand, with the edit's own intent as the
        // request, and the page shows the saved name at once without polling.
        shadowOf(again).receiveResult(pageEdit.getIntent(), Activity.RESULT_OK, null);
        assertEquals("静怡", againName.getText().toString());

        // the page's own picture button uploads a new picture, which becomes the user's photo
        String before = UserSession.getUser(context).getPhoto();
        // Storage is granted in advance, so only the camera permission is requested and refused on
        // this page.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // there too, a photo taken with the camera refused opens no camera, and the page asks again
        again.findViewById(R.id.avatar_edit).performClick();
        // On this page the photo options are in a dialog, not in a popup window.
        ShareTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄");
        String[] pageAsked = shadowOf(again).getLastRequestedPermission().requestedPermissions;
        int[] pageAnswers = new int[pageAsked.length];
        pageAnswers[Arrays.asList(pageAsked).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
        again.onRequestPermissionsResult(1, pageAsked, pageAnswers);
        assertEquals("请同意相关权限，否则功能无法使用", SignIn.toast());
        again.findViewById(R.id.avatar_edit).performClick();
        ShareTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pagePick = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(pagePick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/2")));
        Intent pageCrop = shadowOf(again).getNextStartedActivityForResult().intent;
        // Here the crop output is the EXTRA_OUTPUT URI, and it must equal the clip data URI for
        // the write grant to cover it.
        assertEquals((Uri) pageCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), pageCrop.getClipData().getItemAt(0).getUri());
        shadowOf(context.getContentResolver()).registerInputStream(pageCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new ByteArrayInputStream(png.toByteArray()));
        shadowOf(again).receiveResult(pageCrop, Activity.RESULT_OK, null);
        // The wait on the changed path comes before the path check, since the session keeps the
        // old photo until the upload returns.
        assertTrue(waitFor(() -> !before.equals(UserSession.getUser(context).getPhoto())));
        assertTrue(UserSession.getUser(context).getPhoto().contains("/uploads/"));
    }

    @Test
    public void aUserPageFollowsUnfollowsAndReportsTheUser() throws Exception {
        // openPlayerPage with user id 1010 opens that user's page from the main screen.
        MainActivity main = meTab("13800000001", "river2024");
        AppRouter.openPlayerPage(main, "1010");
        UserMainPageActivity2 page = next(main, UserMainPageActivity2.class).get();
        TextView name = page.findViewById(R.id.user_nickname);
        TextView fans = page.findViewById(R.id.fans_count);
        TextView follow = page.findViewById(R.id.follow_btn);
        // the seed: one user follows 1010, and 1010 has no shop, which a visitor does not see
        assertTrue(waitFor(() -> "孟雨桐".equals(name.getText().toString()) && "1".equals(fans.getText().toString())));
        assertEquals(View.GONE, page.findViewById(R.id.shop_card).getVisibility());

        // The first tap follows at once and the fans count goes from 1 to 2. The second tap asks
        // for confirmation in a dialog, and the count returns to 1 only after the confirm option
        // is tapped.
        follow.performClick();
        assertTrue(waitFor(() -> "取消关注".equals(follow.getText().toString()) && "2".equals(fans.getText().toString())));
        follow.performClick();
        ShareTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注");
        assertTrue(waitFor(() -> "关注".equals(follow.getText().toString()) && "1".equals(fans.getText().toString())));

        page.findViewById(R.id.more_btn).performClick();
        // The more menu is a popup window, so it is found through the shadow context, not through
        // the dialog shadow.
        ShareTest.tap(shadowOf(context).getLatestPopupWindow().getContentView(), "举报");
        ReportView report = (ReportView) ShadowDialog.getLatestDialog();
        // The report types load later; tapping a type before they arrive would find no row.
        assertTrue(waitFor(() -> report.types != null && report.types.size() > 0));
        ShareTest.tap(report.getWindow().getDecorView(), "虚假谣言");
        report.confirmButton.performClick();
        assertTrue(waitFor(() -> "举报成功".equals(SignIn.toast())));
        // The reports kept for user 1010 must include one with the chosen type id and userId 1001.
        assertTrue(ReportTest.kept("1010").stream().anyMatch(kept -> new JsonPrimitive("1663225447962").equals(kept.get("type"))
                && new JsonPrimitive("1001").equals(kept.get("userId"))));
    }

    @Test
    public void followingARecommendedUserShowsInTheListsAndCounts() throws Exception {
        MainActivity main = meTab("13800000010", "larch2024");
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        // This seeded account follows exactly one user at the start.
        assertEquals("1", me.followCountView.getText().toString());
        me.followLayout.performClick();
        FFUserActivity lists = next(main, FFUserActivity.class).get();
        // Fragment 0 of the lists screen is the follow list.
        FollowFragment follows = (FollowFragment) lists.fragments.get(0);
        assertEquals("陈思远", ((TextView) row(follows.list, 0).findViewById(com.selveno.bdprofile.R.id.name)).getText().toString());

        lists.goCommendBtn.performClick();
        CommendUserActivity commend = next(lists, CommendUserActivity.class).get();
        // the seed's recommendations but the user itself, the first being 周海峰
        assertTrue(waitFor(() -> commend.adapter.getItemCount() == 4));
        TextView follow = row(commend.userList, 0).findViewById(com.selveno.bdprofile.R.id.follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Following updates the adapter's model for row 0; the wait reads the model instead of the
        // button text.
        assertTrue(waitFor(() -> commend.adapter.users.get(0).isFollowed()));
        // a second tap on a row's remove before the list is laid out again removes nothing more
        View remove = row(commend.userList, 3).findViewById(com.selveno.bdprofile.R.id.remove);
        remove.performClick();
        remove.performClick();
        // Four rows minus the one removed leaves three, even though remove was tapped twice.
        assertEquals(3, commend.adapter.getItemCount());
        commend.finish();

        // onRefresh reloads the follow list; the earlier follow plus the recommended user gives
        // two rows.
        follows.onRefresh(follows.refreshLayout);
        assertTrue(waitFor(() -> follows.adapter.getItemCount() == 2));
        // the search box on one's own list finds by name
        follows.searchInput.setText("海峰");
        // The search runs on the keyboard's search action, not on the text change.
        follows.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> follows.adapter.getItemCount() == 1));
        assertEquals("周海峰", follows.adapter.users.get(0).getName());

        // back on the Me tab, the count is read again
        lists.finish();
        // Finishing the lists screen does not deliver a result by itself; passing RESULT_CANCELED
        // back to main makes the Me tab read the count again, which goes from 1 to 2.
        shadowOf(main).receiveResult(lists.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> "2".equals(me.followCountView.getText().toString())));
    }
}
