/*
 * Shows a two-column, paged grid of public face-swap templates. Tapping one takes a camera photo,
 * uploads it and starts a face-swap task against that template. Paging lives in pageNum:
 * pull-to-refresh resets it to 1 and replaces the list, load-more appends, and each non-empty page
 * advances it. A tap stores the template's type and link in selectedType/selectedLink; the
 * permission check, camera, upload and task creation then run in sequence, each started from the
 * previous step's callback. The loader and the task creator are each created once and reused.
 */
package com.selveno.bdelements.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.data2.FaceSwapRecordLoader;
import app.data2.FaceSwapTaskCreator;
import image.ImageLoader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.theme.DensityUtil;
import app.toast.ToastUtil;
import app.upload.FileUploader;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FunPhotoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    public RecyclerView videoList;
    public VideoAdapter videoAdapter;

    public CustomSmartRefreshLayout refreshLayout;

    public List<Faceswap> faceswaps = new ArrayList<>();

    /**
     * One-based index of the next page to request. It advances only after a non-empty response, so
     * after an empty last page, further load-more calls request the same page again.
     */
    public int pageNum = 1;
    public int pageSize = 20;

    /**
     * Computed once in initView and applied to every cell in VideoViewHolder, so the layout must
     * be inflated before any holder is created.
     */
    public int itemHeight;
    public FaceSwapRecordLoader recordLoader;

    public FaceSwapTaskCreator taskCreator;

    /**
     * Written by the tapped cell and read later in uploadAndSwap; a second tap before the upload
     * finishes overwrites both values.
     */
    public int selectedType;
    public String selectedLink;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initData() {
        videoAdapter = new VideoAdapter();
        // Two columns, which matches the halving of the usable width in initView.
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        videoList.setLayoutManager(manager);

        videoList.addItemDecoration(new HoriSpaceItemDecoration(12));
        videoList.addItemDecoration(new VertSpaceItemDecoration(15));

        videoList.setAdapter(videoAdapter);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Triggers onRefresh, which resets pageNum and loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View rootView) {
        videoList = rootView.findViewById(R.id.fun_video_list);
        refreshLayout = rootView.findViewById(R.id.fun_list_refresh);

        // Usable width is the screen minus 36dp of margins, split into two columns; height keeps a
        // 159:221 ratio. Example: 1080px screen at density 3 gives 36dp = 108px, width
        // (1080-108)/2 = 486, height 486*221/159 = 675 with integer division.
        int itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 36)) / 2;
        itemHeight = itemWidth * 221 / 159;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onMessage(String message) {
        // Any message to this fragment reloads the list from page 1 through the refresh path.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView videoCover;
        public ImageView signImage;
        public TextView convertText;


        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            videoCover = itemView.findViewById(R.id.fun_video);

            signImage = itemView.findViewById(R.id.video_sign);
            // The sign badge and convert label are hidden for every cell in this grid.
            signImage.setVisibility(View.GONE);

            convertText = itemView.findViewById(R.id.convert_text);
            convertText.setVisibility(View.GONE);

            View itemRoot = itemView;
            // Sets a fixed height on the inflated root so every cell keeps the computed aspect
            // ratio whatever the image size.
            itemRoot.getLayoutParams().height = itemHeight;
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            Faceswap faceswap = faceswaps.get(position);

            if (faceswap != null) {
                ImageLoader.loadImage(activity, faceswap.getLink(), holder.videoCover);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a row that is being removed or has not yet been laid out.
                    if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    selectedType = faceswap.getType();
                    selectedLink = faceswap.getLink();

                    // The camera launches only after permissions are confirmed, so the stored type
                    // and link must be set before this call.
                    checkCameraPermission();
                }
            });
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return faceswaps == null ? 0 : faceswaps.size();
        }

        public void replaceFaceswaps(List<Faceswap> faceswapList) {
            if (faceswapList == null) {
                return;
            }

            // Clears and refills the same list instance that the adapter reads, so the adapter
            // keeps its reference.
            faceswaps.clear();
            faceswaps.addAll(faceswapList);
            notifyDataSetChanged();
        }

        public void appendFaceswaps(List<Faceswap> faceswapList) {
            if (faceswapList == null) {
                return;
            }

            faceswaps.addAll(faceswapList);
            // The start index is computed after adding. Example: 20 rows plus 20 new gives size
            // 40, so the range inserted is start 20, count 20.
            notifyItemRangeInserted(faceswaps.size() - faceswapList.size(), faceswapList.size());
        }
    }

    /**
     * 加载换脸列表
     */
    public final void loadFaceswaps() {
        if (recordLoader == null) {
            recordLoader = new FaceSwapRecordLoader(activity, this, new FaceSwapRecordLoader.Listener() {

                @Override
                public void onLoaded(List<Faceswap> result) {
                    // Page 1 means a refresh, so the list is replaced; any later page is appended.
                    if (pageNum == 1) {
                        videoAdapter.replaceFaceswaps(result);
                    } else {
                        videoAdapter.appendFaceswaps(result);
                    }

                    if (result.size() > 0) {
                        pageNum += 1;
                    }
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onFinished() {
                    // Both are finished because the same callback serves refresh and load-more,
                    // and only one of them is active.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }

        // A Faceswap object is used as the query: type 0 with the current page and page size.
        Faceswap faceswap = new Faceswap();
        faceswap.setType(0);
        faceswap.setPageNum(pageNum);
        faceswap.setPageSize(pageSize);

        recordLoader.loadPublicTasks(faceswap);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadFaceswaps();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before loading makes the callback take the replace branch.
        pageNum = 1;
        loadFaceswaps();
    }

    public final void checkCameraPermission() {
        String[] permissions;
        // From Android 13 the media-images permission replaces the external storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // If any permission is missing, a request is shown with request code 38919 and the photo
        // is not taken on this call.
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            EasyPermissions.requestPermissions(this,
                    "此功能需要使用相机和文件读写权限",
                    38919,
                    permissions);
        } else {
            takePhoto();
        }
    }

    public final void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns silently when no app on the device can handle the camera intent.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }

        launchActivityForResult(takePictureIntent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    // With no output URI, the camera result carries a thumbnail bitmap under the
                    // "data" extra.
                    Bitmap bitmap = (Bitmap) result.getData().getExtras().get("data");
                    uploadAndSwap(bitmap);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a camera result delivered through request code 201 the same way as the callback
        // in takePhoto.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            uploadAndSwap(bitmap);
        }
    }

    public final void uploadAndSwap(Bitmap bitmap) {
        FileUploader.compressBitmapAndUpload(bitmap, activity, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(Files result) {
                // The uploaded file's URL becomes the source image of the swap task.
                String filePath = result.getUrl();

                if (taskCreator == null) {
                    // Created on the first successful upload and reused; its success shows the
                    // result dialog, and its error shows a failure toast.
                    taskCreator = new FaceSwapTaskCreator(
                            activity,
                            FunPhotoFragment.this,
                            new FaceSwapTaskCreator.Listener(){
                                @Override
                                public void onSuccess(String taskId) {
                                    showSwapResultDialog();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    ToastUtil.showToast("换脸失败");
                                }
                            }
                    );
                }

                Faceswap faceswap = new Faceswap();
                faceswap.setType(selectedType);
                faceswap.setSourceImg(filePath);
                // The template link is used both as the swap target and as the task cover.
                faceswap.setTarget(selectedLink);
                faceswap.setCover(selectedLink);

                taskCreator.createTask(faceswap);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 显示换脸结果对话框
     */
    public final void showSwapResultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("换脸结果");
        builder.setMessage("已开始换脸,您可至星河资讯APP-“我的”-“趣味服务”中查看换脸结果。");
        // The only button has an empty handler, so pressing it just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
