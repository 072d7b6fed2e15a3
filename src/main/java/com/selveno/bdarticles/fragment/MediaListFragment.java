/*
 * Builds a tabbed screen of media groups: a VerticalTabLayout next to a ViewPager2 whose pages are
 * child fragments, one per group. The group type id comes from the "typeid" argument or, failing
 * that, from the "media_group" key of a JSON "config" string. initData reads the tab colours and
 * then calls loadGroups, which uses the all-groups endpoint when the id is "-1". On a 200 reply,
 * initTabs creates the child fragments and their titles in matching order and links tab selection
 * and page selection in both directions. Visibility and detach calls are forwarded to the child
 * fragments.
 */
package com.selveno.bdarticles.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.network.RetrofitManager;
import app.toast.ToastUtil;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.VerticalPagerAdapter2;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdviews.verticaltab.adapter.TabAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import com.selveno.bdviews.verticaltab.VerticalTabLayout;
import com.selveno.bdviews.verticaltab.widget.TabView;
import com.selveno.bdviews.verticaltab.widget.ITabView;

import api.MediaApi;

public class MediaListFragment extends BaseFragment {
    private VerticalTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Read from the "id" argument and kept through saved state.
     */
    private int id;
    /**
     * "-1" selects all-groups mode with an extra first tab. Any other value is sent to
     * getMediaGroupsByType and passed to each tab fragment.
     */
    private String typeId;
    /**
     * Only read in initArguments to derive typeId. It is not saved, but typeId is.
     */
    private String config;
    private int normalColor;
    private int selectedColor;
    /**
     * Tab title text size, set to 16 in initData and applied through the tab title builder.
     */
    private int textSize;
    /**
     * Parallel to fragments: the same index in both describes the same tab.
     */
    private String[] tabTitles;
    /**
     * Pages of the pager in order; null until initTabs runs, so the forwarding methods check for
     * null.
     */
    private List<BaseFragment> fragments;

    private List<MediaTypeGroup> groups;
    private LoadingView loadingView;

