/*
 * A three-column grid of programs that marks the one currently playing and reports taps. The
 * playing item is tracked as an index into programs. setData, setPlayingPosition, onPlayingChanged
 * and item clicks update that index and notify only the rows whose look changes. Cell and icon
 * sizes are computed after the first layout, and the adapter reads them, along with programs and
 * playingIndex, on every bind.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import data.holder.StringIntPair;

import image.ImageLoader;

import dimen.DimenUtil;

public class ProgramScrollView extends LinearLayout {
    public Context context;
    public RecyclerView programList;
    public OnProgramClickListener listener;
    public List<Domain> programs;
    public ProgramAdapter adapter;

    public int itemSize;
    public int iconSize;
    /**
     * -1 means nothing is playing; otherwise it is an index into programs.
     */
    public int playingIndex = -1;
    /**
     * One loader for the animated playing badge, shared by every bound row that shows it.
     */
    public AssetStreamLoader playingIcon;

    public ProgramScrollView(Context context) {
        this(context, null);
    }

    public ProgramScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgramScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public Domain getPlaying() {
        if(playingIndex < 0){
            return null;
        }
        return programs.get(playingIndex);
    }

    public final void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_program_scroll,this);

        post(new Runnable() {
            @Override
            public void run() {
                // Sizes are computed after layout. For example, width 1080 gives itemSize 360, and
                // at density 3, iconSize is 360 - 198 = 162. Items bound before this runs are
                // rebound once the sizes are known.
                itemSize = getWidth() / 3;
                iconSize = itemSize - DimenUtil.dpToPx(context, 66);
                adapter.notifyDataSetChanged();
            }
        });

        // Each bind of the playing row wraps this loader in a new APNGDrawable.
        playingIcon = new AssetStreamLoader(context, "playing_pic.png");
        programList = findViewById(R.id.program_scroll_list);
        programList.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new ProgramAdapter();
        programList.setAdapter(adapter);
    }

    public void setListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the playing mark has already moved to the tapped row.
     */
    public interface OnProgramClickListener {
        void onProgramClick(Domain domain);
    }

    public void setData(List<Domain> domains) {
        // The list reference itself is kept, and playingIndex follows the playing program's id
        // into the new list.
        Object playingId = (playingIndex >= 0 && programs != null) ? programs.get(playingIndex).getId() : null;
        programs = domains;
        playingIndex = -1;
        if(playingId != null && domains != null) {
            for(int i=0;i<domains.size();i++) {
                if(playingId.equals(domains.get(i).getId())) {
                    playingIndex = i;
                }
            }
        }
        // A full refresh, because positions may all have shifted.
        adapter.notifyDataSetChanged();
    }

    public class ProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder>{
        @NonNull
        @Override
        public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_program_scroll_item, parent,false);
            return new ProgramViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
            Domain domain = programs.get(position);
            //设置视图大小
            holder.itemView.getLayoutParams().height = itemSize;
            holder.itemView.getLayoutParams().width = itemSize;
            holder.iconView.getLayoutParams().height = iconSize;
            holder.iconView.getLayoutParams().width = iconSize;

            holder.nameView.setText(domain.getShowName());
            // The loading picture serves as both the placeholder and the error image.
            ImageLoader.load(context, domain.getCover(), holder.iconView, R.mipmap.pic_loading, R.mipmap.pic_loading);
            //显示当前播放的图标
            if(position == playingIndex){
                APNGDrawable drawable = new APNGDrawable(playingIcon);
                holder.playIconView.setImageDrawable(drawable);
                holder.playIconView.setVisibility(VISIBLE);
            } else {
                holder.playIconView.setVisibility(GONE);
            }

            //设置选中状态
            holder.itemView.setSelected(position== playingIndex);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at click time rather than the bound position,
                    // since the row may have moved since binding.
                    setPlayingPosition(holder.getAbsoluteAdapterPosition());
                    if(listener != null) {
                        // The domain reported is the one captured at bind time.
                        listener.onProgramClick(domain);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until setData supplies a list.
            return programs == null ? 0 : programs.size();
        }
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView iconView;
        public BaseImageView playIconView;
        public TextView nameView;

        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.program_icon);
            nameView = itemView.findViewById(R.id.program_name);
            playIconView = itemView.findViewById(R.id.program_scroll_play_icon);
        }
    }

    /**
     * Redraws the old row and the new one; a position of -1 only clears the old mark.
     */
    public void setPlayingPosition(int position) {
        int oldPosition = playingIndex;
        playingIndex = position;
        if(oldPosition >= 0){
            this.adapter.notifyItemChanged(oldPosition);
        }
        if(position >= 0) {
            this.adapter.notifyItemChanged(position);
        }
    }

    public void onPlayingChanged(StringIntPair idAndCount) {
        // A count of 1 marks the program with the given id as playing; any other count clears the
        // mark.
        if(idAndCount.getCount() == 1) {
            int oldPlayingIndex = playingIndex;
            // Scans the whole list; with duplicate ids the last match wins.
            for(int i=0;i<programs.size();i++) {
                if(programs.get(i).getId().equals(idAndCount.getText())) {
                    playingIndex = i;
                }
            }
            if(oldPlayingIndex >= 0){
                this.adapter.notifyItemChanged(oldPlayingIndex);
            }
            if(playingIndex >= 0) {
                this.adapter.notifyItemChanged(playingIndex);
            }
        } else {
            int oldPlayingIndex = playingIndex;
            // Only the previously marked row needs redrawing.
            playingIndex = -1;
            if(oldPlayingIndex >= 0){
                this.adapter.notifyItemChanged(oldPlayingIndex);
            }
        }
    }
}
