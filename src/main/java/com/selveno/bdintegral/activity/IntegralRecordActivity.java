/*
 * Shows a paged list of IntegralLog entries fetched 20 at a time: pull-to-refresh replaces the
 * list and load-more appends to it. initData inflates the layout and finds the views, and
 * initViews then wires them to listeners and an empty adapter, so initData must have run before
 * initViews. After the login check passes, the first page is loaded. The page field is shared by
 * every request and moves forward only after a successful, non-empty page. Load-more stays
 * disabled until a request reaches onFinished.
 */
package com.selveno.bdintegral.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdintrgral.R;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.network.RetrofitManager;
import integral.IntegralApi;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class IntegralRecordActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    public BaseImageView backButton;
    public RecyclerView recyclerView;
    public IntegralRecordAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;

    /**
     * Next page number to request. It starts at 1, onRefresh resets it to 1, and it grows by one
     * after each successful non-empty page.
     */
    public int page = 1;

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a request calls onFinished, which turns it on.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(IntegralRecordActivity.this));
        recyclerView.addItemDecoration(new DividerLine(IntegralRecordActivity.this, 0));
        adapter = new IntegralRecordAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_integral_record);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backButton = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void onLoginChecked() {
        // The first load uses clear=false, so page 1 is appended into the adapter's empty list and
        // the load-more state is closed rather than the refresh state.
        loadRecords(false);
    }

    //clear为true时替换列表，否则追加下一页
    public final void loadRecords(boolean clear) {

        // Requests the current page with 20 records per page on an IO thread and handles the
        // outcome on the main thread. AutoDispose ties the subscription to the activity lifecycle.
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getIntegralLog(page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<PageItem<IntegralLog>>>(this) {

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        // Each failure callback closes the gesture that started this load, false
                        // marking it as failed: the refresh when clear is true, load-more
                        // otherwise.
                        if (clear) {
                            refreshLayout.finishRefresh(false); //刷新结束
                        } else {
                            refreshLayout.finishLoadMore(false); //加载结束
                        }
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                        if (clear) {
                            refreshLayout.finishRefresh(false); //刷新结束
                        } else {
                            refreshLayout.finishLoadMore(false); //加载结束
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<IntegralLog>> result) {
                        // Any code other than 200 ends the gesture and returns here, leaving the
                        // list and page untouched.
                        if (result.getCode() != 200) {
                            if (clear) {
                                refreshLayout.finishRefresh(false); //刷新结束
                            } else {
                                refreshLayout.finishLoadMore(false); //加载结束
                            }
                            return;
                        }
                        List<IntegralLog> logs = result.getData().getRecords();
                        if (clear) {
                            adapter.setItems(logs);
                            refreshLayout.finishRefresh(true); //刷新结束
                        } else {
                            adapter.addItems(logs);
                            refreshLayout.finishLoadMore(true); //加载结束
                        }
                        // The page advances only on a non-empty result. For example, page 1
                        // returns 20 logs, so page becomes 2. If page 2 then returns none, page
                        // stays 2 and the next load-more asks for page 2 again.
                        if (logs.size() > 0) {
                            page++;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Load-more starts disabled in initViews, and this is the only place it is
                        // turned on, so more pages become reachable only after a request finishes.
                        refreshLayout.setEnableLoadMore(true);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRecords(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset has to come before loadRecords, because the request reads the page field when
        // it is built.
        page = 1;
        loadRecords(true);
    }
}
