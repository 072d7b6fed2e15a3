/*
 * Shows a RecyclerView list of circle posts, each row holding an avatar, a name, text that folds
 * to two lines, a media area, a time, an address, and comment and like counts. Posts come in
 * through setThemes or addThemes and are stored in the inherited mThemes list. For each post,
 * onBindViewHolder builds the media area through addImages or addVideo, which choose a layout from
 * the image count or from the JSON width and height fields. User actions go out through
 * OnThemeActionListener, and image taps come back through the adapter's own onClick by reading the
 * ImageTag on each image view. One adapter-wide clickable flag blocks like taps on every row for
 * one second after any like tap.
 */
package com.selveno.bdcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtil;
import image.ImageLoader;
import app.bridge.AppRouter;
import session.UserSession;
import app.theme3.ThemeStore;
import time.TimeFormatter;
import app.toast.ToastUtil;

/**
 * The adapter is itself the click listener for every image view made by the add*Image and grid
 * methods, so a single instance serves all rows.
 */
public class CircleInvitationThemeListAdapter extends CircleThemeAdapter<CircleInvitationThemeListAdapter.CircleThemeViewHolder> implements View.OnClickListener {

    /**
     * The Activity given to the constructor; it is used for dp conversion, creating views, Glide
     * loads and page routing.
     */
    public final Context context;
    /**
     * May be null; every place that calls it checks for null first.
     */
    public OnThemeActionListener listener;

    /**
     * Keeps its initial value when UserSession returns no user; each bind compares it with the
     * post's user id to choose between delete and report.
     */
    public String currentUserId = "";

    /**
     * Shared by all rows: a like tap on any row sets it false, and it becomes true again one
     * second later.
     */
    public boolean clickable = true;

    /**
     * Screen width minus 90dp; the three-column cell size is derived from it.
     */
    public final int contentWidth;

    /**
     * The 3dp gap between grid cells and between grid rows.
     */
    public final int spacing;

    /**
     * Cell edge for grid images, chosen so three cells and two gaps fill contentWidth. If dp2px
     * maps 1dp to 3px on a 1080px screen, contentWidth is 1080-270=810, spacing is 9, and itemSize
     * is (810-18)/3=264, which gives 264*3+18=810.
     */
    public final int itemSize;

    /**
     * Shows the report UI when the report button on another user's post is tapped.
     */
    public final ReportController reportHelper;

    /**
     * Read once here, so a theme change after construction does not change the like-count colours.
     */
    public boolean nightMode = false;