    /**
     * Factory that stores the given bundle as this fragment's arguments.
     */
    public static MediaListFragment newInstance(Bundle bundle) {
        MediaListFragment f = new MediaListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_list;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getInt("id");
            config = bundle.getString("config");
            typeId = bundle.getString("typeid");
            // An explicit "typeid" wins, and the config JSON is parsed only when it is absent. If
            // the JSON is malformed or lacks "media_group", the exception is printed and typeId
            // stays null.
            if (typeId == null && config != null) {
                try {
                    JSONObject object = new JSONObject(config);
                    typeId = object.getString("media_group");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores id and typeId written by onSaveInstanceState; config is not part of saved
        // state.
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt("id");
            typeId = savedInstanceState.getString("typeid");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls onDetach on every child fragment built by initTabs; does nothing if tabs were
        // never built.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onDetach();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", id);
        outState.putString("typeid", typeId);
    }

    @Override
    public void initData() {
        // The selected colour comes from the theme's themeColor attribute, with goColor as the
        // default. The TypedArray is recycled right after reading.
        TypedArray themeAttrs = activity.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        selectedColor = themeAttrs.getColor(R.styleable.themeAttr_themeColor, ResourcesCompat.getColor(activity.getResources(), R.color.goColor, activity.getTheme()));
        themeAttrs.recycle();
        normalColor = ResourcesCompat.getColor(activity.getResources(), R.color.gray_3, activity.getTheme());
        textSize = 16;

        // Tabs are built later, in the success callback of the group request.
        loadGroups();
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.view_pager);
        loadingView = view.findViewById(R.id.loading);
    }
    @Override
    public void setUserVisible(boolean isUserVisible) {
        super.setUserVisible(isUserVisible);
        // Forwards the new visibility to every child so the pages follow this fragment's
        // visibility.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setUserVisible(isUserVisible);
            }
        }
    }

    /**
     * Must run after groups is set, and builds a new fragments list on each call. Example: typeId
     * "-1" with 3 groups gives 4 titles and 4 fragments, with group 0 at index 1; any other typeId
     * gives 3 of each, with group 0 at index 0.
     */
    private void initTabs(){
        fragments = new ArrayList<>();
        // when typeId is "-1" the first tab shows all media and the group tabs shift by one
        int startIndex = 0;
        if("-1".equals(typeId)){
            startIndex = 1;
            tabTitles = new String[groups.size() + 1];
            tabTitles[0] = "全部";
            AllMediaFragment allMediaFragment = new AllMediaFragment();
            Bundle args = new Bundle();
            // The cast requires groups to be an ArrayList at runtime. The all-media page receives
            // every group plus isArea true.
            args.putParcelableArrayList("groups", (ArrayList<MediaTypeGroup>) groups);
            args.putBoolean("isArea", true);
            allMediaFragment.setArguments(args);
            // Children share this fragment's listener and take its current visibility when
            // created; later changes arrive through setUserVisible.
            allMediaFragment.setListener(this.listener);
            allMediaFragment.setUserVisible(isUserVisible());
            fragments.add(allMediaFragment);
        }else{
            tabTitles = new String[groups.size()];
        }

        for (int i = 0; i < groups.size(); i++) {
            tabTitles[i + startIndex] = groups.get(i).getName();
            Bundle args = new Bundle();
            // Each group page gets its group id and also the shared type id.
            args.putString("groupid", groups.get(i).getId());
            args.putString("typeid", typeId);
            VerticalTabFragment frag = new VerticalTabFragment();
            frag.setArguments(args);
            frag.setUserVisible(isUserVisible());
            frag.setListener(this.listener);
            fragments.add(frag);
        }

        VerticalPagerAdapter2 adapter = new VerticalPagerAdapter2(this, fragments);
        viewPager.setAdapter(adapter);
       // The count comes from tabTitles, which has the same length as fragments, so tab positions
       // and page positions line up.
       tabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                return new ITabView.TabTitle.Builder()
                        .setContent(tabTitles[position])
                        .setTextColor(selectedColor, normalColor)
                        .setTextSize(textSize)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                // Tabs supply a background of 0 and no icon or badge; only the title carries
                // content.
                return 0;
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }
        });
        // Swiping the pager selects the matching tab, and the tab listener below does the reverse,
        // so either control moves the other.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.setTabSelected(position);
            }
        });

        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Smooth-scrolls the pager to the tapped tab's page.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
        // Hides the loading view once the tabs exist; onFinished hides it too, but only if it is
        // still visible.
        loadingView.hide();
    }

    private void loadGroups(){
        // "-1" fetches all groups; otherwise the groups for typeId are requested with the extra
        // arguments 0 and 1. Both branches handle the reply the same way.
        if("-1".equals(typeId)){
            RetrofitManager.getInstance(getActivity()).getRetrofit().create(MediaApi.class).getAllMediaGroups().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<MediaTypeGroup>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<MediaTypeGroup>> result) {
                            // Only a 200 code builds the tabs. Any other code shows the server
                            // message as a toast and leaves the screen without tabs.
                            if(result.getCode() == 200){
                                groups = result.getData();
                                initTabs();
                            }else{
                                ToastUtil.showToast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFinished() {
                            // The visibility check skips hiding again when initTabs has already
                            // hidden the loading view.
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.hide();
                            }
                        }
                    });
        }else{
            RetrofitManager.getInstance(getActivity()).getRetrofit().create(MediaApi.class).getMediaGroupsByType(typeId, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<MediaTypeGroup>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<MediaTypeGroup>> result) {
                            if(result.getCode() == 200){
                                groups = result.getData();
                                initTabs();
                            }else{
                                ToastUtil.showToast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFinished() {
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.hide();
                            }
                        }
                    });
        }
    }
    /**
     * Nothing is reloaded on resume; the groups are fetched once, from initData.
     */
    @Override
    public void onPageResume() {

    }
}
