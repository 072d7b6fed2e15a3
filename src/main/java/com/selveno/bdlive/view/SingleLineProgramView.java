/*
 * Shows a titled list section of Domain entries, one per row, loaded by name through a
 * DomainListRequest. Each constructor calls init, which inflates the layout, wires the adapter to
 * the shared domains list and creates the loader once. loadProgram stores the autoPlay flag, sets
 * the title and starts the request. The loader callback hides the whole view on an empty result,
 * or otherwise appends the entries and refreshes the list. A row tap opens LiveActivity with the
 * tapped entry, the whole list and the current autoPlay value.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import app.live2.DomainListRequest;

public class SingleLineProgramView extends LinearLayout {

    public TextView title;

    public NoScrollListview list;
    public DomainAdapter adapter;
    /**
     * The list the adapter reads from; only the loader's onSuccess callback adds to it.
     */
    public List<Domain> domains;

    /**
     * Built once in init with a callback bound to this view, so every loadProgram call reuses the
     * same request object and callback.
     */
    public DomainListRequest loader;
    public Context context;
    /**
     * Read when a row is clicked, not when it is bound, so the value from the latest loadProgram
     * call applies to every row.
     */
    public boolean autoPlay;

    public SingleLineProgramView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called by all three constructors; inflating with this as the root attaches the layout's
     * children, so the findViewById calls below can find them.
     */
    public final void init(Context context){
         this.context=context;
        LayoutInflater.from(context).inflate(R.layout.element_signle_line_program,this);
        title=findViewById(R.id.program_single_title);
        list=findViewById(R.id.program_single_list);
        domains=new ArrayList<>();
        adapter=new DomainAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context));
        loader=new DomainListRequest(context, null, new DomainListRequest.DomainListCallback() {
            @Override
            public void onSuccess(List<Domain> domainList) {
                // Hide the whole section when there is nothing to show
                if (domainList == null|| domainList.size()==0) {
                   setVisibility(GONE);
                }else {
                    setVisibility(VISIBLE);
                    // Appends to the existing contents rather than replacing them, then redraws
                    // every row, because notifyDataSetChanged gives no range.
                    domains.addAll(domainList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String e) {

            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * autoPlay is stored before the request starts, so rows built from its result already use it;
     * an empty or null typeName leaves the title that is already shown.
     */
    public void loadProgram(String name,boolean autoPlay,String typeName){
        this.autoPlay=autoPlay;
        loader.requestDomains(name);
        if(!TextUtils.isEmpty(typeName))
            title.setText(typeName);
    }

    public SingleLineProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleLineProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public class DomainAdapter extends RecyclerView.Adapter<DomainViewHolder>{

        @Override
        public void onBindViewHolder(@NonNull DomainViewHolder holder, int position) {
            // position indexes straight into domains, which matches getItemCount returning
            // domains.size().
            Domain domain=domains.get(position);
            String domainName=domain.getShowName();
            holder.name.setText(domainName);
            // The same placeholder drawable is used while loading and on failure.
            ImageLoader.loadWithPlaceholder(context,domain.getCover(),holder.logo, R.mipmap.pic_loading, R.mipmap.pic_loading);
            holder.describe.setText(domain.getExplains());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw cast works because domains is always the ArrayList created in init;
                    // the click listener captures this row's domain, and the listener is replaced
                    // each time the holder is rebound.
                    LiveActivity.launch(domain, (ArrayList) domains, context,autoPlay);
                }
            });
        }

        @NonNull
        @Override
        public DomainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_program_list_item,parent,false);
            return new DomainViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    /**
     * Caches the row's logo, name and description views so that binding a row does not repeat the
     * lookups.
     */
    public static class DomainViewHolder extends RecyclerView.ViewHolder{

        public CornerImageView logo;
        public TextView name;
        public TextView describe;


        public DomainViewHolder(@NonNull View itemView) {
            super(itemView);
            logo=itemView.findViewById(R.id.single_domain_logo);
            name=itemView.findViewById(R.id.single_domain_name);
            describe=itemView.findViewById(R.id.single_domain_describe);
            BaseImageView playBtn=itemView.findViewById(R.id.single_domain_play_btn);
        }
    }

}