    /**
     * The sizes are computed once from the screen width, so every bind uses the same cell
     * geometry.
     */
    public CircleInvitationThemeListAdapter(Activity activity, OnThemeActionListener listener) {
        this.context = activity;
        this.listener = listener;
        this.nightMode = ThemeStore.isDarkTheme(activity);
        User u = UserSession.getCurrentUser(activity);
        if (u != null) {
            currentUserId = u.getId();
        }
        contentWidth = DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 90f);
        spacing = DimenUtil.dp2px(activity, 3f);
        itemSize = (contentWidth - spacing * 2) / 3;
        reportHelper = new ReportController(activity, 5, "1663225440690");

    }

    @Override
    public void addThemes(List<CircleTheme> themes) {
        if (themes == null) {
            return;
        }
        this.mThemes.addAll(themes);
        this.notifyItemRangeInserted(this.mThemes.size() - themes.size(), themes.size());
    }

    @Override
    public void setThemes(List<CircleTheme> themes) {
        if (themes == null) {
            return;
        }
        this.mThemes.clear();
        this.mThemes.addAll(themes);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mThemes.size();
    }




    /**
     * Looks up each row's views once when the row is inflated, so binds only set content on cached
     * references.
     */
    public static class CircleThemeViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nameView;
        public LinearLayout likeLayout;
        public TextView likeCountView;
        public BaseImageView likeIcon;
        public TextView contentView;
        public TextView expandButton;

        public LinearLayout imagesLayout;

        public TextView timeView;

        public LinearLayout commentLayout;
        public TextView commentCountView;

        public ImageView deleteButton;
        public ImageView reportButton;

        public TextView addressView;
        public CircleThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.imgHead);
            nameView = itemView.findViewById(R.id.tvName);
            Button focusButton = itemView.findViewById(R.id.btFocus);
            likeLayout = itemView.findViewById(R.id.btLikeLayout);
            likeCountView = itemView.findViewById(R.id.tvPraiseNum);
            likeIcon = itemView.findViewById(R.id.imgLike);
            contentView = itemView.findViewById(R.id.tvContent);
            expandButton = itemView.findViewById(R.id.expend_btn);
            imagesLayout = itemView.findViewById(R.id.themePictureLayout);
            timeView = itemView.findViewById(R.id.tv_send_time);
            commentLayout = itemView.findViewById(R.id.btComment);
            commentCountView = itemView.findViewById(R.id.tvCommentNum);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            reportButton = itemView.findViewById(R.id.btn_report);
            LinearLayout doLikePeoplesLayout = itemView.findViewById(R.id.doLikePeoplesLayout);
            LinearLayout commentsLayout = itemView.findViewById(R.id.commentLayout);
            addressView = itemView.findViewById(R.id.tvAddress);
        }
    }

    /**
     * Set as the tag of each image view so that the shared onClick knows which list to open and at
     * which index. position indexes into images.
     */
    public static class ImageTag{
        public List<String> images;
        public int position;

        public int getPosition() {
            return position;
        }

        public List<String> getImages() {
            return images;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }


    public final void addImages(CircleTheme theme, LinearLayout layout) {
        // The whole theme is passed on because addSingleImage also reads its image size JSON, not
        // just the URL list.
        List<String> images = theme.getImgBean();
        int size = images.size();

        // One image gets a size-aware single layout. Exactly four get a 2x2 grid instead of three
        // columns plus one left over. Any other count uses three columns. The images list must be
        // non-null and non-empty, which onBindViewHolder checks.
        switch (size) {
            case 1:
                addSingleImage(theme, layout);
                break;
            case 4:
                addFourImageGrid(images, layout);
                break;
            default:
                addThreeColumnImages(images, layout);
        }
    }


    /**
     * Callbacks for actions the adapter does not handle itself; divcol is passed along with the
     * post id unchanged.
     */
    public interface OnThemeActionListener {
        void onDelete(String themeId, String divcol);
        void onLike(String themeId, String divcol, boolean doLike);
        void onComment(String themeId, String divcol);
        void onImageClick(List<String> imgs, int index);

        void onThemeClick(CircleTheme theme);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            if (v.getTag() != null && v.getTag() instanceof ImageTag) {
                ImageTag tag = (ImageTag) v.getTag();
                if (listener != null) {
                    listener.onImageClick(tag.getImages(), tag.getPosition());
                }
            }
        }
    }

    @NonNull
    @Override
    public CircleThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_theme_item, parent, false);
        return new CircleThemeViewHolder(view);
    }

    /**
     * A single portrait image gets a fixed 141x188dp box, center-cropped. The tag holds a one-item
     * list at position 0, so a tap opens only this image.
     */
    public final void addPortraitImage(String imageUrl, LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 141);
        int height = DimenUtil.dp2px(context, 188);
        ImageView imageView = new ImageView(context);
        ImageTag tag = new ImageTag();
        tag.setPosition(0);
        List<String> img_list = new ArrayList<>();
        img_list.add(imageUrl);
        tag.setImages(img_list);
        imageView.setTag(tag);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(imageView);
        layout.addView(imageView);
    }

    /**
     * A single landscape image gets the mirror of the portrait box, 188x141dp, center-cropped,
     * with the same one-item tag.
     */
    public final void addLandscapeImage(String imageUrl, LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 188);
        int height = DimenUtil.dp2px(context, 141);
        ImageView imageView = new ImageView(context);
        ImageTag tag = new ImageTag();
        tag.setPosition(0);
        List<String> img_list = new ArrayList<>();
        img_list.add(imageUrl);
        tag.setImages(img_list);
        imageView.setTag(tag);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(imageView);
        layout.addView(imageView);
    }

    /**
     * A square 188x188dp box; it is also the fallback when the size data is missing, empty or
     * zero.
     */
    public final void addSquareImage(String imageUrl, LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 188);
        int height = DimenUtil.dp2px(context, 188);
        ImageView imageView = new ImageView(context);
        ImageTag tag = new ImageTag();
        tag.setPosition(0);
        List<String> img_list = new ArrayList<>();
        img_list.add(imageUrl);
        tag.setImages(img_list);
        imageView.setTag(tag);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(imageView);
        layout.addView(imageView);
    }

    /**
     * For very tall images the height is fixed at 188dp and the width wraps, and FIT_CENTER shows
     * the whole image rather than cropping it.
     */
    public final void addTallImage(String imageUrl, LinearLayout layout) {
        int height = DimenUtil.dp2px(context, 188);
        ImageView imageView = new ImageView(context);
        ImageTag tag = new ImageTag();
        tag.setPosition(0);
        List<String> img_list = new ArrayList<>();
        img_list.add(imageUrl);
        tag.setImages(img_list);
        imageView.setTag(tag);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(imageView);
        layout.addView(imageView);
    }

    /**
     * For very wide images the width is fixed at 188dp and the height wraps, with FIT_CENTER so
     * that nothing is cropped.
     */
    public final void addWideImage(String imageUrl, LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 188);
        ImageView imageView = new ImageView(context);
        ImageTag tag = new ImageTag();
        tag.setPosition(0);
        List<String> img_list = new ArrayList<>();
        img_list.add(imageUrl);
        tag.setImages(img_list);
        imageView.setTag(tag);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(imageView);
        layout.addView(imageView);
    }

    /**
     * A 212x159dp cover with a 32dp play icon centred over it. A tap calls onThemeClick with the
     * whole post instead of opening the image viewer.
     */
    public final void addLandscapeVideo(CircleTheme theme,LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 212);
        int height = DimenUtil.dp2px(context, 159);
        RelativeLayout videoLayout = new RelativeLayout(context);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView cover = new ImageView(context);
        cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(theme.getVideoCover()).into(cover);
        videoLayout.addView(cover);

        ImageView videoIcon = new ImageView(context);
        videoIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.viedio_icon, context.getTheme()));
        int iconSize = DimenUtil.dp2px(context, 32);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoIcon.setLayoutParams(iconParams);
        videoLayout.addView(videoIcon);

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(theme);
                }
            }
        });

        layout.addView(videoLayout);
    }

    /**
     * The portrait counterpart of addLandscapeVideo at 159x212dp; addVideo also uses it when no
     * size data is given.
     */
    public final void addPortraitVideo(CircleTheme theme, LinearLayout layout) {
        int width = DimenUtil.dp2px(context, 159);
        int height = DimenUtil.dp2px(context, 212);
        RelativeLayout videoLayout = new RelativeLayout(context);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView cover = new ImageView(context);
        cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(theme.getVideoCover()).into(cover);
        videoLayout.addView(cover);

        ImageView videoIcon = new ImageView(context);
        videoIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.viedio_icon, context.getTheme()));
        int iconSize = DimenUtil.dp2px(context, 32);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoIcon.setLayoutParams(iconParams);
        videoLayout.addView(videoIcon);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(theme);
                }
            }
        });
        layout.addView(videoLayout);
    }

    /**
     * Two rows, each two cells plus one gap wide. Row 0 is itemSize tall; row 1 is taller by
     * spacing and padded at the top by the same amount, so the gap sits between the rows without
     * shrinking the cells.
     */
    public final void addFourImageGrid(List<String> images, LinearLayout layout) {
        int rows = 2;
        int columns = 2;

        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            if (i == 0) {
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(itemSize * 2 + spacing, itemSize));
            } else {
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(itemSize * 2 + spacing, itemSize + spacing));
            }
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The Integer row index tag lets the second loop find the row with findViewWithTag(i /
            // columns).
            rowLayout.setTag(i);
            layout.addView(rowLayout);
            if (i > 0) {
                rowLayout.setPadding(0, spacing, 0, 0);
            }
        }

        // Index i goes to row i / 2 and gets a left gap when it is odd. For example, i=3 goes to
        // row 1 as its second cell. Every tag shares the full list, so a tap opens the viewer at
        // this image's index.
        for (int i = 0; i < images.size(); i++) {
            LinearLayout rowLayout = layout.findViewWithTag(i / columns);
            ImageView imageView = new ImageView(context);
            ImageTag tag = new ImageTag();
            tag.setPosition(i);
            tag.setImages(images);
            imageView.setTag(tag);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i % 2 != 0) { // 添加分割线
                // Copies the plain width and height into margin params so that the right-hand cell
                // can carry a left gap of spacing.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                params.leftMargin = spacing;
                imageView.setLayoutParams(params);
            }

            rowLayout.addView(imageView);
            imageView.setOnClickListener(this);
            Glide.with(context).load(images.get(i)).into(imageView);
        }
    }
    /**
     * Row count rounds up for more than three images: 7 images gives 7/3=2 plus 1 for the
     * remainder, so 3 rows. Two images, or any count up to three, gives 1 row.
     */
    public final void addThreeColumnImages(List<String> images, LinearLayout layout) {
        int rows = images.size() <= 3 ? 1 : (images.size() / 3);
        if (images.size() > 3 && images.size() % 3 != 0) {
            rows++;
        }

        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            if (i == 0) {
                // Rows fill the parent's width; after the first, each row is taller by spacing and
                // padded by the same amount, as in the four-image grid.
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
            } else {
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize + spacing));
            }
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setTag(i);
            layout.addView(rowLayout);
            if (i > 0) {
                rowLayout.setPadding(0, spacing, 0, 0);
            }
        }

        for (int i = 0; i < images.size(); i++) {
            // Image i goes into row i / 3, so indexes 0 to 2 go to row 0 and 3 to 5 go to row 1.
            // The lookup relies on the Integer row tags set above.
            LinearLayout rowLayout = layout.findViewWithTag(i / 3);
            ImageView imageView = new ImageView(context);
            ImageTag tag = new ImageTag();
            tag.setPosition(i);
            tag.setImages(images);
            imageView.setTag(tag);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the first cell in each row has no left gap, so the second and third cells get
            // one. With the cell sizing from the constructor, three cells and two gaps fill
            // contentWidth.
            if (i % 3 != 0) { // 添加分割线
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                params.leftMargin = spacing;
                imageView.setLayoutParams(params);
            }

            rowLayout.addView(imageView);
            imageView.setOnClickListener(this);
            Glide.with(context).load(images.get(i)).into(imageView);
        }
    }

    public final void addSingleImage(CircleTheme theme, LinearLayout layout) {
        // imgMsg is read as a JSON array whose first object holds integer width and height
        // members; only the first image's size is used.
        String imgMsg =theme.getImgMsg();
        String url = theme.getImgBean().get(0);
        if (TextUtils.isEmpty(imgMsg)) {
            addSquareImage(url, layout);
            return;
        }

        // Gson throws if the text is not valid JSON or is not an array, and the exception escapes
        // through onBindViewHolder.
        JsonArray jsonArray = JsonParser.parseString(imgMsg).getAsJsonArray();
        if(jsonArray.size() == 0){
            addSquareImage(url, layout);
            return;
        }

        JsonObject imageObj = jsonArray.get(0).getAsJsonObject();
        int width = imageObj.get("width").getAsInt();
        int height = imageObj.get("height").getAsInt();
        // A size with a zero side is unknown, and falls back to the square layout too.
        if (width == 0 || height == 0) {
            addSquareImage(url, layout);
            return;
        }
        // The ratio uses integer division, so the wide layout needs width of at least three times
        // height. For example, 600x200 gives 3 and is wide, but 500x200 gives 2 and stays
        // landscape. The same rule applies to height below.
        if(width > height){
            if (width/height > 2) { // 超宽图
                addWideImage(url, layout);
            }else{ // 单张横屏
                addLandscapeImage(url, layout);
            }
        } else if (width < height) {
            if (height/width > 2) { // 超高图
                addTallImage(url, layout);
            }else{ // 单张竖屏
                addPortraitImage(url, layout);
            }
        }else{ // 正方形
            addSquareImage(url, layout);
        }
    }

    public final void addVideo(CircleTheme theme, LinearLayout layout) {
        // 视频
        String videoMsg = theme.getVideoMsg();
        if (TextUtils.isEmpty(videoMsg)) { // 默认竖屏
            addPortraitVideo(theme, layout);
            return;
        }

        JsonObject jsonObject = JsonParser.parseString(videoMsg).getAsJsonObject();
        int width = jsonObject.get("width").getAsInt();
        int height = jsonObject.get("height").getAsInt();
        if (width > height) {
            addLandscapeVideo(theme, layout); // 横屏
        } else {
            addPortraitVideo(theme, layout); // 竖屏
        }
    }

    /**
     * 将对应主题的评论数自增
     */
    public void incrementCommentCount(String themeId) {
        // The scan checks every post and does not stop at the first match, so each post with the
        // given id is incremented and its row refreshed at the index indexOf returns.
        for (CircleTheme theme : this.mThemes) {
            if (theme.getId().equals(themeId)) {
                theme.setComment(theme.getComment() + 1);
                this.notifyItemChanged(this.mThemes.indexOf(theme));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CircleThemeViewHolder holder, int position) {
        CircleTheme theme = this.mThemes.get(position);
        // Set avatar
        ImageLoader.load(context,theme.getUserPhoto(),holder.avatar, R.mipmap.pic_loading,R.mipmap.pic_loading);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context,theme.getUserId());
            }
        });
        holder.nameView.setText(theme.getUserName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context,theme.getUserId());
            }
        });
        // 主题删除或者举报
        if (theme.getUserId().equals(currentUserId)) {
            holder.reportButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(theme.getId(), theme.getDivcol());
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports go to reportHelper, not to the listener.
                    reportHelper.showReport(theme.getId(), theme.getDivcol());
                }
            });
        }

        // 主题内容
        holder.contentView.setText(theme.getContent());
        // A recycled row starts folded again, its expand button hidden until the line count asks
        // for it.
        holder.contentView.setMaxLines(2);
        holder.expandButton.setVisibility(View.GONE);
        // The fold state is stored as "0" or "1" in a keyed tag on the button, which
        // ExpandToggleListener reads to decide which way to toggle.
        holder.expandButton.setTag(R.id.expend_btn, "0");
        holder.expandButton.setText("展开");
        // The line count is only known after layout, so the expand check waits for the next global
        // layout of the text view.
        holder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this, holder));
        // 配图
        holder.imagesLayout.removeAllViews();
        boolean hasImages = theme.getImgBean() != null && theme.getImgBean().size() > 0;
        if (hasImages) {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            addImages(theme, holder.imagesLayout);
        } else {
            // A post with no images and a type of 2 gets the video layout; any other post hides
            // the media area.
            if (theme.getType() == 2) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                addVideo(theme, holder.imagesLayout);
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        }

        // 时间
        String time = TimeFormatter.formatTime(theme.getCreateTime());
        holder.timeView.setText(time);

        // 地址
        if (TextUtils.isEmpty(theme.getAddress())) {
            holder.addressView.setText("");
        } else {
            holder.addressView.setText(theme.getAddress());
        }

        // 评论数
        if (theme.getComment() > 0) {
            holder.commentCountView.setVisibility(View.VISIBLE);
            holder.commentCountView.setText(theme.getComment() + "");
        } else {
            holder.commentCountView.setVisibility(View.GONE);
        }
        // 点击评论按钮
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComment(theme.getId(), theme.getDivcol());
                }
            }
        });

        // 点赞
        if (theme.getMyLike() == 1) {
            holder.likeIcon.setSelected(true);
            holder.likeCountView.setTextColor(
                    Color.parseColor(nightMode ? "#999999" : "#ffff4444")
            );
        } else {
            holder.likeIcon.setSelected(false);
            holder.likeCountView.setTextColor(Color.parseColor("#999999"));
        }
        // 点赞数
        if (theme.getLikes() > 0) {
            holder.likeCountView.setText(theme.getLikes() + "");
            holder.likeCountView.setVisibility(View.VISIBLE);
        } else {
            holder.likeCountView.setVisibility(View.GONE);
        }
        // 点击点赞按钮
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is shared by all rows, so after a like tap on any row, every like tap
                // within the next 1000ms shows the toast instead of calling the listener.
                if (clickable) {
                    clickable = false;
                    if (listener != null) {
                        listener.onLike(theme.getId(), theme.getDivcol(),
                                !holder.likeIcon.isSelected());
                    }
                    // The Handler is created on the thread running this click, and the reset runs
                    // on that same thread after one second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000L);
                } else {
                    ToastUtil.showToast("请不要频繁操作");
                }
            }
        });
    }


    /**
     * Reads the text's line count once after layout and shows the expand button when the text
     * needs it; it keeps only the holder.
     */
    private static class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final CircleThemeViewHolder viewHolder;

        public LineCountListener(CircleInvitationThemeListAdapter adapter, CircleThemeViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onGlobalLayout() {
            // One layout pass of this bind is enough, so the listener leaves before the next bind
            // adds its own.
            viewHolder.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int lineCount = viewHolder.contentView.getLineCount();
            // The expand button is only made visible here; the bind hides it, so rows with two
            // lines or fewer keep it hidden.
            if (lineCount > 2) {
                //多于2行就折叠
                viewHolder.expandButton.setVisibility(View.VISIBLE);
                //展开
                viewHolder.expandButton.setOnClickListener(new ExpandToggleListener(this));
            }
        }
    }
    /**
     * Toggles the text between two lines and unlimited lines, reaching the holder through the
     * LineCountListener that set it up.
     */
    private static class ExpandToggleListener implements View.OnClickListener {
        private final LineCountListener owner;

        public ExpandToggleListener(LineCountListener lineCountListener) {
            this.owner = lineCountListener;
        }

        @Override
        public void onClick(View v) {
            // Only "1" means expanded; "0" or an absent tag counts as folded, so the first tap
            // after a bind always expands the text.
            if ("1".equals(owner.viewHolder.expandButton.getTag(R.id.expend_btn))) {
                owner.viewHolder.contentView.setMaxLines(2);
                owner.viewHolder.expandButton.setTag(R.id.expend_btn, "0");
                owner.viewHolder.expandButton.setText("展开");
            } else {
                owner.viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);
                owner.viewHolder.expandButton.setTag(R.id.expend_btn, "1");
                owner.viewHolder.expandButton.setText("收起");
            }
        }
    }
}
