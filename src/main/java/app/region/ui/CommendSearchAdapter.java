/*
 * Backs a list view of plain strings, inflating one commend_search_item row per item and reusing
 * rows through a ViewHolder kept in the view's tag. setItems replaces the list and calls
 * notifyDataSetChanged so the view redraws, and a null list shows as zero rows.
 */
package app.region.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdregion.R;

import java.util.ArrayList;
import java.util.List;

public class CommendSearchAdapter extends BaseAdapter {
    public Context context;
    public List<String> items;

    public CommendSearchAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setItems(List<String> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items==null ? 0 :  items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items==null ? 0 : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.commend_search_item,null);
            holder.label = view.findViewById(R.id.text);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Relies on position being below getCount().
        holder.label.setText(items.get(position));
        return view;
    }
    public static class ViewHolder{
        public TextView label;
    }
}
