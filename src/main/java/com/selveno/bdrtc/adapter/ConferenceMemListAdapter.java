/*
 * Feeds a RecyclerView that lists conference members and organizations for selection, from its own
 * list of items. Rows of type 1 bind as members and every other type binds as an organization.
 * Check marks are drawn from the static sets on ConferenceMultiView, not from the items' own
 * flags. A tap proposes the opposite state to the OnItemSelectListener, and only an accepted
 * change is written back to the item and the check view. Tapping an organization row also reports
 * it through onItemClick.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.ConferenceMemberSelectItem;
import com.selveno.bdrtc.view.ConferenceMultiView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ConferenceMemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * addItems and setItems copy entries into this list, so later changes to the caller's list do
     * not show here.
     */
    public final List<ConferenceMemberSelectItem> items = new ArrayList<>();
    public OnItemSelectListener listener;
    /**
     * Read at bind time: when false, organization rows get a disabled check view with no listener.
     * setSelectable does not notify, so a change shows only after a rebind.
     */
    public boolean selectable;
    /**
     * When true, member rows show the department name in parentheses, if one is present.
     */
    public boolean showDepart;

    public ConferenceMemListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<ConferenceMemberSelectItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<ConferenceMemberSelectItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every item, but bound rows take their check state from
     * ConferenceMultiView's sets, so those sets decide what the refresh draws.
     */
    public void selectAll(boolean isSelected) {
        for (ConferenceMemberSelectItem item : this.items) {
            item.setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, and onCreateViewHolder maps 1 to a member row
        // and any other value to an organization row.
        return this.items.get(position).getType();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowDepart(boolean showDepart) {
        this.showDepart = showDepart;
    }

    /**
     * Rebinds each row whose item id equals id, so its check state is redrawn from the shared
     * sets.
     */
    public void refreshItem(String id) {
        for (ConferenceMemberSelectItem item : this.items) {
            if (item.getId().equals(id)) {
                this.notifyItemChanged(this.items.indexOf(item));
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConferenceMemberSelectItem item = this.items.get(position);
        if (holder instanceof ConferenceMemberViewHolder) {
            ConferenceMemberViewHolder memberViewHolder = (ConferenceMemberViewHolder) holder;
            memberViewHolder.nameView.setText(item.getName());
            // An empty or missing department name clears the text, because a recycled holder may
            // still show the previous row's department.
            if (this.showDepart && !TextUtils.isEmpty(item.getDepName())) {
                memberViewHolder.departView.setText("(" + item.getDepName() + ")");
            } else {
                memberViewHolder.departView.setText("");
            }

            int placeholder = R.mipmap.pic_loading;
            ImageLoader.load(this.context, item.getPic(), memberViewHolder.headPicView, placeholder, placeholder);
            // Check state comes from the static selected-user set, keyed by item id.
            memberViewHolder.selectView.setSelected(ConferenceMultiView.selectedUsers.contains(item.getId()));
            // Locked users cannot be toggled. The check view is disabled and both listeners are
            // cleared, because a recycled holder could otherwise keep a listener bound to another
            // item.
            if (ConferenceMultiView.lockedUsers.contains(item.getId())) {
                memberViewHolder.selectView.setEnabled(false);
                memberViewHolder.selectView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                ((ConferenceMemberViewHolder) holder).selectView.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            } else {
                // Re-enabled explicitly because this holder may last have shown a locked user.
                memberViewHolder.selectView.setEnabled(true);
                holder.itemView.setClickable(true);
                ((ConferenceMemberViewHolder) holder).selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((ConferenceMemberViewHolder) holder).selectView.isEnabled()) {
                            return;
                        }

                        // The proposed state is the opposite of what is drawn now. Example: the
                        // view is drawn selected, so isSelected is false; if the listener accepts,
                        // both item and view become unselected, and otherwise the view is set back
                        // to selected. With no listener, nothing changes.
                        boolean isSelected = !((ConferenceMemberViewHolder) holder).selectView.isSelected();
                        if (ConferenceMemListAdapter.this.listener != null) {
                            if (ConferenceMemListAdapter.this.listener.onItemSelect(item, isSelected)) {
                                item.setSelected(isSelected);
                                ((ConferenceMemberViewHolder) holder).selectView.setSelected(isSelected);
                            } else {
                                ((ConferenceMemberViewHolder) holder).selectView.setSelected(!isSelected);
                            }
                        }

                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((ConferenceMemberViewHolder) holder).selectView.isEnabled()) {
                            return;
                        }

                        boolean isSelected = !((ConferenceMemberViewHolder) holder).selectView.isSelected();
                        // A row tap works like a check tap, but a refused toggle leaves the view
                        // untouched instead of resetting it.
                        if (ConferenceMemListAdapter.this.listener != null && ConferenceMemListAdapter.this.listener.onItemSelect(item, isSelected)) {
                            ((ConferenceMemberViewHolder) holder).selectView.setSelected(isSelected);
                            item.setSelected(isSelected);
                        }

                    }
                });
            }
        } else if (holder instanceof ConferenceOrgViewHolder) {
            ConferenceOrgViewHolder orgViewHolder = (ConferenceOrgViewHolder) holder;
            orgViewHolder.nameView.setText(item.getName());
            if (this.selectable) {
                // Organization check state comes from the static selected-org set, keyed by item
                // id.
                orgViewHolder.selectView.setSelected(ConferenceMultiView.selectedOrgIds.contains(item.getId()));
                orgViewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is checked again at click time, because selectable can change
                        // after binding.
                        if (!ConferenceMemListAdapter.this.selectable) {
                            return;
                        }

                        boolean isSelected = !((ConferenceOrgViewHolder) holder).selectView.isSelected();
                        if (ConferenceMemListAdapter.this.listener != null) {
                            if (ConferenceMemListAdapter.this.listener.onItemSelect(item, isSelected)) {
                                item.setSelected(isSelected);
                                ((ConferenceOrgViewHolder) holder).selectView.setSelected(isSelected);
                            } else {
                                ((ConferenceOrgViewHolder) holder).selectView.setSelected(!isSelected);
                            }
                        }

                    }
                });
            } else {
                orgViewHolder.selectView.setEnabled(false);
                orgViewHolder.selectView.setOnClickListener(null);
            }

            // Shows the member count; for example, a count of 12 renders as (12人).
            orgViewHolder.countView.setText("(" + item.getCount() + "人)");
            // Tapping the rest of an organization row reports it through onItemClick, whatever the
            // selectable flag is.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConferenceMemListAdapter.this.listener != null) {
                        ConferenceMemListAdapter.this.listener.onItemClick(item);
                    }

                }
            });
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 inflates a member row, and any other value falls through to an organization
        // row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
            return new ConferenceMemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orgnazation, parent, false);
            return new ConferenceOrgViewHolder(view);
        }
    }

    public static class ConferenceMemberViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView headPicView;
        public ImageView selectView;
        public TextView departView;
        public TextView nameView;

        public ConferenceMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.selectView = itemView.findViewById(R.id.sel_point);
            this.headPicView = itemView.findViewById(R.id.headpic);
            this.departView = itemView.findViewById(R.id.member_depart);
        }
    }

    public static class ConferenceOrgViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;
        public ImageView selectView;
        public TextView nameView;

        public ConferenceOrgViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.selectView = itemView.findViewById(R.id.sel_point);
            this.countView = itemView.findViewById(R.id.member_count);
        }
    }

    /**
     * onItemSelect returns whether the proposed state is accepted. Only then do the check-view and
     * row-tap handlers store it on the item.
     */
    public interface OnItemSelectListener {
        boolean onItemSelect(ConferenceMemberSelectItem item, boolean selected);

        void onItemClick(ConferenceMemberSelectItem item);
    }
}
