/*
 * Shows a list of video themes and plays each item through one of three shared players, named
 * playerPrefix plus 0, 1 or 2 and picked by position modulo 3. The constructor first resets the
 * three players and gives each a new ExoVideoPlayer, then sets looping and a size listener on
 * them. Binding an item wires its control panel and video, and records the holder under its
 * adapter position in holders. refreshItem, seekToStart, setPlayingPosition and incrementComment
 * look holders up there, and they do nothing to the view for a position that was never bound.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.PlayerControlView;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

import app.player2.ExoVideoPlayer;
import app.player.VideoSizeChangedListener;
import app.media3.VideoScaleMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.PlayerViewHolder> {
    public final Context context;
    public final List<CircleTheme> themes;
    public int selectedPosition = -1;
    public final String playerPrefix;
    public final Map<Integer, PlayerViewHolder> holders = new HashMap<>();

    public VideoPlayAdapter(Context context, int position, String playerPrefix, List<CircleTheme> themes) {
        this.context = context;
        this.playerPrefix = playerPrefix;
        this.selectedPosition = position;
        // A non-null list is kept as given, so addThemes, replaceThemes and removeTheme also
        // change the caller's list.
        this.themes = themes == null ? new ArrayList<>() : themes;
        // Players are reset and given their ExoVideoPlayer first; the looping flag and size
        // listener are then set on those same named instances.
        initPlayers();
        setupSizeListeners();
    }

    public void addThemes(List<CircleTheme> themes) {
        int start = this.themes.size();
        this.themes.addAll(themes);
        notifyItemRangeInserted(start, themes.size());
    }

    public CircleTheme getTheme(int position) {
        return themes.get(position);
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_video_play_item, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        final CircleTheme theme = themes.get(position);
        // Neighbouring positions always map to different players: positions 4, 5 and 6 use players
        // 1, 2 and 0, while 3 and 6 share player 0.
        int pos = position % 3;
        // The control panel is created anew on every bind, named after the player it drives.
        holder.controlPanel = new PlayerControlView(context, playerPrefix + pos);
        holder.controlPanel.bindTheme(theme, new PlayerControlView.DeleteListener() {
            @Override
            public void onDelete(String id) {
                removeTheme(id);
            }
        });
        holder.videoView.setName(playerPrefix + pos);
        holder.videoView.setControlPanel(holder.controlPanel);
        holder.videoView.setUp(theme.getVideo());
        // Auto-play is switched on only for the selected item; pauseAll is what switches it off
        // again.
        if (selectedPosition == position) {
            PlayerManager.getInstance(playerPrefix + pos).setAutoPlay(true);
        }
        holder.videoView.prepare();
        // Keyed by position, so rebinding a position replaces the holder recorded before.
        holders.put(position, holder);
    }

    public void setupSizeListeners() {
        setupSizeListener(0);
        setupSizeListener(1);
        setupSizeListener(2);
    }

    public void setupSizeListener(final int index) {
        PlayerManager.getInstance(playerPrefix + index).setLooping(true);
        PlayerManager.getInstance(playerPrefix + index).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(playerPrefix + index).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // 视频高度超过宽度的1.2倍时居中裁剪
                if (height > width * 1.2) {
                    // Example: a video 1080 wide and 1920 high gives 1920 > 1296, so center crop;
                    // a 1080 by 1080 video stays in the default mode.
                    PlayerManager.getInstance(playerPrefix + index).setScaleMode(VideoScaleMode.SCALE_CENTER_CROP);
                } else {
                    PlayerManager.getInstance(playerPrefix + index).setScaleMode(VideoScaleMode.DEFAULT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    public void replaceThemes(List<CircleTheme> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public PlayerControlView controlPanel;

        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.player);
        }
    }

    public void pauseAll() {
        // Pauses all three players, then clears auto-play, including the flag that
        // onBindViewHolder set for the selected item.
        PlayerManager.getInstance(playerPrefix + "0").pause();
        PlayerManager.getInstance(playerPrefix + "1").pause();
        PlayerManager.getInstance(playerPrefix + "2").pause();
        PlayerManager.getInstance(playerPrefix + "0").setAutoPlay(false);
        PlayerManager.getInstance(playerPrefix + "1").setAutoPlay(false);
        PlayerManager.getInstance(playerPrefix + "2").setAutoPlay(false);
    }

    public void releaseAll() {
        PlayerManager.releasePlayer(playerPrefix + "0", context);
        PlayerManager.releasePlayer(playerPrefix + "1", context);
        PlayerManager.releasePlayer(playerPrefix + "2", context);
    }

    public void initPlayers() {
        initPlayer(0);
        initPlayer(1);
        initPlayer(2);
    }

    public void initPlayer(int index) {
        PlayerManager.getInstance(playerPrefix + index).reset();
        PlayerManager.getInstance(playerPrefix + index).setAutoPlay(false);
        PlayerManager.getInstance(playerPrefix + index).setPlayer(new ExoVideoPlayer(context, playerPrefix + index));
    }

    public void refreshItem(int index) {
        // Sets the same theme's video on the recorded holder again and replays it.
        PlayerViewHolder holder = holders.get(index);
        if (holder == null) return;
        holder.videoView.setUp(themes.get(index).getVideo());
        holder.videoView.replay();
    }

    /**
     * Every theme with a matching id is removed, not only the first; afterwards the item at
     * selectedPosition is started if a holder is recorded there.
     */
    public void removeTheme(String id) {
        Iterator<CircleTheme> iterator = themes.iterator();
        while (iterator.hasNext()) {
            CircleTheme theme = iterator.next();
            if (theme.getId().equals(id)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
        setPlayingPosition(selectedPosition);
    }

    public void seekToStart() {
        PlayerViewHolder holder = holders.get(selectedPosition);
        if (holder == null) return;
        holder.videoView.seekTo(0L);
    }

    /**
     * The position is stored even when no holder is recorded for it, so a later bind of that
     * position turns auto-play on.
     */
    public void setPlayingPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        PlayerViewHolder holder = holders.get(selectedPosition);
        if (holder == null) return;
        holder.videoView.start();
    }

    public void incrementComment(String id) {
        // Only the first theme with the id is counted; its stored count rises even when no holder
        // is recorded, and in that case no panel is updated.
        for (CircleTheme theme : themes) {
            if (theme.getId().equals(id)) {
                theme.setComment(theme.getComment() + 1);
                PlayerViewHolder holder = holders.get(themes.indexOf(theme));
                if (holder == null) return;
                holder.controlPanel.setComment(theme.getComment());
                return;
            }
        }
    }

}
