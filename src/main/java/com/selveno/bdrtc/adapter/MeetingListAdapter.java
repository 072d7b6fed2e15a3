/*
 * Feeds a RecyclerView with the meeting list, split into sections by inserted placeholder rows. A
 * today heading comes first, then the meetings, with a second heading before the first meeting
 * whose status is not 1. A no-data row fills any section left empty. resetMeetings starts a fresh
 * list and addMeetings appends more, and they share firstNotStartedIndex to know whether
 * sectioning has been done. Each row's layout type maps to a layout resource that serves as the
 * view type and is inflated directly. Meetings owned by the current user get a more button whose
 * dialog renames or deletes the row in place.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingDetailActivity;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.view.MeetingActionSelect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.DateFormatter;

import cover.CoverProvider;

import session.UserSession;

public class MeetingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<MeetingItem> items;
    /**
     * -1 means the second heading has not been placed yet; otherwise it holds the position where
     * the heading was inserted. After insertion, only the -1 check is read.
     */
    public int firstNotStartedIndex;
    /**
     * Compared with each meeting's userId to decide whether the more button shows. It stays null
     * when the session returns no user, which hides the button on every row.
     */
    public String userId;
    public MeetingActionSelect actionSelect;
    /**
     * Shared cover drawable; when it is null, icons keep whatever the layout supplies.
     */
    public Drawable defaultCover;

    public MeetingListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.firstNotStartedIndex = -1;
        User user = UserSession.getCurrentUser(context);
        if (user != null) {
            this.userId = user.getId();
        }

        this.defaultCover = CoverProvider.getInstance().getDefaultCover();
    }

    public void addMeetings(List<MeetingItem> list) {
        // A null list changes nothing and does not notify, so after resetMeetings(null) only the
        // today heading is left and sectioning is still pending.
        if (list == null) {
            return;
        }

        // Once sections exist, a trailing no-data row stands for an empty second section, so it is
        // dropped before real rows are appended. An empty list leaves it in place. The size-1 read
        // is safe because sectioning always leaves rows.
        if (this.firstNotStartedIndex != -1 && !list.isEmpty()
                && this.items.get(this.items.size() - 1).getLayoutType() == 4) {
            this.items.remove(this.items.size() - 1);
        }
        this.items.addAll(list);
        // Insert the section title before the first item whose status is not 1,
        // and a no-data row for each section left empty.
        if (this.firstNotStartedIndex == -1) {
            // Sectioning runs only while the index is -1, i.e. once after each resetMeetings.
            // Later calls append at the end, in place of a trailing no-data row, without new
            // titles. The scan includes the title row at 0, and rows with a null status never
            // qualify.
            for (int i = 0; i < this.items.size(); ++i) {
                MeetingItem meeting = this.items.get(i);
                // Example: rows [today, A(status 1), B(status 2)] stop at i = 2, so the second
                // heading goes before B.
                if (meeting.getStatus() != null && meeting.getStatus() != 1) {
                    this.firstNotStartedIndex = i;
                    break;
                }
            }

            // When no row qualifies, the heading goes at the end, after all current meetings.
            if (this.firstNotStartedIndex == -1) {
                this.firstNotStartedIndex = this.items.size();
            }

            MeetingItem titleMeeting = new MeetingItem();
            titleMeeting.setLayoutType(3);
            this.items.add(this.firstNotStartedIndex, titleMeeting);
            // The heading landed last, so the second section is empty and gets a no-data row.
            if (this.firstNotStartedIndex == this.items.size() - 1) {
                MeetingItem nodataMeeting = new MeetingItem();
                nodataMeeting.setLayoutType(4);
                this.items.add(nodataMeeting);
            }

            // A heading directly after the today heading means the first section is empty. Example
            // with an empty list: rows [today] give index 1, and inserting the heading gives
            // [today, pre]. It is last, so the rows become [today, pre, none], and index is 1, so
            // they become [today, none, pre, none].
            if (this.firstNotStartedIndex == 1) {
                MeetingItem nodataMeeting = new MeetingItem();
                nodataMeeting.setLayoutType(4);
                this.items.add(1, nodataMeeting);
            }
        }

        this.notifyDataSetChanged();
    }

    public void resetMeetings(List<MeetingItem> list) {
        // Clears everything, puts the today heading first and resets the index, so the next
        // addMeetings rebuilds the sections.
        this.items.clear();
        MeetingItem nowTitle = new MeetingItem();
        nowTitle.setLayoutType(2);
        this.items.add(nowTitle);
        this.firstNotStartedIndex = -1;
        this.addMeetings(list);
    }

    public void setActionListener(MeetingListAdapter.MeetingActionListener listener) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout resource id rather than the small type code, so onCreateViewHolder can
        // inflate the view type directly. Types 1 to 4 are a now-meeting row, the today heading,
        // the second heading and a no-data row; any other value is a plain meeting row.
        int itemViewType = this.items.get(position).getLayoutType();
        switch (itemViewType) {
        case 1:
            itemViewType = R.layout.meeting_list_item_now;
            break;
        case 2:
            itemViewType = R.layout.meeting_list_item_now_title;
            break;
        case 3:
            itemViewType = R.layout.meeting_list_item_pre_title;
            break;
        case 4:
            itemViewType = R.layout.meeting_list_item_no_data;
            break;
        default:
            itemViewType = R.layout.meeting_list_item;
        }

        return itemViewType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public final void showActionDialog(String meetingId, String meetingName) {
        // One dialog is created on first use and reused, and each call rebinds it to the chosen
        // meeting.
        if (this.actionSelect == null) {
            this.actionSelect = new MeetingActionSelect(this.context);
        }

        this.actionSelect.bind(meetingId, meetingName, new MeetingActionSelect.ActionCallback() {
            @Override
            public void onRenamed(String meetingId, String meetingName) {
                MeetingListAdapter.this.actionSelect.dismiss();

                // Updates only the first row with that id and notifies just that position.
                for (int i = 0; i < MeetingListAdapter.this.items.size(); ++i) {
                    MeetingItem meeting = MeetingListAdapter.this.items.get(i);
                    if (meeting.getId() != null && meeting.getId().equals(meetingId)) {
                        meeting.setTitle(meetingName);
                        MeetingListAdapter.this.notifyItemChanged(i);
                        break;
                    }
                }

            }

            @Override
            public void onDeleted(String meetingId) {
                MeetingListAdapter.this.actionSelect.dismiss();
                MeetingListAdapter.this.removeMeeting(meetingId);
            }
        });
        this.actionSelect.show();
    }

    public void removeMeeting(String meetingId) {
        // Removes every row whose id matches. Headings and no-data rows are built here without an
        // id, and calling equals on meetingId keeps their null ids from being dereferenced.
        // meetingId itself must not be null.
        Iterator iterator = this.items.listIterator();

        while (iterator.hasNext()) {
            MeetingItem item = (MeetingItem) iterator.next();
            if (meetingId.equals(item.getId())) {
                iterator.remove();
            }
        }

        // Full refresh, because positions after each removed row have shifted.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MeetingItem meeting = this.items.get(position);
        if (holder instanceof MeetingListAdapter.NowTitleViewHolder) {
            // The today heading is formatted as month and day by a DateFormatter built without a
            // time argument, followed by 今天.
            DateFormatter dateFormatter = new DateFormatter();
            ((MeetingListAdapter.NowTitleViewHolder) holder).todayDate.setText(dateFormatter.format("MM月dd日") + " 今天");
        } else if (holder instanceof MeetingListAdapter.NowMeetingViewHolder) {
            if (this.defaultCover != null) {
                ((MeetingListAdapter.NowMeetingViewHolder) holder).videoIcon.setImageDrawable(this.defaultCover);
            }

            ((MeetingListAdapter.NowMeetingViewHolder) holder).titleView.setText(meeting.getTitle());
            ((MeetingListAdapter.NowMeetingViewHolder) holder).describeView.setText("会议正在进行中...   丨 " + meeting.getUserNum() + "人");
            ((MeetingListAdapter.NowMeetingViewHolder) holder).enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joining starts from the meeting id alone.
                    MeetingCreateActivity.startJoinMeeting(MeetingListAdapter.this.context, meeting.getId());
                }
            });
        } else if (holder instanceof MeetingListAdapter.MeetingViewHolder) {
            if (this.defaultCover != null) {
                ((MeetingListAdapter.MeetingViewHolder) holder).videoIcon.setImageDrawable(this.defaultCover);
            }

            // The more button shows only when the meeting's userId equals the current user's.
            if (this.userId != null && this.userId.equals(meeting.getUserId())) {
                ((MeetingListAdapter.MeetingViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
            } else {
                ((MeetingListAdapter.MeetingViewHolder) holder).moreButton.setVisibility(View.GONE);
            }

            ((MeetingListAdapter.MeetingViewHolder) holder).titleView.setText(meeting.getTitle());
            // Builds the description from whichever parts exist: the start as month, day and time,
            // then "— " with the end time, then " 丨 " and the head count. Example with only a
            // count of 5: the text is just 5人, with no separator.
            StringBuilder sb = new StringBuilder();
            DateFormatter dateFormatter;
            if (meeting.getStartTime() != null) {
                dateFormatter = new DateFormatter(meeting.getStartTime());
                sb.append(dateFormatter.format("MM月dd日  HH:mm"));
            }

            if (meeting.getEndTime() != null) {
                dateFormatter = new DateFormatter(meeting.getEndTime());
                sb.append("— ");
                sb.append(dateFormatter.format("HH:mm"));
            }

            if (meeting.getUserNum() != null) {
                if (sb.length() > 0) {
                    sb.append(" 丨 ");
                }

                sb.append(meeting.getUserNum());
                sb.append("人");
            }

            ((MeetingListAdapter.MeetingViewHolder) holder).describeView.setText(sb.toString());
            // Tapping the row opens the detail screen with the whole meeting item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingDetailActivity.start(MeetingListAdapter.this.context, meeting);
                }
            });
            ((MeetingListAdapter.MeetingViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id and the current title to the shared dialog, whose callbacks
                    // then update or remove the row by id.
                    MeetingListAdapter.this.showActionDialog(meeting.getId(), meeting.getTitle());
                }
            });
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is already a layout id, so it is inflated first and the holder class is picked
        // by comparing ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.meeting_list_item_now) {
            return new MeetingListAdapter.NowMeetingViewHolder(view);
        } else if (viewType == R.layout.meeting_list_item_now_title) {
            return new MeetingListAdapter.NowTitleViewHolder(view);
        } else if (viewType == R.layout.meeting_list_item_pre_title) {
            return new MeetingListAdapter.PreTitleViewHolder(view);
        } else {
            return viewType == R.layout.meeting_list_item_no_data ? new MeetingListAdapter.NoDataViewHolder(view) : new MeetingListAdapter.MeetingViewHolder(view);
        }
    }

    public interface MeetingActionListener {
    }

    public static class NowMeetingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView describeView;
        public TextView enterButton;
        public ImageView videoIcon;

        public NowMeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.meeting_item_now_title);
            this.describeView = itemView.findViewById(R.id.meeting_item_now_describe);
            this.enterButton = itemView.findViewById(R.id.meeting_enter_btn);
            this.videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }

    public static class MeetingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView describeView;
        public ImageView moreButton;
        public ImageView videoIcon;

        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.meeting_item_title);
            this.describeView = itemView.findViewById(R.id.meeting_item_describe);
            this.moreButton = itemView.findViewById(R.id.meeting_more_btn);
            this.videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }

    /**
     * Heading and no-data rows bind nothing, so their holders keep no views.
     */
    public static class PreTitleViewHolder extends RecyclerView.ViewHolder {
        public PreTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class NowTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView todayDate;

        public NowTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.todayDate = itemView.findViewById(R.id.today_date);
        }
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
