/*
 * Builds grid cells for a bottom picture dialog entirely in code, with no layout file. setOptions
 * copies the caller's options and redraws. getView reuses a cell's ViewHolder through the view
 * tag, fills the icon, title and description from the option at that position, and sets a click
 * handler that reports the option's id to the current listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdviews.entity.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells for a bottom picture dialog: each option's icon with its title and description
 * under it. Tapping a cell tells the listener the option's id.
 */
public class PicOptionAdapter extends BaseAdapter {

    /**
     * Told the id of the tapped option (OptionItem.getId), not its position.
     */
    public interface OnPicClickListener {
        void onClick(int id);
    }

    public final Context context;
    public final List<OptionItem> options = new ArrayList<>();
    /**
     * Null until set, and taps made while it is null are ignored. A listener set later also
     * applies to cells already on screen, because the handler reads this field at tap time.
     */
    public OnPicClickListener onPicClickListener;

    public PicOptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the options shown.
     */
    public void setOptions(List<OptionItem> options) {
        // The list is copied, not kept, so later changes to the caller's list are unseen. A null
        // argument makes addAll throw after the old options were already cleared.
        this.options.clear();
        this.options.addAll(options);
        notifyDataSetChanged();
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the option's own id, the same value the click listener receives, rather than the
        // position.
        return options.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell stores its holder as the view tag, so a recycled cell skips rebuilding its
        // views. A recycled view must be one this adapter made, or the cast fails.
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OptionItem option = options.get(position);
        holder.iconView.setImageResource(option.getIcon());
        holder.titleView.setText(option.getTitle());
        holder.descriptionView.setText(option.getDescription());
        // A new handler is set on every bind so that a recycled cell reports the option it now
        // shows, not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPicClickListener != null) {
                    onPicClickListener.onClick(option.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * The views of one cell, built in code: icon, title, description.
     */
    public static class ViewHolder {
        public final LinearLayout itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descriptionView;

        public ViewHolder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Sizes are given in dp and turned into pixels by the screen density: at density 3,
            // the 12 dp padding is 36 px and the 48 dp icon is 144 px square.
            int padding = Math.round(12 * density);
            itemView.setPadding(0, padding, 0, padding);

            iconView = new ImageView(context);
            int iconSize = Math.round(48 * density);
            itemView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

            titleView = new TextView(context);
            // Text sizes use sp so they follow the user's font scale as well as the density.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setTextColor(0xFF333333);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = Math.round(8 * density);
            itemView.addView(titleView, titleParams);

            descriptionView = new TextView(context);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            descriptionView.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionParams.topMargin = Math.round(4 * density);
            itemView.addView(descriptionView, descriptionParams);
        }
    }
}
