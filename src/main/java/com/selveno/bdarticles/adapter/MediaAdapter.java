/*
 * Shows a list of media accounts, each row with a name, a description, a logo and one action
 * button that works in one of two modes fixed at construction. In open mode the button tries to
 * launch a URI built from the item's show name and falls back to the click listener when that
 * fails. Otherwise it toggles a subscription through MediaApi and, on a 200 result, posts a
 * StringDurationPair on the default EventBus. The row's subscribe flag changes only when
 * onSubscribeChanged is later called with such a pair, which flips the flag and redraws the list.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;

import app.bridge.AppRouter;
import app.network.RetrofitManager;

import data.holder.StringDurationPair;

import java.util.HashMap;
import java.util.List;

import api.MediaApi;

import image.ImageLoader;

import config.AppConfig;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MediaAdapter extends ArrayAdapter<Media> {
    public final Context context;
    public final int layoutResId;
    public OnMediaClickListener listener;
    /**
     * Tracks in-flight subscribe requests by list position, not by media id, so two rows sharing
     * an id can each send a request at once. A missing key counts the same as false.
     */
    public final HashMap<Integer, Boolean> subscribingMap = new HashMap<>();
    /**
     * Chosen once in the constructor; getView reads it to pick between the launch button and the
     * subscribe button.
     */
    public final boolean openMode;

    public MediaAdapter(@NonNull Context context, int resource, boolean openMode) {
        super(context, resource);
        layoutResId = resource;
        this.context = context;
        this.openMode = openMode;
    }

    public void appendMedia(List<Media> list) {
        addAll(list);
        notifyDataSetChanged();
    }

    public void setMedia(List<Media> list) {
        clear();
        addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Media media = getItem(position);
        // convertView is not reused, so every call inflates a fresh row and sets up all listeners
        // again from the current item.
        View view = View.inflate(context, layoutResId, null);
        TextView name = view.findViewById(R.id.name);
        TextView describe = view.findViewById(R.id.describe);
        CircleImageView pic = view.findViewById(R.id.pic);
        Button subscribe = view.findViewById(R.id.subscribe);
        RelativeLayout container = view.findViewById(R.id.main_container);
        name.setText(media.getName());
        // The logo wins over the media picture; with neither set the image view keeps whatever the
        // layout gives it.
        if (media.getLogo() != null) {
            ImageLoader.load(context, media.getLogo(), pic,
                    R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        } else if (media.getMediaPic() != null) {
            ImageLoader.load(context, media.getMediaPic(), pic,
                    R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        }
        if (openMode) {
            subscribe.setText("打开");
            describe.setText(media.getName() + "官方融媒号");
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from parsing or starting the activity, such as no activity
                    // handling the intent, falls back to the row's click listener so the tap still
                    // does something.
                    try {
                        //打开APP
                        Uri uri = Uri.parse(media.getShowName() + "://portal.example");
                        Intent intent = new Intent("android.lnyun.action.open", uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                }
            });
        } else {
            describe.setText(media.getDescribes());
            // Only the value 1 counts as subscribed; any other value shows the theme-coloured
            // subscribe button.
            if (media.getSubscribe() == 1) {
                subscribe.setBackground(ResourcesCompat.getDrawable(
                        context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
                subscribe.setText("已订阅");
            } else {
                subscribe.setBackground(ResourcesCompat.getDrawable(
                        context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
                subscribe.setText("订阅");
            }
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login route and no request is made.
                    if (!AppConfig.getInstance(context).isLoggedIn()) {
                        AppRouter.openFragmentTab(context);
                        return;
                    }
                    String mediaId = media.getId();
                    toggleSubscribe(mediaId, position);
                }
            });
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        return view;
    }

    public final void toggleSubscribe(String mediaId, int position) {
        // 同一位置的订阅请求未结束时不重复发送
        if (subscribingMap.containsKey(position) && subscribingMap.get(position)) {
            return;
        }
        subscribingMap.put(position, true);
        RetrofitManager.getInstance(context).getRetrofit().create(MediaApi.class)
                .toggleSubscribe(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {
                        // Clears the in-flight flag so the next tap on this row can send a new
                        // request.
                        subscribingMap.put(position, false);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // A success does not change the item here; the posted pair carries the
                        // media id, which onSubscribeChanged matches against item ids.
                        if (result.getCode() == 200) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new StringDurationPair(mediaId, System.currentTimeMillis()));
                        }
                    }
                });
    }

    /**
     * Flips the first item whose id equals the pair's text: 1 - 1 gives 0 and 1 - 0 gives 1. Later
     * duplicates of the id are left alone. Redraws even when no item matches.
     */
    public void onSubscribeChanged(StringDurationPair pair) {
        for (int i = 0; i < getCount(); i++) {
            Media media = getItem(i);
            if (media.getId().equals(pair.getText())) {
                media.setSubscribe(1 - media.getSubscribe());
                break;
            }
        }
        notifyDataSetChanged();
    }


    public interface OnMediaClickListener {
        void onClick(int position);
    }
}
