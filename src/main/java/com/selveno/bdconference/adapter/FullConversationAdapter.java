/*
 * Shows conversation items in a compact list with two layouts: messages of type 1 or 2 get a
 * name-and-content row, and everything else gets a content-only row. Layout ids serve as view
 * types, so getItemViewType and onCreateViewHolder must agree on item_full_message. Image messages
 * (contentType 1) show a fixed label instead of their content. The list belongs to the caller, is
 * shared by reference and is exposed through getItems.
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

import java.util.List;

public class FullConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<CoversationItem> items;
    public final String currentUserId;
    public final int chartTextColor;
    /**
     * Text color for messages from other senders; chartTextColor marks messages whose user id
     * equals currentUserId.
     */
    public final int whiteColor;

    public FullConversationAdapter(Context context, List<CoversationItem> items, String currentUserId) {
        this.items = items;
        this.currentUserId = currentUserId;
        chartTextColor = context.getResources().getColor(R.color.chartTextColor);
        whiteColor = context.getResources().getColor(R.color.white);
    }

    /**
     * Returns the same list the adapter displays, so changes made through it show after a notify
     * call.
     */
    public List<CoversationItem> getItems() {
        return items;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView content;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.content = itemView.findViewById(R.id.content);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public final TextView content;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.content = itemView.findViewById(R.id.content);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        CoversationItem item = items.get(position);
        // Own messages (2) and others' messages (1) share one layout here; reconnect items (-1)
        // and system items fall to the system layout.
        if (item.getType() == 2 || item.getType() == 1) {
            return R.layout.item_full_message;
        }
        return R.layout.item_full_system_message;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoversationItem item = items.get(position);
        if (holder instanceof MessageViewHolder) {
            // A sender id equal to currentUserId gets chartTextColor, and any other id gets white.
            // The color is set on every bind because holders are recycled.
            if (item.getUserId().equals(currentUserId)) {
                ((MessageViewHolder) holder).content.setTextColor(chartTextColor);
            } else {
                ((MessageViewHolder) holder).content.setTextColor(whiteColor);
            }
            ((MessageViewHolder) holder).name.setText(item.getUserName());
            String message = item.getContent();
            // contentType 1 means the content is an image location, so it is replaced by the label
            // [图片] ("picture") instead of being shown as raw text.
            if (item.getContentType() == 1) {
                message = "[图片]";
            }
            ((MessageViewHolder) holder).content.setText(message);
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).content.setText(item.getContent());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout id, so it can be inflated directly before the holder is
        // chosen.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_full_message) {
            return new MessageViewHolder(inflate);
        } else {
            return new ContentViewHolder(inflate);
        }
    }
}
