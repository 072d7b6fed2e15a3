/*
 * Shows a paged list of one user's followers, with pull-to-refresh and load-more. The user id
 * comes from the "id" extra set by start and is kept across recreation through the saved instance
 * state. FansListTask loads pages of 15 into FansAdapter, and its callbacks replace or append
 * rows, advance page and stop the refresh spinners. The first load starts from checkLogin, and
 * initViews depends on initData having bound the views first.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.FansListTask;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.FansAdapter;
import com.selveno.bdprofile.entity.UserSimple;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class FansActivity extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener {
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public FansListTask fansLoader;
    public FansAdapter adapter;

    /**
     * The next page to request, starting at 1; onRefresh resets it and a non-empty reply advances
     * it.
     */
    public int page = 1;
    public String userId;
    public ImageView backBtn;

    public static void start(BaseActivity context, String userId,
                             ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("id", userId);
        context.startForResult(intent, callback);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // userId stays null when the extra is absent, and that null is what loadFans then
            // receives.
            userId = getIntent().getStringExtra("id");
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new FansAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        DividerLine divider = new DividerLine(this, 15);
        recyclerView.addItemDecoration(divider);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fansLoader = new FansListTask(this, this, new FansListTask.UserListCallback() {
            @Override
            public void onFinish() {
                // Both spinners are stopped, so whichever gesture started the load ends, including
                // after an error.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<UserSimple> users, int total) {
                // Page 1 replaces the rows so that a refresh drops stale entries, and later pages
                // append.
                if (page == 1) {
                    adapter.replaceUsers(users);
                } else {
                    adapter.addUsers(users);
                }
                // An empty reply keeps page where it is, so load-more retries the same page: 15
                // rows on page 1 move page to 2, and an empty page 2 leaves it at 2.
                if (users.size() > 0) {
                    page++;
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_fans);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        recyclerView = findViewById(R.id.recyclerview);
        backBtn = findViewById(R.id.back_btn);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        fansLoader.loadFans(userId, page, 15);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        fansLoader.loadFans(userId, page, 15);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Overwrites any id read from the intent with the one written by onSaveInstanceState, so a
        // recreated activity keeps loading the same user.
        userId = savedInstanceState.getString("id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", userId);
    }

    @Override
    public void checkLogin() {
        // Starts the first load with the current page, which is 1 on a fresh start.
        fansLoader.loadFans(userId, page, 15);
    }
}
