/*
 * Lists media accounts grouped under headings: items mixes MediaTypeGroup headers, shown with the
 * divider layout, and Media rows, shown with the item layout. In app mode a row's button tries to
 * open the media's own app by URI and falls back to the click listener. In the other mode it shows
 * subscribe state, toggles it through MediaApi, and sends logged-out users to
 * AppRouter.openFragmentTab. Requests are tracked per position in subscribeStates, so a second tap
 * while one is pending does nothing.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;

import app.bridge.AppRouter;
import api.MediaApi;
import app.network.RetrofitManager;
import image.ImageLoader;
import config.AppConfig;

import java.util.HashMap;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MediaAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Object> items;
    public final Context context;
    /**
     * Receives adapter positions for row taps and for the app-mode fallback; when it is null those
     * taps do nothing.
     */
    public MediaAdapter.OnMediaClickListener listener;
    public final boolean isAppMode;


    public MediaAllAdapter(List<Object> items, Context context, boolean isAppMode) {
        this.items = items;
        this.context = context;
        this.isAppMode = isAppMode;
    }

    public void setListener(MediaAdapter.OnMediaClickListener listener) {
        this.listener = listener;
    }

    // positions with a subscribe request in flight
    public HashMap<Integer, Boolean> subscribeStates = new HashMap<>();

    /**
     * Ignores the call while a request for the same position is pending. On a reply with code 200,
     * the Media at that position flips its flag with 1 - value, so 1 becomes 0 and 0 becomes 1.
     * onFinished clears the pending mark so the button works again. Network work runs on the io
     * scheduler, callbacks on the main thread.
     */
    public final void toggleSubscribe(final String id, final int position) {
        if (subscribeStates.containsKey(position) && subscribeStates.get(position)) {
            return;
        }
        subscribeStates.put(position, true);
        RetrofitManager.getInstance(context).getRetrofit().create(MediaApi.class)
                .toggleSubscribe(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result>(context) {

            @Override
            public void onSuccess(Result result) {
                if (result.getCode() == 200) {
                    ((Media) items.get(position)).setSubscribe(1 - ((Media) items.get(position)).getSubscribe());
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                subscribeStates.put(position, false);
            }
        });
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A MediaTypeGroup is a header. Every other item is cast to Media when bound, so items may
     * hold only these two classes.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof MediaTypeGroup) {
            return R.layout.media_type_divider;
        }
        return R.layout.single_media_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaTypeHolder) {
            //分割线
            MediaTypeGroup typeGroup = (MediaTypeGroup) items.get(position);
            MediaTypeHolder mediaTypeHolder = (MediaTypeHolder) holder;
            mediaTypeHolder.type.setText(typeGroup.getName());
        } else {
            final Media media = (Media) items.get(position);
            MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
            mediaItemHolder.name.setText(media.getName());
            //头像
            if(media.getLogo() != null){
                // Logo is preferred over mediaPic; when both are null, no image is loaded in this
                // bind.
                ImageLoader.load(context, media.getLogo(), mediaItemHolder.pic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            }else if(media.getMediaPic() != null){
                ImageLoader.load(context, media.getMediaPic(), mediaItemHolder.pic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            }

            //按钮
            if (isAppMode) {
                //app模式中只显示打开按钮
                mediaItemHolder.subscribeButton.setText("打开");
                //介绍
                mediaItemHolder.describe.setText(media.getName() + "官方融媒号");
                mediaItemHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The URI scheme comes from getShowName. If starting the activity
                            // throws, for example because no app handles the action, the listener
                            // gets the row position instead.
                            Uri openUri = Uri.parse(media.getShowName() + "://media-app.example");
                            Intent openIntent = new Intent("android.lnyun.action.open", openUri);
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openIntent);
                        } catch (Exception e) {
                            //跳转App媒体页面
                            if (listener != null) {
                                listener.onClick(holder.getAbsoluteAdapterPosition());
                            }
                        }
                    }
                });
            } else {
                //介绍
                mediaItemHolder.describe.setText(media.getDescribes());
                // A subscribe value of 1 means subscribed and gives a gray button; any other value
                // shows the theme-colored subscribe button.
                if (media.getSubscribe() == 1) {
                    mediaItemHolder.subscribeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_gray));
                    mediaItemHolder.subscribeButton.setText("已订阅");
                } else {
                    mediaItemHolder.subscribeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_theme, context.getTheme()));
                    mediaItemHolder.subscribeButton.setText("订阅");
                }
                mediaItemHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.getInstance(context).isLoggedIn()) {
                            //跳转登录
                            AppRouter.openFragmentTab(context);
                        } else {
                            //点击订阅
                            String id = media.getId();
                            // The position is read at click time, not bind time, so it matches the
                            // row's current place in the list.
                            toggleSubscribe(id, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });
            }
            //主容器监听
            mediaItemHolder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转详细
                    if (listener != null) {
                        listener.onClick(holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id and is inflated directly; only the divider layout gets a
        // MediaTypeHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.media_type_divider) {
            return new MediaTypeHolder(view);
        }
        return new MediaItemHolder(view);
    }

    public static class MediaTypeHolder extends RecyclerView.ViewHolder {
        public TextView type;

        public MediaTypeHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.type);
        }
    }

    /**
     * Holds a media row's name, description, picture, action button and the container that takes
     * row taps.
     */
    public static class MediaItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView describe;
        public BaseImageView pic;
        public Button subscribeButton;
        public RelativeLayout mainContainer;

        public MediaItemHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            describe = itemView.findViewById(R.id.describe);
            pic = itemView.findViewById(R.id.pic);
            subscribeButton = itemView.findViewById(R.id.subscribe);
            mainContainer = itemView.findViewById(R.id.main_container);
        }
    }
}
