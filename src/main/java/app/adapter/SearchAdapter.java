/*
 * Renders keyword strings as search rows, each with a text, an optional hot icon and a divider
 * line. The keyword list can be swapped with setKeywords or emptied with clear, and each is
 * followed by a refresh. A null list counts as zero rows. Rows are recycled through a SearchHolder
 * kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dimen.DimenUtil;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	public final Context context;
	public List<String> keywords;
	/**
	 * Fixed for the adapter's lifetime. When false, every row hides its hot icon.
	 */
	public final boolean showHot;
	public SearchHolder holder;

	public SearchAdapter(Context context, List<String> keywords, boolean showHot) {
		this.context = context;
		this.keywords = keywords;
		this.showHot = showHot;
		DimenUtil.dp2px(context, 12.0F);
	}

	public void clear() {
		// A new empty list replaces the reference, so the list passed in earlier is left
		// unchanged.
		keywords = new ArrayList<String>();
		notifyDataSetChanged();
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords == null ? 0 : keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords == null ? null : keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return keywords == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new SearchHolder();
			convertView = View.inflate(context, R.layout.search_item, null);
			holder.text = convertView.findViewById(R.id.text);
			holder.line = convertView.findViewById(R.id.line);
			holder.hotIcon = convertView.findViewById(R.id.hot_icon);
			convertView.setTag(holder);
		} else {
			holder = (SearchHolder) convertView.getTag();
		}
		holder.text.setText(keywords.get(position));
		if (!showHot) holder.hotIcon.setVisibility(View.GONE);

		// Rows at odd positions (1, 3, 5) hide the divider and all others show it. Visibility is
		// set in both directions because a recycled row may carry the other state.
		if (position % 2 == 1)//偶数行不要下分割线
			holder.line.setVisibility(View.GONE);
		else
			holder.line.setVisibility(View.VISIBLE);
		return convertView;
	}

	public class SearchHolder {
		public TextView text;
		public BaseImageView hotIcon;
		public View line;
	}
}
