/*
 * Shows a vertical list of program domains fetched by a request, with each row showing a name,
 * cover and description. init inflates the layout, binds the adapter to the domains list and
 * creates a DomainListRequest whose callback refills that list. load stores autoPlay and starts a
 * request. Tapping a row opens LiveActivity with the tapped domain, the whole list and the
 * autoPlay value from the latest load. The adapter reuses SingleLineProgramView's view holder.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.list.NoScrollListview;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.live2.DomainListRequest;

public class BroadcastProgramView extends LinearLayout {

    public Context context;
    public NoScrollListview listView;
    public List<Domain> domains;
    public BroadcastProgramAdapter adapter;
    public DomainListRequest loader;

    /**
     * Read when a row is tapped, not when it is bound, so a new load changes the flag for rows
     * already on screen.
     */
    public boolean autoPlay;

    public BroadcastProgramView(Context context) {
        super(context);

        init(context);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_program, this);
        TextView titleView = findViewById(R.id.program_single_title);
        listView = findViewById(R.id.program_single_list);

        // Created once here and afterwards only cleared and refilled, so the adapter reads the
        // same instance that the callback updates.
        domains = new ArrayList<>();
        adapter = new BroadcastProgramAdapter();
        listView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);

        // Results arrive in onSuccess. onStart and onFailure are empty, so a failed request keeps
        // the last list and visibility.
        loader = new DomainListRequest(context, null, new DomainListRequest.DomainListCallback() {
            @Override
            public void onSuccess(List<Domain> data) {
                // A null or empty result hides the whole view. A later non-empty result shows it
                // again.
                if(data == null || data.size() == 0) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    domains.clear();
                    domains.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * params goes unchanged to requestDomains. Repeated calls replace the items once their results
     * arrive.
     */
    public void load(String params, boolean autoPlay) {
        this.autoPlay = autoPlay;
        loader.requestDomains(params);
    }

    public class BroadcastProgramAdapter extends RecyclerView.Adapter<SingleLineProgramView.DomainViewHolder> {

        @NonNull
        @Override
        public SingleLineProgramView.DomainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_program_list_item, parent,
                                                                         false);
            return new SingleLineProgramView.DomainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SingleLineProgramView.DomainViewHolder holder, int position) {
            // Position indexes directly into domains, whose size getItemCount reports. The two
            // stay in step because domains changes only together with notifyDataSetChanged.
            final Domain domain = domains.get(position);
            String name = domain.getShowName();
            holder.name.setText(name);
            ImageLoader.loadWithPlaceholder(context, domain.getCover(), holder.logo, R.mipmap.pic_loading,
                                            R.mipmap.pic_loading);
            holder.describe.setText(domain.getExplains());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because init creates domains as an ArrayList. The activity
                    // receives this view's own list instance.
                    LiveActivity.launch(domain, (ArrayList<Domain>) domains, context, autoPlay);
                }
            });
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }


}
