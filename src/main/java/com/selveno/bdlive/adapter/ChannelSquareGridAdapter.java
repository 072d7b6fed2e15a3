/*
 * Fills a three-column grid of square channel tiles, each with a name, a cover image and an
 * animated playing indicator, and opens LiveActivity when a tile is tapped. setDomains swaps in
 * the data together with a playing flag that is handed on at click time. The tile size is fixed
 * once in the constructor from the screen width. All tiles share one asset loader for the
 * indicator animation.
 */
package com.selveno.bdlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dimen.DimenUtil;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import image.ImageLoader;

public class ChannelSquareGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Domain> domains = new ArrayList<>();
    public final Context context;
    public final int itemSize;
    /**
     * Asset stream shared by every tile; each newly created tile view wraps it in its own
     * APNGDrawable.
     */
    public AssetStreamLoader playingPic;
    public boolean isPlaying;

    /**
     * The context must be an Activity or the screen-width cast fails. As an example, on a 1080 px
     * screen where 5 dp and 7 dp come to 15 and 21 px, (1080 - 30 - 42) / 3 = 336 px per side.
     */
    public ChannelSquareGridAdapter(Context context) {
        this.context = context;
        // three columns after the outer and item margins
        itemSize = (DimenUtil.getScreenWidth((Activity) context) - (DimenUtil.dpToPx(context, 5) * 2) - (DimenUtil.dpToPx(context, 7) * 2)) / 3;
        playingPic = new AssetStreamLoader(context, "playing_pic.png");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list becomes an empty ArrayList, so getItemCount and the ArrayList cast in the click
     * handler keep working.
     */
    public void setDomains(List<Domain> domains, boolean isPlaying) {
        if (domains == null) {
            this.domains = new ArrayList<>();
        } else {
            this.domains = domains;
        }
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return domains == null ? 0 : domains.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; the layout id doubles as the type value that onCreateViewHolder
        // inflates.
        return R.layout.channel_square_item_single;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        final Domain domain = domains.get(position);
        String showName = domain.getShowName();
        ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        // Every tile gets itemSize for both width and height, so tiles are square regardless of
        // the sizes in the layout file.
        holder.containerView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        holder.titleView.setText(showName);
        // the animated drawable is only set once per recycled view
        if (!"playing".equals(holder.playView.getTag())) {
            APNGDrawable playingDrawable = new APNGDrawable(playingPic);
            holder.playView.setImageDrawable(playingDrawable);
            holder.playView.setTag("playing");
        }

        // The same loading image serves as both placeholder and error image.
        ImageLoader.loadImage(context, domain.getCover(), holder.logoView, R.mipmap.pic_loading, R.mipmap.pic_loading);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is passed on, so the list given to setDomains must really be an
                // ArrayList or the cast throws on tap. The playing flag is read at click time, not
                // at bind time.
                LiveActivity.launch(domain, (ArrayList<Domain>) domains, context, isPlaying);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root view's layout attributes from the XML are not
        // applied.
        View view = View.inflate(context, viewType, null);
        return new ChannelViewHolder(view);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CornerImageView logoView;
        public LinearLayout containerView;
        public ImageView playView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            logoView = itemView.findViewById(R.id.logo);
            containerView = itemView.findViewById(R.id.container1);
            playView = itemView.findViewById(R.id.play_view);
        }
    }

}
