/*
 * Shows one TV or radio channel page. initData parses the JSON config to get the page type and
 * group, then starts two loads: the group's program domains, and a page of channels and articles.
 * Their results fill the player or broadcast cover, the program strip, the channel strip and the
 * article list. pageType 0 selects the video-player path and any other value selects the
 * broadcast-cover path; program clicks, pause, resume, destroy and playing events all branch on
 * it. A one-thread scheduler and the scroll listener share lastScrollTime to report scrolling and
 * idle states to the inherited listener, and pull-to-refresh reruns both loads.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.bridge.AppRouter;

import callback.RequestCallback;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Tv3Page;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.LiveTvView;
import com.selveno.bdlive.view.LiveViewTitle;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import data.holder.StringHolder;
import data.holder.StringIntPair;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.live2.ProgramDomainApi;
import app.live2.Tv3PageRequest;

import app.network.RetrofitManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.toast.ToastUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

/**
 * 电视/广播频道
 */
public class LiveFragment3 extends BaseFragment implements OnRefreshListener {

    /**
     * Created on the first loadTv3Page call and reused on every refresh, so its callback is built
     * only once.
     */
    public Tv3PageRequest pageLoader;
    /**
     * JSON text from the "config" argument; it is parsed only in initData, for page_type and
     * group_id.
     */
    public String config;
    /**
     * pageType 0 means a TV page and any other value a broadcast page. It stays 0 when the config
     * has no page_type or fails to parse. pageId is sent with each Tv3Page request.
     */
    public int pageId, pageType;
    /**
     * Read from the config's group_id; it stays null when that key is missing, because getString
     * throws before the assignment.
     */
    public String groupId;
    public LiveTvView tvPlayer;
    public LiveBroadcastCoverView broadcastCover;
    public ProgramScrollView programScroll;
    public ChannelScrollView channelScroll;
    public BottomArticleView bottomArticles;
    public LiveViewTitle programTitle, channelTitle, newsTitle;

    public NestedScrollView scrollView;
    public CustomSmartRefreshLayout refreshLayout;

    /**
     * volatile because the scroll listener writes it on the main thread while the scheduler thread
     * reads it.
     */
    public volatile long lastScrollTime;
    /**
     * Single-thread scheduler for the idle check; it is stopped in onDestroyView and again checked
     * in onDestroy.
     */
    public ScheduledExecutorService scheduler;

