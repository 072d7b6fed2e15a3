/*
 * Shows a pull-to-refresh, paged list of users loaded for one user id through
 * FansListTask.loadFans. The id arrives in the arguments bundle, and initView looks up the views.
 * initData then sets up the refresh layout and adapter, creates the task and requests the first
 * page. One success callback serves every request: it replaces or appends rows depending on the
 * shared page counter, passes the total count to the optional listener, and advances the counter.
 * Refresh resets the counter to 1, while load-more reuses its current value.
 */
package com.selveno.bdprofile.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.adapter.FansAdapter;
import com.selveno.bdprofile.entity.UserSimple;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.user.FansListTask;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.toast.ToastUtil;

public class FansFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public String userId;

    public RecyclerView list;
    public CustomSmartRefreshLayout refreshLayout;

    public FansAdapter adapter;
    /**
     * Number of the next page to request, and it only moves forward after a non-empty page. After
     * a first load of 15 users it is 2, so load-more asks for page 2. An empty page leaves it
     * unchanged, so the same page is asked for again.
     */
    public int page = 1;
    public int pageSize = 15;

    /**
     * Set directly by newInstance rather than stored in the bundle, and it may be null, which the
     * success callback checks.
     */
    public FFUserActivity.CountListener countListener;

    public FansListTask presenter;

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFans(userId, page, pageSize);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadFans(userId, page, pageSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // The parameter is replaced by the fragment's own arguments. These are null when none were
        // set, and userId then stays null.
        arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("id");
        }
    }

    @Override
    public void initData() {
        page = 1;
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter = new FansAdapter(activity);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerLine(activity, 15));

        // The callback reads and writes page, adapter and countListener, so it must be created
        // after the adapter exists.
        presenter = new FansListTask(activity, this, new FansListTask.UserListCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped whichever request ended, since the same callback
                // serves refresh and load-more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<UserSimple> userList, int count) {
                // Page 1 means the first load or a refresh, so the list is replaced instead of
                // appended to.
                if (page == 1)
                    adapter.replaceUsers(userList);
                else
                    adapter.addUsers(userList);

                if (countListener != null) {
                    // count is passed on as the task reports it, separate from userList.size().
                    countListener.onCountChanged(count);
                }
                if (userList.size() > 0)
                    page++;
            }
        });
        // Initial request for page 1, made only once the presenter and adapter above are ready.
        presenter.loadFans(userId, page, pageSize);

    }

    @Override
    public void initView(View root) {
        list = root.findViewById(R.id.fans_list);
        refreshLayout = root.findViewById(R.id.fans_refresh);
    }

    public static FansFragment newInstance(String userid, FFUserActivity.CountListener listener) {
        Bundle args = new Bundle();
        FansFragment fragment = new FansFragment();
        args.putString("id", userid);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(FFUserActivity.CountListener listener) {
        countListener = listener;
    }

    @Override
    public void onPageResume() {

    }

}
