/*
 * Lists one set of operation messages in a RecyclerView with one row per message. On each page
 * resume, loadData requests the set named by listKey and reads the getLt part of the reply. Each
 * successful reply replaces the held list and builds a new ChartAdapter around it, so an earlier
 * adapter and its rows are dropped. After that first adapter exists, addMessage and scrollToLatest
 * work through it. ChartAdapter fills each row with avatar, name, sex icon, time and text.
 */
package com.selveno.bdlive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.OperationMessage;

import java.util.ArrayList;
import java.util.List;

import app.live2.OperationMessageRequest;
import image.ImageLoader;

public class OperationChartListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public ChartAdapter adapter;

    public String listKey;
    /**
     * Holds the same list object the adapter wraps, so an append through the adapter shows up here
     * too.
     */
    public List<LiveMessage> messages = new ArrayList<>();

    public OperationMessageRequest dataLoader;

    public OperationChartListFragment() {
    }

    public OperationChartListFragment(String listKey) {
        this.listKey = listKey;
        // Kept in the arguments too, so a fragment the system recreates still has its key.
        Bundle arguments = new Bundle();
        arguments.putString("listKey", listKey);
        setArguments(arguments);
    }

    @Override
    public void initArguments(Bundle arguments) {
        listKey = arguments.getString("listKey");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_operation_chart_list;
    }

    @Override
    public void onPageResume() {
        loadData();
    }

    @Override
    public void initView(View fragmentRootView) {
        recyclerView = fragmentRootView.findViewById(R.id.chart_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Needs a loaded adapter: adapter stays null until the first successful reply, so this must
     * only be called after that.
     */
    public void addMessage(LiveMessage message) {
        adapter.append(message, recyclerView);
    }

    public void loadData() {
        if (dataLoader == null) {
            // Created once; later calls reuse the same request object and callback.
            dataLoader = new OperationMessageRequest(activity, this, new OperationMessageRequest.OperationMessageCallback() {
                @Override
                public void onSuccess(OperationMessage operationMessage) {
                    List<LiveMessage> messages = operationMessage.getLt();
                    // A null list leaves the current rows and adapter as they are; a non-null one,
                    // even empty, replaces them.
                    if (messages != null) {
                        OperationChartListFragment.this.messages = messages;
                        // A fresh adapter on each reply redraws the whole list rather than merging
                        // with what was shown.
                        adapter = new ChartAdapter(activity, OperationChartListFragment.this.messages);
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onStart() {

                }
            });
        }
        dataLoader.requestOperationMessages(listKey);
    }

    /**
     * 自动滚动到最后一条
     */
    public void scrollToLatest() {
        // Does nothing before the first successful load or before the view exists.
        if (recyclerView != null && adapter != null) {
            recyclerView.invalidate();
            recyclerView.scrollToPosition(adapter.messages.size() - 1);
        }
    }

    public static class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> {
        /**
         * 上下文
         */
        public Context context;
        /**
         * 消息数据列表
         */
        public List<LiveMessage> messages;

        /**
         * Wraps the given list directly rather than copying it, so changes made through append and
         * through the owner's list are the same changes.
         */
        public ChartAdapter(Context context, List<LiveMessage> messages) {
            this.messages = messages;
            this.context = context;
        }

        /**
         * 在列表尾部追加消息
         */
        public void append(LiveMessage message, RecyclerView recyclerView) {
            // The new item takes the last position, size - 1. Example: with 4 rows it becomes row
            // 4, and that row is announced and scrolled to.
            messages.add(message);
            try {
                notifyItemInserted(messages.size() - 1);
                recyclerView.scrollToPosition(messages.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_operation_message, parent,
                            false);
            return new ChartViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ChartViewHolder holder, int position) {
            // The row content comes from the entry at this position. The sex value picks the icon:
            // 0 shows sex_nan and any other value shows sex_nv.
            LiveMessage msg = messages.get(position);
            ImageLoader.load(context, messages.get(position).getUserPhoto(), holder.headImage);
            holder.userNameText.setText(messages.get(position).getUserName());
            if (messages.get(position).getSex() == 0) {
                holder.sexImage.setImageResource(R.mipmap.sex_nan);
            } else {
                holder.sexImage.setImageResource(R.mipmap.sex_nv);
            }
            holder.timeText.setText(messages.get(position).getCreateTimeString());
            holder.contentText.setText(messages.get(position).getContent());


        }

        @Override
        public int getItemCount() {
            return messages.size();
        }


        /**
         * Looks up each row view once, when the holder is created, so binding only sets values.
         */
        public static class ChartViewHolder extends RecyclerView.ViewHolder {
            public ImageView headImage;
            public TextView userNameText;
            public ImageView sexImage;
            public TextView timeText;
            public TextView contentText;

            public ChartViewHolder(View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.imgHead);
                userNameText = itemView.findViewById(R.id.user_name);
                sexImage = itemView.findViewById(R.id.user_sex);
                timeText = itemView.findViewById(R.id.user_time);
                contentText = itemView.findViewById(R.id.user_content);
            }
        }
    }

}