    public static LiveFragment3 newInstance(Bundle arguments) {
        LiveFragment3 fragment = new LiveFragment3();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live3;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            config = bundle.getString("config");
            pageId = bundle.getInt("id");
        }
        // The isRegistered check keeps a repeated initArguments call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView(View root) {
        tvPlayer = root.findViewById(R.id.tv_player);
        broadcastCover = root.findViewById(R.id.broadcast_cover);
        programScroll = root.findViewById(R.id.program_scroll);
        channelScroll = root.findViewById(R.id.channel_scroll);
        bottomArticles = root.findViewById(R.id.bottom_arts);
        programTitle = root.findViewById(R.id.program_scroll_title);
        scrollView = root.findViewById(R.id.scroll);
        refreshLayout = root.findViewById(R.id.refresh);
        channelTitle = root.findViewById(R.id.channel_title);
        newsTitle = root.findViewById(R.id.news_title);
    }

    @Override
    public void initData() {
        lastScrollTime = System.currentTimeMillis();
        // Reports the idle state once no scrolling happened for more than two seconds
        scheduler = Executors.newScheduledThreadPool(1);
        // Ticks every second after a one-second delay. Example: the last scroll is at 10.0 s and a
        // tick at 12.5 s sees 2.5 s > 2 s, so it posts. The test is repeated inside post because a
        // scroll can land between the tick and the posted run, and posting keeps every listener
        // call on the main thread. While idle, false is reported again on each tick.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastScrollTime > 2000 && listener != null) {
                                listener.onScrollChanged(false, LiveFragment3.this);
                            }
                        }
                    });
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Each scroll event restamps lastScrollTime and reports true, so the listener sees true on
        // every scroll and false about two seconds after scrolling stops.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, LiveFragment3.this);
                }
            }
        });
        // page_type only overrides the current pageType when present; a missing group_id throws
        // here and is just logged.
        try {
            JSONObject cfg = new JSONObject(config);
            pageType = cfg.optInt("page_type", pageType);
            groupId = cfg.getString("group_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These three calls assume the config has been parsed, because they read pageType.
        programTitle.setText(pageType == 0 ? "电视频道" : "广播频道");
        tvPlayer.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        broadcastCover.setVisibility(pageType == 0 ? View.GONE : View.VISIBLE);
        // On TV pages a click flushes reports and plays the domain. On broadcast pages it moves
        // the cover to the domain and reports the m3u8 URL taken from the domain's pull JSON. A
        // pull value that is not JSON or lacks m3u8 skips only the report; the cover has already
        // changed.
        programScroll.setListener(new ProgramScrollView.OnProgramClickListener() {
            @Override
            public void onProgramClick(Domain domain) {
                if (pageType == 0) {
                    AppRouter.flushReport(activity);
                    tvPlayer.playDomain(domain);
                } else {
                    broadcastCover.setCurrent(domain);
                    try {
                        JSONObject link = new JSONObject(domain.getPull());
                        String link2 = link.getString("m3u8");
                        AppRouter.reportBrief(activity, domain.getId(), link2, domain.getShowName(), domain.getCover());
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // The two loads run independently, and each calls refreshLayout.finishRefresh() when it finishes, so
        // one refresh calls it twice.
        loadGroupDomains();
        loadTv3Page();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow interrupts the pending tick, and nulling the field makes onDestroy skip its
        // own shutdown. The next initData builds a fresh scheduler.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On a TV page, replays whichever domain the program strip marks as playing; when no
        // program is marked, nothing is started.
        if (pageType == 0 && tvPlayer != null) {
            Domain current = programScroll.getPlaying();
            if (current != null) {
                tvPlayer.playDomain(current);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            scheduler.shutdown();
        }
        // Only TV pages use tvPlayer, so only they release it.
        if (pageType == 0) {
            tvPlayer.releasePlayer();
        }
        // Pairs with the registration in initArguments.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses video on TV pages; broadcast pages keep playing.
        if (pageType == 0) {
            tvPlayer.pausePlayback();
        }
    }

    public void loadTv3Page() {
        if (pageLoader == null) {
            // For each of channels and articles, a null or empty list hides both the title and its
            // view, while a non-empty list shows both and fills the view. onComplete ends the
            // pull-to-refresh, and onFailure shows the reason as a toast.
            pageLoader = new Tv3PageRequest(activity, this, new RequestCallback<Tv3Page>() {
                @Override
                public void success(Tv3Page data) {
                    if (data.getChannels() == null || data.getChannels().size() == 0) {
                        channelTitle.setVisibility(View.GONE);
                        channelScroll.setVisibility(View.GONE);
                    } else {
                        channelTitle.setVisibility(View.VISIBLE);
                        channelScroll.setVisibility(View.VISIBLE);
                        channelScroll.setData(data.getChannels());
                    }
                    if (data.getArticles() == null || data.getArticles().size() == 0) {
                        newsTitle.setVisibility(View.GONE);
                        bottomArticles.setVisibility(View.GONE);
                    } else {
                        newsTitle.setVisibility(View.VISIBLE);
                        bottomArticles.setVisibility(View.VISIBLE);
                        bottomArticles.setArticles(pageType, data.getArticles());
                    }
                }

                @Override
                public void onFailure(int code, String reason) {
                    ToastUtil.showToast(reason);
                }

                @Override
                public void onComplete() {
                    refreshLayout.finishRefresh();
                }
            });
        }
        // Each call, including each refresh, requests the same pageId through the shared loader.
        pageLoader.requestTv3Page(pageId);
    }

    public void loadGroupDomains() {
        // Fetches page 1 of the group's domains on the io scheduler, delivers on the main thread,
        // and disposes at the fragment's matching lifecycle end event, so callbacks stop reaching
        // the views.
        RetrofitManager.getInstance(activity).getRetrofit().create(ProgramDomainApi.class)
                .fetchGroupDomains(groupId, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<Domain>>>(activity) {
                    @Override
                    public void onSuccess(Result<List<Domain>> result) {
                        // A non-200 code leaves every view unchanged; onFinished still ends the
                        // refresh.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<Domain> domains = result.getData();
                        // The broadcast cover gets the full list only on broadcast pages; the
                        // program strip gets it on every page.
                        if (pageType != 0) {
                            broadcastCover.setData(domains);
                        }
                        programScroll.setData(domains);
                        // The first domain is preselected, on the TV player for page type 0 or as
                        // the cover's current item otherwise; an empty list preselects nothing.
                        if (domains.size() > 0) {
                            if (pageType == 0) {
                                tvPlayer.setData(domains.get(0));
                            } else {
                                broadcastCover.setCurrent(domains.get(0));
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * The article list always updates its selection; the program strip follows the playing item
     * only when pageType is exactly 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(StringIntPair t) {
        if (bottomArticles != null) {
            bottomArticles.updateSelected(t);
        }
        if (programScroll != null && pageType == 1) {
            programScroll.onPlayingChanged(t);
        }
    }

    /**
     * Raises the read count of the matching article when a read succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        if (bottomArticles != null) {
            bottomArticles.incrementReadNum(holder);
        }
    }

    /**
     * Reruns both loads with the existing groupId and pageId.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadGroupDomains();
        loadTv3Page();
    }

}
