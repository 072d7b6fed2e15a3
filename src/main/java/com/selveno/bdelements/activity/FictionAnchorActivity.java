/*
 * Screen that shows an animated anchor view over a poster, plus a tabbed pager of channels.
 * initViews triggers loadChannels, which asks PageLoader for page -3 and parses its config JSON
 * array into Channel objects. setupPages then builds one fragment per channel through the
 * registry's factory. It binds them to the pager with the channel names as titles and replaces
 * each tab with a custom view. The home button closes the screen.
 */
package com.selveno.bdelements.activity;

import registry.FragmentRegistry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import app.data2.PageLoader;
import app.home.ElementManager;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟播音员
 */
public class FictionAnchorActivity extends BaseActivity implements View.OnClickListener {
    public FictionAnchorView anchorView;
    public BaseImageView backButton;
    public ImageView homeButton;

    public TabLayout tabLayout;
    public CustomViewPager viewPager;

    public List<BaseFragment> fragments;
    public QuickFragmentPageAdapter<BaseFragment> pagerAdapter;

    /**
     * Created on the first loadChannels call and reused on later calls.
     */
    public PageLoader pageLoader;

    public List<Channel> channels;

    /**
     * public methods
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, FictionAnchorActivity.class));
    }

    @Override
    public void initViews() {
        homeButton.setOnClickListener(this);
        loadChannels();
    }

    @Override
    public void initData() {
        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.trans_0);
        setContentView(R.layout.activity_fiction_anchor);

        backButton = findViewById(R.id.fa_top_back);
        homeButton = findViewById(R.id.fa_home);
        tabLayout = findViewById(R.id.fa_tab);
        viewPager = findViewById(R.id.fa_pager);
        anchorView = findViewById(R.id.fiction_anchor);
        anchorView.start();
        // Shows the poster bitmap held by ElementManager behind the header.
        backButton.setImageBitmap(ElementManager.getInstance().getPoster());
    }

    @Override
    public void checkLogin() {
    }

    /**
     * here is the tab setting
     */
    public final View createTabView(int position) {
        View v = View.inflate(this, R.layout.fa_tab, null);
        ((TextView) v.findViewById(R.id.fa_tab_name)).setText(channels.get(position).getName());
        // The divider line is hidden on the first tab only, so dividers appear between tabs.
        v.findViewById(R.id.fa_tab_line).setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        return v;
    }

    public final void setupPages() {
        int pageSize = channels.size();
        // With no channels, no fragments or tabs are built and the pager is left as it was.
        if (pageSize > 0) {
            fragments = new ArrayList<>();
            String[] names = new String[pageSize];
            for (int i = 0; i < pageSize; i++) {
                Channel subColumn = channels.get(i);
                names[i] = subColumn.getName();
                // Each channel's fragment receives its id under "channelid"; type 4 channels use
                // the factory's type-4 builder and all other types use its default builder.
                FragmentRegistry.FragmentFactory f = FragmentRegistry.getInstance().getFactory();
                if (f != null) {
                    if (subColumn.getType() == 4) {
                        Bundle args = new Bundle();
                        args.putInt("channelid", subColumn.getId());
                        fragments.add(f.createType4Fragment(args));
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("channelid", subColumn.getId());
                        fragments.add(f.createDefaultFragment(args));
                    }
                }
            }
            pagerAdapter = new QuickFragmentPageAdapter<BaseFragment>(getSupportFragmentManager(), fragments, names);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per pager title, so the loop below has tabs to
            // give custom views.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < pageSize; i++) {
                TabLayout.Tab t = tabLayout.getTabAt(i);
                if (t != null) {
                    t.setCustomView(createTabView(i));
                }
            }
        }
    }

    public final void loadChannels() {
        if (pageLoader == null) {
            pageLoader = new PageLoader(this, this, new PageLoader.Listener() {
                @Override
                public void onConnectError() {

                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtil.showToast(errorMsg);
                }

                @Override
                public void onLoaded(Page page) {
                    String propStr = page.getConfig();
                    // A page without a config string leaves channels and the pager unchanged.
                    if (propStr != null) {
                        try {
                            JSONArray ja = new JSONArray(propStr);
                            // Each load replaces the channel list; e.g.
                            // [{"channelid":7,"show_name":"A"},{"show_name":"B"}] yields one
                            // channel with id 7 and type 1, and the second entry is skipped.
                            channels = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                Channel d = new Channel();
                                JSONObject json = ja.getJSONObject(i);
                                // skip entries without a channel id
                                if (!json.has("channelid")) continue;
                                d.setId(json.getInt("channelid"));
                                d.setName(json.getString("show_name"));
                                // Entries without channel_type default to type 1, which goes to
                                // the default fragment builder.
                                if (json.has("channel_type")) {
                                    d.setType(json.getInt("channel_type"));
                                } else {
                                    d.setType(1);
                                }
                                channels.add(d);
                            }
                            setupPages();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Runs on every call, including the first; results arrive in the listener's onLoaded or
        // onError.
        pageLoader.loadPage(-3);
    }

    @Override
    public void onClick(View v) {
        if (v == homeButton) {
            finish();
        }
    }
}
