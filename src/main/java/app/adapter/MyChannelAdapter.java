/*
 * Keeps the user's channel list in memory and mirrors membership changes to a ChannelDao. Added
 * pages are stored with commended set to 1, and removed ones with commended set to 0. Pages with
 * commended 2 stay fixed: removePage skips them, and getView hides their icon and leaves their
 * title unselected. The editing flag decides whether removable pages show their icon, and toggling
 * it refreshes every row. Bulk append and prepend change only memory, not the DAO.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import channel.ChannelDao;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class MyChannelAdapter extends BaseAdapter {
	public final Context context;
	public final List<Page> pages;
	public ViewHolder holder = null;
	public boolean editing;
	public final ChannelDao cache;

	public MyChannelAdapter(Context context) {
		this.context = context;
		pages = new ArrayList<Page>();
		cache = new ChannelDao(context);
	}

	public void addPage(Page p) {
		pages.add(p);
		// The flag is set before saving so the stored copy records the page as added.
		p.setCommended(1);
		cache.savePage(p);
		notifyDataSetChanged();
	}

	public void appendPages(List<Page> pages) {
		this.pages.addAll(pages);
		notifyDataSetChanged();
	}

	public void prependPages(List<Page> pages) {
		// Inserting at index 0 puts the given pages, in their own order, ahead of the existing
		// ones.
		this.pages.addAll(0, pages);
		notifyDataSetChanged();
	}

	public void removePage(int position) {
		// The page is saved with commended 0 before it leaves the list, so the DAO records the
		// removal. A commended 2 page is left untouched in both memory and the DAO.
		if (pages.get(position).getCommended() != 2) {
			pages.get(position).setCommended(0);
			cache.savePage(pages.get(position));
			pages.remove(position);
		}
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
	public Page getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_channel_item, null);
			holder.title = convertView.findViewById(R.id.text);
			holder.icon = convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(pages.get(positon).getTitle());
		// Both branches set visibility and selection explicitly, because a recycled row may still
		// hold the state of a different page.
		if (pages.get(positon).getCommended() == 2) {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.title.setSelected(false);
		} else {
			if (editing) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
			holder.title.setSelected(true);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
		public BaseImageView icon;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}
}
