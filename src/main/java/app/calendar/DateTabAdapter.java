/*
 * Callers build the adapter with the day list, then call setSelectedIndex when a tab is tapped or
 * updateData when the days change; both end with notifyDataSetChanged, so the list asks getView
 * again for each visible cell and the colours follow the new index.
 */
package app.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selveno.bdlive.entity.DateItem;
import com.torrizo.app.R;

import java.util.List;

/**
 * The date tabs above a channel's programme guide: one cell per day with its weekday and date,
 * the selected day in the theme colour.
 */
public class DateTabAdapter extends BaseAdapter {

    public final Context context;
    public List<DateItem> items;
    /**
     * Starts at the first day; an index outside the list (such as -1) highlights no cell, since no
     * position matches it.
     */
    public int selectedIndex = 0;

    public DateTabAdapter(Context context, List<DateItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Replaces the days and selects the one at selectedIndex.
     */
    public void updateData(List<DateItem> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks getView and getItem for no position.
        return items == null ? 0 : items.size();
    }

    @Override
    public DateItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.date_tab_item, parent, false);
        }
        TextView weekView = convertView.findViewById(R.id.date_week);
        TextView dayView = convertView.findViewById(R.id.date_day);
        DateItem item = items.get(position);
        weekView.setText(item.getWeek());
        dayView.setText(item.getDay());
        // Cells are recycled through convertView, so the colour is set on every bind, not only
        // when selected; otherwise a reused cell would keep the theme colour of the day it showed
        // before.
        int color = ContextCompat.getColor(context, position == selectedIndex ? R.color.theme : R.color.gray_3);
        weekView.setTextColor(color);
        dayView.setTextColor(color);
        return convertView;
    }
}
