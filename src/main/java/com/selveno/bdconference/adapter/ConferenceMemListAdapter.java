/*
 * Lists conference member candidates of two kinds in one RecyclerView. Entries of type 1 are
 * people, shown with a photo, an optional department and a check box; any other type is an
 * organization row with a member count. getItemViewType returns the item's type and
 * onCreateViewHolder picks the layout from it, so people must keep type 1 for the two to agree.
 * Check changes go through OnMemberSelectListener, which can refuse them, while a tap on an
 * organization row calls onMemberClick instead. showDepart and selectMode are read at bind time,
 * so changing them shows only after the rows are rebound.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ConferenceMemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<ConferenceMemberSelectItem> items = new ArrayList<>();
    /**
     * When true, member rows show their department in parentheses if one is set.
     */
    public boolean showDepart;
    /**
     * When false, organization check boxes are disabled, so only the row tap stays active on those
     * rows.
     */
    public boolean selectMode;

    public ConferenceMemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the current rows and redraws everything; the list passed in must not be null,
     * because addAll is called on it directly.
     */
    public void addItems(List<ConferenceMemberSelectItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the current rows and keeps the order of the passed list, e.g. rows [A, B]
     * plus [X, Y] become [X, Y, A, B].
     */
    public void addItemsFirst(List<ConferenceMemberSelectItem> items) {
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so the caller's changes alter the adapter's data and need
     * a notify call before they show.
     */
    public List<ConferenceMemberSelectItem> getItems() {
        return this.items;
    }

    /**
     * Counts only person entries (type 1) and leaves organization rows out, e.g. two organizations
     * and three people give 3.
     */
    public int countMembers() {
        int n = 0;
        for (ConferenceMemberSelectItem item : items) {
            if (item.getType() == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sets the flag on every entry, including the user's own and non-cancelable ones, and does not
     * ask the listener.
     */
    public void selectAll(boolean selected) {
        for (ConferenceMemberSelectItem item : items) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item type doubles as the view type: 1 maps to the member layout, and every other value
     * maps to the organization layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox checkBox;
        public CornerImageView headPic;
        public TextView department;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.sel_point);
            headPic = itemView.findViewById(R.id.headpic);
            department = itemView.findViewById(R.id.member_depart);
        }
    }

    public static class OrgViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox checkBox;
        public TextView count;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.sel_point);
            count = itemView.findViewById(R.id.member_count);
        }
    }

    public OnMemberSelectListener listener;

    /**
     * 设置子项点击事件监听器
     */
    public void setListener(OnMemberSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowDepart(boolean show) {
        this.showDepart = show;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConferenceMemberSelectItem item = items.get(position);
        if (holder instanceof MemberViewHolder) {
            ((MemberViewHolder) holder).name.setText(item.getName());
            // Without showDepart, or with an empty department name, the text is cleared so a
            // recycled row does not keep the previous member's department.
            if (showDepart && !TextUtils.isEmpty(item.getDepName())) {
                ((MemberViewHolder) holder).department.setText("(" + item.getDepName() + ")");
            } else {
                ((MemberViewHolder) holder).department.setText("");
            }
            ImageLoader.load(context, item.getPic(), ((MemberViewHolder) holder).headPic,
                    R.mipmap.pic_loading, R.mipmap.pic_loading);
            ((MemberViewHolder) holder).checkBox.setChecked(item.isSelected());
            // The user's own entry and entries that cannot be removed are locked. Both listeners
            // are cleared because a recycled holder may still carry listeners from an editable
            // member it showed before.
            if (item.isSelf() || !item.isCancelable()) {
                ((MemberViewHolder) holder).checkBox.setEnabled(false);
                holder.itemView.setClickable(false);
                ((MemberViewHolder) holder).checkBox.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            } else {
                ((MemberViewHolder) holder).checkBox.setEnabled(true);
                holder.itemView.setClickable(true);
                ((MemberViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled before onClick runs, so this is the new
                        // state. If the listener refuses, the box is set back and the item
                        // stays unchanged. With no listener, the box toggles but the item does
                        // not.
                        boolean isChecked = ((MemberViewHolder) holder).checkBox.isChecked();
                        if (listener != null) {
                            if (listener.onMemberCheck(item, isChecked)) {
                                item.setSelected(isChecked);
                            } else {
                                ((MemberViewHolder) holder).checkBox.setChecked(!isChecked);
                            }
                        }
                    }
                });
                // A row tap flips the box by hand. The new state is worked out from the box before
                // anything changes, and the box and the item change only when the listener
                // accepts, so no revert is needed. With no listener, a row tap does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = !((MemberViewHolder) holder).checkBox.isChecked();
                        if (listener != null) {
                            if (listener.onMemberCheck(item, isChecked)) {
                                ((MemberViewHolder) holder).checkBox.setChecked(isChecked);
                                item.setSelected(isChecked);
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof OrgViewHolder) {
            ((OrgViewHolder) holder).name.setText(item.getName());
            // In select mode the box mirrors the item, and a refusal from the listener restores it
            // as in member rows; otherwise the box is only disabled, so it cannot be clicked.
            if (selectMode) {
                ((OrgViewHolder) holder).checkBox.setChecked(item.isSelected());
                ((OrgViewHolder) holder).checkBox.setEnabled(true);
                ((OrgViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = ((OrgViewHolder) holder).checkBox.isChecked();
                        if (listener != null) {
                            if (listener.onMemberCheck(item, isChecked)) {
                                item.setSelected(isChecked);
                            } else {
                                ((OrgViewHolder) holder).checkBox.setChecked(!isChecked);
                            }
                        }
                    }
                });
            } else {
                ((OrgViewHolder) holder).checkBox.setEnabled(false);
            }
            ((OrgViewHolder) holder).count.setText("(" + item.getCount() + "人)");
            // A tap on an organization row never changes its selection; it only reports the entry
            // through onMemberClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Matches getItemViewType: 1 gets the member layout, and any other type, such as 0 or a
        // negative value, gets the organization layout.
        if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_item_member, parent, false);
            return new MemberViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_item_orgnazation, parent, false);
            return new OrgViewHolder(inflate);
        }
    }

    /**
     * onMemberCheck returns whether the new state is accepted; false makes the adapter put the
     * previous check state back.
     */
    public interface OnMemberSelectListener {
        /**
         * 选中人员
         */
        boolean onMemberCheck(ConferenceMemberSelectItem item, boolean isChecked);

        /**
         * 点击人员
         */
        void onMemberClick(ConferenceMemberSelectItem item);
    }
}
