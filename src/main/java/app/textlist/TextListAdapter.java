/*
 * Shows a list of strings, each in the TextView with id text inside the given row layout. Each row
 * takes an optional per-position text color, and a tap reports the row's position. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package app.textlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.xsd.R;

import java.util.List;

public class TextListAdapter extends ArrayAdapter {

    private Context context;
    private OnItemClickListener clickListener;
    private List<String> items;
    private List<Integer> colors;
    private int defaultColor;
    private int layoutResId;
    /**
     * A scratch reference reassigned on every getView call, holding no per-row state between
     * calls.
     */
    private ViewHolder viewHolder;

    /**
     * The base class receives no objects, and getCount and getItem read the passed list, which is
     * kept by reference. To change the rows, modify that list and call notifyDataSetChanged rather
     * than ArrayAdapter's add or remove.
     */
    public TextListAdapter(@NonNull Context context, int resource, @NonNull List<String> objects, List<Integer> colors) {
        super(context, resource);
        this.context = context;
        this.layoutResId = resource;
        this.items = objects;
        this.colors = colors;
        // The gray fallback used when colors is null or holds null for a position.
        this.defaultColor = context.getResources().getColor(com.selveno.bdbase.R.color.gray_3, context.getTheme());
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String item = (String) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, layoutResId, null);
            viewHolder.textView = convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When colors is given, it must have an entry for every position, or get throws
        // IndexOutOfBoundsException. The color is set on every bind, as a recycled row comes
        // with the color of the position it showed before.
        if (colors != null && colors.get(position) != null) {
            viewHolder.textView.setTextColor(colors.get(position));
        } else {
            viewHolder.textView.setTextColor(defaultColor);
        }
        viewHolder.textView.setText(item);
        // A new listener is set on every bind so that a recycled row reports its current position.
        // setClickListener must be called before any tap, because onClick has no null check.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView textView;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
