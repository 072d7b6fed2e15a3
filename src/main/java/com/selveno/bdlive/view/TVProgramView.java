/*
 * Shows a grid of live TV entries loaded by parent name, each cell with a cover and an optional
 * animated playing indicator. Each constructor calls init, which inflates the layout and creates
 * the loader. setData must then run: it picks the indicator asset, creates a new domains list and
 * adapter, sets the column count, posts the cell height measurement and starts the request. The
 * loader callback replaces the list contents and shows the view, or hides it when the result is
 * empty. A cell tap opens LiveActivity with that entry, the whole list and showPlaying.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.Domain;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import image.ImageLoader;
import app.live2.DomainListRequest;
import dimen.DimenUtil;

public class TVProgramView extends LinearLayout {

    public NoScrollListview list;
    public TvAdapter adapter;
    public DomainListRequest loader;
    public List<Domain> domains;
    public Context context;
    /**
     * Passed as the last argument to LiveActivity.launch when a cell is clicked.
     */
    public boolean showPlaying;
    /**
     * With 0 every indicator is hidden, while 1 and 2 each choose an animation asset in setData.
     */
    public int playStyle;
    public AssetStreamLoader playingIcon;
    /**
     * Set by the posted measurement in setData and applied to every cell in onBindViewHolder.
     */
    public int itemHeight;

    public TVProgramView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context){
         this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_tv_program,this);
        TextView title=findViewById(R.id.program_double_title);
        list=findViewById(R.id.program_double_list);
        loader=new DomainListRequest(context, null, new DomainListRequest.DomainListCallback() {
            @Override
            public void onSuccess(List<Domain> domainList) {
                // Hide the whole section when there is nothing to show
                if (domainList == null|| domainList.size()==0) {
                    setVisibility(GONE);
                }else {
                    // Clearing first makes each result replace the list instead of adding to it.
                    domains.clear();
                    domains.addAll(domainList);
                    adapter.notifyDataSetChanged();
                    setVisibility(VISIBLE);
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
     * Each call builds a new list and adapter, so the grid stays empty until this call's request
     * returns; domains and adapter exist before the request, which the callback needs.
     */
    public void setData(String parentName, boolean showPlaying, int spanCount,int style){
        this.showPlaying=showPlaying;
        this.playStyle=style;
        if (style==1){
        playingIcon=new AssetStreamLoader(context,"playing_pic.png");
    }else if(style==2){
        playingIcon=new AssetStreamLoader(context,"playing_white.png");
    }
        domains=new ArrayList<>();
        adapter=new TvAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new GridLayoutManager(context,spanCount));
        // Posted so that getWidth is read after the view has been laid out; read earlier, the
        // width may still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Two columns keep a 170:107 logo plus padding; otherwise items are square thirds
                int width=getWidth();
                int padding=DimenUtil.dpToPx(context,10f);
                if (spanCount==2){
                    // Two columns share the width minus a 4dp gap, and the logo keeps a 170:107
                    // ratio inside 10dp padding. At density 2 with a width of 1000 px: childWidth
                    // = (1000-8)/2 = 496 and itemHeight = (496-40)*107/170+40 = 287+40 = 327.
                    // Multiplying before dividing keeps the integer result close.
                    int childWidth=(width-DimenUtil.dpToPx(context,4f))/2;
                    itemHeight=(childWidth-padding*2)*107/170+padding*2;
                }else {
                    // Any other column count is treated as three square cells; with the same
                    // numbers, (1000-8)/3 = 330.
                    int childWidth=(width-DimenUtil.dpToPx(context,4f))/3;
                    itemHeight=childWidth;
                }
            }
        });
        loader.requestDomains(parentName);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public class TvAdapter extends RecyclerView.Adapter<TvViewHolder>{

        @Override
        public void onBindViewHolder(@NonNull TvViewHolder holder, int position) {
            Domain domain=domains.get(position);
            ImageLoader.loadWithPlaceholder(context,domain.getCover(),holder.logo, R.mipmap.pic_loading, R.mipmap.pic_loading);
            if(playStyle==0){
                holder.playing.setVisibility(GONE);
            }else {
                holder.playing.setVisibility(VISIBLE);
                // Each bind builds its own drawable from the shared loader, so every cell animates
                // on its own.
                APNGDrawable png=new APNGDrawable(playingIcon);
                holder.playing.setImageDrawable(png);
            }
            // The height is set on every bind so that recycled cells take the current itemHeight.
            holder.itemView.getLayoutParams().height=itemHeight;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw cast holds because setData always assigns an ArrayList to domains.
                    LiveActivity.launch(domain, (ArrayList) domains, context,showPlaying);
                }
            });
        }

        @NonNull
        @Override
        public TvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_list_item,parent,false);
            return new TvViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    public static class TvViewHolder extends RecyclerView.ViewHolder{

        public CornerImageView logo;
        public BaseImageView playing;


        public TvViewHolder(@NonNull View itemView) {
            super(itemView);
            logo=itemView.findViewById(R.id.tv_list_logo);
            playing=itemView.findViewById(R.id.tv_list_playing);
        }
    }

}
