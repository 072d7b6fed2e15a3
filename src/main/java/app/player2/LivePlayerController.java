package app.player2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.PlayerManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays live streams (HLS and the other formats android.media.MediaPlayer reads) and reports to the
 * PlayerManager of its id. For a LiveSource it also plays the stream's time-shift archive: positions
 * are then unix times in seconds, the duration is the live edge (now), and seeking to a past time
 * reopens the stream from there through Aliyun's lhs_start_unix_s_0 parameter. For any other source
 * positions are in ms as usual. Every second the position goes to the panels as an InfoBean, the
 * way the Aliyun player reported it.
 */
public class LivePlayerController extends Player implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * A live stream: its signed URL, the timeline query URL of its time-shift archive and the last
     * played URL. toString gives the stream URL, so players without time-shift play it directly.
     */
    public static class LiveSource {
        public final String url;
        public final String timelineUrl;
        public final String lastUrl;

        public LiveSource(String url, String timelineUrl, String lastUrl) {
            this.url = url;
            this.timelineUrl = timelineUrl;
            this.lastUrl = lastUrl;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    /**
     * Query parameters that make an Aliyun live URL play its archive from a unix time.
     */
    public static final String TIME_SHIFT_PARAMS = "aliyunols=on&lhs_start_unix_s_0=";
    public static final long INFO_INTERVAL = 1000;

    public final Context appContext;
    public final String playerId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer player;
    public boolean prepared = false;
    /**
     * Start once the engine is prepared (a start or seek arrived while preparing).
     */
    public boolean startWhenPrepared = false;
    public int bufferPercent = 0;
    /**
     * For a LiveSource, the unix time in seconds the open stream starts at.
     */
    public long shiftStart = 0;

    public final Runnable infoTask = new Runnable() {
        @Override
        public void run() {
            sendInfo();
            handler.postDelayed(this, INFO_INTERVAL);
        }
    };

    /**
     * Only the application context is kept.
     */
    public LivePlayerController(Context context, String playerId) {
        this.appContext = context.getApplicationContext();
        this.playerId = playerId;
    }

    public final PlayerManager manager() {
        return PlayerManager.getInstance(playerId);
    }

    public final boolean isLiveSource() {
        return dataSource instanceof LiveSource;
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void prepare() {
        manager().setState(PlayerManager.PlayerState.PREPARING);
        startWhenPrepared = false;
        try {
            shiftStart = nowSeconds();
            open(dataSource instanceof LiveSource ? ((LiveSource) dataSource).url : null);
        } catch (Exception e) {
            e.printStackTrace();
            manager().setState(PlayerManager.PlayerState.ERROR);
        }
    }

    /**
     * Builds a new engine for url (or for the data source itself when url is null) and prepares it
     * asynchronously; onPrepared continues.
     */
    public final void open(String url) throws IOException {
        releaseEngine();
        if (dataSource == null) {
            throw new IOException("no data source");
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnSeekCompleteListener(this);
        if (surface != null) {
            player.setSurface(surface);
        }
        if (url == null && dataSource instanceof AssetFileDescriptor) {
            AssetFileDescriptor afd = (AssetFileDescriptor) dataSource;
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } else {
            Map<String, String> requestHeaders = new HashMap<>();
            if (headers != null) {
                requestHeaders.putAll(headers);
            }
            if (source != null) {
                requestHeaders.put("referer", source);
            }
            player.setDataSource(appContext, Uri.parse(url != null ? url : dataSource.toString()), requestHeaders);
        }
        player.setLooping(!isLiveSource() && manager().isLooping());
        float volume = manager().isMuted() ? 0f : 1f;
        player.setVolume(volume, volume);
        player.prepareAsync();
    }

    public final void releaseEngine() {
        handler.removeCallbacks(infoTask);
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    @Override
    public void start() {
        if (player == null) return;
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        try {
            player.start();
            manager().setState(PlayerManager.PlayerState.PLAYING);
            handler.removeCallbacks(infoTask);
            handler.post(infoTask);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (player == null || !prepared) return;
        try {
            player.pause();
            manager().setState(PlayerManager.PlayerState.PAUSED);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void release(boolean releaseState) {
        boolean hadPlayer = player != null;
        startWhenPrepared = false;
        releaseEngine();
        if (hadPlayer && releaseState) {
            manager().setState(PlayerManager.PlayerState.IDLE);
        }
    }

    /**
     * For a LiveSource, position is a unix time in seconds: a past time reopens the archive from
     * there, a negative time or one at or after now goes back to the live edge. Playback goes on
     * after the reopen. Other sources seek to position in ms.
     */
    @Override
    public void seekTo(long position) {
        if (player == null) return;
        if (isLiveSource()) {
            String url = ((LiveSource) dataSource).url;
            long now = nowSeconds();
            try {
                if (position < 0 || position >= now) {
                    shiftStart = now;
                    open(url);
                } else {
                    shiftStart = position;
                    open(url + (url.contains("?") ? "&" : "?") + TIME_SHIFT_PARAMS + position);
                }
                startWhenPrepared = true;
                manager().setState(PlayerManager.PlayerState.PREPARING);
            } catch (Exception e) {
                e.printStackTrace();
                manager().setState(PlayerManager.PlayerState.ERROR);
            }
            return;
        }
        if (!prepared) return;
        try {
            player.seekTo((int) position);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (player == null) return;
        float volume = muted ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    /**
     * Live sources never loop.
     */
    @Override
    public void setLooping(boolean looping) {
        if (player == null || isLiveSource()) return;
        player.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        if (player == null) return;
        try {
            player.setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the referer. An existing engine reopens the current source with it (a LiveSource at
     * its live edge) and plays when the manager's auto-play is on.
     */
    @Override
    public void setSource(String source) {
        this.source = source;
        if (player == null) return;
        try {
            shiftStart = nowSeconds();
            open(dataSource instanceof LiveSource ? ((LiveSource) dataSource).url : null);
            startWhenPrepared = manager().isAutoPlay();
            manager().setState(PlayerManager.PlayerState.PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            manager().setState(PlayerManager.PlayerState.ERROR);
        }
    }

    /**
     * For a LiveSource the unix time in seconds being played, otherwise the position in ms.
     */
    @Override
    public long getCurrentPosition() {
        long position = 0;
        try {
            if (player != null && prepared) {
                position = player.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return isLiveSource() ? shiftStart + position / 1000 : position;
    }

    /**
     * For a LiveSource the live edge, now as a unix time in seconds; otherwise the length in ms, or
     * 0 while unknown.
     */
    @Override
    public long getDuration() {
        if (isLiveSource()) {
            return nowSeconds();
        }
        try {
            if (player != null && prepared) {
                return Math.max(player.getDuration(), 0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The MediaPlayer, or null before prepare and after release.
     */
    @Override
    public Object getPlayer() {
        return player;
    }

    /**
     * Sends the current position and, for sources with a length, the buffered position.
     */
    public final void sendInfo() {
        if (player == null || !prepared) return;
        InfoBean position = new InfoBean();
        position.setCode(InfoCode.CurrentPosition);
        position.setExtraValue(getCurrentPosition());
        manager().onInfo(position);
        if (!isLiveSource()) {
            InfoBean buffered = new InfoBean();
            buffered.setCode(InfoCode.BufferedPosition);
            buffered.setExtraValue(getDuration() * bufferPercent / 100);
            manager().onInfo(buffered);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        manager().setState(PlayerManager.PlayerState.PREPARED);
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        } else {
            manager().onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        handler.removeCallbacks(infoTask);
        manager().setState(PlayerManager.PlayerState.PLAYBACK_COMPLETED);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferPercent = percent;
        manager().getListener().onBufferingUpdate(percent);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handler.removeCallbacks(infoTask);
        manager().setState(PlayerManager.PlayerState.ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        manager().getListener().onInfo(what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        manager().onVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        manager().getListener().onSeekComplete();
    }
}
