/*
 * Shows the media picked for a post as a three-column grid: image tiles followed by a trailing add
 * tile, or a single video tile after setVideo. The grid is set up in a runnable posted from init,
 * which sizes the tiles from the laid-out width, seeds the list with the add tile and attaches the
 * adapter, so the add and set methods depend on that runnable having run. Each change edits the
 * shared items list and then notifies the adapter. Taps open an image viewer, a video player or
 * the add listener, and a long press offers deletion and restores the add tile.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.DensityUtil;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.ImageWatchActivity;
import com.selveno.bdcircle.activity.VideoWatchActivity;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.list.NoScrollListview;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送界面选择图片视频列表
 */
public class SendGridView extends LinearLayout {
    public Context context;
    public NoScrollListview gridView;
    /**
     * Backing list for the adapter. After each image change and each deletion the add tile is put
     * back at the end, so images come before it and an image's adapter position matches its index
     * in getUriList.
     */
    public final List<MediaItem> items = new ArrayList<>();
    public MediaAdapter adapter;
    /**
     * One shared add-tile instance, found and removed by identity because MediaItem does not
     * override equals.
     */
    public final MediaItem addItem = new MediaItem(null, 2);
    /**
     * Tile height in pixels; it stays zero until the posted runnable in init reads the width.
     */
    public int itemHeight;
    public OnAddClickListener listener;

    public SendGridView(Context context) {
        this(context, null);
    }

    public SendGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SendGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public List<MediaItem> getFileList() {
        return items;
    }

    /**
     * Slots the picker may still fill. It is zero once a video is first; otherwise the add tile is
     * not counted. Example: three images plus the add tile give 9 - 4 + 1 = 6.
     */
    public int getLastCount() {
        if (items.size() > 0 && items.get(0).type == 1) {
            return 0;
        }
        return 9 - items.size() + (items.contains(addItem) ? 1 : 0);
    }

    public void addImage(Uri uri) {
        // Drop the add tile so the new image takes its place at the end.
        items.remove(addItem);
        items.add(new MediaItem(uri, 0));
        if (items.size() < 9) {//最多添加9张图，添加按钮
            items.add(addItem);
            // Example: two images plus the add tile (size 3) become size 4; position 2, where the
            // add tile was, now shows the new image, and position 3 is the re-inserted add tile.
            adapter.notifyItemChanged(items.size() - 2);
            adapter.notifyItemInserted(items.size() - 1);
        } else {
            // At nine items the add tile is not re-added, so only the last position, which showed
            // the add tile, is rebound with the new image.
            adapter.notifyItemRangeChanged(items.size() - 1, 1);
        }
    }

    public void addImages(List<Uri> uris) {
        items.remove(addItem);
        for (Uri uri : uris) {
            // Images beyond the ninth item are silently dropped.
            if (items.size() >= 9) break;
            items.add(new MediaItem(uri, 0));
        }
        if (items.size() < 9) {
            items.add(addItem);
        }
        // Several positions may shift at once, so the whole grid is refreshed.
        adapter.notifyDataSetChanged();
    }

    public void setVideo(Uri videoUri, Uri coverUri) {
        items.clear();//视频和图片只能选择其中一个
        // The add tile is cleared as well, so no add tile is shown and getLastCount returns zero.
        items.add(new MediaItem(videoUri, coverUri, 1));
        adapter.notifyDataSetChanged();
    }

