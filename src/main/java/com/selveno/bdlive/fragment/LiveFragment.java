/*
 * Builds a live page from a config JSON and two element lists. initArguments, or a saved state,
 * supplies the config string and group id, and initView binds the views. initData then wires
 * scroll reporting, parses the config's "domain" array into LiveGroup objects for liveSquare, and
 * starts two ElementLoaders for the group id. Each loader's success callback replaces its list and
 * rebuilds its container, above or below, from header, content and footer views, while completion
 * fades out the shared loading view. A one-thread scheduler reports idle periods of more than two
 * seconds to the listener until onDestroyView shuts it down.
 */
package com.selveno.bdlive.fragment;

import element.ElementHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveGroup;
import com.selveno.bdlive.view.LiveSquareView;
import com.selveno.bdviews.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.live2.ElementLoader;
import app.toast.ToastUtil;

public class LiveFragment extends ElementBaseFragment {

    /**
     * Containers filled by renderAboveViews and renderBelowViews; each is emptied in its loader's
     * onSuccess before it is rendered again.
     */
    public LinearLayout aboveViews;
    public LinearLayout belowViews;
    public LoadingView loadingView;
    public NestedScrollView scrollView;
    public LiveSquareView liveSquare;

    /**
     * Passed to both loaders in initData; stays 0 when neither the arguments nor the saved state
     * supply "id".
     */
    public int groupId;
    public List<LiveGroup> liveGroups;

    /**
     * Raw config read from the "config" key; initData expects a JSON object with a "domain" array,
     * and malformed text ends in the JSONException catch with no groups loaded.
     */
    public String configJson;

    /**
     * Arguments set here are read back by initArguments under the "config" and "id" keys.
     */
    public static LiveFragment newInstance(Bundle bundle) {
        LiveFragment liveFragment = new LiveFragment();
        liveFragment.setArguments(bundle);
        return liveFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void initArguments(Bundle params) {
        if (params != null) {
            configJson = params.getString("config");
            groupId = params.getInt("id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pair written in onSaveInstanceState, so a recreated fragment loads the same
        // config and group.
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            groupId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", groupId);
    }

    @Override
    public void initView(View rootView) {
        aboveViews = rootView.findViewById(R.id.above_views);
        belowViews = rootView.findViewById(R.id.below_views);
        loadingView = rootView.findViewById(R.id.loading);
        scrollView = rootView.findViewById(R.id.scroll_view);
        liveSquare = rootView.findViewById(R.id.live_square);

    }

    /**
     * Latest lists from each loader's onSuccess; the render methods walk them and skip null
     * entries.
     */
    public List<Element> aboveElements;
    public List<Element> belowElements;
    /**
     * Written by the scroll listener and read by the scheduler task on its own thread to measure
     * how long the page has been still.
     */
    public long lastScrollTime;
    public ScheduledExecutorService scheduler;
    public ElementLoader aboveLoader;
    public ElementLoader belowLoader;
    @Override
    public void initData() {
        super.initData();
        // Starting the clock here means idle reports need more than 2000 ms without scrolling.
        // With one-second ticks, the first report comes on about the third tick after initData.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs after a one-second delay and then every second. Once more than 2000 ms have passed
        // since the last scroll, every tick reports false again, so the listener gets repeated
        // idle notices rather than a single one.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000L) {
                    if(listener != null){
                        listener.onScrollChanged(false, LiveFragment.this);
                    }
                }
            }
        },1, 1,TimeUnit.SECONDS);



