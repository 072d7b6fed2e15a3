/*
 * Control panel for a fiction player that shows a vertical list of timed captions and switches
 * overlay views (cover, loading spinner, error text, replay button) as the player reports its
 * state. setData parses a JSON caption list, sorts it and resets the highlight. updateProgress
 * then walks forward from the highlighted caption to find the one covering the current second,
 * restyles the list and centres that row through CenterLayoutManager's scroller. The error prompt
 * and the mobile-network prompt share one text view whose click listener is replaced on each call,
 * and the replay button restarts playback from the first caption.
 */
package com.selveno.bdelements.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.CaptionItem;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import json.JsonUtil;
import app.player.RetryAction;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FictionPlayControlPanel extends AbsControlPanel {
    public BaseImageView replayButton;
    public CornerImageView coverView;
    /**
     * Index of the highlighted caption; updateProgress searches only from here forward, and replay
     * or setData puts it back to 0.
     */
    public int currentCaption = 0;
    public List<CaptionItem> captions = new ArrayList<>();
    public CaptionAdapter captionAdapter;
    public RecyclerView captionView;
    public CenterLayoutManager layoutManager;
    public TextView errorMessage;
    public ProgressBar loadingView;

    public FictionPlayControlPanel(Context context, String name) {
        super(context, name);
        coverView = findViewById(R.id.cover);
        replayButton = findViewById(R.id.re_play);
        captionView = findViewById(R.id.caption_view);
        errorMessage = findViewById(R.id.error_msg);
        loadingView = findViewById(R.id.loading);

        // The adapter reads captions and currentCaption from the enclosing panel, so any change to
        // either must be followed by a notify call.
        captionAdapter = new CaptionAdapter();
        layoutManager = new CenterLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        captionView.setAdapter(captionAdapter);
        captionView.setLayoutManager(layoutManager);
        replayButton.setOnClickListener(this);
    }

    public static class CaptionViewHolder extends RecyclerView.ViewHolder {
        public TextView captionText;

        public CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.caption);
        }
    }

    public class CaptionAdapter extends RecyclerView.Adapter<CaptionViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull CaptionViewHolder holder, int position) {
            CaptionItem captionItem = captions.get(position);
            holder.captionText.setText(captionItem.getText());
            // The current caption is black at 18sp; every other row is translucent black (alpha
            // 0x88) at 16sp, so a change of currentCaption needs the rows rebound.
            if (position == currentCaption) {
                holder.captionText.setTextColor(Color.BLACK);
                holder.captionText.setTextSize(18);
            } else {
                holder.captionText.setTextColor(Color.parseColor("#88000000"));
                holder.captionText.setTextSize(16);
            }
        }

        @NonNull
        @Override
        public CaptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_item, parent, false);
            return new CaptionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 rather than failing when the list field holds null.
            return captions == null ? 0 : captions.size();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fiction_play_control;
    }

    @Override
    public void enterFullScreen(int screenOrientation) {

    }

    @Override
    public void updateProgress(int percent, long position, long duration) {
        // Highlight the caption that covers the current second and scroll it to the centre
        int currentSecond = (int) (position / 1000L);
        // Captions before currentCaption are never checked, so after seeking backwards the old
        // highlight stays until a later caption matches.
        for (int i = currentCaption; i < captions.size(); i++) {
            CaptionItem captionItem = captions.get(i);
            // Start is exclusive and end inclusive, in whole seconds: a caption with start 3 and
            // end 7 matches at 4500 ms (second 4) but not at 3900 ms (second 3).
            if (captionItem.getStart() < currentSecond && captionItem.getEnd() >= currentSecond) {
                if (i != currentCaption) {
                    currentCaption = i;
                    // A whole-list refresh restyles both the old and the new highlighted row.
                    captionAdapter.notifyDataSetChanged();
                    layoutManager.smoothScrollToPosition(captionView, new RecyclerView.State(), i);
                }
                // Stops at the first match, even when it is already highlighted, so later
                // overlapping captions are never reached.
                break;
            }
        }
    }

    @Override
    public void showError() {
        errorMessage.setText("播放出错，点击重试");
        show(errorMessage);
        hide(replayButton, loadingView);
        errorMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while no player is attached, and the error text then stays
                // visible.
                if (target != null) {
                    hide(errorMessage);
                    // A retry action registered under this panel's name takes precedence over
                    // simply restarting the player.
                    RetryAction retryAction = PlayerManager.getInstance(name).getRetryAction();
                    if (retryAction != null) {
                        retryAction.retry();
                    } else {
                        target.start();
                    }
                }
            }
        });
    }

    @Override
    public void showMobileNetworkAlert() {
        errorMessage.setText("当前为非WiFi环境，点击继续播放");
        show(errorMessage);
        hide(replayButton, loadingView);
        errorMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (target != null) {
                    hide(errorMessage);
                    // Consent to mobile data is set before start so that the player does not raise
                    // this prompt again.
                    target.setAgreeMobile(true);
                    target.start();
                }
            }
        });
    }

    @Override
    public void showIdle() {
        show(coverView);
        hide(loadingView, replayButton);
    }

    @Override
    public void showLoading() {
        show(loadingView);
        hide(replayButton, errorMessage);
    }

    @Override
    public void onClick(View view) {
        if (view == replayButton) {
            // The button hides on every click, even when the checks below return early.
            replayButton.setVisibility(GONE);
            if (target == null) return;
            // The click is ignored when this player is both playing and the active one for this
            // name.
            if (target.isPlaying() && PlayerManager.getInstance(name).isActive()) return;
            // The highlight is reset before restarting so that progress updates search from the
            // first caption.
            currentCaption = 0;
            captionAdapter.notifyDataSetChanged();
            target.start();
            layoutManager.smoothScrollToPosition(captionView, new RecyclerView.State(), 0);
        }
    }

    @Override
    public void showCompleted() {
        show(replayButton);
        hide(loadingView, errorMessage);
    }

    @Override
    public void showPlaying() {
        hide(coverView, loadingView, errorMessage, replayButton);
    }

    public void setData(String captionJson) {
        TypeToken<List<CaptionItem>> typeToken = new TypeToken<List<CaptionItem>>() {
        };
        Type type = typeToken.getType();
        // The TypeToken keeps the element type, so the items are parsed as CaptionItem. They are
        // then sorted by CaptionItem's own ordering, because the forward-only search in
        // updateProgress assumes that order.
        captions = JsonUtil.getInstance().getParser().fromJson(captionJson, type);
        Collections.sort(captions);
        currentCaption = 0;
        captionAdapter.notifyDataSetChanged();
    }
}
