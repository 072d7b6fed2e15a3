/*
 * A "similar articles" block that shows up to 4 related articles in a two-column grid. loadData
 * stores the article id and division column and calls requestData, which builds a SimParam and
 * passes it to a SimilarArticleLoader. The loader's success callback refills the shared articles
 * list that the inner adapter reads, then refreshes the grid. The view hides itself on an error or
 * an empty result. The change button repeats the same request, and a tapped item is passed to the
 * optional ArticleClickListener.
 */
package com.selveno.bdarticles.view;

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

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import app.article.SimilarArticleLoader;

import image.ImageLoader;

public class CommendView extends LinearLayout {

    public TextView changeButton;
    public RecyclerView commendList;

    public CommendAdapter2 adapter;

    public SimilarArticleLoader presenter;

    /**
     * The backing list read directly by CommendAdapter2; the success callback clears and refills
     * it in place.
     */
    public List<Article> articles;

    public Context context;

    public String articleId;

    public String divisionColumn;

    /**
     * May be null, in which case item taps are ignored.
     */
    public ArticleClickListener listener;

    public interface ArticleClickListener {
        void onArticleClick(Article article);
    }

    public CommendView(Context context) {
        super(context);
        initView(context);
    }

    public CommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_commend, this);
        changeButton = findViewById(R.id.commend_change);
        commendList = findViewById(R.id.commend_list);
        articles = new ArrayList<>();
        // Two columns, so the 4 requested articles fill two rows.
        commendList.setLayoutManager(new GridLayoutManager(context,2));
        adapter = new CommendAdapter2();
        commendList.setAdapter(adapter);
        commendList.addItemDecoration(new SpaceItemDecoration(9));
        // On success the list is replaced wholesale, and visibility follows its size: 0 items
        // hides the whole view and any other count shows it. Any error hides the view.
        presenter = new SimilarArticleLoader(new SimilarArticleLoader.SimilarCallback() {
            @Override
            public void onSuccess(List<Article> list) {
                articles.clear();
                articles.addAll(list);
                if(articles.size() == 0){
                    CommendView.this.setVisibility(GONE);
                }else{
                    CommendView.this.setVisibility(VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                CommendView.this.setVisibility(GONE);
            }
        },null,context);
        // Sends the request again with the same id and division column.
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    public void requestData(){
        // Does nothing until both fields are set, for example by loadData.
        if(articleId == null || divisionColumn == null){
            return;
        }
        SimParam param = new SimParam();
        param.setSize(4);
        param.setNeedpic(true);
        param.setType(2);
        param.setId(articleId);
        param.setDivcol(divisionColumn);
        presenter.loadSimilar(param);
    }

    public void loadData(String articleId,String divisionColumn){
        this.articleId = articleId;
        this.divisionColumn = divisionColumn;
        requestData();
    }

    public void setListener(ArticleClickListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so it reads the outer articles, context and listener fields
     * directly.
     */
    public class CommendAdapter2 extends RecyclerView.Adapter<CommendViewHolder> {

        @NonNull
        @Override
        public CommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commend,parent,false);
            return new CommendViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CommendViewHolder holder, int position) {
            final Article article = articles.get(position);
            // Only the first comma-separated cover URL is shown, with pic_loading used as the
            // placeholder.
            String[] covers = article.getCovers().split(",");
            ImageLoader.loadImageWithPlaceholders(context, covers[0], holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
            holder.title.setText(article.getTitle());
            // The listener is read at tap time, so a listener set after binding still receives the
            // tap.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onArticleClick(article);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    public static class CommendViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public TextView title;

        public CommendViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.commend_image);
            title = itemView.findViewById(R.id.commend_title);
        }
    }

}
