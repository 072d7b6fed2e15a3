/*
 * Shows a paged list of rooms as video-call message rows, all read from the shared rooms list that
 * the loader callback fills. initData sets the layout and finds the views, and initViews then
 * needs those views to wire the adapter and the RoomListLoader, so initData has to run first.
 * Paging begins only in onLoginChecked, whose autoRefresh loads page 1. The success callback
 * replaces the list on page 1, appends on later pages and advances pageNo only after a non-empty
 * page. onFinish stops both the refresh and the load-more indicators after every request.
 */
package com.selveno.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.grid.R;
import com.selveno.grid.entity.Room;

import java.util.ArrayList;
import java.util.List;

import roomlocation.RoomListLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import callback.RoomListListener;
import util.DateFormatter;

/**
 * 消息列表
 */
public class RtcMessageListActivity extends NeedLoginActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Closes the activity through onClick, which matches the clicked view by reference.
     */
    private ImageView backButton;

    private RecyclerView messageList;
    private CustomSmartRefreshLayout refreshLayout;

    private MessageAdapter adapter;
    private List<Room> rooms;
    /**
     * Next page number to request. It starts at 1, onRefresh() sets it back to 1, and it only advances
     * when a page comes back with at least one item.
     */
    private int pageNo = 1;
    /**
     * Sent with every page request; the list itself never checks how many items come back.
     */
    private int pageSize = 10;

    /**
     * Created in initViews; its callbacks write rooms and pageNo and refresh the adapter.
     */
    private RoomListLoader presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RtcMessageListActivity.class));
    }

    @Override
    public void initViews() {
        // backButton, messageList and refreshLayout are all found in initData, so they are null
        // until it has run.
        backButton.setOnClickListener(this);

        // The adapter reads this list of the outer activity directly, so it must exist before the
        // RecyclerView asks for an item count.
        rooms = new ArrayList<>();
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.addItemDecoration(new SpaceItemDecoration(15));

        presenter = new RoomListLoader(this, new RoomListListener<Room>() {
            @Override
            public void onError(int code, String error) {
                // The list and pageNo stay as they were, so the next load-more asks for the same
                // page again.
                ToastUtil.showToast(error);
            }

            @Override
            public void onFinish() {
                // Both are finished because the callback does not know whether a refresh or a
                // load-more started the request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<Room> data) {
                // Page 1 replaces the list. For example, with pageNo at 3 a pull-to-refresh sets
                // it to 1; a success with 10 rooms clears the old rows, adds the 10 and moves
                // pageNo to 2.
                if (pageNo == 1) {
                    rooms.clear();
                }
                rooms.addAll(data);
                // An empty page leaves pageNo unchanged, so each further load-more asks for that
                // same page.
                if (data.size() > 0) {
                    pageNo++;
                }

                // The whole data set is reported as changed because page 1 may have cleared rows
                // as well as added them.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_rtc_message_list);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);

        backButton = findViewById(R.id.rtc_message_back);
        messageList = findViewById(R.id.rtc_message_list);
        refreshLayout = findViewById(R.id.rtc_message_refresh);
    }

    /**
     * The activity is attached to the refresh layout only here, so onLoadMore() and onRefresh() cannot request
     * pages before the login check has passed.
     */
    @Override
    public void onLoginChecked() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Shows the refresh indicator and calls onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNo already points past the last non-empty page received.
        presenter.loadPage(pageNo, pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 also makes the success callback clear the old rows before adding the new
        // ones.
        pageNo = 1;
        presenter.loadPage(pageNo, pageSize);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Keeps the description and time text views of a message row.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView describeView;
        public TextView timeView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView titleView = itemView.findViewById(R.id.message_title);
            describeView = itemView.findViewById(R.id.message_describe);
            timeView = itemView.findViewById(R.id.message_time);
        }
    }

    /**
     * Binds rows from the activity's rooms list, one row per room.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_rtc_list_adapter, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            // The sender name is the room's area, replaced by the live room's user name when a
            // live room is attached.
            Room room = rooms.get(position);
            String name = room.getArea();
            if (room.getLiveRoom() != null) {
                name = room.getLiveRoom().getUserName();
            }
            String message = name + "  发来视频连线消息。";
            // Only a room with status 0 and message type 1 gets the clickable suffix. For a sender
            // "Ann" the text becomes "Ann  发来视频连线消息。   点击进入".
            if (room.getRoomStatus() == 0 && room.getMsgType() == 1) {
                message = message + "   点击进入";
            }
            SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF5151"));
            // Red covers just the name, from 0 to name.length(), which is 3 in the example.
            spannableString.setSpan(redSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (room.getRoomStatus() == 0 && room.getMsgType() == 1) {
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#43A2FF"));
                // The last four characters are the "点击进入" suffix added above, so they are colored
                // blue.
                spannableString.setSpan(blueSpan, message.length() - 4, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens RtcActivity with the id and divcol of the room bound to this row.
                        RtcActivity.startRtc(RtcMessageListActivity.this, room.getId(), room.getDivcol());
                    }
                });
            } else {
                // 复用的条目不能保留之前的点击事件
                holder.itemView.setOnClickListener(null);
            }

            holder.describeView.setText(spannableString);

            // 设置时间
            DateFormatter formatter = new DateFormatter(room.getCreatetime());
            // Shows the room's createtime in the form DateFormatter produces.
            holder.timeView.setText(formatter.format());
        }

        @Override
        public int getItemCount() {
            // The row count follows the rooms list, which the loader callback fills.
            return rooms.size();
        }
    }
}