        // Each scroll event notifies the element tracker when elementHelper exists, resets the
        // idle clock and reports true. Scroll and idle notices therefore alternate as the user
        // starts and stops scrolling.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑动元素的时候更新数据源
                if (elementHelper != null) {
                    elementHelper.getTracker().onScroll();
                }
                lastScrollTime = System.currentTimeMillis();
                //滚动了的时候通知刷新
                if (listener != null) {
                    listener.onScrollChanged(true, LiveFragment.this);
                }
            }
        });




        //解析Json，初始化直播分组
        liveGroups = new ArrayList<>();
        try {
            // Each domain entry needs "id", "name" and an integer "program". A missing key throws
            // and stops parsing, which also skips loadDomains, although groups added before the
            // failure remain in liveGroups.
            JSONObject json = new JSONObject(configJson);
            JSONArray domainArray = json.getJSONArray("domain");
            for (int i=0; i<domainArray.length(); i++){
                LiveGroup group = new LiveGroup();
                group.setId(domainArray.getJSONObject(i).getString("id"));
                group.setName(domainArray.getJSONObject(i).getString("name"));
                // A "program" value of 1 gives a group with a program; 0 or any other number gives
                // false.
                group.setHasProgram(domainArray.getJSONObject(i).getInt("program") == 1);
                // Seeking is enabled for every group, whatever the config says.
                group.setLiveSeekEnable(true);
                liveGroups.add(group);
            }

            // Only the first group is passed to liveSquare. An empty "domain" array leaves
            // liveSquare unloaded.
            if (!liveGroups.isEmpty()) {
                liveSquare.loadDomains(liveGroups.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //初始化要加载的元素
        initLoaders();

        // Both loaders ask for the same group id. They differ only in their first constructor
        // argument (0 above, 1 below) and in which container their callback fills.
        aboveLoader.loadElements(groupId);
        belowLoader.loadElements(groupId);

        // Focus goes to the top container at once, before either load returns; each render method
        // requests it again after adding views.
        focusAboveViews();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onDestroyView() {
        // Shutting the scheduler down before the view is destroyed ends the idle callbacks that
        // would otherwise keep reporting this fragment. Nulling the field lets a later call skip
        // the shutdown.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroyView();
    }

    public final void focusAboveViews(){
        aboveViews.setFocusable(true);
        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }

    public final void initLoaders(){
        // Failures show the server message as a toast, and connect errors are ignored. onComplete
        // fades the loading view that both loaders share.
        aboveLoader = new ElementLoader(0,getActivity(),this,new ElementLoader.ElementLoadCallback(){

            @Override
            public void onConnectError() {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                // The view stays VISIBLE until its 500 ms fade ends and is then set GONE;
                // completions after that skip the fade.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<Element> elementList) {
                // Each success replaces the whole list and rebuilds the container, so repeated
                // loads do not stack views.
                aboveElements = elementList;
                aboveViews.removeAllViews();

                renderAboveViews();
            }
        });
        // Mirrors the above loader for the lower container, using the same toast and loading-view
        // fade.
        belowLoader = new ElementLoader(1,getActivity(),this,new ElementLoader.ElementLoadCallback(){

            @Override
            public void onConnectError() {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<Element> elementList) {
                belowElements = elementList;
                belowViews.removeAllViews();

                renderBelowViews();
            }
        });
    }

    /**
     * Each non-null element adds up to three views, in the order header, content, footer. An
     * element whose content is null adds nothing, even when a header or footer was built. Content
     * is created with aboveViews as its parent argument.
     */
    public final void renderAboveViews() {
        for (Element element : aboveElements) {
            if (element == null) {
                continue;
            }

            View header = ElementHelper.createHeader(element, activity);
            View content = elementHelper.createContent(element, activity, aboveViews);
            View footer = ElementHelper.createFooter(element, activity);

            if (content == null) {
                continue;
            }

            if (header != null) {
                aboveViews.addView(header);
            }

            aboveViews.addView(content);

            if (footer != null) {
                aboveViews.addView(footer);
            }
        }
        // Requests focus again after the views are added, keeping the top container focused after
        // a reload.
        aboveViews.setFocusable(true);
        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }

    /**
     * Follows the same header, content and footer rules as renderAboveViews, but fills belowViews
     * and passes no parent to createContent. Afterwards it focuses aboveViews, not belowViews, so
     * the top container keeps focus whichever list arrives last.
     */
    public final void renderBelowViews() {
        aboveViews.setFocusable(true);
        for (Element element : belowElements) {
            if (element == null) {
                continue;
            }

            View header = ElementHelper.createHeader(element, activity);
            View content = elementHelper.createContent(element, activity, null);
            View footer = ElementHelper.createFooter(element, activity);

            if (content == null) {
                continue;
            }

            if (header != null) {
                belowViews.addView(header);
            }

            belowViews.addView(content);

            if (footer != null) {
                belowViews.addView(footer);
            }
        }
        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }
}
