/*
 * Lists channels when nothing is being broadcast, marking the channel whose id equals currentId
 * with an animated playing icon, a white name and a play/stop button. Clicks are handed to a
 * PlayListener, which must be set before the first tap. A single playing flag is shared by all
 * rows. The current row's button toggles it and reports onStart or onStop. Tapping any row, or
 * another row's button, reports onClick and sets the flag back to true, so the new current row is
 * drawn as playing once the host calls setCurrentId, which redraws every row.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.List;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import image.ImageLoader;

/**
 * 非直播时的频道列表 的 adapter
 */
public class NoProgramAdapter extends RecyclerView.Adapter<NoProgramAdapter.NoProgramViewHolder> {

    public final List<Domain> domains;
    public final Context context;
    /**
     * Called from every click handler, so it must be assigned through setListener before the user
     * can tap a row.
     */
    public PlayListener listener;
    /**
     * Compared with equals on each bind, so it must not be null.
     */
    public String currentId;
    /**
     * One flag for the whole list; only the current row's button reflects it.
     */
    public boolean playing = true;
    /**
     * One asset loader is kept, and each bind of the current row wraps it in a new animated
     * drawable.
     */
    public AssetStreamLoader playingPicSource;

    public NoProgramAdapter(Context context, List<Domain> domains, String currentId) {
        this.domains = domains;
        this.context = context;
        this.currentId = currentId;
        this.playingPicSource = new AssetStreamLoader(context, "playing_pic.png");
    }

    @NonNull
    @Override
    public NoProgramViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.no_program_item, viewGroup, false);
        return new NoProgramViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull NoProgramViewHolder holder, int position) {
        Domain domain = domains.get(position);
        String showName = domain.getShowName();
        holder.name.setText(showName);
        ImageLoader.loadImage(context, domain.getCover(), holder.logo, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.describe.setText(domain.getExplains());

        // Both branches set text color, icon visibility, selection and the button listener,
        // because a recycled holder would otherwise keep the state of the row it last showed.
        if (currentId.equals(domain.getId())) {
            holder.name.setTextColor(Color.WHITE);
            holder.playIcon.setVisibility(View.VISIBLE);
            APNGDrawable apngDrawable = new APNGDrawable(playingPicSource);
            holder.playIcon.setImageDrawable(apngDrawable);

            holder.itemView.setSelected(true);
            holder.playButton.setSelected(playing);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playing) {
                        // The position is read at click time rather than captured at bind, so it
                        // stays right if rows moved since. Example: with playing true a tap calls
                        // onStop, unselects the button and sets playing false; the next tap calls
                        // onStart and restores both.
                        listener.onStop(holder.getAbsoluteAdapterPosition());
                        holder.playButton.setSelected(false);
                        playing = false;
                    } else {
                        listener.onStart(holder.getAbsoluteAdapterPosition());
                        holder.playButton.setSelected(true);
                        playing = true;
                    }
                }
            });
        } else {
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.playIcon.setVisibility(View.GONE);

            holder.itemView.setSelected(false);
            holder.playButton.setSelected(false);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping another channel's button asks the host to switch, and playing is
                    // reset so the new current row starts as playing when setCurrentId rebinds it.
                    listener.onClick(holder.getAbsoluteAdapterPosition());
                    playing = true;
                }
            });
        }

        // The whole row is also a switch request, including the current row, which then reports
        // onClick rather than start or stop.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(holder.getAbsoluteAdapterPosition());
                playing = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return domains.size();
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setCurrentId(String id) {
        this.currentId = id;
        // A full refresh is needed because both the old and the new current row change appearance.
        notifyDataSetChanged();
    }

    public static class NoProgramViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView logo;
        public TextView name;
        public TextView describe;
        public BaseImageView playIcon;
        public BaseImageView playButton;

        public NoProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.no_program_logo);
            name = itemView.findViewById(R.id.no_program_name);
            describe = itemView.findViewById(R.id.no_program_describe);
            playIcon = itemView.findViewById(R.id.no_program_play_icon);
            playButton = itemView.findViewById(R.id.no_program_play_btn);
        }
    }

    public interface PlayListener {
        void onClick(int position);

        void onStart(int position);

        void onStop(int position);
    }
}
