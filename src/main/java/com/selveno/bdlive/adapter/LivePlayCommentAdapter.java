/*
 * Shows live-room chat messages in a RecyclerView, splitting them into the signed-in user's own
 * bubbles and everyone else's. The constructor reads the current user id once from the session.
 * getItemViewType compares each message's sender with that id and returns a layout resource id,
 * and onCreateViewHolder inflates that id directly and picks the matching holder. New messages are
 * appended at the end through addMessage, while older history is inserted at the front through
 * prependMessages.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.User;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdviews.image.CircleImageView;

import image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import session.UserSession;

public class LivePlayCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<LiveMessage> messages;
    /**
     * Stays null when no user is in the session; equals in getItemViewType then never matches, and
     * every message uses the others layout.
     */
    public String currentUserId;

    public LivePlayCommentAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        User user = UserSession.getUser(context);
        if (user != null) {
            this.currentUserId = user.getId();
        }
    }

    public void addMessage(LiveMessage message) {
        this.messages.add(message);
        // Only the new last index is announced; with five existing messages the added one is
        // reported at index 5.
        notifyItemInserted(messages.size() - 1);
    }

    public void prependMessages(List<LiveMessage> liveMessages) {
        if (liveMessages == null) {
            return;
        }
        // Inserting at index 0 puts the batch ahead of existing messages in its given order. Every
        // later position shifts, so the whole list is refreshed instead of a ranged insert.
        messages.addAll(0, liveMessages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        LiveMessage message = messages.get(position);
        if (message.getUserId().equals(currentUserId)) {
            // Returning layout ids as view types lets onCreateViewHolder inflate the type value
            // itself without a separate mapping.
            return R.layout.item_live_message_self;
        } else {
            return R.layout.item_live_message_others;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);
        if (holder instanceof SelfMessageViewHolder) {
            // Avatar and text are set on every bind because a recycled holder still shows the
            // previous message; only the others layout has a name field to fill.
            ImageUtils.loadImage(context, message.getUserPhoto(), ((SelfMessageViewHolder) holder).userHead, R.mipmap.pic_loading, R.mipmap.pic_loading);
            ((SelfMessageViewHolder) holder).content.setText(message.getContent());
        } else if (holder instanceof OtherMessageViewHolder) {
            ImageUtils.loadImage(context, message.getUserPhoto(), ((OtherMessageViewHolder) holder).userHead, R.mipmap.pic_loading, R.mipmap.pic_loading);
            ((OtherMessageViewHolder) holder).content.setText(message.getContent());
            ((OtherMessageViewHolder) holder).userName.setText(message.getUserName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        // Any type other than the self layout falls through to the others holder.
        if (viewType == R.layout.item_live_message_self) {
            return new SelfMessageViewHolder(inflate);
        } else {
            return new OtherMessageViewHolder(inflate);
        }
    }

    public static class SelfMessageViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userHead;
        public TextView content;

        public SelfMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.user_head);
            content = itemView.findViewById(R.id.chart_content);
        }
    }

    public static class OtherMessageViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userHead;
        public TextView userName;
        public TextView content;

        public OtherMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.user_head);
            userName = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.chart_content);
        }
    }
}
