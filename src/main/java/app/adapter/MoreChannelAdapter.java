/*
 * Holds an in-memory list of channel pages, starting empty, and renders each page as a text-only
 * row recycled through a ViewHolder tag. Every mutator refreshes the list widget after changing
 * the backing list. getPages returns that same list, not a separate one.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

public class MoreChannelAdapter extends BaseAdapter {
	public final Context context;
	public final List<Page> pages;
	public ViewHolder holder = null;

	public MoreChannelAdapter(Context context) {
		this.context = context;
		pages = new ArrayList<Page>();
	}

	public void addPage(Page p) {
		pages.add(p);
		notifyDataSetChanged();
	}

	public void addPages(List<Page> pages) {
		this.pages.addAll(pages);
		notifyDataSetChanged();
	}

	/**
	 * A page whose commended value is 2 is never removed, but the refresh runs either way. An
	 * out-of-range position throws from the list lookup.
	 */
	public void removePage(int position) {
		if (pages.get(position).getCommended() != 2)
			pages.remove(position);
		notifyDataSetChanged();
	}

	public List<Page> getPages() {
		return pages;
	}

	@Override
	public int getCount() {
		return pages.size();

	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when a page before it is removed.
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.more_channel_item, null);
			holder.title = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(pages.get(positon).getTitle());
		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
	}
}
