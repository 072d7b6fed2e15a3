/*
 * Previews a list of local images in a swipeable pager with a horizontal thumbnail strip below,
 * where the current image is outlined and tapping a thumbnail jumps to it. The list comes in
 * through the launching intent, and currentImage links the pager and the strip: onPageSelected
 * moves it and rebinds the two affected thumbnails. Leaving returns only a result code, so the
 * opener decides what to do with its own selection.
 */
package com.selveno.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.fileselector.R;
import com.selveno.fileselector.entity.LocalFile;
import com.github.chrisbanes.photoview.PhotoView;

import image.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览界面
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public ImageView backButton;

    public TextView countView;

    public TextView confirmButton;

    public ViewPager viewPager;

    public RecyclerView thumbList;

    public ThumbAdapter thumbAdapter;

    /**
     * Indexes here match both pager pages and thumbnail positions.
     */
    public ArrayList<LocalFile> images;

    /**
     * Starts as a copy of images; onCheckedChanged toggles the current image in or out.
     */
    public ArrayList<LocalFile> selectedImages;

    /**
     * Compared by reference in ThumbAdapter to decide which thumbnail gets the border.
     */
    public LocalFile currentImage;

    @Override
    public void initData() {
        setContentView(R.layout.acitvity_fileselector_image_view);

        backButton = findViewById(R.id.image_view_back);
        countView = findViewById(R.id.image_view_count);
        confirmButton = findViewById(R.id.image_view_confirm);
        viewPager = findViewById(R.id.image_view_pager);
        thumbList = findViewById(R.id.image_view_list);
        StatusBarUtil.setStatusBarColor(this, R.color.gray_5);

        backButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Requires a non-empty list under image_view_list, since the lines below read its size
            // and first item.
            images = intent.getParcelableArrayListExtra("image_view_list");
        }
        selectedImages = new ArrayList<>();
        selectedImages.addAll(images);
        countView.setText("1/" + images.size());
        currentImage = images.get(0);
        confirmButton.setOnClickListener(this);
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old position is looked up before currentImage moves, so both the old and new
                // thumbnails can be redrawn.
                int lastPosition = images.indexOf(currentImage);
                currentImage = images.get(position);
                thumbList.scrollToPosition(position);
                thumbAdapter.notifyPageChanged(lastPosition, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new ThumbAdapter();
        thumbList.setAdapter(thumbAdapter);
        thumbList.addItemDecoration(new SpaceItemDecoration(15));
    }

    @Override
    public void checkLogin() {

    }

    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so reference equality is the match
            // test.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new zoomable PhotoView is made per page and removed again in destroyItem, so page
            // views are not reused.
            PhotoView photoView = new PhotoView(ImageViewActivity.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setImageURI(images.get(position).getUri());
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A selected current image is removed, an unselected one is added back.
        if (selectedImages.contains(currentImage)) {
            selectedImages.remove(currentImage);
        } else {
            selectedImages.add(currentImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Neither result carries data; the picker acts only on RESULT_OK.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v == confirmButton) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public static void start(Activity activity, ArrayList<LocalFile> images) {
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putParcelableArrayListExtra("image_view_list", images);
        // 37889 is the code ImageSelectActivity.onActivityResult checks for this screen.
        activity.startActivityForResult(intent, 37889);
    }

    public class ThumbAdapter extends RecyclerView.Adapter<ThumbHolder> {

        @NonNull
        @Override
        public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_view_adapter, parent, false);
            return new ThumbHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
            LocalFile image = images.get(position);
            ImageLoader.load(ImageViewActivity.this, image.getPath(), holder.image);
            // Reference equality with currentImage picks the outlined thumbnail; a color of 0
            // clears the border on the others.
            if (image == currentImage) {
                holder.image.setBorderColor(Color.parseColor("#52CC6F"));
            } else {
                holder.image.setBorderColor(0);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at tap time rather than the bound one, and jumps
                    // without animation; onPageSelected then moves the border.
                    viewPager.setCurrentItem(holder.getAdapterPosition(), false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public void notifyPageChanged(int lastPosition, int position) {
            // Rebinding only the two changed rows avoids redrawing the whole strip.
            notifyItemChanged(lastPosition);
            notifyItemChanged(position);
        }
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {

        public CornerImageView image;

        public ThumbHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_list_image);
        }
    }
}
