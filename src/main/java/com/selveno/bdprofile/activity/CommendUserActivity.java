/*
 * Lists recommended users page by page, with pull-to-refresh and load-more, and lets the user
 * follow them from each row. CommendUserTask fetches pages of pageSize users into
 * CommendUserAdapter. FollowRequester sends the follow request and, on success, posts a
 * StringLongPair on EventBus. The activity subscribes to that event itself, so a follow made here,
 * or by any other poster of that event type, flips the matching row through toggleFollow. initData
 * must run before initViews, which wires listeners onto the views it binds, and loading starts
 * only in onLoginChecked.
 */
package com.selveno.bdprofile.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.CommendUserTask;
import app.user.FollowRequester;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendUserAdapter;
import com.selveno.bdprofile.entity.CommendUser;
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

public class CommendUserActivity extends NeedLoginActivity implements OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {
    public ImageView backBtn;
    public CommendUserTask userLoader;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public RecyclerView userList;
    public CommendUserAdapter adapter;
    public FollowRequester followPresenter;

    /**
     * page is the next page to request and starts at 1; onRefresh resets it and onSuccess advances
     * it.
     */
    public int page = 1, pageSize = 10;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommendUserActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(BaseActivity activity, ActivityResultCallback<ActivityResult>
            callback) {
        Intent intent = new Intent(activity, CommendUserActivity.class);
        activity.startForResult(intent, callback);
    }

    @Override
    public void initViews() {
        // EventBus rejects registering the same subscriber twice, so this check stops a repeated
        // initViews from throwing; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        followPresenter = new FollowRequester(new FollowRequester.FollowCallback() {
            @Override
            public void onSuccess(String userId, int position) {
                // The timestamp travels with the user id, but doFollowSuccess reads only the id.
                EventBus.getDefault().post(new StringLongPair(userId, System.currentTimeMillis()));
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, this, this);
        adapter = new CommendUserAdapter(CommendUserActivity.this);
        adapter.setListener(new CommendUserAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String userId, int position, int isFollow) {
                // isFollow is passed through unchanged, and the row is not toggled here; it flips
                // only when the success event comes back.
                followPresenter.follow(userId, position, isFollow);
            }
        });
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(adapter);

        userLoader = new CommendUserTask(this, this, new CommendUserTask.CommendUserCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Both finish calls run whichever gesture started the load, so no spinner is left
                // running, even after an error.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only the first completed load finds the loading view visible; it fades out over
                // 500 ms and is then set to GONE so it no longer takes layout space or touches.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter
                            () {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<CommendUser> users) {
                // Page 1 replaces the list so that a refresh drops stale rows, and later pages
                // append to it.
                if (page == 1) {
                    adapter.replaceUsers(users);
                } else {
                    adapter.addUsers(users);
                }
                // An empty page leaves page unchanged, so the next load-more asks for the same
                // page again: 10 users on page 1 and 3 on page 2 move page to 3, and an empty
                // reply keeps it at 3.
                if (users.size() > 0) {
                    page++;
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair stringLongPair) {
        // The null check covers an event that is delivered before initViews has built the adapter.
        if (adapter != null) {
            adapter.toggleFollow(stringLongPair.getText());
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_commend_user);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backBtn = findViewById(R.id.back);
        refreshLayout = findViewById(R.id.refresh);
        userList = findViewById(R.id.user_list);
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void onLoginChecked() {
        userLoader.loadCommendUsers(page, pageSize);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        userLoader.loadCommendUsers(page, pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        userLoader.loadCommendUsers(page, pageSize);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity and
        // releases the bus's reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
