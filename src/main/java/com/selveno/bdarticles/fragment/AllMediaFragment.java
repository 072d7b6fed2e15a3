/*
 * Lists media grouped by type in one scrolling list, where each group header is followed by that
 * group's media. initData fetches media for each group not yet in MediaCache, using the area or
 * the general endpoint, and tracks outstanding ids in pendingGroups; once none remain, setupList
 * flattens the groups and cached media into items and attaches the adapter. Clicking a media opens
 * MediaPageActivity, while scrolling animates newly revealed rows and works with a one-second
 * timer sharing lastScrollTime to report busy or idle. Subscription events from EventBus flip the
 * matching media's subscribe flag and refresh the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringDurationPair;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaAdapter;
import com.selveno.bdarticles.adapter.MediaAllAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.ChildrenRecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import article.MediaCache;

import api.MediaApi;

import app.network.RetrofitManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AllMediaFragment extends BaseFragment {
    public ChildrenRecyclerView recyclerView;
    public MediaAllAdapter adapter;
    /**
     * Read from the arguments or saved state; initData and setupList iterate it without a null
     * check, so it must be set before initData runs.
     */
    public ArrayList<MediaTypeGroup> groups;
    /**
     * Flat list shared with the adapter: MediaTypeGroup headers, each followed by its Media, so
     * adapter positions index directly into it.
     */
    public final List<Object> items = new ArrayList<>();
    /**
     * Keys are ids of groups still being fetched; each value is items.size() at the moment of the
     * request.
     */
    public Map<String,Integer> pendingGroups = new HashMap<>();
    /**
     * Selects getAreaMediaList or getMediaList and is passed on to the adapter and
     * MediaPageActivity; it is true when the bundle lacks the key.
     */
    public boolean isArea = true;
    public LinearLayoutManager layoutManager;
    /**
     * -1 means no scroll has been seen yet, so the first onScrolled only records the visible range
     * without animating.
     */
    public int firstVisiblePosition = -1,lastVisiblePosition = -1;
    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    /**
     * Appends to items without clearing it. A group whose cache entry is null adds only its header
     * row.
     */
    public final void setupList(){
        for(MediaTypeGroup group : groups){
            items.add(group);
            List<Media> medias = MediaCache.getInstance().getMedia(group.getId());
            if(medias != null){
                items.addAll(medias);
            }
        }
        adapter = new MediaAllAdapter(items,getActivity(),isArea);
        adapter.setListener(new MediaAdapter.OnMediaClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), MediaPageActivity.class);
                intent.putExtra("data",(Media)items.get(position));
                intent.putExtra("position",position);
                intent.putExtra("isArea",isArea);
                startActivity(intent);
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Report the list as idle once it has not scrolled for two seconds
        lastScrollTime = System.currentTimeMillis();
        // Replaces any earlier timer; with the 2000 ms threshold and one-second checks, idle is
        // reported two to three seconds after the last scroll.
        if(scheduler != null){
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis() - lastScrollTime > 2000){
                    if(listener != null){
                        listener.onScrollChanged(false,AllMediaFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Example: if rows 5..9 were visible and now rows 3..8 are, the first loop
                // animates children 0 and 1, which are rows 3 and 4, and the second loop does
                // nothing.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Animate the items that came into view since the last scroll
                if(firstVisiblePosition != -1 && lastVisiblePosition != -1){
                    int i = 0;
                    // Counts rows newly revealed at the top; child index i is row
                    // firstVisibleItemPosition + i.
                    while (firstVisibleItemPosition + i < firstVisiblePosition){
                        View view = recyclerView.getChildAt(i);
                        if(view != null){
                            YoYo.with(Techniques.BounceInRight)
                                    .delay(0)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(view);
                        }
                        i++;
                    }

                    i = 0;
                    // Example: if rows 3..8 were visible and now rows 5..10 are, this loop
                    // animates child 5 (row 10) and child 4 (row 9); the child index is the row
                    // minus firstVisibleItemPosition.
                    while (lastVisibleItemPosition - i > lastVisiblePosition){
                        View view = recyclerView.getChildAt(lastVisibleItemPosition-firstVisibleItemPosition - i);
                        if(view != null){
                            YoYo.with(Techniques.BounceInRight)
                                    .delay(0)
                                    .duration(1000)
                                    .repeat(0)
                                    .playOn(view);
                        }
                        i++;
                    }


                }

                // Stores the range for the next comparison, refreshes the idle timestamp and
                // reports busy.
                firstVisiblePosition = firstVisibleItemPosition;
                lastVisiblePosition = lastVisibleItemPosition;
                lastScrollTime = System.currentTimeMillis();
                if(listener != null){
                    listener.onScrollChanged(true,AllMediaFragment.this);
                }

            }
        });
    }

    /**
     * Both branches cache the reply under id, remove id from pendingGroups and build the list once
     * none remain. A reply whose code is not 200 returns early and leaves id pending. AutoDispose
     * ends the subscription with the fragment's lifecycle.
     */
    public final void fetchMediaGroup(boolean isArea, String id){
        if(isArea){
            RetrofitManager.getInstance(getActivity()).getRetrofit().create(MediaApi.class).getAreaMediaList(id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> data) {
                            if(data.getCode() != 200){
                                return;
                            }
                            List<Media> medias = data.getData();
                            MediaCache.getInstance().putMedia(id,medias);
                            pendingGroups.remove(id);
                            if(pendingGroups.size() == 0){
                                setupList();
                            }

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        }else {
            RetrofitManager.getInstance(getActivity()).getRetrofit().create(MediaApi.class).getMediaList(id,0,1)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> data) {
                            if(data.getCode() != 200){
                                return;
                            }
                            List<Media> medias = data.getData();
                            MediaCache.getInstance().putMedia(id,medias);
                            pendingGroups.remove(id);
                            if(pendingGroups.size() == 0){
                                setupList();
                            }
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_media;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if(bundle != null){
            groups = bundle.getParcelableArrayList("groups");
            isArea = bundle.getBoolean("isArea",true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            groups = savedInstanceState.getParcelableArrayList("groups");
            isArea = savedInstanceState.getBoolean("isArea",true);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from initData.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(scheduler != null){
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("groups",groups);
        outState.putBoolean("isArea",isArea);
    }

    @Override
    public void initData() {
        // The check prevents a second registration if initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        for (MediaTypeGroup group : groups){
            // Already cached groups are skipped; if every group is cached, the list is built
            // immediately below.
            if(MediaCache.getInstance().getMedia(group.getId()) == null){
                pendingGroups.put(group.getId(),items.size());
                fetchMediaGroup(isArea,group.getId());
            }
        }

        if(pendingGroups.size() == 0){
            setupList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair pair){
        if(adapter != null){
            for(Object item : items){
                if(item instanceof Media){
                    Media media = (Media)item;
                    if(media.getId().equals(pair.getText())){
                        media.setSubscribe(1-media.getSubscribe());
                        adapter.setItems(items);
                    }
                }
            }
            // The adapter is refreshed even when no media matched.
            adapter.setItems(items);
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.list);
    }
}
