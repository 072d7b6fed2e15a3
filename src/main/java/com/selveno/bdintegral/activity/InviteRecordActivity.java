/*
 * Lists the accounts this user has invited, 15 per page, under a header showing the integral value
 * and the total invite count. initData inflates the layout and finds the views, and initViews then
 * wires refresh, load-more and back and installs an empty RecordsAdapter, so initViews relies on
 * initData having run. Pull-to-refresh resets page to 1 and replaces the list, while load-more
 * appends. Each successful response also rewrites the header. Unlike the integral log screen,
 * every failure here closes both the refresh and the load-more state.
 */
package com.selveno.bdintegral.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.adapter.RecordsAdapter;
import com.selveno.bdintegral.entity.InvitedToRecord;
import com.selveno.bdintegral.entity.RecordResult;
import com.selveno.bdintrgral.R;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.network.RetrofitManager;
import integral.InviteApi;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class InviteRecordActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    public BaseImageView backButton;
    public TextView invitedCountView;
    public TextView integralView;
    public RecyclerView recordsList;
    public CustomSmartRefreshLayout refreshLayout;

    public RecordsAdapter adapter;
    /**
     * Next page to request. onRefresh resets it to 1, and it advances only after a successful
     * non-empty page.
     */
    public int page = 1;

    @Override
    public void initViews() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a request reaches onFinished.
        refreshLayout.setEnableLoadMore(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new RecordsAdapter(new ArrayList<>());
        recordsList.setAdapter(adapter);
        recordsList.addItemDecoration(new DividerLine(InviteRecordActivity.this, 0));
        recordsList.setLayoutManager(new LinearLayoutManager(InviteRecordActivity.this));
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_invite_record);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backButton = findViewById(R.id.back_btn);
        invitedCountView = findViewById(R.id.invite_count);
        integralView = findViewById(R.id.invite_integral);
        recordsList = findViewById(R.id.records);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void onLoginChecked() {
        // The first load passes clear=false, so page 1 is appended to the empty adapter.
        loadRecords(false);
    }

    //clear为true时替换列表，否则追加下一页
    public final void loadRecords(boolean clear) {

        // Requests the current page with 15 records on an IO thread and handles results on the
        // main thread. AutoDispose ties the subscription to the activity lifecycle.
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getInviteRecords(page, 15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<RecordResult>>(this) {

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        // Both finish calls run regardless of clear, so whichever gesture is
                        // active is closed as failed.
                        refreshLayout.finishRefresh(false); //刷新结束
                        refreshLayout.finishLoadMore(false); //加载结束
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                        refreshLayout.finishRefresh(false); //刷新结束
                        refreshLayout.finishLoadMore(false); //加载结束
                    }

                    @Override
                    public void onSuccess(Result<RecordResult> result) {
                        // Any code other than 200 leaves the header, list and page untouched and
                        // ends the refresh or load-more as failed.
                        if (result.getCode() != 200) {
                            refreshLayout.finishRefresh(false); //刷新结束
                            refreshLayout.finishLoadMore(false); //加载结束
                            return;
                        }
                        RecordResult recordResult = result.getData();
                        // Prefixing the empty string turns the value into a string, so setText
                        // shows the number rather than treating an int as a resource id.
                        integralView.setText("" + recordResult.getIntegral());
                        invitedCountView.setText("" + recordResult.getPage().getTotal());
                        List<InvitedToRecord> records = recordResult.getPage().getRecords();
                        if (clear) {
                            adapter.setItems(records);
                            refreshLayout.finishRefresh(true); //刷新结束
                        } else {
                            adapter.addItems(records);
                            refreshLayout.finishLoadMore(true); //加载结束
                        }
                        // For example, page 1 with 15 records moves page to 2. An empty page
                        // leaves it unchanged, so the next load-more repeats the same page number.
                        if (records.size() > 0) {
                            page++;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Turns load-more and refresh on once the request reaches onFinished;
                        // load-more starts disabled in initViews.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRecords(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset must come before loadRecords, which reads page when building the request.
        page = 1;
        loadRecords(true);
    }
}
