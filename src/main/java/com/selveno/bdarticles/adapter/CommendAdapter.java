/*
 * Shows a list of Media entries as rows in one of two layouts, chosen once by layoutStyle, each
 * with a logo, name, description and a button. When showSubscribe is true, the button reflects the
 * media's subscription and toggles it through MediaApi; otherwise it shows a fixed label and has
 * no click of its own. Tapping a row opens MediaPageActivity with the Media as the "data" extra
 * and an "isArea" flag that is the opposite of showSubscribe. A successful toggle posts a
 * StringDurationPair on the default EventBus, and the adapter does not change the row itself.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringDurationPair;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

import api.MediaApi;
import app.network.RetrofitManager;
import image.ImageLoader;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendViewHolder> {

    public final Context context;
    public final boolean showSubscribe;
    /**
     * Replaced by reference in setMediaList; it must not become null, because getItemCount reads
     * its size.
     */
    public List<Media> mediaList = new ArrayList<>();

    /**
     * Any value other than 1 falls back to the line layout.
     */
    public int layoutStyle = 0; // 0 默认行布局，1 方形布局

    public CommendAdapter(Context context, int layoutStyle, boolean showSubscribe) {
        this.context = context;
        this.layoutStyle = layoutStyle;
        this.showSubscribe = showSubscribe;
    }

    @NonNull
    @Override
    public CommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.element_media_area_commend_line_item;
        if (layoutStyle == 1) {
            layoutId = R.layout.element_media_area_commend_square_item;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommendViewHolder holder, int position) {
        Media item = mediaList.get(position);
        ImageLoader.loadCircle(context, item.getLogo(), holder.headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.nameView.setText(item.getName());
        holder.describeView.setText(item.getDescribes());
        if (showSubscribe) {
            // A subscribe value of 1 gets the first label and the gray background; any other value
            // gets the second label and the theme background. Both are set on every bind so a
            // recycled row never keeps the old state.
            if (item.getSubscribe() == 1) {
                holder.followButton.setText("已订阅");
                holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
            } else {
                holder.followButton.setText("订阅");
                holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it stays
                    // current if rows move in between.
                    toggleSubscribe(item.getId(), holder.getAbsoluteAdapterPosition());
                }
            });
        } else {
            holder.followButton.setText("查看");
            holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MediaPageActivity.class);
                intent.putExtra("data", item);
                // The flag is the inverse of showSubscribe, so adapters built without subscribe
                // buttons open the page with isArea set to true.
                intent.putExtra("isArea", !showSubscribe);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class CommendViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView headPic;
        public FontTextView nameView;
        public FontTextView describeView;
        public TextView followButton;

        public CommendViewHolder(@NonNull View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }


    /**
     * Sends the toggle request on the io scheduler and handles the reply on the main thread. Only
     * a response code of 200 posts the event, which carries the media id and the current time in
     * milliseconds; any other code, and the finish callback, do nothing here.
     */
    public final void toggleSubscribe(String mediaId, int position) {
        RetrofitManager.getInstance(context).getRetrofit()
                .create(MediaApi.class)
                .toggleSubscribe(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result response) {
                        if (response.getCode() == 200) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new StringDurationPair(mediaId, System.currentTimeMillis()));
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
