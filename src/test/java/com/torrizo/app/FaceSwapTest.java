/*
 * Runs the face-swap flow as a signed-in user with a camera the package manager can resolve. The
 * photo test takes the second photo template and answers the screen's capture with a bitmap. It
 * then follows the resulting work in MyFaceChangingTaskActivity from pending, through a refresh,
 * to done, into its detail and on to its deletion. The video test reaches the same capture from a
 * video template's detail and checks the pending work on the video tab. takePicture, swapStarted
 * and label serve both tests.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.activity.MyFaceChangingTaskActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdelements.fragment.FunPhotoFragment;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdelements.fragment.FunVideoFragment;
import com.selveno.bdelements.fragment.MyFunPhotoFragment;
import com.selveno.bdelements.fragment.MyFunVideoFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Face-swap (the fun service page of SynthesisServiceActivity, which nothing opens: README): a
 * template chosen, the camera's photo uploaded and a task created; my works (MyFaceChangingTaskActivity,
 * whose button the screen hides) show it pending, then done with the user's own picture, and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSwapTest extends AppTest {

    /**
     * Grants both permissions up front and registers a camera activity with a capture filter. The
     * default category is needed because an implicit intent resolves only to filters that carry
     * it.
     */
    @Before
    public void signInWithACamera() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The service screen on its fun service tab, with the fun service's photo and video templates. */
    private FunServiceFragment funService(SynthesisServiceActivity screen) throws InterruptedException {
        // The tab titles arrive later, so the test waits for them; their asserted order puts the
        // fun service tab at position 1.
        assertTrue(waitFor(() -> screen.tabTitles != null));
        assertEquals("[热点播报, 趣味服务, 故事搜索]", screen.tabTitles.toString());
        screen.viewPager.setCurrentItem(1);
        return (FunServiceFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, 1);
    }

    /** The camera's answer to the capture the screen asked for: a small picture in "data". */
    private static void takePicture(Activity screen) throws InterruptedException {
        // Waits until the screen has started an activity for a result and checks that it is an
        // image capture. It answers RESULT_OK with a 64 by 64 filled bitmap under "data", the
        // extra in which a camera returns its thumbnail when no output file was given.
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** The dialog that says the swap has started. */
    private static AlertDialog swapStarted() throws InterruptedException {
        // Polls the newest alert dialog until its message has the expected prefix, and returns the
        // dialog so a caller can press its button.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("已开始换脸")));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this is
     * called only after the child count shows the row.
     */
    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.convert_text)).getText().toString();
    }

    @Test
    public void aPhotoOnATemplateBecomesAWorkThatIsDoneWithTheOwnPictureAndDeleted() throws Exception {
        SynthesisServiceActivity screen = Robolectric.buildActivity(SynthesisServiceActivity.class,
                new Intent(context, SynthesisServiceActivity.class)).setup().get();
        FunServiceFragment fun = funService(screen);
        FunPhotoFragment photos = (FunPhotoFragment) fun.tabPager.getAdapter().instantiateItem(fun.tabPager, 0);
        // Both templates must be loaded and laid out, because the click below uses child 1 as
        // template 1.
        assertTrue(clockUntil(() -> photos.faceswaps.size() == 2 && photos.videoList.getChildCount() == 2));
        String template = photos.faceswaps.get(1).getLink();
        assertTrue(template, template.endsWith("/files/winter-fair.png"));
        photos.videoList.getChildAt(1).performClick();
        takePicture(screen);
        swapStarted();

        // my works: the task waits for the swap first, then is done with the uploaded picture
        MyFaceChangingTaskActivity works = Robolectric.buildActivity(MyFaceChangingTaskActivity.class,
                new Intent(context, MyFaceChangingTaskActivity.class)).setup().get();
        MyFunPhotoFragment mine = (MyFunPhotoFragment) works.viewPager.getAdapter().instantiateItem(works.viewPager, 0);
        RecyclerView list = mine.getView().findViewById(R.id.fun_video_list);
        // A fresh works screen loads its list itself; exactly one work there is the task just
        // created.
        assertTrue(clockUntil(() -> mine.faceswaps.size() == 1 && list.getChildCount() == 1));
        Faceswap task = mine.faceswaps.get(0);
        // The work keeps the template's link as its cover and the uploaded picture as its source,
        // which the detail later opens on.
        assertEquals(template, task.getCover());
        assertTrue(task.getSourceImg(), task.getSourceImg().contains("/uploads/"));
        assertEquals("转换中", label(list, 0));
        // Tapping the still-pending work gives the converting toast.
        list.getChildAt(0).performClick();
        assertEquals("正在转换中，请稍后", SignIn.toast());

        RefreshLayout refresh = mine.getView().findViewById(R.id.fun_list_refresh);
        // Calls the refresh handler directly, as a pull-down would, to fetch the task's new
        // status.
        mine.onRefresh(refresh);
        // the pull-down settles too, as it does before a user could open the work, or the reload
        // after the delete would be dropped
        assertTrue(clockUntil(() -> mine.faceswaps.get(0).getStatus() == 1 && "转换成功".equals(label(list, 0))
                && refresh.getState() == RefreshState.None));
        // Once done, the work's info is the user's own uploaded picture, the same as its source,
        // and the detail opens on it marked as one of the user's own works.
        assertEquals(task.getSourceImg(), mine.faceswaps.get(0).getInfo());
        list.getChildAt(0).performClick();
        FunServiceDetailActivity detail = next(works, FunServiceDetailActivity.class).get();
        assertEquals(task.getSourceImg(), detail.url);
        assertTrue(detail.mine);

        detail.shareButton.performClick();
        ShareTest.tap(detail.sharePopup.getContentView(), "删除");
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("删除成功", SignIn.toast());
        // Robolectric does not hand a finished activity's result back, so the works screen is
        // given RESULT_OK for the request it made; the wait after it expects the list to reload
        // empty.
        shadowOf(works).receiveResult(shadowOf(works).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(clockUntil(() -> mine.faceswaps.isEmpty()));
    }

    @Test
    public void aVideoTemplateOpensItsDetailWhoseTakePhotoCreatesAPendingWork() throws Exception {
        SynthesisServiceActivity screen = Robolectric.buildActivity(SynthesisServiceActivity.class,
                new Intent(context, SynthesisServiceActivity.class)).setup().get();
        FunServiceFragment fun = funService(screen);
        // Position 1 of the inner pager holds the video templates; the one template must be loaded
        // and laid out before its row is tapped.
        fun.tabPager.setCurrentItem(1);
        FunVideoFragment videos = (FunVideoFragment) fun.tabPager.getAdapter().instantiateItem(fun.tabPager, 1);
        assertTrue(clockUntil(() -> videos.videos.size() == 1 && videos.videoList.getChildCount() == 1));
        videos.videoList.getChildAt(0).performClick();
        FunServiceDetailActivity detail = next(screen, FunServiceDetailActivity.class).get();
        // The detail is opened as type 1, with the template's clip as its url and its picture as
        // its cover.
        assertEquals(1, detail.type);
        assertTrue(detail.url, detail.url.endsWith("/files/circle-clip.mp4"));
        assertTrue(detail.cover, detail.cover.endsWith("/files/autumn-fair.png"));

        detail.takePhotoButton.performClick();
        takePicture(detail);
        // Here the dialog's positive button is pressed, and the detail is then expected to finish.
        swapStarted().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(detail::isFinishing));

        MyFaceChangingTaskActivity works = Robolectric.buildActivity(MyFaceChangingTaskActivity.class,
                new Intent(context, MyFaceChangingTaskActivity.class)).setup().get();
        // The video works sit on page 1 of the works pager; the single work there takes the
        // template's cover and is still converting.
        works.viewPager.setCurrentItem(1);
        MyFunVideoFragment mine = (MyFunVideoFragment) works.viewPager.getAdapter().instantiateItem(works.viewPager, 1);
        RecyclerView list = mine.getView().findViewById(R.id.fun_video_list);
        assertTrue(clockUntil(() -> mine.faceswaps.size() == 1 && list.getChildCount() == 1));
        assertEquals(detail.cover, mine.faceswaps.get(0).getCover());
        assertEquals("转换中", label(list, 0));
    }
}
