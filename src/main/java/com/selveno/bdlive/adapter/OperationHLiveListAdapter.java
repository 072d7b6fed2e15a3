/*
 * Renders live messages for a horizontal layout in two forms: host posts with a name label and
 * multi-line text, and ordinary comments as one colored name-and-text line. getItemViewType
 * returns each message's own type and also stores it in the type field. onCreateViewHolder chooses
 * the layout from that field: type 1 gets the comment holder and any other value gets the host
 * holder. Message text is passed through Jsoup with an empty safelist, so tags in a message are
 * stripped rather than rendered.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.emjio.widget.EmojiTextview;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import java.util.List;

public class OperationHLiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<LiveMessage> messages;
    public int type;

    public OperationHLiveListAdapter(Context context, List<LiveMessage> messages) {
        this.messages = messages;
    }

    /**
     * Marks div boundaries and br tags with a placeholder before stripping all tags, then turns
     * the placeholder into newlines, so line breaks survive the cleaning. Example: "a<br>b"
     * becomes "a###a1b", keeps that form through cleaning, and ends as "a\nb". If any step throws,
     * the text is returned as far as it got.
     */
    public static String formatContent(String content) {
        String s = content;
        try {
            s = s.replaceAll("</div><div>", "</div>###a1<div>");
            s = s.replaceAll("<br>", "###a1");
            s = Jsoup.clean(s, Safelist.none());
            // Removes the non-breaking-space entities left in the cleaned text.
            s = s.replaceAll("&nbsp;", "");
            s = s.replaceAll("###a1", "\n");
        } catch (Exception e) {
            // keep the text as far as it was formatted
        }
        return s;
    }

    private static String cleanMarkup(String content) {
        try {
            return Jsoup.clean(content, Safelist.none());
        } catch (Exception e) {
            // If cleaning fails, the raw text is HTML-escaped instead, so it still shows as plain
            // characters inside the markup built in onBindViewHolder.
            return TextUtils.htmlEncode(content);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The assignment records the type RecyclerView asks for just before it calls
        // onCreateViewHolder for the same position.
        return type = messages.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);

        // Host rows get a fixed label before the name and content with line breaks kept. Comment
        // rows are built as one HTML string in which the name is escaped and the content stripped
        // of tags before both are wrapped in color tags. String.valueOf turns a null name or
        // content into the text "null".
        if (holder instanceof HostMessageViewHolder) {
            HostMessageViewHolder hostHolder = (HostMessageViewHolder) holder;

            hostHolder.userName.setText("主持人：" + message.getUserName());
            hostHolder.content.setText(formatContent(message.getContent()));
        } else if (holder instanceof ContentMessageViewHolder) {
            ((ContentMessageViewHolder) holder).content.setText(Html.fromHtml("<font color='#53E3FB'>" + TextUtils.htmlEncode(String.valueOf(message.getUserName()))
                    + "：</font><font color='#ffffff'>" + cleanMarkup(String.valueOf(message.getContent())) + "</font>"));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Reads the field set by getItemViewType rather than the viewType argument; both hold the
        // same value for the row being created.
        if (type == 1) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_operation_horizontal, viewGroup, false);
            return new ContentMessageViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_operation_horizontal1, viewGroup, false);
            return new HostMessageViewHolder(inflate);
        }
    }

    public static class HostMessageViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextview content;
        public TextView userName;

        public HostMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.user_content);
            userName = itemView.findViewById(R.id.user_name);
        }
    }

    public static class ContentMessageViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextview content;

        public ContentMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.user_content);
        }
    }
}
