/*
 * Shows themes as picture cards whose picture height is worked out once per theme and kept in
 * mImageHeights at the same index as mThemes. setThemes, addThemes and removeTheme keep the two
 * lists in step, and onBindViewHolder reads both by position. Heights scale the media's width and
 * height, read from JSON, to the column width mImageWidth. Binding fills text, play and like icons
 * and images, opens a player page from the avatar or name, and hands like and row clicks to
 * OnThemeActionListener.
 */
package com.selveno.bdcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.AppRouter;
import image.ImageLoader;
import dimen.DimenUtil;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdviews.image.CornerImageView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CircleThemeListAdapter extends CircleThemeAdapter<CircleThemeListAdapter.ThemeViewHolder> {
    /**
     * Picture height in pixels for each theme, index for index with mThemes; a size mismatch makes
     * binding fail.
     */
    public final List<Integer> mImageHeights;
    public final int mImageWidth;
    public Context mContext;
    public OnThemeActionListener actionListener;
    public final boolean showLikeButton;

    public CircleThemeListAdapter(Activity context, boolean showLikeButton, OnThemeActionListener actionListener) {
        this.showLikeButton = showLikeButton;
        mContext = context;
        int screenWidth = DimenUtil.getScreenWidth(context);
        // Half of the screen width left after 45dp; e.g. a 1080px screen where 45dp is 135px gives
        // (1080 - 135) / 2 = 472.
        mImageWidth = (screenWidth - DimenUtil.dip2px(context, 45.0F))/2;
        mImageHeights = new ArrayList<>();

        this.actionListener = actionListener;
    }

    @Override
    public void addThemes(List<CircleTheme> themes) {
        if (themes == null) return;
        mThemes.addAll(themes);
        for (CircleTheme theme : themes) {
            computeItemHeight(theme);
        }
        notifyItemRangeInserted(mThemes.size()-themes.size(), themes.size());
    }

    @Override
    public void setThemes(List<CircleTheme> themes) {
        // A null list returns before clearing, so the current rows stay.
        if (themes == null) return;
        mThemes.clear();
        mImageHeights.clear();
        mThemes.addAll(themes);
        for (CircleTheme theme : themes) {
            computeItemHeight(theme);
        }
        notifyDataSetChanged();
    }

    /**
     * The removed theme's height goes with it, so each later row keeps its own height.
     */
    @Override
    public void removeTheme(String themeId) {
        // The index is found before the base class removes the theme, because after removal the
        // height could no longer be matched by position. An unknown or null id removes no height.
        for (int i = 0; i < mThemes.size(); i++) {
            if (mThemes.get(i).getId().equals(themeId)) {
                mImageHeights.remove(i);
                break;
            }
        }
        super.removeTheme(themeId);
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }

    // Stores the picture height for the theme, scaled to the column width
    public final void computeItemHeight(CircleTheme theme) {
        // Appends exactly one height per call, so it must run once per theme in the order the
        // themes were added. Integer math multiplies before dividing; with width 472, a video 1920
        // wide and 1080 high gives 472 * 1080 / 1920 = 265.
        if (theme.getType() == 2) {
            String videoMsg = theme.getVideoMsg();
            if (TextUtils.isEmpty(videoMsg)) {
                // With no video size known the box is 3 wide by 4 high, e.g. 472 * 4 / 3 = 629.
                mImageHeights.add(mImageWidth * 4/3);
            } else {
                // Malformed JSON, a non-object, or a missing width or height key throws out of
                // this method.
                JsonObject videoMsgJson = JsonParser.parseString(videoMsg).getAsJsonObject();
                int videoWidth = videoMsgJson.get("width").getAsInt();
                int videoHeight = videoMsgJson.get("height").getAsInt();
                if (videoWidth == 0) {
                    mImageHeights.add(mImageWidth * 4/3);
                } else {
                    mImageHeights.add(mImageWidth * videoHeight / videoWidth);
                }
            }
        } else {
            // Pictures use the first image's size from the imgMsg array. They fall back to a
            // square when imgMsg is null or empty, the array is empty, or either side is zero.
            String imgMsg = theme.getImgMsg();
            if (TextUtils.isEmpty(imgMsg)) {
                mImageHeights.add(mImageWidth);
            } else {
                JsonArray imgArray = JsonParser.parseString(imgMsg).getAsJsonArray();
                if (imgArray.size() == 0) {
                    mImageHeights.add(mImageWidth);
                } else {
                    JsonObject imgObject = imgArray.get(0).getAsJsonObject();
                    int imageWidth = imgObject.get("width").getAsInt();
                    int imageHeight = imgObject.get("height").getAsInt();

                    if (imageWidth == 0 || imageHeight == 0) {
                        mImageHeights.add(mImageWidth);
                    } else {
                        // Keeps the first image's aspect ratio, e.g. 472 * 600 / 800 = 354 for an
                        // image 800 wide and 600 high.
                        mImageHeights.add(mImageWidth * imageHeight / imageWidth);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, int position) {
        final CircleTheme theme = mThemes.get(position);

        // Width fills the parent and height wraps content, so the picture height set just after
        // decides the card's height.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);

        holder.name.setText(theme.getUserName());

        ViewGroup.LayoutParams pictureLayoutParams = holder.picture.getLayoutParams();
        pictureLayoutParams.height = mImageHeights.get(position);
        holder.picture.setLayoutParams(pictureLayoutParams);

        int themeType = theme.getType();
        // Type 2 shows the content as title plus the play icon; other types prefer the name and
        // fall back to the content when the name is empty.
        if (themeType == 2) {
            holder.title.setText(theme.getContent());
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(theme.getName())) {
                holder.title.setText(theme.getContent());
            } else {
                holder.title.setText(theme.getName());
            }
            holder.playButton.setVisibility(View.GONE);
        }

        if (showLikeButton) {
            holder.likeButton.setVisibility(View.VISIBLE);
            // Selected state mirrors myLike being 1, which updateLike changes before redrawing the
            // row.
            holder.likeButton.setSelected(theme.getMyLike() == 1);
        } else {
            holder.likeButton.setVisibility(View.GONE);
        }

        // Uses the video cover for type 2 when present, else the first imgBean entry, so a type 2
        // theme without a cover can still show an image.
        if (theme.getType() == 2 && theme.getVideoCover() != null) {
            ImageLoader.loadImage(mContext, theme.getVideoCover(), holder.picture);
        } else if (theme.getImgBean() != null && theme.getImgBean().size() > 0) {
            ImageLoader.loadImage(mContext, theme.getImgBean().get(0), holder.picture);
        } else {
            // Nothing to show: a recycled holder's picture, or its load still on the way, goes.
            Glide.with(mContext.getApplicationContext()).clear(holder.picture);
            holder.picture.setImageDrawable(null);
        }
        ImageLoader.loadImage(mContext, theme.getUserPhoto(), holder.head);
        // Listeners are set anew on each bind so a recycled holder acts on the theme it shows now.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(mContext, theme.getUserId());
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(mContext, theme.getUserId());
            }
        });
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Asks for the opposite of the button's shown state; the button itself changes
                    // only when the theme is updated and rebound, for example through updateLike.
                    actionListener.onLikeClick(theme.getId(), theme.getDivcol(), !holder.likeButton.isSelected());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(theme);
                }
            }
        });
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_theme_pic_item, parent, false);
        return new ThemeViewHolder(view);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView picture;
        public ImageView playButton;
        public TextView title;
        public TextView name;
        public ImageView head;
        public ImageView likeButton;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.imgPicture);
            title = itemView.findViewById(R.id.tvTitle);
            head = itemView.findViewById(R.id.imgHead);
            name = itemView.findViewById(R.id.tvName);
            likeButton = itemView.findViewById(R.id.imgLike);
            playButton = itemView.findViewById(R.id.imgPlay);
        }
    }

    /**
     * Like clicks pass the theme id, its divcol and the wanted like state; row clicks pass the
     * whole theme.
     */
    public interface OnThemeActionListener {
        void onLikeClick(String id, String divcol, boolean isLike);
        void onItemClick(CircleTheme theme);
    }
}
