/*
 * Shows local media as a grid from which the user picks images or opens a video, and returns the
 * picks to the caller through the activity result. initData binds views, applies the light theme
 * and chooses the permissions for the requested type; initViews sizes the grid, reads the
 * selection limit and then checks permissions, which leads to loadFolders once granted. Loaded
 * folders feed the grid and the folder popup, toggleSelect keeps the ordered selection list and
 * the button states in step, and the preview and video screens report back through
 * onActivityResult.
 */
package com.selveno.fileselector.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.VersionUtils;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import dimen.DimenUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.fileselector.FileSelectorConfig;
import com.selveno.fileselector.R;
import com.selveno.fileselector.entity.Folder;
import com.selveno.fileselector.entity.LocalFile;

import loader.FolderLoader;

import popup.FolderPopup;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片选择
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public ImageView backButton;

    public TextView confirmButton;

    public TextView groupButton;

    public TextView previewButton;

    public RecyclerView recyclerView;

    public ImageAdapter adapter;

    public ArrayList<LocalFile> images;

    /**
     * Kept in tap order; a file's index plus one is the number drawn on its thumbnail.
     */
    public ArrayList<LocalFile> selectedFiles;

    /**
     * -1, the intent default, means no cap; 1 means single choice where a new tap replaces the
     * current one; above 1 caps the count.
     */
    public int maxSelect = -1;

    /**
     * Read from the launching intent and copied unchanged into every result.
     */
    public int extra = -1;

    public int spanCount = 4;

    /**
     * Side length in pixels of each square cell, computed in initViews and applied by ImageHolder.
     */
    public int itemSize;

    public String[] permissions;

    public FolderPopup folderPopup;

    public List<Folder> folders;

    public RelativeLayout topBar;

    public LinearLayout bottomBar;

    /**
     * Chooses the permissions to request and is passed to FolderLoader; it is also written into
     * the returned result.
     */
    public int type = 0;

    @Override
    public void initData() {
        setContentView(R.layout.activity_image_select);

        backButton = findViewById(R.id.image_select_back);
        groupButton = findViewById(R.id.image_select_group);
        confirmButton = findViewById(R.id.image_select_confirm);
        recyclerView = findViewById(R.id.image_select_list);
        previewButton = findViewById(R.id.image_select_preview);
        topBar = findViewById(R.id.top);
        bottomBar = findViewById(R.id.bottom);
        StatusBarUtil.setStatusBarColor(this, R.color.gray_5);
        if (FileSelectorConfig.getInstance().getTheme() == FileSelectorConfig.Theme.LIGHT) {
            backButton.setImageResource(R.mipmap.common_title_back);

            topBar.setBackgroundColor(Color.WHITE);
            bottomBar.setBackgroundColor(Color.WHITE);
            previewButton.setTextColor(Color.parseColor("#333333"));
            groupButton.setTextColor(Color.parseColor("#333333"));

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.black_arrow_selector, getTheme());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            groupButton.setCompoundDrawables(null, null, drawable, null);

            StatusBarUtil.setStatusBarColor(this, R.color.white);
            StatusBarUtil.setLightMode(this);
        }
        backButton.setOnClickListener(this);

        // Both stay disabled until toggleSelect has at least one selected file.
        previewButton.setEnabled(false);
        confirmButton.setEnabled(false);

        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        // From Android 13 media read permission is split by kind, so type 1 requests only images,
        // type 2 only video, anything else both; older versions use the single storage read
        // permission.
        if (VersionUtils.isAndroid13OrLater()) {
            if (type == 1) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else if (type == 2) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            } else {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            }
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    @Override
    public void initViews() {
        spanCount = FileSelectorConfig.getInstance().getSpanCount();
        int margin = FileSelectorConfig.getInstance().getItemSpacing();
        // Screen width minus spanCount + 1 gaps of margin dp, split evenly. Example: 1080 px wide,
        // spanCount 4, margin 8 dp, and 40 dp converting to 120 px gives (1080 - 120) / 4 = 240 px
        // per cell.
        itemSize = (DimenUtil.getScreenWidth(this) - DimenUtil.dp2px(this, (spanCount + 1) * margin)) / spanCount;
        images = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        int padding = DimenUtil.dp2px(this, margin * 1.0f / 2);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));
        confirmButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.maxSelect = intent.getIntExtra("maxSelect", -1);
            this.extra = intent.getIntExtra("extra", -1);
        }

        // Runs last because it needs permissions from initData and the adapter and lists created
        // above, which loadFolders fills.
        checkPermissions();
    }

    @Override
    public void checkLogin() {

    }

    public final void returnSelectedImages() {
        // With nothing selected no result is set and the screen stays open.
        if (selectedFiles.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        ArrayList<Uri> uris = new ArrayList<>();
        for (LocalFile image : selectedFiles) {
            uris.add(image.getUri());
        }
        // Uris go out in selection order, matching the numbers shown on the thumbnails.
        intent.putParcelableArrayListExtra("image_selects", uris);
        intent.putExtra("extra", extra);
        setResult(RESULT_OK, intent);
        intent.putExtra("type", 1);
        finish();
    }

    public final void returnSelectedVideo(LocalFile file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent();
        // A video result carries one Uri under the same key the image result uses for its list,
        // plus the cover, with type 2 telling the caller which form to read.
        intent.putExtra("image_selects", file.getUri());
        intent.putExtra("cover_selects", file.getVideoCover());
        intent.putExtra("extra", extra);
        intent.putExtra("type", 2);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void checkPermissions() {
        // If any permission is missing the request is shown and loading waits for
        // onPermissionsGranted; otherwise folders load at once.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 0x9400, permissions);
            return;
        }
        loadFolders();
    }

    public final void loadFolders() {
        FolderLoader.load(this, type, new FolderLoader.Callback() {
            @Override
            public void onFoldersLoaded(ArrayList<Folder> foldersLoaded) {
                // folders is assigned in the callback before the UI work is posted; views are only
                // touched inside runOnUiThread.
                ImageSelectActivity.this.folders = foldersLoaded;
                ImageSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first folder is shown by default. The group button only gets its
                        // click listener once a non-empty folder list exists, so the popup cannot
                        // open without data; an empty result leaves the grid empty.
                        if (folders != null && !folders.isEmpty()) {
                            images.clear();
                            images.addAll(folders.get(0).getImages());
                            groupButton.setText(folders.get(0).getName());
                            adapter.notifyDataSetChanged();

                            // Keeps a popup created earlier in step with the new folder list.
                            if (folderPopup != null) {
                                folderPopup.setFolders(folders);
                            }

                            groupButton.setOnClickListener(ImageSelectActivity.this);
                        }
                    }
                });
            }
        });
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_select_adapter, parent, false);
            return new ImageHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            LocalFile file = images.get(position);
            ImageLoader.load(ImageSelectActivity.this, file.getUri(), holder.imageView);
            // Only type 1 files are selectable; any other type shows the video icon and opens the
            // video viewer on tap instead.
            if (file.getType() == 1) {
                holder.videoIcon.setVisibility(View.GONE);
                if (selectedFiles.contains(file)) {
                    // Example: with selectedFiles holding A, B, C, binding B shows 2.
                    int number = selectedFiles.indexOf(file) + 1;
                    holder.numberView.setText("" + number);
                    holder.numberView.setSelected(true);
                } else {
                    holder.numberView.setText("");
                    holder.numberView.setSelected(false);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(file);
                    }
                });
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoViewActivity.start(ImageSelectActivity.this, file);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public TextView numberView;

        public ImageView videoIcon;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            // Forces each cell to the square itemSize computed in initViews.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            imageView = itemView.findViewById(R.id.image_select_pic);
            numberView = itemView.findViewById(R.id.image_select_num);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        loadFolders();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.showToast("授权取消，无法读取本地文件");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 37889 is the request code used by ImageViewActivity.start. That screen returns no data,
        // so confirming there sends this screen's current selection.
        if (requestCode == 37889) {
            if (resultCode == Activity.RESULT_OK) {
                returnSelectedImages();
            }
        } else if (requestCode == 37890) {
            // The video viewer sends the chosen LocalFile back under video_view; a missing extra
            // yields null, which returnSelectedVideo ignores.
            if (resultCode == Activity.RESULT_OK && data != null) {
                LocalFile selectedFile = data.getParcelableExtra("video_view");
                returnSelectedVideo(selectedFile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == groupButton) {
            showFolderPopup();
        } else if (v == confirmButton) {
            returnSelectedImages();
        } else if (v == previewButton) {
            // Preview opens only with a selection and shows just the selected files.
            if (selectedFiles.size() == 0) {
                return;
            }
            ImageViewActivity.start(this, selectedFiles);
        }
    }

    public final void showFolderPopup() {
        groupButton.setSelected(true);
        // The popup is built once and reused; the group button stays selected while it is open and
        // the dismiss listener clears that state.
        if (folderPopup == null) {
            folderPopup = new FolderPopup(this);
            folderPopup.setFolders(folders);
            folderPopup.setListener(new FolderPopup.OnFolderSelectListener() {
                @Override
                public void onFolderSelected(Folder folder) {
                    // Switching folders replaces the grid contents but keeps selectedFiles, so
                    // picks from several folders add up.
                    images.clear();
                    images.addAll(folder.getImages());
                    adapter.notifyDataSetChanged();
                    groupButton.setText(folder.getName());
                    folderPopup.dismiss();
                }
            });
            folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    groupButton.setSelected(false);
                }
            });
        }
        folderPopup.showAsDropDown(groupButton);
    }

    /**
     * Launches with no selection limit; the result comes back under request code 37888.
     */
    public static void startPicker(Activity activity, int type) {
        startPickerWithMax(activity, -1, type);
    }

    public static void startPickerWithMax(Activity activity, int maxSelect, int type) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("maxSelect", maxSelect);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 37888);
    }

    public final void toggleSelect(LocalFile file) {
        // Single choice: the list is cleared and refilled, so tapping the file already chosen
        // keeps it chosen.
        if (maxSelect == 1) {
            selectedFiles.clear();
            selectedFiles.add(file);
        } else {
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            } else {
                // Example: maxSelect 3 with three files already chosen shows a toast and leaves
                // the list unchanged; maxSelect -1 or 0 never hits this cap.
                if (maxSelect > 1 && selectedFiles.size() == maxSelect) {
                    ToastUtil.showToast("已达到最大选择数");
                    return;
                }
                selectedFiles.add(file);
            }
        }
        // Rebinds every cell because removing one file renumbers all those after it.
        adapter.notifyDataSetChanged();
        // The preview label shows the count in parentheses; with none selected both buttons are
        // disabled again.
        if (selectedFiles.size() == 0) {
            previewButton.setText("预览");
            previewButton.setEnabled(false);
            confirmButton.setEnabled(false);
        } else {
            previewButton.setText("预览（" + selectedFiles.size() + "）");
            previewButton.setEnabled(true);
            confirmButton.setEnabled(true);
        }
    }
}