    //是否已选择了图片或视频（不算添加item）
    public boolean hasMedia() {
        // Only the add tile gives false; a lone video, or any list longer than one, gives true.
        return items.size() > 1 || items.size() == 1 && items.get(0).type != 2;
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_send_grid, this);
        gridView = findViewById(R.id.send_grid);
        // Posted so that getWidth returns the laid-out width rather than zero during construction.
        post(new Runnable() {
            @Override
            public void run() {
                //按三列平分扣除间距后的宽度，作为每项的高度
                SendGridView.this.itemHeight =
                        (SendGridView.this.getWidth() - DensityUtil.dpToPx(context, 20)) / 3;
                // Example for the height above: 1080 px wide with 20 dp = 60 px at 3x density
                // gives (1080 - 60) / 3 = 340 px per tile. The add tile is seeded here, so the
                // grid stays empty until this runs.
                SendGridView.this.items.add(addItem);
                SendGridView.this.adapter = new MediaAdapter();
                SendGridView.this.gridView.setAdapter(SendGridView.this.adapter);
                gridView.addItemDecoration(new SpaceItemDecoration(10));
                gridView.setLayoutManager(new GridLayoutManager(context, 3));
            }
        });
    }

    /**
     * Collects image URIs as strings in list order, skipping the video and the add tile; the
     * viewer receives this list with the tapped position as its start index.
     */
    private ArrayList<String> getUriList() {
        ArrayList<String> uris = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.type == 0) {
                uris.add(item.uri.toString());
            }
        }
        return uris;
    }

    public static
    class MediaHolder extends RecyclerView.ViewHolder {
        /**
         * Every tile layout holds all three views; binding toggles the two icons to choose the
         * look.
         */
        public ImageView imageView, videoIcon, addIcon;

        public MediaHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.is_img);
            videoIcon = itemView.findViewById(R.id.is_video);
            addIcon = itemView.findViewById(R.id.is_add);
        }
    }

    /**
     * One grid entry; coverUri is set only by the three-argument constructor, which setVideo uses
     * for the video thumbnail.
     */
    public static class MediaItem {
        public Uri uri, coverUri;
        //0为图片，1为视频，2为添加item item的样式是不同的
        public int type;

        public MediaItem(Uri uri, int type) {
            this.uri = uri;
            this.type = type;
        }

        public MediaItem(Uri uri, Uri cover, int type) {
            this.uri = uri;
            this.coverUri = cover;
            this.type = type;
        }
    }

    public class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {

        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asdk_item_send_select, parent, false);
            return new MediaHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            // The height is reapplied on every bind because holders are reused and itemHeight is
            // only known after layout.
            holder.itemView.getLayoutParams().height = SendGridView.this.itemHeight;
            //设置计算的高度，保持-1:则是正方形
            final MediaItem item = SendGridView.this.items.get(position);
            switch (item.type) {
                case 0:
                    holder.videoIcon.setVisibility(GONE);
                    holder.addIcon.setVisibility(GONE);
                    ImageLoader.load(SendGridView.this.context, item.uri, holder.imageView);
                    break;
                case 1:
                    holder.videoIcon.setVisibility(VISIBLE);
                    holder.addIcon.setVisibility(GONE);
                    ImageLoader.load(SendGridView.this.context, item.coverUri, holder.imageView);
                    break;
                default://添加item
                    holder.videoIcon.setVisibility(GONE);
                    holder.addIcon.setVisibility(VISIBLE);
                    // Clears an image left on a reused holder.
                    holder.imageView.setImageDrawable(null);
                    break;
            }
            // item is captured at bind time, while the image position is read only when tapped,
            // through getAbsoluteAdapterPosition.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = item.type;
                    if (type == 0) {
                        // This start index is correct because image positions match their indices
                        // in getUriList.
                        ImageWatchActivity.launch(context, getUriList(), holder.getAbsoluteAdapterPosition());
                    } else if (type == 1) {
                        VideoWatchActivity.startVideo(SendGridView.this.context, item.uri.toString());
                    } else {
                        if (listener != null)
                            listener.onAddClick();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(item);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public final void showDeleteDialog(MediaItem item) {
        // The add tile cannot be deleted.
        if (item.type == 2) return;
        new MyAlertDialog.Builder(context).setTitle("提示")
                .setMessage("是否要删除该" + (item.type == 0 ? "图片" : "视频") + "?")
                .setConfirmButton("是", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by identity; the full refresh below is needed because every
                        // later position shifts.
                        items.remove(item);
                        // Restores the add tile after a video is deleted (the list becomes empty)
                        // or when nine images drop to eight.
                        if (items.size() < 9 && !items.contains(addItem)) {
                            items.add(addItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .setCancelButton("否", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .create()
                .show();
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

}
