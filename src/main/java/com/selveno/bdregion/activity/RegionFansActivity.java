/*
 * Lists the followers of one region in pages of pageSize, with pull-to-refresh and load-more,
 * through FollowUserPresenter. The presenter callback replaces the list for page 1, appends it for
 * later pages, and moves pageIndex on only when a page has items, stopping at maxPage. Refresh
 * resets pageIndex to 1. Load-more requests the current pageIndex. An EventBus subscription
 * updates a row's follow state. onResume refreshes the list when the login state differs from the
 * one last seen.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionFansAdapter;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import data.holder.StringLongPair;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import region.presenter.FollowUserPresenter;

import util.ClipboardUtil;

import debug.DebugLog;

/**
 * 圈子模块
 * 圈子粉丝模块
 */
public class RegionFansActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * The body is empty, so this activity adds no behaviour of its own to this hook.
     */
    @Override
    public void checkLogin() {

    }

    public BaseImageView backButton;
    public TextView fansCountText;
    public RecyclerView fansRecyclerView;
    public CustomSmartRefreshLayout refreshLayout;

    // 关注用户presenter
    public FollowUserPresenter fansPresenter;
    // 地区id
    public String regionId;
    // 进入页面时的登录状态
    public boolean lastLoginState;

    // 分页器参数
    public int pageIndex = 1;
    public int pageSize = 10;
    /**
     * maxPage is worked out once from the initial pageSize: 100 / 10 = 10, so the list stops at
     * ten pages.
     */
    public int maxPage = 100 / pageSize;

    // 用户粉丝列表适配器
    public RegionFansAdapter fansAdapter;

    /**
     * 开启查看粉丝界面
     * @param context 活动上下文
     * @param regionId 地区id
     */
    public static void start(Context context, String regionId) {
        Intent intent = new Intent(context, RegionFansActivity.class);
        intent.putExtra("id", regionId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // 将当前界面注册到EventBus中
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onResume compares against this value to tell whether the user logged in or out while
        // away.
        lastLoginState = DebugLog.isLogin(this);

        Intent intent = getIntent();
        if (intent != null) {
            regionId = intent.getStringExtra("id");
        }
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // 设置返回按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fansPresenter = new FollowUserPresenter(this, this, new FollowUserPresenter.FollowUserListener() {
            @Override
            public void onLoaded(List<RegionFollowUser> followUsers, int count) {
                // The header shows the total count from the response, not the number of rows
                // loaded.
                fansCountText.setText(ClipboardUtil.formatCount(count) + "人已关注");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Page 1 replaces the items and turns load-more back on, since reaching maxPage
                // earlier may have turned it off.
                if (pageIndex == 1) {
                    refreshLayout.setEnableLoadMore(true);
                    fansAdapter.setItems(followUsers);
                } else {
                    fansAdapter.addItems(followUsers);
                }
                // pageIndex is the page just loaded. An empty page leaves it unchanged, so the
                // next load-more asks for the same page again.
                if (pageIndex == maxPage) {
                    // 加载完成
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    // 更新索引加载
                    if (followUsers.size() > 0) {
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onError(int errno, String msg) {
                // pageIndex is not advanced on error, so the next load retries the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtil.showToast(msg);
            }
        });
        // The adapter is created before the first load call below, so it exists when onLoaded uses
        // it.
        fansAdapter = new RegionFansAdapter(this);
        fansRecyclerView.setAdapter(fansAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        fansRecyclerView.setLayoutManager(layoutManager);
        fansRecyclerView.addItemDecoration(new DividerLine(this, 15));

        // 加载粉丝
        fansPresenter.loadFollowUsers(regionId, pageIndex, pageSize);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_region_fans);
        // 设置状态栏为透明
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);

        backButton = findViewById(R.id.back);
        fansCountText = findViewById(R.id.fans_count);
        fansRecyclerView = findViewById(R.id.fans_list);
        refreshLayout = findViewById(R.id.refresh);
        LoadingView loadingView = findViewById(R.id.loading);
    }

    /**
     * 关注之后更新信息的回调函数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair objectTime) {
        // The row matching the pair's text has its follow state updated.
        fansAdapter.updateFollow(objectTime.getText());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageIndex has already been moved on by onLoaded, so this requests the next page.
        fansPresenter.loadFollowUsers(regionId, pageIndex, pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The index is reset before loading so that onLoaded treats the response as page 1 and
        // replaces the list.
        pageIndex = 1;
        fansPresenter.loadFollowUsers(regionId, 1, pageSize);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy matches the registration made in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = DebugLog.isLogin(this);
        // 登录状态变化后刷新列表
        if (lastLoginState != isLogin) {
            lastLoginState = isLogin;
            // regionId is null when the activity was started without the "id" extra.
            if (refreshLayout != null && regionId != null) {
                // autoRefresh starts the refresh animation and calls onRefresh, which reloads from
                // page 1.
                refreshLayout.autoRefresh();
            }
        }
    }
}
