/*
 * Lays out a vertical board in code: a grid of emoji cells, eight per row, fed from the list
 * EmojiManager builds, takes all the height left above a delete key set at the end edge. The inner
 * adapter reads the board's emojis, dp and itemClickListener, so init fills emojis before the
 * adapter can ask for a count. Both kinds of tap go through the one listener field, which is read
 * at tap time, so a listener set after construction still gets them.
 */
package com.selveno.emjio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.emjio.EmojiManager;

import java.util.List;

/**
 * A scrolling grid of emojis with a delete key below it. A tapped emoji or the delete key is
 * reported to the item click listener.
 */
public class EmojiBoard extends LinearLayout {

    /**
     * The block has 0x1F64F - 0x1F600 + 1 = 80 emojis, so eight columns give ten full rows.
     */
    public static final int COLUMNS = 8;

    public RecyclerView grid;
    public TextView deleteKey;
    /**
     * The same unmodifiable list EmojiManager keeps; the adapter takes its size and items from it.
     */
    public List<String> emojis;
    /**
     * Null until setItemClickListener is called; taps made while it is null are dropped.
     */
    public OnEmojiItemClickListener itemClickListener;

    public EmojiBoard(Context context) {
        this(context, null);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Final, so a subclass cannot change what the constructor runs.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        emojis = EmojiManager.getEmojis(context);

        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new EmojiAdapter());
        // Height 0 with weight 1 lets the grid fill whatever height the delete key does not take.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        deleteKey = new TextView(context);
        deleteKey.setText("\u232B");
        deleteKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        deleteKey.setGravity(Gravity.CENTER);
        // Vertical padding of 8 dp and horizontal of 16 dp; at density 2.0 that is 16 and 32
        // pixels.
        int padding = dp(8);
        deleteKey.setPadding(dp(16), padding, dp(16), padding);
        deleteKey.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick();
            }
        });
        LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In a vertical layout, END gravity puts the key at the trailing edge instead of
        // stretching it.
        deleteParams.gravity = Gravity.END;
        addView(deleteKey, deleteParams);
    }

    public void setItemClickListener(OnEmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Scales dp by the display density and rounds to whole pixels; 6 dp at density 2.75 is 16.5,
     * which rounds to 17.
     */
    public final int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * An inner class, so its cells can read the board's list, listener and dp.
     */
    public class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, dp(6), 0, dp(6));
            // Width MATCH_PARENT fills the one-eighth span the grid layout gives each cell.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            // Captured per binding, so a recycled holder's new listener reports the emoji it now
            // shows.
            final String emoji = emojis.get(position);
            holder.textView.setText(emoji);
            holder.textView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onEmojiClick(emoji);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public EmojiViewHolder(@NonNull TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    /**
     * Both callbacks do nothing unless overridden.
     */
    public interface OnEmojiItemClickListener {
        default void onEmojiClick(String emoji) {
        }

        default void onDeleteClick() {
        }
    }
}
