/*
 * Backs a grid of meeting members. setData copies the given list into the adapter's own list and
 * redraws, and getView fills each cell's photo and name from the member at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Grid cells of meeting members: the photo with the name below.
 */
public class MemberAdapter extends BaseAdapter {
    public final Context context;
    public final List<MeetingMember> members = new ArrayList<>();

    public MemberAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MeetingMember> list) {
        members.clear();
        // A null list leaves the grid empty rather than failing. The members are copied, so later
        // changes to the caller's list are not seen until setData is called again.
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public MeetingMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when given one and inflates the layout only otherwise. The photo
        // and name views are looked up again on every call, since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_member_grid, parent, false);
        }
        MeetingMember member = members.get(position);
        CircleImageView photoView = convertView.findViewById(R.id.member_photo);
        TextView nameView = convertView.findViewById(R.id.member_name);
        ImageLoader.load(context, member.getPhoto(), photoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        nameView.setText(member.getShowName());
        return convertView;
    }
}
