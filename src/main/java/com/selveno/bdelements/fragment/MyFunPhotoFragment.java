/*
 * Shows the user's own face-swap photo records in a two-column grid that supports pull-to-refresh
 * and paged load-more. Refresh and load-more both go through loadData, which sends a type 0 query
 * for page pageNum to a lazily created FaceSwapRecordLoader. The loader's listener then replaces
 * or extends the shared faceswaps list through PhotoAdapter and stops the refresh animations.
 * Tapping a finished record opens FunServiceDetailActivity. An OK result from that screen, or from
 * the request handled in onActivityResult, calls onMessage, which reloads the list from page 1.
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
import androidx.annotation.Nullable;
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

public class MyFunPhotoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * Pixel height given to every grid cell; it is computed once in initView and read by each
     * PhotoViewHolder.
     */
    private int itemHeight;
    private PhotoAdapter adapter;
    private int type;
    private String sourceImg;
    /**
     * Backing list for PhotoAdapter; page 1 replaces its contents and every later page is appended
     * to it.
     */
    public List<Faceswap> faceswaps = new ArrayList<>();
    /**
     * Next page to request; onRefresh resets it to 1, and it advances only after a page comes back
     * non-empty.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private FaceSwapRecordLoader faceswapLoader;

    /**
     * Creates the loader on first use and reuses it afterwards; its listener touches adapter and
     * refreshLayout, so initView and initData must have run first.
     */
    private void loadData(){
        if (faceswapLoader == null) {
            faceswapLoader = new FaceSwapRecordLoader(activity, this, new FaceSwapRecordLoader.Listener() {

                @Override
                public void onFinished() {
                    // Both animations are ended whichever one started the request, so one callback
                    // serves refresh and load-more alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onLoaded(List<Faceswap> tasks) {
                    // pageNum is read when the result arrives, not when the request was sent, so a
                    // refresh that resets it to 1 before an older load-more returns changes which
                    // branch that result takes.
                    if (pageNum == 1) {
                        adapter.replaceFaceswaps(tasks);
                    } else {
                        adapter.appendFaceswaps(tasks);
                    }

                    // For example, refresh loads 20 items and pageNum becomes 2, and load-more
                    // then adds 5 and it becomes 3; an empty page leaves it at 3, so the next
                    // load-more asks for page 3 again.
                    if (tasks.size() > 0) {
                        pageNum++;
                    }
                }

                @Override
                public void onError(int errCode, String errInfo) {
                    // Only a toast is shown; pageNum and the list stay as they were, so the same
                    // page is requested next time.
                    ToastUtil.showToast(errInfo);
                }
            });
        }

        // Query object: type 0, the current page number and a page size of 20.
        Faceswap fp = new Faceswap();
        fp.setType(0);
        fp.setPageNum(pageNum);
        fp.setPageSize(pageSize);

        faceswapLoader.loadMyTasks(fp);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * Starts over from page 1. onLoadMore keeps the current pageNum and so continues the list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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

    /**
     * An OK result for request code 33024 reloads the list through onMessage; any other result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 33024) {
                onMessage("");
            }
        }
    }

    @Override
    public void initData() {
        // The adapter is created before autoRefresh, because the first load's callback writes to
        // it.
        adapter = new PhotoAdapter();
        GridLayoutManager glm = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Starts the first load by triggering onRefresh through the listener set just above.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.fun_video_list);
        refreshLayout = contentView.findViewById(R.id.fun_list_refresh);
        int contentWidth = DensityUtil.getScreenWidth(activity);
        // For example, on a 1080 px screen where 36 dp is 108 px, the width is (1080 - 108) / 2 =
        // 486, and the height is 486 * 221 / 159 = 675 after integer division.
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
         // refreshLayout is null until initView runs, so a call made earlier does nothing.
         if(refreshLayout!=null){
             refreshLayout.autoRefresh();
         }
    }

    /**
     * Cell holding the image and the status label; it takes its height from the enclosing
     * fragment.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView convertText;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fun_photo);
            convertText = itemView.findViewById(R.id.convert_text);
            // Overrides the inflated height so every cell keeps the same 221:159 height-to-width
            // ratio.
            itemView.getLayoutParams().height = itemHeight;
        }
    }


    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        // 追加的内容到尾部
        public void appendFaceswaps(List<Faceswap> data){
            if(data == null){
                return;
            }
            faceswaps.addAll(data);
            // The start index is the old size; for example, with 20 items and 5 appended, the size
            // becomes 25 and the inserted range is 20 to 24.
            notifyItemRangeInserted(faceswaps.size() - data.size(), data.size());
        }


        @Override
        @NonNull
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_photo_item, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            // A finished record (status 1) shows its info image, while an in-progress record (0)
            // or a failed one (2) shows its cover; each also gets a matching label.
            Faceswap item = faceswaps.get(position);
            if(item !=null){
                if(item.getStatus()==1){
                    ImageLoader.load(activity, item.getInfo(), holder.cover);
                    holder.convertText.setText("转换成功");
                }else if(item.getStatus()==0){
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换中");
                }else if(item.getStatus()==2){
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换失败");
                }
                type = item.getType();
                sourceImg = item.getSourceImg();
            }

            // 条目点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to an adapter position, and
                    // then the click is ignored.
                    int index = holder.getBindingAdapterPosition();
                    if(index != RecyclerView.NO_POSITION){
                        // Uses the item captured at bind time rather than looking it up again by
                        // index.
                        if(item !=null){
                            if(item.getStatus()==1){
                                Intent intent = new Intent(activity, FunServiceDetailActivity.class);
                                // Here info is sent as both the url and the cover extra.
                                intent.putExtra("id", item.getId());
                                intent.putExtra("type", item.getType());
                                intent.putExtra("url", item.getInfo());
                                intent.putExtra("cover", item.getInfo());
                                intent.putExtra("my", true);
                                launchActivityForResult(intent, new ActivityResultCallback<ActivityResult>() {
                                    @Override
                                    public void onActivityResult(ActivityResult result) {
                                        // When the detail screen ends with RESULT_OK, the list is
                                        // reloaded from page 1.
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
            // Clears the list and refills it, then redraws every row, because positions may no
            // longer match.
            faceswaps.clear();
            faceswaps.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The list is created with the fragment and is never set to null here, so the count is
            // simply its size.
            return faceswaps == null ? 0 : faceswaps.size();
        }
    }
}
