/*
 * Shows a two-column grid of public video task covers that pages through results with
 * pull-to-refresh and load-more, and opens a detail screen when a cover is tapped. A refresh
 * resets pageNum to 1 and the loader callback replaces the list, while load-more keeps the current
 * page and appends. The shared videos list is written by the adapter's replace and append methods
 * and read by the adapter when binding. Views must be looked up in initView before initData wires
 * the list and starts the first refresh.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.data2.FaceSwapRecordLoader;

import app.theme.DensityUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class FunVideoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Created in initData; the loader callback writes through it so the list and the grid
     * notifications stay in step.
     */
    public FunVideoAdapter adapter;
    /**
     * Backing list for the adapter, mutated in place and never reassigned.
     */
    public List<Faceswap> videos = new ArrayList<>();

    public RecyclerView videoList;
    public CustomSmartRefreshLayout refreshLayout;

    /**
     * One-based page to request next; it advances only after a non-empty page arrives.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    /**
     * Pixel height for every grid cell, set in initView and read by each view holder.
     */
    public int itemHeight;

    /**
     * Created lazily on the first load and reused for every later page.
     */
    public FaceSwapRecordLoader loader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initData() {
        adapter = new FunVideoAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        videoList.setLayoutManager(layoutManager);
        videoList.addItemDecoration(new HoriSpaceItemDecoration(12));
        videoList.addItemDecoration(new VertSpaceItemDecoration(15));
        videoList.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Triggers onRefresh, so the first request always asks for page 1.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        // One loader with one listener is kept, so the callbacks always see the current pageNum.
        if (loader == null) {
            loader = new FaceSwapRecordLoader(activity, this, new FaceSwapRecordLoader.Listener() {

                @Override
                public void onFinished() {
                    // Both indicators are closed because the same callback serves refresh and
                    // load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onLoaded(List<Faceswap> videos) {
                    // Page 1 means a refresh, which replaces the old rows; later pages are added
                    // at the end.
                    if (pageNum == 1) {
                        adapter.replaceVideos(videos);
                    } else {
                        adapter.appendVideos(videos);
                    }
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (videos.size() > 0) {
                        pageNum++;
                    }
                }

                @Override
                public void onError(int code, String msg) {


                }
            });
        }
        // Each request asks for type 1 records, using the current page and a page size of 20.
        Faceswap query = new Faceswap();
        query.setType(1);
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
        loader.loadPublicTasks(query);
    }

    @Override
    public void initView(View rootView) {
        videoList = rootView.findViewById(R.id.fun_video_list);
        refreshLayout = rootView.findViewById(R.id.fun_list_refresh);
        // two columns minus 36dp of spacing, items kept at a 159:221 ratio
        itemHeight = (DensityUtil.getScreenWidth(activity)-DensityUtil.dpToPx(activity, 36.0F))
                /2 * 221/159;

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageResume() {
    }

    /**
     * Any message, whatever its text, reloads from page 1 once the view exists.
     */
    @Override
    public void onMessage(String message) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting first makes the callback replace the list instead of appending.
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    public class FunVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView convertText;

        public FunVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fun_video);
            convertText = itemView.findViewById(R.id.convert_text);
            // The label is always hidden in this grid.
            convertText.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Fixing the height here gives every recycled cell the same ratio-based size.
            layoutParams.height = itemHeight;
        }
    }

    public class FunVideoAdapter extends RecyclerView.Adapter<FunVideoViewHolder> {

        @NonNull
        @Override
        public FunVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
            return new FunVideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FunVideoViewHolder holder, int position) {
            // A null entry gets no cover, and its click does nothing.
            Faceswap video = videos.get(position);
            if (video != null) {
                ImageLoader.loadImage(activity, video.getCover(), holder.cover);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    // Clicks that arrive while the holder is detached are ignored; the item opened
                    // is the one captured at bind time.
                    if (position != RecyclerView.NO_POSITION) {
                        if (video != null)
                            FunServiceDetailActivity.start(activity, video.getType(), video.getLink(), video.getCover());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos == null ? 0 : videos.size();
        }

        public void replaceVideos(List<Faceswap> videos) {
            if (videos == null) return;
            FunVideoFragment.this.videos.clear();
            FunVideoFragment.this.videos.addAll(videos);
            notifyDataSetChanged();
        }

        public void appendVideos(List<Faceswap> videos) {
            if (videos == null) return;
            FunVideoFragment.this.videos.addAll(videos);
            // Example: 20 rows, then 20 appended gives size 40, so the range starts at 40-20 = 20
            // with count 20.
            notifyItemRangeInserted(FunVideoFragment.this.videos.size() - videos.size(), videos.size());
        }
    }
}
