package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Lists text options for a bottom select popup or dialog, one row per option, and tells the
 * listener which row was tapped. The row layout must be a TextView; when icons are given, each
 * row shows the icon at the same index to the left of its text. The adapter works on the
 * caller's own list, so an option added with addOption is also seen by the caller.
 */
public class ButtonOptionAdapter extends ArrayAdapter<String> {

    /**
     * Told the position of the tapped option.
     */
    public interface OnOptionClickListener {
        void onClick(int position);
    }

    public final List<String> options;
    public final List<Integer> icons;
    public OnOptionClickListener onOptionClickListener;

    public ButtonOptionAdapter(Context context, int resource, List<String> options, List<Integer> icons) {
        super(context, resource, options);
        this.options = options;
        this.icons = icons;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * Adds the option to the end of the list unless it is already there, so an option found later
     * (for example a QR code recognized in an image) can be offered in a popup already shown.
     */
    public void addOption(String option) {
        if (!options.contains(option)) {
            add(option);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (icons != null && position < icons.size()) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.onClick(position);
                }
            }
        });
        return view;
    }
}
