/*
 * Shows the media list for one group, taken from the shared MediaCache when it holds an entry and
 * fetched from MediaApi otherwise, and reports scrolling activity to a listener. groupId and
 * typeId come from the arguments or saved state, and a typeId of "-1" marks an area list, which
 * switches both the adapter flag and the API call. initData registers with EventBus, builds the
 * list, then fills it from cache or network, and markActive always refetches. setupListView starts
 * a one-thread scheduler that reports "not scrolling" every second once more than two seconds have
 * passed since the last onScroll, while onScroll reports "scrolling" and animates rows that newly
 * appear at either edge. onDestroy stops the scheduler and unregisters from EventBus.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import api.MediaApi;

import article.MediaCache;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.list.ChildrenListView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import data.holder.StringDurationPair;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.network.RetrofitManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class VerticalTabFragment extends CheckLoginFragment {

    public ChildrenListView listView;

    public String groupId;

    public MediaAdapter adapter;
    public List<Media> mediaList;

    public String typeId;
    /**
     * True only when typeId equals "-1"; it is not saved and is derived again from typeId in
     * onCreate and initArguments.
     */
    public boolean isArea;

    /**
     * Adapter positions of the first and last visible rows from the previous onScroll call; -1
     * means no call has happened yet.
     */
    public int firstVisible = -1;
    public int lastVisible = -1;

    /**
     * Time of the latest scroll event, written on the main thread by onScroll and read by the
     * scheduler thread.
     */
    public long lastScrollTime;

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString("groupid");
            typeId = savedInstanceState.getString("typeid");
            isArea = "-1".equals(typeId);
        }
    }

    @Override
    public void initArguments(Bundle args) {

        if (args != null) {
            groupId = args.getString("groupid");
            typeId = args.getString("typeid");
            isArea = "-1".equals(typeId);
        }
    }

    @Override
    public void onDestroy() {
        if (scheduledExecutorService != null) {
            // shutdownNow stops the periodic idle check so it cannot call listener after the
            // fragment is gone.
            scheduledExecutorService.shutdownNow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("groupid", groupId);
        outState.putString("typeid",typeId);
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.list);
    }

    @Override
    public void initData() {
        mediaList = MediaCache.getInstance().getMedia(groupId);
        // The registration check keeps repeated initData calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupListView();

        // A cached list is shown without any request; a null entry triggers a network load that
        // also fills the cache.
        if (mediaList != null) {
            refreshAdapter();
        } else {
            loadMedia();
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void markActive() {
        super.markActive();

        loadMedia();
    }

    public final void setupListView() {
        // With no activity the adapter stays null, and refreshAdapter and doScribeSuccess then do
        // nothing.
        if (getActivity() != null) {

            adapter = new MediaAdapter(getActivity(), R.layout.single_media_item, isArea);
            listView.setAdapter(adapter);
            adapter.setListener(new MediaAdapter.OnMediaClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(getActivity(), MediaPageActivity.class);
                    // The media is read from mediaList at click time, so it reflects the latest
                    // cached or fetched list.
                    intent.putExtra("data", mediaList.get(position));
                    intent.putExtra("position",position);
                    intent.putExtra("isArea","-1".equals(typeId));
                    startActivity(intent);
                }
            });

            // Starting the clock here keeps the poller from reporting idle until more than two
            // seconds pass without scrolling.
            lastScrollTime = System.currentTimeMillis();

            // Any poller from an earlier setup is stopped first, so only one periodic task is
            // active.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
            scheduledExecutorService= Executors.newScheduledThreadPool(1);

            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {

                    // This runs on the executor thread rather than the main thread, and it repeats
                    // every second for as long as the list stays idle.
                    if ((System.currentTimeMillis()-lastScrollTime)>2000 && listener!=null) {
                        listener.onScrollChanged(false, VerticalTabFragment.this);
                    }
                }
            },1,1,TimeUnit.SECONDS);

            listView.setOnScrollListener(null);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // On the first callback there is no previous range to compare against, so
                    // nothing is animated and only the range is recorded.
                    boolean hasValue = firstVisible!=-1&&lastVisible!=-1;
                    int currentLastVisible = firstVisibleItem+visibleItemCount-1;

                    if (hasValue) {

                        //顶部新进入可见区域的item
                        for (int i = 0; firstVisibleItem+i < firstVisible; i++) {
                            View viewToAnimate = view.getChildAt(i);

                            if (viewToAnimate == null) {
                                continue;
                            }

                            //播放进入动画
                            YoYo.with(Techniques.BounceInRight)
                                    .delay(0)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(viewToAnimate);

                        }
                        //底部新进入可见区域的item
                        for (int i = 0; (currentLastVisible - i) > lastVisible; i++) {
                            // The child index is the position minus firstVisibleItem; for example,
                            // with previous last 10, first 4 and 8 visible rows, the current last
                            // is 11, so child 7 animates.
                            View viewToAnimate = view.getChildAt(currentLastVisible - i - firstVisibleItem);

                            if (viewToAnimate == null) {
                                continue;
                            }

                            //播放进入动画
                            YoYo.with(Techniques.BounceInRight)
                                    .delay(0)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(viewToAnimate);
                        }
                    }

                    // These are stored after both loops so each call compares against the range
                    // from the previous call.
                    firstVisible = firstVisibleItem;
                    lastVisible = currentLastVisible;

                    lastScrollTime = System.currentTimeMillis();

                    if (listener!=null) {
                        listener.onScrollChanged(true, VerticalTabFragment.this);
                    }
                }
            });
        }
    }

    public final void loadMedia() {
        if (isArea) {
            RetrofitManager retrofitManager = RetrofitManager.getInstance(getActivity());
            retrofitManager.getRetrofit()
                    .create(MediaApi.class)
                    .getAreaMediaList(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> result) {
                            // A non-200 reply returns early and leaves both mediaList and the
                            // cache unchanged.
                            if (result.getCode()!=200) {
                                //失败
                                return;
                            }

                            mediaList = result.getData();
                            // The cache entry is keyed by groupId, so another instance for the
                            // same group can show this list from initData without a request.
                            MediaCache.getInstance().putMedia(groupId,mediaList);

                            refreshAdapter();
                        }

                        @Override
                        public void onFinished() {}
                    });

        } else {
            // Same handling as the area branch; only the API method and its arguments differ.
            RetrofitManager retrofitManager = RetrofitManager.getInstance(getActivity());
            retrofitManager.getRetrofit()
                    .create(MediaApi.class)
                    .getMediaList(groupId,0,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> result) {
                            if (result.getCode()!=200) {
                                //失败
                                return;
                            }

                            mediaList = result.getData();
                            MediaCache.getInstance().putMedia(groupId,mediaList);

                            refreshAdapter();
                        }

                        @Override
                        public void onFinished() {}
                    });
        }
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            // The adapter receives the current mediaList reference, which may be null if the reply
            // carried no data.
            adapter.setMedia(mediaList);
        }
    }

    /**
     * EventBus delivers these events on the main thread, and only after initData has registered
     * this fragment; each one is forwarded to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair stringDurationPair) {
        if (adapter != null) {
            adapter.onSubscribeChanged(stringDurationPair);
        }
    }
}
