/*
 * Lists one channel's programs with their times, marking which one is live and which one is being
 * played. Two indices drive the list: liveIndex is the program now live, and selectedPosition is
 * the program being played, which equals liveIndex when the user is watching live. Programs after
 * liveIndex, or whose name ends with "(停播)", use a hidden layout. Earlier programs show a replay
 * button and can be tapped, and the tap goes to OnDomainClickListener with its position. The host
 * moves the live point with updateLiveIndex and the selection with setSelectedPosition, and both
 * redraw the whole list.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

/**
 * 单频道直播的item
 */
public class SingleDomainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parallel to names: index i of each belongs to the same program. Names must have at least as
     * many entries as times, because the row count comes from times.
     */
    public final List<String> times;
    public final List<String> names;
    public final Context context;
    public int liveIndex; // 直播节目index
    public OnDomainClickListener listener;

    /**
     * Equal to liveIndex while the user follows the live program, and smaller while an earlier one
     * is replayed.
     */
    public int selectedPosition; // 回播选择的节目index

    public SingleDomainItemAdapter(@NonNull Context context, @NonNull Program program, int selectedPosition) {
        this.context = context;
        this.times = program.getTime();
        this.names = program.getName();

        this.selectedPosition = selectedPosition;
        // Starting with both indices equal opens the list in live mode, so the selection follows
        // later live changes.
        this.liveIndex = selectedPosition; /* 这样写,直播号 = 回播号 */
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateLiveIndex(int index) {
        // If the user was following live, the selection moves with the new live program; a replay
        // choice is kept. Example: with live 3 and selected 3, updateLiveIndex(4) gives selected
        // 4; with selected 1 the selection stays at 1.
        if (selectedPosition == liveIndex) {
            selectedPosition = index;
        }
        this.liveIndex = index;
        notifyDataSetChanged();
    }

    public void setListener(OnDomainClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, @LayoutRes int type) {

        // The view type is itself a layout id chosen by getItemViewType, so it is inflated
        // directly.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(type, viewGroup, false);

        if (type == R.layout.single_domain_hide) {
            return new HideViewHolder(inflate);
        } else {
            return new ProgramViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ProgramViewHolder) {

            ((ProgramViewHolder) viewHolder).name.setText(names.get(position));
            ((ProgramViewHolder) viewHolder).time.setText(times.get(position));
            // Rows after liveIndex use the hidden layout and never reach here, so only the live
            // row and earlier rows need a button state.
            if (position == liveIndex) {
                ((ProgramViewHolder) viewHolder).button.setText("直播中");
                ((ProgramViewHolder) viewHolder).button.setBackgroundResource(R.drawable.btn_bg_theme);
            } else if (position < liveIndex) {
                if (position == selectedPosition) {
                    ((ProgramViewHolder) viewHolder).button.setText("回放中");
                    ((ProgramViewHolder) viewHolder).button.setBackgroundResource(R.drawable.btn_bg_orange);
                } else {
                    ((ProgramViewHolder) viewHolder).button.setText("回放");
                    ((ProgramViewHolder) viewHolder).button.setBackgroundResource(R.drawable.btn_bg_blue);
                }
            }

            // The selected row is highlighted and its click listener removed, so tapping the
            // program already playing does nothing.
            if (position == selectedPosition) {
                ((ProgramViewHolder) viewHolder).selectLine.setVisibility(View.VISIBLE);
                ((ProgramViewHolder) viewHolder).container.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_f6, context.getTheme()));
                ((ProgramViewHolder) viewHolder).container.setOnClickListener(null);
            } else {
                ((ProgramViewHolder) viewHolder).selectLine.setVisibility(View.INVISIBLE);
                ((ProgramViewHolder) viewHolder).container.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.trans_0, context.getTheme()));

                // Only the live program or earlier ones get a click listener. The position is read
                // at click time and passed to the listener, which must already be set.
                if (position <= liveIndex) {
                    ((ProgramViewHolder) viewHolder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onClick(viewHolder.getAbsoluteAdapterPosition());
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A missing times list gives an empty list.
        return times == null ? 0 : times.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with liveIndex 2, rows 3 onward are hidden whatever their names, and row 1 is
        // hidden if its name ends with "(停播)".
        if (names.get(position).endsWith("(停播)") || position > liveIndex) {
            return R.layout.single_domain_hide;
        } else {
            return R.layout.single_domain_item;
        }
    }

    public static class HideViewHolder extends RecyclerView.ViewHolder {

        public HideViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public Button button;

        public View selectLine;
        public RelativeLayout container;

        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            BaseImageView clock = itemView.findViewById(R.id.clock);
            time = itemView.findViewById(R.id.time);
            button = itemView.findViewById(R.id.btn);
            selectLine = itemView.findViewById(R.id.select_line);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface OnDomainClickListener {
        public void onClick(int position);
    }
}
