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

import app.bridge.NavigationHolder;

/**
 * Process-wide holder for the circle feature's user id, avatar and login flag. init also registers
 * the navigation callback and fragment provider, so anything relying on them needs init to have
 * run.
 */
public class CircleModule {
    public static volatile CircleModule instance;
    public boolean loggedIn = false;

    public android.graphics.Bitmap avatar;
    public int mode =0;
    public String userId;

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * other threads once it is assigned.
     */
    public static CircleModule getInstance() {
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
                // Category "0" opens the theme list with mode 3. Any other value, including null,
                // opens it with mode 4.
                CircleThemeListActivity.start6(context,TextUtils.equals("0",category)?3:4, userId);
            }

            @Override
            public void navigateArticle(Context context, String resourceId, String circleId, String category, String resourceType) {
                // Categories "0" and "1" open the article details screen. Every other category,
                // including null, opens the video screen.
                if(TextUtils.equals("0",category)|| TextUtils.equals("1",category)) {
                    CircleArtDetailsActivity.start(context,  resourceId,circleId);
                }else{
                    CircleVideoActivity.launchByDivcol(context,resourceId,circleId);
                }
            }
            @Override
            public void navigateRoute(Context context, String circleId, int type) {
                SendActivity.startActivity(context,circleId,type);
            }
        });
    }
    public String getUserId() { return userId; }
    public int getMode() { return mode; }
    public Bitmap getAvatar() { return avatar; }

    /**
     * Calling init again overwrites the user state and registers the navigator and fragment
     * provider again.
     */
    public void init(Bitmap avatar,String userId,boolean loggedIn) {
        this.loggedIn = loggedIn;
        this.avatar = avatar;
        this.userId = userId;

        registerNavigator();

        registerFragments();

        // 设置主题
        FileSelectorConfig.getInstance().setTheme(FileSelectorConfig.Theme.LIGHT);
    }
    public final void registerFragments() {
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


    public boolean isLoggedIn() { return loggedIn; }
}
