/*
 * Shows a looping horizontal strip of channel tabs, parsed from a JSON config argument, above a
 * two-column staggered grid of short-video articles for the selected channel. Tapping a tab, or
 * letting the snapping strip settle on a new middle tab, updates selectedChannelId and
 * selectedTabPosition, and then resetVideoList swaps in a fresh adapter and loader and asks for
 * page one. Pull-to-refresh and load-more reuse that loader, and pageNum tracks the next page.
 * Comment, collect and approve events from EventBus go to the current video adapter. The grid's
 * scroll listener and a one-thread timer tell listener whether the grid is scrolling.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.view.HorizontalRecyclerView;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.article.ArticleListLoader;
import image.ImageLoader;
import app.theme.DensityUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;

/**
 * The fragment is its own refresh and load-more listener, so both gestures on refreshLayout land
 * in onRefresh and onLoadMore below.
 */
public class AnchorShowFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public HorizontalRecyclerView tabRecyclerView;
    public RecyclerView articleRecyclerView;
    public CustomSmartRefreshLayout refreshLayout;

    public TextView emptyView;

    /**
     * Reports an item count of Integer.MAX_VALUE so the strip loops, and maps each adapter
     * position to a channel by modulo.
     */
    public ChannelTabAdapter tabAdapter;

    public ShortVideoAdapter videoAdapter;

    public StaggeredGridLayoutManager videoLayoutManager;
    public LinearLayoutManager tabLayoutManager;

    /**
     * Kept in onSaveInstanceState and read back in onCreate, so the channel list can be rebuilt
     * after the fragment is recreated.
     */
    public String configJson;
    public int channelIdArg;

    /**
     * Rebuilt by every parseChannels call; the tab adapter and the scroll handlers index it with
     * position % channels.size().
     */
    public List<Channel> channels;

    public ArticleListLoader articleLoader;
    /**
     * The next page to request. It is reset to 1 on a refresh or channel change and is raised only
     * when a reply holds articles.
     */
    public int pageNum;
    public int pageSize;
    /**
     * -1 until a channel is chosen; loadArticles does nothing while this is 0 or below.
     */
    public int selectedChannelId;
    /**
     * An adapter position in the virtual looping list, not an index into channels; the channel is
     * channels.get(selectedTabPosition % channels.size()).
     */
    public int selectedTabPosition;

    /**
     * Pixel sizes set in initView. For example, on a 1080px-wide screen at density 3, tabWidth is
     * (1080 - 180) / 3 = 300, iconSize is 300 - 42 = 258, the tab heights are 96 and 150, and
     * tabSpacing is 36.
     */
    public int tabWidth = 0;
    public int iconSize;
    public int normalTabHeight;
    public int selectedTabHeight;
    public int tabSpacing;

    public ScheduledExecutorService executorService;

    // 记录最后一次滚动时间
    public long lastScrollTime;

    public AnchorShowFragment() {
        pageNum = 1;
        pageSize = 3;
        selectedChannelId = -1;
        selectedTabPosition = 0;
    }


    public static AnchorShowFragment newInstance(Bundle args) {
        AnchorShowFragment fragment = new AnchorShowFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // === 生命周期 ===

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_show;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            configJson = arguments.getString("config");
            channelIdArg = arguments.getInt("id");
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        parseChannels();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            channelIdArg = savedInstanceState.getInt("id");
        }
        parseChannels();
    }


    @Override
    public void onDestroy() {
        if (executorService != null)
            executorService.shutdownNow();
        if (EventBus.getDefault().isRegistered(AnchorShowFragment.this))
            EventBus.getDefault().unregister(AnchorShowFragment.this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", channelIdArg);
    }

    @Override
    public void initView(View rootView) {
        tabRecyclerView = rootView.findViewById(R.id.anchor_tab);
        articleRecyclerView = rootView.findViewById(R.id.anchor_art_list);
        refreshLayout = rootView.findViewById(R.id.anchor_art_refresh);
        emptyView = rootView.findViewById(R.id.no_data);

        tabWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60.0F)) / 3;
        iconSize = tabWidth - DensityUtil.dpToPx(activity, 14.0F);

        normalTabHeight = DensityUtil.dpToPx(activity, 32.0F);
        selectedTabHeight = DensityUtil.dpToPx(activity, 50.0F);
        tabSpacing = DensityUtil.dpToPx(activity, 12.0F);
    }

    @Override
    public void initData() {
        pageNum = 1;
        tabAdapter = new ChannelTabAdapter();
        tabRecyclerView.setAdapter(tabAdapter);

        tabLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setScrollingTouchSlop(1);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(tabRecyclerView);

        tabRecyclerView.setLayoutManager(tabLayoutManager);
        tabRecyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));

        if (channels.size() > 0) {
            // 位置需要根据频道数归整 否则取模影响不了频道显示
            selectedTabPosition = (Integer.MAX_VALUE / 2 / channels.size()) * channels.size();

            // Puts the selected tab's left edge tabWidth + 24dp from the start, so one tab shows
            // on each side of it.
            tabLayoutManager.scrollToPositionWithOffset(selectedTabPosition, tabWidth + DensityUtil.dpToPx(activity, 24.0F));
        }

        tabRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once a fling or drag has fully settled and some tab views are on
                // screen.
                if ((newState != RecyclerView.SCROLL_STATE_IDLE) || (recyclerView.getChildCount() <= 0))
                    return;
                try {
                    // Takes the middle visible tab as the average of the first and last visible
                    // adapter positions. The sum is done in long because two positions near
                    // Integer.MAX_VALUE / 2 can overflow int. For example, visible positions
                    // 1073741822 and 1073741824 give 1073741823.
                    int middlePosition = (int) (
                            (
                                    (long) ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getAbsoluteAdapterPosition()
                                            +
                                            ((RecyclerView.LayoutParams) recyclerView.getChildAt(recyclerView.getChildCount() - 1).getLayoutParams()).getAbsoluteAdapterPosition()
                            ) / 2L);

                    // After a tap, smoothScrollBy settles here. When the middle tab is the one
                    // already selected, this returns so the list is not reloaded a second time.
                    if (selectedTabPosition == middlePosition)
                        return;
                    selectedTabPosition = middlePosition;
                    selectedChannelId = channels.get(selectedTabPosition % channels.size()).getId();

                    tabAdapter.notifyDataSetChanged();

                    resetVideoList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Grows each tab's bottom area as its left edge nears the selected slot. With the
                // sample sizes, w is 54 + 300 + 36 = 390 and abs2 is 336. A tab at left 390 gets
                // ratio 0 and height 150, one at left 222 gets ratio 0.5 and height 123, and ratio
                // is capped at 1, which gives 96.
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // 按每个列表项的位置调整底部高度
                    View child = recyclerView.getChildAt(i);

                    // 获取缩放百分比是根据到屏幕中间位置来定的
                    int childLeft = child.getLeft();
                    int horizontalPadding = DensityUtil.dpToPx(activity, 18.0f);

                    int w = horizontalPadding + tabWidth + tabSpacing;
                    int abs = Math.abs(childLeft - w); // 列表项相对 container 中间位置
                    int abs2 = Math.abs(horizontalPadding - w);  // 在屏幕中间位置 container 左右边距 就等于屏幕边距

                    float ratio = ((float) abs) * 1.0f / Math.abs(abs2);
                    if (ratio > 1.0f) {
                        ratio = 1.0f;
                    }

                    int height = (int) (normalTabHeight + (selectedTabHeight - normalTabHeight) * (1.0f - ratio));
                    child.findViewById(R.id.bottom_container).getLayoutParams().height = height;
                    child.findViewById(R.id.bottom_container).requestLayout();
                }
            }
        });

        // === 文章列表 ====

        videoAdapter = new ShortVideoAdapter(new ArrayList<>(), activity);
        articleRecyclerView.setAdapter(videoAdapter);

        videoLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // 设置 LayoutManager
        articleRecyclerView.setLayoutManager(videoLayoutManager);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


        // Channel 0 matches the start position chosen above, because that position modulo the
        // channel count is 0.
        if (channels.size() > 0) {
            selectedChannelId = channels.get(0).getId();
            resetVideoList();
        }

        lastScrollTime = System.currentTimeMillis();
        // Shuts down any earlier timer so that calling initData again does not leave two timers
        // running.
        if (executorService != null)
            executorService.shutdownNow();
        executorService = Executors.newScheduledThreadPool(1);
        // Checks once a second, after a one-second delay, on the pool's thread. Once two seconds
        // pass with no grid scroll, it reports false on every tick until a scroll resets
        // lastScrollTime.
        executorService.scheduleAtFixedRate(() -> {
            // 检测2秒没有滚动
            if (System.currentTimeMillis() - lastScrollTime > 2000) {
                if (listener != null)
                    listener.onScrollChanged(false, AnchorShowFragment.this);
            }
        }, 1, 1, TimeUnit.SECONDS);

        articleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //重置上次操作的时间
                lastScrollTime = System.currentTimeMillis();

                // Reports true on every onScrolled callback, including small scrolls.
                if (listener != null)
                    listener.onScrollChanged(true, AnchorShowFragment.this);
            }
        });
    }

    @Override
    public void onPageResume() {

    }


    // === 网络 ===

    /**
     * 文章下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Loads page 1 with the existing loader. The reply's isRefresh flag decides whether the
        // list is replaced or appended to.
        pageNum = 1;
        loadArticles();
    }

    /**
     * 文章加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the current pageNum, which onSuccess has already advanced past the last page
        // that held articles.
        loadArticles();
    }


    // === 事件 ===

    /**
     * 评论成功通知列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentSuccessEvent successEvent) {
        if (videoAdapter != null)
            videoAdapter.onCommentPosted(successEvent);
    }

    /**
     * 收藏状态通知列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent collectEvent) {
        if (videoAdapter != null)
            videoAdapter.onCollectChanged(collectEvent);
    }

    /**
     * 点赞状态通知列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent approveEvent) {
        if (videoAdapter != null)
            videoAdapter.onApproveChanged(approveEvent);
    }


    // === tool ===

    public final void resetVideoList() {
        // A fresh adapter clears the grid at once. The events above reach this new adapter because
        // they read the field each time.
        videoAdapter = new ShortVideoAdapter(new ArrayList<>(), activity);
        articleRecyclerView.setAdapter(videoAdapter);
        articleRecyclerView.setLayoutManager(videoLayoutManager);
        // A new loader asks for the new channel even while a refresh of the old one is on its
        // way; that reply is then dropped.
        articleLoader = null;
        pageNum = 1;
        loadArticles();
    }

    public final void parseChannels() {
        // Expects an object with a "list" array of items holding "id", "icon" and "name". On a
        // missing or malformed config, the exception is printed and the list keeps only the
        // channels added before the failure, possibly none.
        channels = new ArrayList<>();
        try {
            JSONObject configObject = new JSONObject(configJson);
            JSONArray listArray = configObject.getJSONArray("list");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject object = listArray.getJSONObject(i);
                Channel channel = new Channel();
                channel.setId(object.getInt("id"));
                channel.setIcon(object.getString("icon"));
                channel.setName(object.getString("name"));
                channels.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadArticles() {
        if (activity == null)
            return;

        if (selectedChannelId <= 0)
            return;

        // The loader is made once per channel and reused for its pages.
        if (articleLoader == null) {
            final int channelId = selectedChannelId;
            // channelId is captured when the loader is made, so replies are compared with the
            // channel selected when they arrive.
            articleLoader = new ArticleListLoader(activity, AnchorShowFragment.this, new ArticleListLoader.ArticleListCallback() {
                @Override
                public void onSuccess(List<Article> list, boolean isRefresh) {
                    if (channelId != selectedChannelId)
                        return;
                    if (list == null)
                        list = new ArrayList<>();

                    // A refresh sets pageNum to 1, and a non-empty page then raises it to 2. An
                    // empty page leaves pageNum as it is, so the next load-more asks for the same
                    // page again.
                    if (isRefresh) {
                        videoAdapter.setArticles(list);
                        pageNum = 1;
                    } else videoAdapter.appendArticles(list);

                    if (list.size() > 0)
                        ++pageNum;

                    // Shows the empty view only when the adapter holds no articles after this
                    // reply.
                    emptyView.setVisibility(
                            (videoAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onComplete() {
                    // Both calls are made whatever the gesture was, so a refresh or a load-more
                    // indicator still shown is closed.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }

        articleLoader.loadPage(pageNum, pageSize, selectedChannelId);
    }

    public class ChannelTabAdapter extends RecyclerView.Adapter<ChannelTabViewHolder> {

        @Override
        public @NonNull ChannelTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_tab_item, parent, false);
            return new ChannelTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelTabViewHolder holder, int position) {
            // The channel is chosen by modulo, but the selected look is decided by exact position,
            // so only one copy of the channel in the loop appears selected.
            Channel channel = channels.get(position % channels.size());
            holder.container.getLayoutParams().width = tabWidth;
            holder.iconContainer.getLayoutParams().width = iconSize;
            holder.iconContainer.getLayoutParams().height = iconSize;
            holder.name.setText(channel.getName());

            ImageLoader.loadImage(activity, channel.getIcon(), holder.icon);

            boolean selected = selectedTabPosition == position;
            if (selected) {
                // Sets the starting height when the view is bound; onScrolled then adjusts it as
                // the strip moves.
                holder.bottomContainer.getLayoutParams().height = selectedTabHeight;
            } else {
                holder.bottomContainer.getLayoutParams().height = normalTabHeight;
            }

            holder.itemView.setSelected(selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The channel id is set before the early return below, so tapping the tab that
                    // is already selected still sets it to that tab's channel.
                    selectedChannelId = channel.getId();

                    int prePosition = selectedTabPosition;
                    selectedTabPosition = holder.getAbsoluteAdapterPosition();

                    if (prePosition == selectedTabPosition) {
                        return;
                    }

                    ChannelTabAdapter.this.notifyDataSetChanged();

                    // Scrolls by the distance in whole tabs. With the sample sizes, tapping the
                    // tab just right of the selected one scrolls 1 * (300 + 36) = 336px.
                    tabRecyclerView.smoothScrollBy((selectedTabPosition - prePosition) * (tabWidth + tabSpacing), 0);

                    resetVideoList();
                }
            });
        }

        // 频道列表循环显示
        @Override
        public int getItemCount() {
            // With no channels the strip is empty, which also keeps the modulo in onBindViewHolder
            // from dividing by zero.
            if (channels == null || channels.size() == 0)
                return 0;
            return Integer.MAX_VALUE;
        }
    }

    public static class ChannelTabViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView icon;
        public TextView name;
        public LinearLayout container;
        public RelativeLayout iconContainer;
        public LinearLayout bottomContainer;

        public ChannelTabViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.channel_tab_icon);
            BaseImageView fireImg = itemView.findViewById(R.id.channel_tab_fire);
            name = itemView.findViewById(R.id.channel_tab_name);
            container = itemView.findViewById(R.id.channel_tab_container);
            iconContainer = itemView.findViewById(R.id.channel_tab_icon_container);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
        }
    }
}
