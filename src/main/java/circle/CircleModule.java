/*
 * Wires the circle feature into the app's shared routers and holds the state it was started with.
 * init stores the avatar, user id and login flag. It then hands callbacks to NavigationHolder,
 * FragmentRegistry, LinkNavigator, ShareRouter, LoginRouter and MediaPickerHolder, and sets the
 * file selector's light theme. Those holders open circle screens when other parts of the app ask,
 * and the getters expose what init stored. One instance is shared through getInstance.
 */
package circle;

import registry.FragmentRegistry;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.SendActivity;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.fragment.CircleMainFragment;
import com.selveno.fileselector.FileSelectorConfig;

import app.bridge.AppRouter;
import app.bridge.LinkNavigator;
import app.bridge.LoginRouter;
import app.bridge.NavigationHolder;
import app.bridge.ShareRouter;
import app.media.MediaPicker;
import app.media.MediaPickerHolder;
import app.media.MediaType2;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.localcamera.CameraActivity;

public class CircleModule {
    /**
     * volatile makes sure the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    public static volatile CircleModule instance;
    public boolean loggedIn = false;

    public android.graphics.Bitmap avatar;
    /**
     * init leaves mode untouched, so it reads 0 unless something else assigns it.
     */
    public int mode =0;
    public String userId;

    public static CircleModule getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (CircleModule.class) {
                if (instance == null) {
                    instance = new CircleModule();
                }
            }
        }
        return instance;
    }
    public final void registerNavigator() {
        NavigationHolder.getInstance().setCallback(new NavigationHolder.NavigationCallback() {
            @Override
            public void navigateTo(Context context, String userId, String category) {
                // Category "0" opens the theme list in mode 3; any other category, null included,
                // opens it in mode 4.
                CircleThemeListActivity.start(context,TextUtils.equals("0",category)?3:4, userId);
            }

            @Override
            public void navigateArticle(Context context, String resourceId, String circleId, String category, String resourceType) {
                // Categories "0" and "1" open the article page. Any other value, null included,
                // opens CircleVideoActivity with the same ids.
                if(TextUtils.equals("0",category)|| TextUtils.equals("1",category)) {
                    CircleArtDetailsActivity.start(context,  resourceId,circleId);
                }else{
                    CircleVideoActivity.launchByDivcol(context,resourceId,circleId);
                }
            }
            @Override
            public void navigateRoute(Context context, String circleId, int type) {
                // SendActivity receives the circle id and type untouched; openPageById below
                // reaches the same screen with a null circle id.
                SendActivity.startActivity(context,circleId,type);
            }
        });
    }
    /**
     * The circle's AppRouter routes: openMediaPage (the circle tab's album / capture), the circle,
     * theme-video and region links, and the live rooms; and the camera SendActivity picks with.
     */
    public final void registerRoutes() {
        // Each holder gets one anonymous callback. The comments inside name the links each method
        // answers, which differ from the method names.
        LinkNavigator.getInstance().setCallback(new LinkNavigator.LinkCallback() {
            @Override
            public void openPageById(Context context, int id) {
                // 0 相册: pictures from the gallery; 1 拍摄: a video from the camera
                SendActivity.startActivity(context, null, id == 0 ? 6 : 2);
            }

            @Override
            public void openVideo(Context context, String url) {
                // bdy://circleSubject?id=: the circle's page, its themes under its name and cover
                CircleThemeListActivity.start(context, 3, url);
            }

            @Override
            public void openLinkPage(Context context, String url, String inner) {
                // bdy://circleVideoPlay?id=&divcol=: the theme's video
                CircleVideoActivity.launchByDivcol(context, url, inner);
            }
        });
        ShareRouter.getInstance().setCallback(new ShareRouter.ShareCallback() {
            @Override
            public void shareText(Context context, String url) {
                // openMediaTab: the main screen's circle tab
                AppRouter.openMainTab(context, 4, true, -1);
            }

            @Override
            public void shareImage(Context context, String url) {
                // bdy://circleLive?id=: an anchor's live room, a screen the app does not hold
                // (its LiveItem carries no stream); nothing opens
            }

            @Override
            public void shareLink(Context context, String url) {
                // bdy://circleLivePre?id=: a preview's live room, likewise
            }
        });
        LoginRouter.getInstance().setCallback(new LoginRouter.LoginCallback() {
            @Override
            public void onLoginRequest(Context context, String title) {
                // bdy://circleRegionMain?id=: the region's page
                RegionMainPageActivity.start(context, title);
            }
        });
        MediaPickerHolder.getInstance().setPicker(new MediaPicker() {
            @Override
            public void pick(android.app.Activity activity, MediaType2 type, int requestCode) {
                // the camera's type: 0 photo or video, 1 photo, 2 video; requestCode is the
                // longest recording in seconds
                CameraActivity.start(activity, type == MediaType2.PICTURE ? 1 : type == MediaType2.RECORD ? 2 : 0, requestCode);
            }

            @Override
            public void upload(Context context, java.util.Map<String, String> params) {
                // nothing in the app uploads through the picker
            }
        });
    }

    /**
     * userId and avatar are null until init runs.
     */
    public String getUserId() { return userId; }
    public int getMode() { return mode; }
    public Bitmap getAvatar() { return avatar; }

    /**
     * Each call overwrites the stored state and registers new callbacks with every holder again.
     */
    public void init(Bitmap avatar,String userId,boolean loggedIn) {
        this.loggedIn = loggedIn;
        this.avatar = avatar;
        this.userId = userId;

        registerNavigator();

        registerFragments();

        registerRoutes();

        // 设置主题
        FileSelectorConfig.getInstance().setTheme(FileSelectorConfig.Theme.LIGHT);
    }
    public final void registerFragments() {
        // The provider builds a new fragment on each request: the main circle fragment, or a list
        // fragment for the given type and theme.
        FragmentRegistry.getInstance().registerProvider(new FragmentRegistry.FragmentProvider() {
            @Override
            public com.selveno.bdbase.fragment.BaseFragment createMainFragment() {
                return new CircleMainFragment();
            }

            @Override
            public com.selveno.bdbase.fragment.BaseFragment createListFragment(
                    int type, String themeId, String themeName, boolean isTheme) {
                return CircleListFragment.newInstance(type, themeId, themeName, isTheme);
            }
        });
    }


    /**
     * Reflects only the flag given to init; nothing in this class updates it after a login or
     * logout.
     */
    public boolean isLoggedIn() { return loggedIn; }
}
