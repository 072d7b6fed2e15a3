/*
 * Shows one configurable page: a config JSON string from the arguments or saved state is parsed
 * into a Digital in onCreate, and views are bound in initView. initData then fills the page from
 * that Digital: a muted, looping player of a bundled video, an icon list, a floating ad, a banner,
 * a picture and three article lists. Pull-to-refresh repeats the same steps except the floating
 * ad. The three ElemArtLoader fields are created on the first loadData call and reused after that.
 * The refresh spinner is stopped either by the second channel loader's onComplete or right away
 * when the config lacks a channel or count value.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.DigitalListAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Digital;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdarticles.utils.BannerUtil;
import com.selveno.bdarticles.view.DigitalFloatView;
import com.selveno.bdarticles.view.DigitalTopListView;
import com.selveno.bdarticles.view.NewFloatView;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.article.ElemArtLoader;
import article.ReadSettings;
import app.article.ui.BannerSection;
import app.bridge.AppRouter;
import app.player.PlaybackStateHandler;
import app.player2.ExoVideoPlayer;
import app.toast.ToastUtil;
import image.ImageLoader;
import log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import widget.TextSwitcherHelper;
import widget.VideoDialog;

public class DigitalLnFragment extends ElementBaseFragment implements View.OnClickListener, OnRefreshListener {

    /**
     * Saved and restored with configJson, but not read anywhere else in this class.
     */
    public int digitalId;
    /**
     * The raw config string. It, not the parsed Digital, is what survives recreation, so
     * parseConfig runs again after a restore.
     */
    public String configJson;
    /**
     * Stays null when the config string fails to parse. initData and onRefresh check it before any
     * other step.
     */
    public Digital digital;

    public ViewGroup bannerContainer;
    public com.selveno.bdplayer.view.VideoView player;
    public DigitalTopListView topList;
    public TextSwitcher flashTitle;
    public RecyclerView list1;
    public RecyclerView list2;
    public CornerImageView picView;
    public LinearLayout moreButton1;
    public LinearLayout moreButton2;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout recommendLayout;

    public ElemArtLoader topListLoader;
    public ElemArtLoader channel1Loader;
    public ElemArtLoader channel2Loader;

    public TextSwitcherHelper flashTitleHelper;
    /**
     * Set to true once the flash-title helper exists, so later results only swap the titles.
     */
    public boolean loaded = false;
    public BannerUtil banner;
    public LiveControlPanel controlPanel;
    public NewFloatView floatView;
    public VideoDialog videoDialog;
    /**
     * The articles behind the titles now shown; the title click listener indexes into this list.
     */
    private List<Article> flashArticles = new ArrayList<>();


    /**
     * The args bundle is read through the "config" and "id" keys.
     */
    public static DigitalLnFragment newInstance(Bundle args) {
        DigitalLnFragment fragment = new DigitalLnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_digital_ln;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            configJson = bundle.getString("config");
            digitalId = bundle.getInt("id");
        }
    }

    @Override
    public void initData() {
        // With no parsed config there is nothing to show, so the whole setup is skipped.
        if (digital == null) return;
        initPlayer();
        setTopList();
        showFloatAd();
        addBanner();
        loadPic();
        loadData(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // The spinner must still be stopped here, or it would keep spinning with nothing to load.
        if (digital == null) {
            refresh.finishRefresh();
            return;
        }
        // The player, top list, banner and picture are rebuilt from the same Digital; showFloatAd
        // is not called again.
        initPlayer();
        setTopList();
        addBanner();
        loadPic();
        loadData(true);
    }

    /**
     * float_ad is itself a JSON string with icon, link, type and show keys. All four are read
     * before setData, so one missing key throws, the exception is swallowed, and the float view
     * stays unchanged. A show value of 0 hides the view; any other value shows it.
     */
    public final void showFloatAd() {
        try {
            if (digital.getFloatAd() != null) {
                JSONObject jsonObject = new JSONObject(digital.getFloatAd());
                FloatDigital floatDigital = new FloatDigital();
                floatDigital.setIcon(jsonObject.getString("icon"));
                floatDigital.setLink(jsonObject.getString("link"));
                floatDigital.setPicType(jsonObject.getInt("type"));
                floatDigital.setShow(jsonObject.getInt("show"));
                floatView.setData(floatDigital);
                if (floatDigital.getShow() == 0) {
                    floatView.setVisibility(View.GONE);
                } else {
                    floatView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds the new banner before removing the old one. Stopping and removing the previous banner
     * means a refresh swaps it instead of stacking a second one in the container.
     */
    public final void addBanner() {
        if (digital.getBanners() == null) return;
        BannerSection section = new BannerSection(getActivity(), false, 400, digital.getBanners());
        if (banner != null) {
            banner.stopAutoScroll();
            bannerContainer.removeView(banner);
        }
        banner = section.createBannerView();
        bannerContainer.addView(banner);
    }

    /**
     * Each call resets the view and builds a new control panel. setupPlayer uses that panel, so it
     * must run after the panel is created.
     */
    public final void initPlayer() {
        player.resetView();
        // Every player call in this class uses the same "DigitalLnFragment" key, so they all reach
        // one PlayerManager instance, and onDestroy releases that same instance.
        PlayerManager.getInstance("DigitalLnFragment").setOnOrientationChangeListener(new PlaybackStateHandler());
        PlayerManager.getInstance("DigitalLnFragment").setMute(true);
        controlPanel = new LiveControlPanel(getContext(), "DigitalLnFragment");
        controlPanel.hideProjectionButton();
        controlPanel.hideBackButton();
        controlPanel.hideFullScreenButton();
        controlPanel.disableProgress();
        // Back and projection callbacks do nothing because those buttons are hidden above.
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {

            }

            @Override
            public void onProjection() {

            }
        });
        player.setName("DigitalLnFragment");
        setupPlayer();
    }

    /**
     * The three loaders and their callbacks are built only on the first call. That means isPull in
     * the logged value is the one from that first call, even on later refreshes.
     */
    public final void loadData(boolean isPull) {
        if (topListLoader == null) {
            topListLoader = new ElemArtLoader(getContext(), null, new ElemArtLoader.ElemArtCallback() {
                @Override
                public void onSuccess(List<Article> data) {
                    if (data != null && data.size() > 0) {
                        LogUtil.print(isPull+"");
                        // The helper and its click listener are built only once per fragment. The
                        // listener reads the article list last passed to updateFlashTitles, so a
                        // tapped position indexes into the same list as the shown titles.
                        recommendLayout.setVisibility(View.VISIBLE);
                        if (flashTitleHelper == null || !loaded) {
                            initFlashTitle(data);
                            loaded = true;
                        }
                        updateFlashTitles(data);
                    } else {
                        // A null or empty result hides the recommendation block until a later
                        // non-empty result shows it again.
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        if (channel1Loader == null) {
            channel1Loader = new ElemArtLoader(getContext(), null, new ElemArtLoader.ElemArtCallback() {
                @Override
                public void onSuccess(List<Article> data) {
                    // An empty result leaves the adapter from the last successful load in place.
                    if (data != null && data.size() > 0) {
                        boolean isRead = ReadSettings.isArtRead(activity);
                        DigitalListAdapter listAdapter = new DigitalListAdapter(data, activity, isRead, false);
                        LinearLayoutManager manager = new LinearLayoutManager(getContext());
                        list1.setLayoutManager(manager);
                        DividerItemDecoration decoration = new DividerItemDecoration(activity, manager.getOrientation());
                        decoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
                        // Called on every success, so the divider is added only when none exists;
                        // otherwise each refresh would stack another white divider.
                        if (list1.getItemDecorationCount() == 0) list1.addItemDecoration(decoration);
                        list1.setAdapter(listAdapter);
                    }
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        if (channel2Loader == null) {
            channel2Loader = new ElemArtLoader(getContext(), null, new ElemArtLoader.ElemArtCallback() {
                @Override
                public void onSuccess(List<Article> data) {
                    if (data != null && data.size() > 0) {
                        boolean isRead = ReadSettings.isArtRead(activity);
                        DigitalListAdapter listAdapter = new DigitalListAdapter(data, activity, isRead, false);
                        LinearLayoutManager manager = new LinearLayoutManager(getContext());
                        list2.setLayoutManager(manager);
                        DividerItemDecoration decoration = new DividerItemDecoration(activity, manager.getOrientation());
                        decoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
                        if (list2.getItemDecorationCount() == 0) list2.addItemDecoration(decoration);
                        list2.setAdapter(listAdapter);
                    }
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onComplete() {
                    // Only the second channel's completion ends the pull-to-refresh. The top list
                    // and first channel may still be loading when the spinner stops.
                    refreshLayout.finishRefresh();
                }
            });
        }
        // If any of the three values is missing, nothing is requested and the spinner is stopped
        // here. Present values must be numeric, because Integer.parseInt below throws
        // NumberFormatException, which is not caught.
        if (digital.getChannel01Id() == null || digital.getTopCount() == null || digital.getChannel02Id() == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // The top list and the first channel both read channel01_id. The top list asks for
        // top_count articles, for example 5 when the config holds "5", and sets commend to 1,
        // which the channel requests do not.
        ElemArtParam topListParam = new ElemArtParam();
        topListParam.setChannelId(Integer.parseInt(digital.getChannel01Id()));
        topListParam.setSize(Integer.parseInt(digital.getTopCount()));
        topListParam.setNeedpic(false);
        topListParam.setOrderType(0);
        topListParam.setCommend(1);
        topListParam.setSource(0);

        topListLoader.loadElemArticles(topListParam);

        // Each channel list asks for just three articles without pictures.
        ElemArtParam channel1Param = new ElemArtParam();
        channel1Param.setChannelId(Integer.parseInt(digital.getChannel01Id()));
        channel1Param.setSize(3);
        channel1Param.setNeedpic(false);
        channel1Param.setOrderType(0);
        channel1Param.setSource(0);

        channel1Loader.loadElemArticles(channel1Param);

        ElemArtParam channel2Param = new ElemArtParam();
        channel2Param.setChannelId(Integer.parseInt(digital.getChannel02Id()));
        channel2Param.setSize(3);
        channel2Param.setNeedpic(false);
        channel2Param.setOrderType(0);
        channel2Param.setSource(0);

        channel2Loader.loadElemArticles(channel2Param);
    }

    @Override
    public void onPageResume() {

    }

    /**
     * The articles parameter is not used. The listener reads flashArticles at click time, so it
     * follows whatever updateFlashTitles stored last.
     */
    public final void initFlashTitle(final List<Article> articles) {
        flashTitleHelper = new TextSwitcherHelper(getActivity(), flashTitle);
        flashTitleHelper.setOnItemClickListener(new TextSwitcherHelper.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> titles, int pos) {
                // An article with no html link cannot be opened, so a toast is shown instead of
                // routing.
                if (flashArticles.get(pos).getHtml() != null) {
                    AppRouter.openUrl(flashArticles.get(pos).getHtml(), getContext());
                } else {
                    ToastUtil.showToast("此文章已删除");
                }
            }
        });
    }

    /**
     * The list is stored before setData, so a click position can never refer to an older list than
     * the one shown. Titles are collected in article order, so index i in both lists is the same
     * article.
     */
    public final void updateFlashTitles(List<Article> articles) {
        flashArticles = articles;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            titles.add(articles.get(i).getTitle());
        }
        flashTitleHelper.setData(titles);
    }

    @Override
    public void initView(View root) {
        bannerContainer = root.findViewById(R.id.banner_card_view);
        player = root.findViewById(R.id.player);
        topList = root.findViewById(R.id.digital_top_list);
        flashTitle = root.findViewById(R.id.flash_title);
        list1 = root.findViewById(R.id.digital_list1);
        list2 = root.findViewById(R.id.digital_list2);
        picView = root.findViewById(R.id.pic);
        moreButton1 = root.findViewById(R.id.list_more1);
        moreButton2 = root.findViewById(R.id.list_more2);
        refreshLayout = root.findViewById(R.id.refresh);
        recommendLayout = root.findViewById(R.id.recommend);
        // The floatView field is bound to new_digital_float; this local lookup of digital_float is
        // not kept.
        DigitalFloatView floatView = root.findViewById(R.id.digital_float);
        this.floatView = root.findViewById(R.id.new_digital_float);

        // All four views send clicks to onClick, which tells them apart by reference.
        picView.setOnClickListener(this);
        moreButton1.setOnClickListener(this);
        moreButton2.setOnClickListener(this);
        player.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * new JSONObject throws before digital is assigned, so a malformed string leaves digital null.
     * Once digital is set, a missing key stops the getString chain there, leaving that field and
     * every later one null. Every exception is caught and printed.
     */
    public final void parseConfig() {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            LogUtil.print(configJson);
            digital = new Digital();
            digital.setChannel01Id(jsonObject.getString("channel01_id"));
            digital.setChannel02Id(jsonObject.getString("channel02_id"));
            digital.setIcons(jsonObject.getString("icons"));
            digital.setTopCount(jsonObject.getString("top_count"));
            digital.setBanners(jsonObject.getString("banners"));
            digital.setPic(jsonObject.getString("pic"));
            digital.setFloatAd(jsonObject.getString("float_ad"));
            LogUtil.print(digital.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pic is a nested JSON string whose "url" is loaded with a loading placeholder. A missing url
     * or malformed JSON is swallowed and the image stays empty.
     */
    public final void loadPic() {
        try {
            if (digital.getPic() != null) {
                JSONObject jsonObject = new JSONObject(digital.getPic());
                ImageLoader.loadImage(getContext(), jsonObject.getString("url"), picView, R.mipmap.pic_loading, 4);
            }
        } catch (JSONException e) {
        }
    }

    public void setTopList() {
        // The icons config string is passed through unparsed; DigitalTopListView interprets it.
        topList.setData(digital.getIcons());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values overwrite whatever configJson and digitalId held before this call, and
        // parseConfig then rebuilds digital from them.
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            digitalId = savedInstanceState.getInt("id");
        }
        parseConfig();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", digitalId);
        outState.putString("config", configJson);
    }

    @Override
    public void onClick(View view) {
        if (view == picView) {
            try {
                // The same "url" that loadPic shows is the link opened on tap. Bad JSON makes the
                // tap do nothing.
                JSONObject jsonObject = new JSONObject(digital.getPic());
                AppRouter.openUrl(jsonObject.getString("url"), getContext());
            } catch (JSONException e) {
            }
        } else if (view == moreButton1) {
            // Like loadData, this parses the channel ids as integers and throws on a missing or
            // non-numeric id.
            DigitalVideoActivity.start(activity, Integer.parseInt(digital.getChannel01Id()));
        } else if (view == moreButton2) {
            DigitalVideoActivity.start(activity, Integer.parseInt(digital.getChannel02Id()));
        } else if (view == player) {
            showVideoDialog();
        }
    }


    /**
     * 设置播放器
     */
    public final void setupPlayer() {
        // Resets the shared manager before installing a fresh ExoVideoPlayer, so a refresh
        // replaces the old player instead of running two. The source set here is null; the video
        // actually comes from player.setUp below.
        controlPanel.setFullScreen(false);
        PlayerManager.getInstance("DigitalLnFragment").reset();
        ExoVideoPlayer exoVideoPlayer = new ExoVideoPlayer(getContext(), "DigitalLnFragment");
        exoVideoPlayer.setSource(null);
        PlayerManager.getInstance("DigitalLnFragment").setPlayer(exoVideoPlayer);
        PlayerManager.getInstance("DigitalLnFragment").setLooping(true);
        controlPanel.setMax(100L);
        String uri = "android.resource://" + getContext().getPackageName() + "/" + R.raw.digtal1;
        player.setUp(Uri.parse(uri));
        player.startPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager under the same key that initPlayer and setupPlayer used. The banner
        // and dialog are stopped too, so they do not outlive the fragment.
        PlayerManager.release("DigitalLnFragment", getContext());
        if (banner != null) banner.stopAutoScroll();
        if (videoDialog!=null) videoDialog.dismiss();
    }


    /**
     * 显示视频弹框
     */
    public final void showVideoDialog() {
        // The dialog plays the same bundled clip as the inline player, but through its own
        // "PlayerDialog" manager key.
        String uri = "android.resource://" + getContext().getPackageName() + "/" + R.raw.digtal1;
        final Uri videoUri = Uri.parse(uri);
        // The dialog is created once and reused. Closing it releases the "PlayerDialog" player and
        // dismisses it, but keeps the dialog object.
        if (videoDialog==null) {
            videoDialog =  (new VideoDialog(activity, videoUri));
            videoDialog.setNoOnclickListener(new VideoDialog.OnNoClickListener() {
                @Override
                public void onNoClick() {
                    PlayerManager.release("PlayerDialog", getContext());
                    videoDialog.dismiss();
                }
            });
        }
        if (videoDialog!=null)
            if (!videoDialog.isShowing()){
                videoDialog.show();
                videoDialog.play();
            }
    }

}
