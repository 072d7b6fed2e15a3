/*
 * Shows the user's own face-swap video records in a two-column grid that supports pull-to-refresh
 * and paged load-more. loadData sends a type 1 query for page pageNum through a lazily created
 * FaceSwapRecordLoader. Its listener replaces or extends the shared faceswaps list through
 * VideoAdapter and ends the refresh animations. Tapping a finished record opens
 * FunServiceDetailActivity, and an OK result from it calls onMessage, which reloads the list from
 * page 1.
 */
package com.selveno.bdelements.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data2.FaceSwapRecordLoader;
import app.theme.DensityUtil;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import image.ImageLoader;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * @Desc 作品-视频
 */
public class MyFunVideoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * Cell height in pixels, computed in initView and applied by each VideoViewHolder.
     */
    private int itemHeight;
    private VideoAdapter adapter;
    /**
     * Backing list for VideoAdapter; it is replaced on page 1 and appended to for later pages.
     */
    public List<Faceswap> faceswaps = new ArrayList<>();
    /**
     * Next page to request; it is reset by onRefresh and advanced only when a page returns items.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private FaceSwapRecordLoader faceswapLoader;


    /**
     * The loader is built once; its listener uses adapter and refreshLayout, so initView and
     * initData must already have run.
     */
    private void loadData(){
        if (faceswapLoader == null) {
            faceswapLoader = new FaceSwapRecordLoader(activity, this, new FaceSwapRecordLoader.Listener() {

                @Override
                public void onFinished() {
                    // Ends both animations, since this one callback serves refresh and load-more
                    // alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onLoaded(List<Faceswap> tasks) {
                    // The branch depends on pageNum when the result arrives: 1 replaces the list
                    // and anything higher appends to it.
                    if (pageNum == 1) {
                        adapter.replaceFaceswaps(tasks);
                    } else {
                        adapter.appendFaceswaps(tasks);
                    }

                    // For example, pages of 20 and then 0 items leave pageNum at 2, so the next
                    // load-more asks for page 2 again.
                    if (tasks.size() > 0) {
                        pageNum++;
                    }
                }

                @Override
                public void onError(int errCode, String errInfo) {
                    // Shows the error text only; the page number and the list are left unchanged.
                    ToastUtil.showToast(errInfo);
                }
            });
        }

        // Query object: type 1, the current page and 20 items per page.
        Faceswap fp = new Faceswap();
        fp.setType(1);
        fp.setPageNum(pageNum);
        fp.setPageSize(pageSize);

        faceswapLoader.loadMyTasks(fp);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from page 1. onLoadMore keeps pageNum and continues the list.
        pageNum = 1;
        loadData();
    }

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void initData() {
        // The adapter must exist before autoRefresh, because the first load's callback writes into
        // it.
        adapter = new VideoAdapter();
        GridLayoutManager glm = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Triggers onRefresh through the listener registered above, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.fun_video_list);
        refreshLayout = contentView.findViewById(R.id.fun_list_refresh);
        int contentWidth = DensityUtil.getScreenWidth(activity);
        // For example, 1080 px minus 108 px for 36 dp gives 972, so the width is 486 and the
        // height is 486 * 221 / 159 = 675.
        contentWidth = (contentWidth - DensityUtil.dpToPx(activity, 36.0F)) / 2;
        itemHeight = contentWidth * 221 / 159;
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessage(String message) {
         // Does nothing before initView has set refreshLayout.
         if(refreshLayout!=null){
             refreshLayout.autoRefresh();
         }
    }

    /**
     * Cell holding the video cover and the status label, sized from the fragment's itemHeight.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView convertText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fun_video);
            convertText = itemView.findViewById(R.id.convert_text);
            // Fixes the height so every cell keeps the 221:159 ratio worked out in initView.
            itemView.getLayoutParams().height = itemHeight;
        }
    }


    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        // 追加的内容到尾部
        public void appendFaceswaps(List<Faceswap> data){
            if(data == null){
                return;
            }
            faceswaps.addAll(data);
            // The inserted range starts at the old size; for example, 20 items plus 5 new ones
            // gives a start of 20 and a count of 5.
            notifyItemRangeInserted(faceswaps.size() - data.size(), data.size());
        }


        @Override
        @NonNull
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

            // Every status shows the cover image; only the label differs, for finished (1), in
            // progress (0) or failed (2).
            Faceswap item = faceswaps.get(position);
            if(item !=null){
                if(item.getStatus()==1){
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换成功");
                }else if(item.getStatus()==0){
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换中");
                }else if(item.getStatus()==2){
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换失败");
                }
            }

            // 条目点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the click if the holder has lost its adapter position.
                    int index = holder.getBindingAdapterPosition();
                    if(index != RecyclerView.NO_POSITION){
                        if(item !=null){
                            if(item.getStatus()==1){
                                Intent intent = new Intent(activity, FunServiceDetailActivity.class);
                                // The info value is sent as the playback url, and the cover is
                                // sent separately.
                                intent.putExtra("id", item.getId());
                                intent.putExtra("type", item.getType());
                                intent.putExtra("url", item.getInfo());
                                intent.putExtra("cover", item.getCover());
                                intent.putExtra("my", true);
                                launchActivityForResult(intent, new ActivityResultCallback<ActivityResult>() {
                                    @Override
                                    public void onActivityResult(ActivityResult result) {
                                        // An OK result from the detail screen reloads the list
                                        // from page 1.
                                        if (result.getResultCode() == Activity.RESULT_OK) {
                                            onMessage("");
                                        }
                                    }
                                });
                            }else if(item.getStatus()==0){
                                ToastUtil.showToast("正在转换中，请稍后");
                            }else if(item.getStatus()==2){
                                ToastUtil.showToast("转换失败");
                            }
                        }
                    }
                }
            });
        }

        // 更新数据
        public void replaceFaceswaps(List<Faceswap> data){
            if(data == null){
                return;
            }
            // Replaces the whole list and redraws every row.
            faceswaps.clear();
            faceswaps.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // faceswaps is set when the fragment is created, so this is just its size.
            return faceswaps == null ? 0 : faceswaps.size();
        }
    }
}
