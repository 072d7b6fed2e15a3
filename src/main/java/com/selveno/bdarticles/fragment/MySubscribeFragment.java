/*
 * Shows the media the user has subscribed to as a paged ListView that supports pull-to-refresh and
 * load-more. initData builds a MediaAdapter, installs a click listener that opens
 * MediaPageActivity for the tapped item, and starts the first load. loadData fetches pages of 15
 * and either replaces or appends the adapter's content. The medias field is kept in step with the
 * adapter, so a click index can be mapped back to a Media object. Subscription changes arrive over
 * EventBus and are forwarded to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.MediaApi;

import data.holder.StringDurationPair;

import app.network.RetrofitManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class MySubscribeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public MediaAdapter adapter;
    public ListView listView;
    /**
     * Must follow the adapter's order, because the click handler looks up items here by the
     * adapter's index.
     */
    public List<Media> medias = new ArrayList<>();
    /**
     * Next page to request: reset to 1 on refresh and advanced after each accepted response.
     */
    public int page = 1;

    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public TextView noDataView;

    /**
     * Delivered on the main thread and ignored until initData has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair eventData) {
        if (adapter != null)
            adapter.onSubscribeChanged(eventData);
    }

    public final void loadData(boolean isRefresh) {
        // A refresh restarts at page 1, while a load-more reuses the current page.
        if (isRefresh) page = 1;
        RetrofitManager.getInstance(activity).getRetrofit().create(MediaApi.class).
                getSubscribedMedia("", page, 15).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this))).
                subscribe(new BaseObserver<Result<PageItem<Media>>>(activity) {
                    @Override
                    public void onFinished() {
                        // Both finish calls are made whichever gesture started the load, which
                        // ends the active indicator.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE)
                            loadingView.hide();
                        // The empty-state text shows only when the adapter has no rows after this
                        // load.
                        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Media>> result) {
                        if (!(result.getCode() == 200))
                            return;

                        // medias mirrors the accumulated list shown by the adapter.
                        List<Media> records = result.getData().getRecords();
                        if (isRefresh) {
                            // A refresh replaces medias with a new copy of the records, so later
                            // appends change only this list and not the response's list.
                            medias = new ArrayList<>(records);
                            adapter.setMedia(records);
                        } else {
                            // Appending to both lists keeps index i in medias pointing at row i of
                            // the adapter.
                            medias.addAll(records);
                            adapter.appendMedia(records);
                        }

                        // The page advances after every 200 response, whether or not it carried
                        // records. For example, a first load of 15 items moves page from 1 to 2.
                        page++;
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_subscribe;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new MediaAdapter(activity, R.layout.single_media_item, false);
        listView.setAdapter(adapter);
        adapter.setListener(new MediaAdapter.OnMediaClickListener() {
            @Override
            public void onClick(int index) {
                Intent intent = new Intent(activity, MediaPageActivity.class);
                // The index reported by the adapter selects the Media from medias, which is passed
                // to the activity together with its position.
                intent.putExtra("data",medias.get(index));
                intent.putExtra("position", index);
                startActivity(intent);
            }
        });

        // page is still 1 here, so the first result is appended to the empty list.
        loadData(false);
    }

    @Override
    public void initView(View view) {
        this.refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.listView = view.findViewById(R.id.list);
        this.loadingView = view.findViewById(R.id.loading);
        this.noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void onPageResume() {

    }
}
