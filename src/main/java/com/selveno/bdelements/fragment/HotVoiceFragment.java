/*
 * Lists the top digital service articles as titles and opens a reader screen either from the start
 * or at a tapped title. initView finds the views, and initData then wires the list and the read
 * button and asks the loader once for the top services. Loaded entries are appended to the shared
 * items list, which the adapter shows capped at ten rows, while the read button hands the whole
 * list to the reader.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdviews.image.CornerImageView;

import app.data2.DigitalServicesLoader;

import callback.RoomListListener;

import java.util.ArrayList;
import java.util.List;

public class HotVoiceFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout readButton;
    public RecyclerView textList;
    public HotVoiceAdapter adapter;

    /**
     * Shared by the adapter, the loader callback and both reader launches.
     */
    public List<DigitalServices> items = new ArrayList<>();
    /**
     * Created on the first load and reused if loadData runs again.
     */
    public DigitalServicesLoader loader;

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_voice;
    }

    @Override
    public void onClick(View v) {
        if (v == readButton) {
            // Passes the full list, which can hold more entries than the ten rows shown.
            HotVoiceReadActivity.start(activity, (ArrayList) items);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        adapter = new HotVoiceAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        textList.setLayoutManager(linearLayoutManager);
        textList.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(textList.getContext(), linearLayoutManager.getOrientation());
        textList.addItemDecoration(dividerItemDecoration);


        readButton.setOnClickListener(this);

        // The only load; nothing here fetches again later.
        loadData();

    }

    private void loadData() {
        if (loader == null) {
            loader = new DigitalServicesLoader(activity, this, new RoomListListener<DigitalServices>() {

                @Override
                public void onLoaded(List<DigitalServices> list) {
                    if (list != null) {
                        // Results are appended, not replaced, so a second load would add its
                        // entries after the existing ones.
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
        loader.loadTopServices();
    }

    @Override
    public void initView(View rootView) {
        CornerImageView cover = rootView.findViewById(R.id.cover);
        textList = rootView.findViewById(R.id.hot_text_list);
        readButton = rootView.findViewById(R.id.hot_voice_read);
        LinearLayout textButton = rootView.findViewById(R.id.hot_voice_text);
    }

    @Override
    public void onPageResume() {

    }

    public static class HotVoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public HotVoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hot_title);
        }
    }

    public class HotVoiceAdapter extends RecyclerView.Adapter<HotVoiceViewHolder> {

        @NonNull
        @Override
        public HotVoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_voice_item, parent, false);
            return new HotVoiceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull HotVoiceViewHolder holder, int position) {
            DigitalServices item = items.get(position);
            // Titles longer than 14 characters are cut; for example, a 20-character title shows
            // its first 14 characters followed by "...".
            if (item.getArticleTitle().length() > 14)
                holder.title.setText(item.getArticleTitle().substring(0,14) + "...");
            else
                holder.title.setText(item.getArticleTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live position is used, so the reader opens at the row actually tapped,
                    // and a detached holder is ignored.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        HotVoiceReadActivity.startAtPosition(activity, (ArrayList) items, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // At most ten rows are shown; for example, 25 loaded items still give 10 rows.
            return items == null ? 0 : Math.min(items.size(), 10);
        }
    }

}
