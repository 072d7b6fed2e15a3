/*
 * Shows a refreshable list of albums whose ids come from a JSON config string in the fragment
 * arguments. initArguments extracts the ids, initView binds the list, the loading overlay and the
 * refresh layout, and initData builds the adapter and presenter in setupViews before loadData asks
 * the presenter for albums. The presenter callback passes results to the adapter and, on
 * completion, fades out the overlay and ends the refresh; a pull to refresh repeats the same
 * request. A one-thread scheduler and a scroll listener share lastScrollTime to report busy or
 * idle scrolling to the listener.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.AlbumAdapter;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import presenter.AlbumPresenter;

public class AlbumFragment extends BaseFragment implements OnRefreshListener  {
    public RecyclerView recyclerView;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public int albumId;
    public String config;
    public AlbumAdapter adapter;
    public AlbumPresenter presenter;
    /**
     * Set only when config parses and holds an "ids" entry; while it is null, loadData sends no
     * request.
     */
    public String albumIds;
    public ScheduledExecutorService scheduler;
    /**
     * Time of the latest scroll, written by the scroll listener on the UI thread and read by the
     * scheduler's own thread.
     */
    public long lastScrollTime;

    public static AlbumFragment newInstance(Bundle bundle) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Needs initView to have run, since it dereferences refreshLayout and recyclerView, and must
     * run before loadData or onRefresh, which use presenter. Load-more is off, so pull to refresh
     * is the only way to reload.
     */
    public final void setupViews(){
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new AlbumAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity,0,5,0.5f,R.color.gray_f6));

        // Report the list as idle once it has not scrolled for two seconds
        lastScrollTime = System.currentTimeMillis();
        // Stops an earlier timer so that running setup again does not leave two threads reporting
        // idle.
        if(scheduler != null){
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // The first check runs after one second and then once a second; with the 2000 ms
        // threshold, idle is reported between two and three seconds after the last scroll and then
        // again on every check until scrolling resumes.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis() - lastScrollTime > 2000){
                    if(listener != null){
                        listener.onScrollChanged(false,AlbumFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step refreshes the timestamp and reports busy, so the timer's idle
                // report waits for scrolling to stop.
                lastScrollTime = System.currentTimeMillis();
                if(listener != null){
                    listener.onScrollChanged(true,AlbumFragment.this);
                }

            }
        });

        presenter = new AlbumPresenter(getActivity(), this, new AlbumPresenter.Callback() {
            @Override
            public void onError(int category, String key) {

            }

            @Override
            public void onComplete() {
                // The fade runs only while the overlay is still visible, so a later completion,
                // such as one after a pull to refresh, only ends the refresh.
                if(loadingView.getVisibility() == View.VISIBLE){
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onAlbums(List<Album> data) {
                adapter.setAlbums(data);
            }
        });
    }

    public final void loadData(){
        // With no ids there is nothing to request, so the overlay fades over 500 ms, is then
        // hidden, and the list stays empty.
        if(albumIds == null){
            loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingView.setVisibility(View.GONE);
                }
            });
            return;
        }
        presenter.loadAlbums(albumIds);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if(bundle != null){
            albumId = bundle.getInt("id");
            config = bundle.getString("config");
        }
        if(config != null){
            // A missing "ids" key or malformed JSON throws JSONException, which is printed and
            // leaves albumIds null.
            try {
                JSONObject object = new JSONObject(config);
                albumIds = object.getString("ids");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            albumId = savedInstanceState.getInt("id");
            config = savedInstanceState.getString("config");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only id and config are saved; albumIds is not stored and is rebuilt from config by
        // initArguments.
        super.onSaveInstanceState(outState);
        outState.putInt("id",albumId);
        outState.putString("config",config);
    }

    @Override
    public void onDestroy() {
        // Stops the idle timer so that its thread does not outlive the fragment.
        if(scheduler != null){
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initData() {
        setupViews();
        loadData();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingView = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.refresh);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadAlbums(albumIds);
    }
}
