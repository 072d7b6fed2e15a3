/*
 * Shows a pull-to-refresh, paged list of users loaded for one user id through FollowListTask, with
 * a keyword search box. The id arrives in the arguments bundle, and initView finds the list, the
 * refresh layout and the search box. initData then wires them, creates the task and requests page
 * 1. The page counter and the keyword are shared by refresh, load-more and search. Refresh and
 * search reset the page to 1 so the next result replaces the list, load-more reuses the current
 * page and keyword, and each non-empty result moves the page forward.
 */
package com.selveno.bdprofile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.adapter.FollowAdapter;
import com.selveno.bdprofile.entity.UserSimple;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.user.FollowListTask;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.toast.ToastUtil;

import session.UserSession;

public class FollowFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    public String userId;

    public RecyclerView list;
    public CustomSmartRefreshLayout refreshLayout;

    public FollowAdapter adapter;
    /**
     * Next page to request. After a non-empty page 1 it becomes 2, and an empty result leaves it
     * unchanged, so the same page is requested again.
     */
    public int page = 1;
    public int pageSize = 15;

    /**
     * Set by newInstance through setListener; it may be null, which onSuccess checks.
     */
    public FFUserActivity.CountListener countListener;
    public FollowListTask presenter;
    public EditText searchInput;
    /**
     * Current search term, null when no search has been made or the box was empty. It is sent with
     * every later refresh and load-more, not only with the search itself.
     */
    public String keyword;

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFollows(userId, page, pageSize, keyword);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadFollows(userId, page, pageSize, keyword);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follows;
    }

    @Override
    public void initArguments(Bundle arguments) {
        arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("id");
        }
    }

    @Override
    public void initData() {
        // The search box is only shown on the signed-in user's own list
        User user = UserSession.getUser(activity);
        // A null session user, or one whose id differs from the id in the arguments, hides the
        // box.
        if (user != null && user.getId().equals(userId)) {
            searchInput.setVisibility(View.VISIBLE);
        } else {
            searchInput.setVisibility(View.GONE);
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new FollowAdapter(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.addItemDecoration(new DividerLine(activity, 15));
        presenter = new FollowListTask(activity, this, new FollowListTask.FollowListCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Stops both indicators, since one callback serves refresh, load-more and search
                // requests.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<UserSimple> userList, int count) {
                // Page 1 covers the first load, a refresh and a new search, so the list is
                // replaced; later pages are appended.
                if (page == 1)
                    adapter.replaceUsers(userList);
                else
                    adapter.addUsers(userList);
                if (userList.size() > 0)
                    page++;
                if (countListener != null) {
                    // The count is passed on as the task reports it, independent of how many rows
                    // this page held.
                    countListener.onCountChanged(count);
                }

            }
        });
        // keyword is still null here, so the first request carries no search term.
        presenter.loadFollows(userId, page, pageSize, keyword);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only while the input method is active for a view.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    keyword = searchInput.getText().toString();
                    // An empty box is turned into null, so clearing the text and searching again
                    // sends no keyword, the same as the first load.
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = null;
                    }
                    // Back to page 1 so the search result replaces the current list through the
                    // page-1 branch in onSuccess.
                    page = 1;
                    presenter.loadFollows(userId, page, pageSize, keyword);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View root) {
        list = root.findViewById(R.id.follow_list);
        refreshLayout = root.findViewById(R.id.follow_refresh);
        searchInput = root.findViewById(R.id.follow_search);
    }

    public static FollowFragment newInstance(String userid, FFUserActivity.CountListener listener) {
        Bundle args = new Bundle();
        FollowFragment fragment = new FollowFragment();
        args.putString("id", userid);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(FFUserActivity.CountListener listener) {
        this.countListener = listener;
    }
}
