/*
 * Shows paged user search results for a query taken from the "text" argument or from a later
 * onMessage call. The views are bound in onCreateView. onActivityCreated then wires the refresh
 * layout, the follow presenter, the adapter and the search loader, and requests page 0.
 * Pull-to-refresh resets the page and load-more requests the current page; every response arrives
 * in onSearchResult, which replaces or appends adapter items. A successful follow is broadcast as
 * a StringLongPair over EventBus, and doFollowSuccess receives it to update the adapter's follow
 * state.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringLongPair;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdregion.view.SearchNoData;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtil;

import com.google.gson.JsonSyntaxException;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import region.presenter.FollowPresenter;
import region.presenter.SearchLoader;

import app.toast.ToastUtil;

public class UserSearchFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public RecyclerView searchList;
    public CustomSmartRefreshLayout refreshLayout;
    public SearchNoData noDataView;
    public String searchText;
    public UserSearchAdapter adapter;
    public SearchLoader searchLoader;
    public FollowPresenter followHelper;
    /**
     * Next page index to request; it starts at 0 and advances only after a response that yields at
     * least one parsed item, so after an empty page, load-more asks for the same index again.
     */
    public int page = 0;
    public int pageSize = 15;

    public static UserSearchFragment newInstance(Bundle bundle) {
        UserSearchFragment fragment = new UserSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delivered on the main thread because it touches the adapter. The pair's text is the followed
     * id posted from onFollowed below. Registration happens before the adapter is created, so the
     * null check covers that gap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair pair) {
        if (adapter != null) {
            adapter.updateFollowState(pair.getText());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_single;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchText = bundle.getString("text");
        }
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        followHelper = new FollowPresenter(new FollowPresenter.FollowListener() {
            @Override
            public void onFollowed(FollowPresenter.FollowType type, String objId, int position) {
                // Only FOLLOW results are broadcast; the long half of the pair is the current time
                // in milliseconds.
                if (type == FollowPresenter.FollowType.FOLLOW) {
                    EventBus.getDefault().post(new StringLongPair(objId, System.currentTimeMillis()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        }, this, getActivity());

        adapter = new UserSearchAdapter(getActivity());
        adapter.setFollowListener(new UserSearchAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String uid) {
                // A row's follow tap passes its uid to the presenter, and the outcome comes back
                // through the listener built above.
                followHelper.follow(uid, -1, 2);
            }
        });
        searchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchList.setAdapter(adapter);

        searchLoader = new SearchLoader(getActivity(), this, new SearchLoader.SearchCallback() {
            @Override
            public void onSearchResult(List<CircleSearchItem> list, int type) {
                List<UserSearchItem> dataList = new ArrayList<>();
                // Each raw item's objInfo is parsed as JSON into a UserSearchItem. Items that fail
                // to parse or parse to null are dropped, and the photo, name and id are taken from
                // the outer item.
                for (CircleSearchItem item : list) {
                    UserSearchItem one;
                    try {
                        one = JsonUtil.getInstance().getParser().fromJson(item.getObjInfo(), UserSearchItem.class);
                        if (one == null) {
                            continue;
                        }
                        one.setPhoto(item.getPhoto());
                        one.setName(item.getObjTitle());
                        one.setId(item.getObjId());
                        dataList.add(one);
                    } catch (JsonSyntaxException e) {
                        continue;
                    }
                }
                // Page 0 means a fresh search, so the list is replaced and the empty view is shown
                // only when nothing parsed. For example, 15 raw items that all fail parsing still
                // show the empty view.
                if (page == 0) {
                    if (dataList.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    adapter.replaceItems(dataList);
                } else {
                    // A later page appends to the list and always hides the empty view, even if it
                    // added nothing.
                    adapter.appendItems(dataList);
                    noDataView.setVisibility(View.GONE);
                }
                if (dataList.size() > 0) {
                    ++page;
                }
                // Both indicators are finished because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        // The first request uses page 0; the trailing 3 is passed to the loader unchanged, as in
        // the other search calls.
        searchLoader.search(page, pageSize, searchText, 3);
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before onActivityCreated uses them; the inflated layout matches
        // getLayoutId.
        View view = inflater.inflate(R.layout.fragment_search_single, container, false);
        searchList = view.findViewById(R.id.search_list);
        refreshLayout = view.findViewById(R.id.refresh);
        noDataView = view.findViewById(R.id.no_data);
        return view;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        // Unregisters so that EventBus stops delivering follow events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onMessage(String message) {
        // Stores the new query and triggers autoRefresh, which leads to onRefresh below and so to
        // a reset to page 0.
        searchText = message;
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page first makes onSearchResult replace the list instead of appending to it.
        page = 0;
        searchLoader.search(0, pageSize, searchText, 3);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        searchLoader.search(page, pageSize, searchText, 3);
    }

    @Override
    public void onPageResume() {

    }
}
