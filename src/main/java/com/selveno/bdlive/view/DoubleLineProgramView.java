/*
 * Shows fetched program domains in a two-column grid, with each cell showing a cover, a name and
 * an animated playing icon. init inflates the layout and creates the adapter over the domains
 * list. It also creates a DomainListRequest whose onSuccess refills that list or hides the view.
 * load records autoPlay, starts the request and may set the title. A tap on a cell opens
 * LiveActivity with the tapped domain, the full list and the latest autoPlay value.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.live2.DomainListRequest;

public class DoubleLineProgramView extends LinearLayout {

    public Context context;
    public TextView titleView;
    public NoScrollListview listView;
    public List<Domain> domains;
    public DoubleLineProgramAdapter adapter;
    public DomainListRequest loader;
    public AssetStreamLoader playingIcon;

    /**
     * Read by the click listener at tap time, so each load changes it for every cell already
     * bound.
     */
    public boolean autoPlay;

    public DoubleLineProgramView(Context context) {
        super(context);

        init(context);
    }

    public DoubleLineProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DoubleLineProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_double_line_program, this);
        titleView = findViewById(R.id.program_double_title);
        listView = findViewById(R.id.program_double_list);

        // One AssetStreamLoader is shared by every item. Each bind wraps it in its own APNGDrawable.
        playingIcon = new AssetStreamLoader(context, "playing_pic.png");

        domains = new ArrayList<>();
        adapter = new DoubleLineProgramAdapter();
        listView.setAdapter(adapter);
        // Two columns filled row by row: even positions go on the left and odd ones on the right.
        // For example, five domains make three rows, with the last row holding one cell.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        listView.setLayoutManager(layoutManager);

        loader = new DomainListRequest(context, null, new DomainListRequest.DomainListCallback() {
            @Override
            public void onSuccess(List<Domain> data) {
                // A null or empty result hides the whole view. A later non-empty result shows it
                // again.
                if(data == null || data.size() == 0) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    // Results replace the items already held.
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
     * The title is set at once, without waiting for the request. The grid changes only when
     * onSuccess runs.
     */
    public void load(String params, boolean autoPlay, String titleStr) {
        this.autoPlay = autoPlay;
        loader.requestDomains(params);
        // A null or empty title keeps whatever title the layout or an earlier load had set.
        if(!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
    }

    public class DoubleLineProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder> {

        @NonNull
        @Override
        public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_line_program_list_item, parent,
                                                                         false);
            return new ProgramViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
            // Positions map straight into domains, whose size getItemCount returns. domains
            // changes only in onSuccess, which then calls notifyDataSetChanged.
            final Domain domain = domains.get(position);
            String name = domain.getShowName();
            holder.nameView.setText(name);
            ImageLoader.loadWithPlaceholder(context, domain.getCover(), holder.logoView, R.mipmap.pic_loading,
                                            R.mipmap.pic_loading);

            // A new APNGDrawable is made on every bind, including rebinds of recycled holders, so
            // each cell has its own animation over the shared loader.
            APNGDrawable audioDrawable = new APNGDrawable(playingIcon);
            holder.playingView.setImageDrawable(audioDrawable);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because init creates domains as an ArrayList. The launched
                    // activity gets the same list instance that this view keeps refilling.
                    LiveActivity.launch(domain, (ArrayList<Domain>) domains, context, autoPlay);
                }
            });
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    /**
     * Looks up the cover, playing icon and name views once for each inflated cell.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView logoView, playingView;
        public TextView nameView;

        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.program_double_list_logo);
            nameView = itemView.findViewById(R.id.program_double_list_name);
            playingView = itemView.findViewById(R.id.program_double_list_playing);
        }
    }
}
