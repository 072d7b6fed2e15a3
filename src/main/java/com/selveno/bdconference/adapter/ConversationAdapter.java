/*
 * Renders a chat conversation in a RecyclerView with four row kinds: reconnect prompts, the user's
 * own messages, other people's messages and system notices. getItemViewType maps each item's type
 * (-1, 2, 1, or anything else) to a layout resource id, and onCreateViewHolder inflates that id
 * and picks the matching holder, so both methods must list the same layouts. Message rows show
 * either text or an image depending on contentType. Taps on images and on the reconnect prompt go
 * to OnMessageActionListener. The items list is the one passed to the constructor, so its owner
 * adds messages to it and then notifies the adapter.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.List;

import image.ImageLoader;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Held by reference; this class has no method that adds items, so the owner changes the list
     * and calls the notify methods itself.
     */
    public final List<CoversationItem> items;
    /**
     * Compared with each message's user id in others' rows to choose the text color.
     */
    public final String currentUserId;
    public final int chartTextColor;
    public final int titleColor;

    public ConversationAdapter(Context context, List<CoversationItem> items, String currentUserId) {
        this.context = context;
        this.items = items;
        this.currentUserId = currentUserId;
        // Both colors are resolved once here instead of on every bind.
        chartTextColor = context.getResources().getColor(R.color.chartTextColor);
        titleColor = context.getResources().getColor(R.color.titleColor);
    }

    /**
     * Has no name view, so the user's own messages are shown without a sender name.
     */
    public static class SelfMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public CircleImageView headPic;
        public CornerImageView image;

        public SelfMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.message = itemView.findViewById(R.id.message);
            this.headPic = itemView.findViewById(R.id.headpic);
            this.image = itemView.findViewById(R.id.image);
        }
    }

    public static class OtherMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView name;
        public CircleImageView headPic;
        public CornerImageView image;

        public OtherMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.message = itemView.findViewById(R.id.message);
            this.name = itemView.findViewById(R.id.name);
            this.headPic = itemView.findViewById(R.id.headpic);
            this.image = itemView.findViewById(R.id.image);
        }
    }

    public static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView message;

        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.message = itemView.findViewById(R.id.message);
        }
    }

    public static class ReconnectViewHolder extends RecyclerView.ViewHolder {
        public TextView message;

        public ReconnectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.message = itemView.findViewById(R.id.message);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids serve as view types, so no separate constants are needed. For example, type 2
        // yields item_conversation_message_self, and an unknown type such as 0 or 3 yields the
        // system layout.
        CoversationItem item = items.get(position);
        if (item.getType() == -1) {
            return R.layout.item_conversation_message_reconnect;
        } else if (item.getType() == 2) {
            return R.layout.item_conversation_message_self;
        } else if (item.getType() == 1) {
            return R.layout.item_conversation_message_others;
        } else {
            return R.layout.item_conversation_message_system;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoversationItem item = items.get(position);
        // Reconnect rows show the item's content as clickable text that calls onReconnectClick.
        if (holder instanceof ReconnectViewHolder) {
            ((ReconnectViewHolder) holder).message.setText(item.getContent());
            ((ReconnectViewHolder) holder).message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReconnectClick();
                    }
                }
            });
        } else if (holder instanceof SelfMessageViewHolder) {
            // contentType 1 means the content string is an image location, so the image view is
            // shown and loaded from it while the text is hidden; any other contentType shows the
            // content as text. Both branches set both visibilities because a holder is reused
            // between text and image messages.
            if (item.getContentType() == 1) {
                ((SelfMessageViewHolder) holder).image.setVisibility(View.VISIBLE);
                ((SelfMessageViewHolder) holder).message.setVisibility(View.GONE);
                ImageLoader.load(context, item.getContent(), ((SelfMessageViewHolder) holder).image,
                        R.mipmap.pic_loading, R.mipmap.pic_loading);
                ((SelfMessageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(item.getContent());
                        }
                    }
                });
            } else {
                ((SelfMessageViewHolder) holder).message.setVisibility(View.VISIBLE);
                ((SelfMessageViewHolder) holder).image.setVisibility(View.GONE);
                ((SelfMessageViewHolder) holder).message.setText(item.getContent());
            }
            // The avatar loads from userPhoto, with the not-logged-in icon passed as both
            // drawables instead of the loading picture used for message images.
            ImageLoader.load(context, item.getUserPhoto(), ((SelfMessageViewHolder) holder).headPic,
                    R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        } else if (holder instanceof OtherMessageViewHolder) {
            if (item.getContentType() == 1) {
                ((OtherMessageViewHolder) holder).image.setVisibility(View.VISIBLE);
                ((OtherMessageViewHolder) holder).message.setVisibility(View.GONE);
                ImageLoader.load(context, item.getContent(), ((OtherMessageViewHolder) holder).image,
                        R.mipmap.pic_loading, R.mipmap.pic_loading);
                ((OtherMessageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(item.getContent());
                        }
                    }
                });
            } else {
                ((OtherMessageViewHolder) holder).message.setVisibility(View.VISIBLE);
                ((OtherMessageViewHolder) holder).image.setVisibility(View.GONE);
                // Text color follows the sender: chartTextColor when the message's user id equals
                // currentUserId, titleColor otherwise. It is set on every text bind because
                // holders are recycled.
                if (item.getUserId().equals(currentUserId)) {
                    ((OtherMessageViewHolder) holder).message.setTextColor(chartTextColor);
                } else {
                    ((OtherMessageViewHolder) holder).message.setTextColor(titleColor);
                }
                ((OtherMessageViewHolder) holder).message.setText(item.getContent());
            }
            ((OtherMessageViewHolder) holder).name.setText(item.getUserName());
            ImageLoader.load(context, item.getUserPhoto(), ((OtherMessageViewHolder) holder).headPic,
                    R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        } else if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).message.setText(item.getContent());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The holder is chosen from the same layout ids that getItemViewType returns; any id not
        // listed here gets the system holder.
        if (viewType == R.layout.item_conversation_message_reconnect) {
            return new ReconnectViewHolder(inflate);
        } else if (viewType == R.layout.item_conversation_message_self) {
            return new SelfMessageViewHolder(inflate);
        } else if (viewType == R.layout.item_conversation_message_others) {
            return new OtherMessageViewHolder(inflate);
        } else {
            return new SystemMessageViewHolder(inflate);
        }
    }

    // 事件传递，放到adapter的底部
    public OnMessageActionListener listener;

    /**
     * 设置子项点击事件监听器
     */
    public void setListener(OnMessageActionListener listener) {
        // Read at click time inside each row listener, so setting it after binding still takes
        // effect.
        this.listener = listener;
    }

    /**
     * onImageClick receives the content string of the tapped image message; onReconnectClick
     * carries no data.
     */
    public interface OnMessageActionListener {
        void onImageClick(String url);

        void onReconnectClick();
    }
}
