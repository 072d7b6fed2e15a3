/*
 * Holds the live module's state in one lazily created instance. When the module is turned on, it
 * plugs live features into shared registries: views built from an element's JSON config, fragment
 * factories with their type ids, and a handler that runs OAuth for action URLs and opens the live
 * list. Registration happens only in setEnabled(true); turning the module off just clears the
 * flag.
 */
package app.live;

import registry.ElementViewRegistry;
import registry.FragmentRegistry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.bridge.ActionHolder;
import app.live2.OauthRequest;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdlive.fragment.LiveFragment;
import com.selveno.bdlive.fragment.LiveFragment2;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdlive.view.DoubleLineProgramView;
import com.selveno.bdlive.view.SingleLineProgramView;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveModule {
    public int displayMode = 0;
    /**
     * No setter exists here, so getDisplayType returns 2 unless the public field is written
     * directly.
     */
    public int displayType = 2;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public volatile static LiveModule instance;
    public boolean isEnabled = false;
    public Bitmap coverImage;

    public static LiveModule getInstance() {
        if (instance == null) {
            synchronized (LiveModule.class) {
                // The second null check inside the lock makes sure that two threads which both saw
                // null create only one instance.
                if (instance == null) {
                    instance = new LiveModule();
                }
            }
        }
        return instance;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getDisplayType() {
        return displayType;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    /**
     * 设置直播间模块状态
     *
     * @param enable true开启，false关闭
     * */
    public void setEnabled(boolean enable) {
        isEnabled = enable;

        // Each call with true registers again, so enabling the module twice depends on how the
        // registries treat a second factory. Disabling unregisters nothing.
        if (enable) {
            registerElementViews();
            registerFragments();
            registerActivities();
        }
    }
    public final void registerElementViews() {
        ElementViewRegistry.getInstance().registerFactory(new ElementViewRegistry.ElementViewFactory() {
            @Override
            public View createSingleLineView(Element element, Activity activity) {
                String config = element.getConfig();
                String groupName = null;
                boolean isShowPlay = false;

                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // The "group" key is required: if it is missing, getString throws, groupName
                    // stays null and no view is built. "program" is optional here, and only the
                    // value 1 shows the play control, so {"group":"a","program":0} gives a view
                    // without it.
                    groupName = jsonObject.getString("group");
                    if (jsonObject.has("program")) {
                        int program = jsonObject.getInt("program");
                        isShowPlay = program == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (groupName == null) {
                    return null;
                }

                SingleLineProgramView view = new SingleLineProgramView(activity);
                view.loadProgram(groupName, isShowPlay, element.getTitle());
                return view;
            }

            @Override
            public View createDoubleLineView(Element element, Activity activity) {
                String config = element.getConfig();
                String groupName = null;
                boolean isShowPlay = false;

                try {
                    JSONObject jsonObject = new JSONObject(config);
                    groupName = jsonObject.getString("group");
                    // Unlike the single-line case, "program" is read without a has() check. With
                    // {"group":"a"}, getInt throws after groupName is already set, so the view is
                    // still built with isShowPlay false.
                    int program = jsonObject.getInt("program");
                    isShowPlay = program == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (groupName == null)
                    return null;

                DoubleLineProgramView view = new DoubleLineProgramView(activity);
                view.load(groupName, isShowPlay, element.getTitle());
                return view;
            }
        });
    }

    public final void registerFragments() {
        FragmentRegistry.getInstance().registerFactory(new FragmentRegistry.FragmentFactory() {
            @Override
            public BaseFragment createLiveFragment(Bundle bundle) {
                return LiveFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createLiveFragment3(Bundle bundle) {
                return LiveFragment3.newInstance(bundle);
            }

            @Override
            public BaseFragment createLiveListFragment(Bundle bundle) {
                return LiveListFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createLiveFragment2(Bundle bundle) {
                return LiveFragment2.newInstance(bundle);
            }
        });
        FragmentRegistry.getInstance().registerTypes(2, 11,13);
    }

    public final void registerActivities() {
        ActionHolder.getInstance().setCallback(new ActionHolder.ActionHandler() {
            @Override
            public void handleAction(Context context, String url, ActionHolder.ResultListener resultListener) {
                // The listener gets act and code on success and (null, null) on failure, so a
                // caller can tell failure apart by the null act. onComplete adds nothing.
                new OauthRequest(context, null, new OauthRequest.OauthCallback() {
                    @Override
                    public void onSuccess(String act, String code) {
                        if (resultListener != null) {
                            resultListener.onResult(act, code);
                        }
                    }

                    @Override
                    public void onFailure(int error, String reason) {
                        if (resultListener != null) {
                            resultListener.onResult(null, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }).requestOauth(url);
            }

            @Override
            public void openHome(Context context) {
                LiveListActivity.start(context);
            }
        });
    }

    /**
     * 直播间模块是否打开
     *
     * @return true开启，false关闭
     * */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Only the mode has a setter; getDisplayMode reads this value, which starts at 0.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
