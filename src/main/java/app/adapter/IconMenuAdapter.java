/*
 * Feeds a list widget with icon menu entries from a list the caller supplies. Each row shows the
 * entry's title and a rounded icon, and tapping the row opens the entry's link. Rows are recycled
 * through a ViewHolder stored in the row's tag, so getView inflates the layout only when no
 * recycled row is passed in. A null list reports zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.bridge.AppRouter;
import image.ImageLoader;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

public class IconMenuAdapter extends BaseAdapter {
    public final Context context;
    public final List<IconItem> items;
    public ViewHolder holder;

    public IconMenuAdapter(Context context, List<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so only a freshly inflated row
        // needs its child views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.element_icon_menu_item, null);
            holder.title = convertView.findViewById(R.id.title);
            holder.icon = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getTitle());
        // The icon is loaded with the gray drawable as its placeholder and a corner value of 6
        // passed to the loader.
        ImageLoader.loadRoundImage(context, items.get(position).getIcon(), holder.icon, R.drawable.bg_gray, 6);

        // The listener is replaced on every bind, so a recycled row always opens the link of the
        // position it now shows rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(items.get(position).getLink(), context);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public BaseImageView icon;
        public FontTextView title;
    }
}
