/*
 * Binds each article to a full player page whose VideoView, BottomView control panel and RightView
 * panel share one named player. Playback is driven by playingPosition together with the holders
 * map from position to bound page. playAt starts a page that is already bound, and
 * onBindViewHolder starts a page that binds later. prependArticles shifts both so they keep
 * pointing at the same articles, and every start reports a play through recordPlay.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.view.BottomView;
import com.selveno.bdarticles.view.RightView;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.api.ArticleApi;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ShortVideoPlayerAdapter2 extends RecyclerView.Adapter<ShortVideoPlayerAdapter2.PlayerHolder> {
    public final List<Article> articles ;
    /**
     * -1 means nothing is set to play, so no bind starts playback until playAt is called.
     */
    public int playingPosition;
    public final String playerName;
    /**
     * Maps each position to the holder last bound there; onBindViewHolder removes a holder's old
     * entry first, so a holder appears under at most one position.
     */
    public final Map<Integer,PlayerHolder> holders = new HashMap<>();
    public final Context context;

    public ShortVideoPlayerAdapter2(List<Article> articles, String playerName, Context context){
        this.articles = articles;
        this.playingPosition = -1;
        this.playerName = playerName;
        this.context = context;
    }

    public void appendArticles(List<Article> articles) {
        if (articles == null) return;
        this.articles.addAll(articles);
        notifyItemRangeInserted(this.articles.size() - articles.size(), articles.size());
    }

    public Article getArticle(int position) {
        // Returns null when the position is at or past the end instead of throwing.
        if (position < articles.size()) return articles.get(position);
        return null;
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_player, parent, false);
        return new PlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int position) {
        Article article = articles.get(position);
        // A new BottomView is made on every bind and installed as the player's control panel.
        BottomView bottomView = new BottomView(context,playerName);
        bottomView.setData(article);
        holder.rightPanel.setData(article);
        holder.player.setName(playerName);
        holder.player.setControlPanel(bottomView);
        // Only the page matching playingPosition is set up, set to loop and started, and that
        // start is reported through recordPlay.
        if (playingPosition == position) {
            holder.player.setUp(articles.get(position).getUrl());
            PlayerManager.getInstance(playerName).setLooping(true);
            holder.player.startPlay();
            recordPlay(articles.get(position));
        }
        // A recycled holder leaves the position it showed before.
        holders.values().remove(holder);
        holders.put(position,holder);
    }

    /**
     * Example: with pages bound at 0 and 1 and position 1 playing, prepending 5 articles moves
     * those pages to 5 and 6 and playingPosition to 6.
     */
    public void prependArticles(List<Article> articles) {
        if (articles == null) return;
        this.articles.addAll(0,articles);
        // Pages already bound, and the playing one, move down with their articles.
        Map<Integer,PlayerHolder> moved = new HashMap<>();
        for (Map.Entry<Integer,PlayerHolder> entry : holders.entrySet()) {
            moved.put(entry.getKey() + articles.size(), entry.getValue());
        }
        holders.clear();
        holders.putAll(moved);
        // A -1 stays -1, so prepending never starts playback.
        if (playingPosition >= 0) playingPosition += articles.size();
        notifyItemRangeInserted(0, articles.size());
    }

    public static class PlayerHolder extends RecyclerView.ViewHolder {
        public VideoView player;
        public RightView rightPanel;

        public PlayerHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.player);
            BottomView bottomView = itemView.findViewById(R.id.bottom_view);
            rightPanel = itemView.findViewById(R.id.right_view);
        }
    }


    public final void recordPlay(Article article) {
        if (article == null) return;
        // A fire-and-forget report on an IO thread; every callback is empty, so failures are
        // ignored and nothing is shown.
        RetrofitManager.getInstance(context).getRetrofit().create(ArticleApi.class).reportPlay(article.getId(), article.getDivcol())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onConnectError() {

                    }

                    @Override
                    public void onParseError() {

                    }

                    @Override
                    public void onSuccess(Result result) {

                    }
                });
    }

    /**
     * playingPosition is set before the lookup so a page that isn't bound yet still starts when it
     * binds; e.g. playAt(3) with nothing at 3 returns, and binding position 3 later plays it.
     */
    public void playAt(int position) {
        this.playingPosition = position;
        if (holders.get(position) == null) return;
        Objects.requireNonNull(holders.get(position)).player.setUp(articles.get(position).getUrl());
        Objects.requireNonNull(holders.get(position)).player.startPlay();
        recordPlay(articles.get(position));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
