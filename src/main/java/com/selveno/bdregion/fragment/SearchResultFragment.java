/*
 * Shows search results for a keyword in two sections, a user list and a paged two-column grid of
 * circle results, plus an empty-state view when both are empty. initData builds the adapters and
 * two presenters, then starts one user search and the first circle page. SearchLoader reports both
 * kinds through the same onLoaded callback, and the type argument tells them apart.
 * Pull-to-refresh repeats both searches from circle page 0, load-more fetches the next circle
 * page, and onMessage swaps the keyword and triggers a refresh. Follow actions go through
 * FollowPresenter and come back to the user list as an EventBus event.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import data.holder.StringLongPair;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.SearchResultAdapter;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdregion.view.SearchNoData;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import region.presenter.FollowPresenter;
import region.presenter.SearchLoader;

import app.theme.DensityUtil;

import app.toast.ToastUtil;

import json.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SearchResultFragment extends BaseFragment
                                  implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public NoScrollListview userList;
    public RecyclerView circleList;
    public UserSearchAdapter userAdapter;
    public SearchResultAdapter circleAdapter;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Next circle page to request, starting at 0; it advances after each non-empty circle result
     * and is reset by onRefresh.
     */
    public int circlePage = 0;
    public int pageSize = 8;
    /**
     * Taken from the "text" argument and replaced by onMessage; every search call reads the
     * current value.
     */
    public String keyword;
    public SearchLoader searchPresenter;
    public OnTabChangeListener tabListener;
    public TextView userMoreView;
    public LinearLayout userContainer;
    public SearchNoData noDataView;
    public TextView circleTitle;
    public FollowPresenter followPresenter;

    public SearchResultFragment(){
    }

    public static SearchResultFragment newInstance(Bundle bundle){
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null){
            this.keyword = bundle.getString("text");
        }
    }

    @Override
    public void initView(View view) {
        this.userMoreView = view.findViewById(R.id.user_more);
        this.userList = view.findViewById(R.id.user_list);
        this.circleList = view.findViewById(R.id.circle_list);
        this.refreshLayout = view.findViewById(R.id.refresh);
        this.userContainer = view.findViewById(R.id.user_container);
        this.noDataView = view.findViewById(R.id.no_data);
        this.circleTitle = view.findViewById(R.id.circle_title);
    }

    @Override
    public void initData() {
        // Registered here so that doFollowSuccess receives follow events; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        userMoreView.setOnClickListener(this);
        // A successful follow is broadcast as the id plus a timestamp instead of updating the
        // adapter directly. This fragment's own doFollowSuccess picks it up, as can any other
        // subscriber.
        followPresenter = new FollowPresenter(new FollowPresenter.FollowListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFollowed(FollowPresenter.FollowType followType, String id, int position) {
                // Other follow types are not broadcast, so the user list only reacts to follows.
                if (followType == FollowPresenter.FollowType.FOLLOW){
                    EventBus.getDefault().post(new StringLongPair(id, System.currentTimeMillis()));
                }
            }
        }, this, this.getActivity());
        this.userAdapter = new UserSearchAdapter(this.getActivity());
        this.userAdapter.setFollowListener(new UserSearchAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String id) {
                followPresenter.follow(id, -1, 2);
            }
        });
        this.userList.setAdapter(userAdapter);
        this.userList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.circleAdapter = new SearchResultAdapter(this.getActivity(), new SearchResultAdapter.OnResultClickListener() {
            @Override
            public void onResultClick(int index, CircleSearchItem item) {
                // Only results of type 0 open the circle video screen, and taps on other types do
                // nothing. A result that cannot be turned into a CircleItem shows a toast asking
                // for a refresh instead.
                if (item.getType() == 0){
                    CircleItem circleItem = circleAdapter.toCircleItem(index);
                    if (circleItem == null){
                        ToastUtil.showToast("找不到信息，请刷新重试");
                        return;
                    }
                    AppRouter.openCircleVideo(activity, circleItem.getId(), circleItem.getDivcol());
                }
            }
        });
        // Adds 1 dp of padding on every side of the grid.
        int decorationValue = DensityUtil.dpToPx(this.getActivity(), 1);
        this.circleList.setPadding(decorationValue, decorationValue, decorationValue, decorationValue);
        this.circleList.setAdapter(this.circleAdapter);

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // 始终保持不改变layout的位置
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        this.circleList.setLayoutManager(layoutManager);
        this.circleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputing span assignments whenever scrolling starts or stops lets the
                // staggered grid realign items of uneven height, because automatic gap handling is
                // turned off.
                layoutManager.invalidateSpanAssignments();
            }
        });

        searchPresenter = new SearchLoader(this.getActivity(), this, new SearchLoader.SearchCallback() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
                // Ends both refresh and load-more, because the failed request may have come from
                // either.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<CircleSearchItem> items, int type) {
                // Type 3 results fill the user section; any other type is treated as a circle
                // page.
                if (type == 3){
                    if (items == null || items.size() == 0){
                        userContainer.setVisibility(View.GONE);
                        userAdapter.replaceItems(new ArrayList<UserSearchItem>());
                    } else {
                        userContainer.setVisibility(View.VISIBLE);
                        List<UserSearchItem> list = new ArrayList<>();
                        for (CircleSearchItem item : items){
                            UserSearchItem userItem;
                            try {
                                // Each result's objInfo is parsed as JSON into a UserSearchItem,
                                // and then its photo, name and id are overwritten from the search
                                // result's own fields. Results that parse to null or fail with a
                                // syntax error are dropped.
                                userItem = JsonUtil.getInstance().getParser().fromJson(item.getObjInfo(), UserSearchItem.class);
                                if (userItem == null){
                                    continue;
                                }
                                userItem.setPhoto(item.getPhoto());
                                userItem.setName(item.getObjTitle());
                                userItem.setId(item.getObjId());
                                list.add(userItem);
                            } catch (JsonSyntaxException e) {
                                // skip items whose info cannot be parsed
                            }
                        }
                        userAdapter.replaceItems(list);
                    }
                } else {
                    // Page 0 replaces the grid and later pages append. Example: a first page of 8
                    // results sets circlePage to 1, so the next load-more asks for page 1, while
                    // an empty reply leaves circlePage unchanged and the same page is asked for
                    // again.
                    if (circlePage == 0){
                        circleAdapter.setItems(items);
                    } else {
                        circleAdapter.appendItems(items);
                    }
                    if (items.size() > 0){
                        circlePage++;
                    }
                    // The grid and its title are hidden whenever the adapter holds no circle
                    // items, whichever page just arrived.
                    if (circleAdapter.getItemCount() == 0){
                        circleList.setVisibility(View.GONE);
                        circleTitle.setVisibility(View.GONE);
                    } else {
                        circleList.setVisibility(View.VISIBLE);
                        circleTitle.setVisibility(View.VISIBLE);
                    }
                }
                // The empty-state view depends on both adapters, so it is checked again after
                // either kind of result.
                if (userAdapter.getItemCount() == 0 && circleAdapter.getItemCount() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                // Both indicators are finished here because the same callback serves refresh,
                // load-more and the initial searches.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

        this.searchPresenter.search(0, 2, this.keyword, 3);
        this.searchPresenter.searchCircles(
                this.circlePage, this.pageSize, this.keyword, 0, 1, 4);
    }

    public interface OnTabChangeListener{
        void onTabChanged(int index);
    }

    /**
     * Does nothing until setListener has supplied a listener.
     */
    public final void dispatchTab(int index){
        if (this.tabListener != null){
            this.tabListener.onTabChanged(index);
        }
    }

    public void setListener(OnTabChangeListener tabListener) {
        this.tabListener = tabListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair pair){
        if (userAdapter != null){
            userAdapter.updateFollowState(pair.getText());
        }
    }

    @Override
    public void onMessage(String text) {
        // The new keyword must be stored before autoRefresh, because onRefresh reads it for both
        // searches.
        this.keyword = text;
        this.refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests circlePage as it stands; onLoaded advances it only after a non-empty page
        // arrives.
        this.searchPresenter.searchCircles(
                this.circlePage, this.pageSize, this.keyword, 0, 1, 4);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The user search is repeated with the same fixed arguments, while circlePage is reset
        // before the circle request so that its reply replaces the grid instead of appending to
        // it.
        this.searchPresenter.search(0, 2, this.keyword, 3);
        this.circlePage = 0;
        this.searchPresenter.searchCircles(
                this.circlePage, this.pageSize, this.keyword, 0, 1, 4);
    }

    @Override
    public void onClick(View v) {
        // The more-users link asks the host to switch to tab 3 through the tab listener.
        if (v.getId() == R.id.user_more){
            dispatchTab(3);
        }
    }

    @Override
    public void onPageResume() {
    }
}
