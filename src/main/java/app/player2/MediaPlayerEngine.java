/*
 * Wraps an Android MediaPlayer behind the Player base class and reports its lifecycle states to
 * the PlayerManager instance chosen by key. prepare builds a fresh MediaPlayer, registers this
 * object as its listener for every event, re-applies the manager's muted and looping flags, picks
 * a data source and starts asynchronous preparation. onPrepared later marks the manager PREPARED,
 * after which start can begin playback. Calls made while no player exists do nothing, and the
 * getters then return false or 0. The optional controller is registered in prepare and
 * unregistered in release, and bindController routes its volume events to onVolumeChanged.
 */
package app.player2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.FrameLayout;

import app.player.PlayerController;
import com.selveno.bdplayer.PlayerManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerEngine extends Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, PlayerController.PlayerCallback {
    /**
     * Replaced by a new instance on each prepare call; every null-guarded method is a no-op until
     * the first prepare.
     */
    public MediaPlayer player;
    /**
     * Selects the PlayerManager instance that receives every state change and listener forward;
     * being final, the engine always reports to the same manager.
     */
    public final String key;
    /**
     * When non-null, prepare sends this value as a "referer" request header, which forces the
     * header-carrying data source path.
     */
    public String referer;
    public PlayerController controller;
    public MediaPlayerEngine(String key) {
        this.key = key;
    }
    @Override
    public boolean isPlaying() {
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void setMuted(boolean isMuted) {
        if (isMuted) {
            mute();
        } else {
            restoreVolume();
        }
    }
    /**
     * The state becomes PAUSED only after player.pause returns; if pause throws
     * IllegalStateException, the manager state is left as it was.
     */
    @Override
    public void pause() {
        try {
            if (player != null) {
                player.pause();
                PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PAUSED);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void prepare() {
        try {
            // PREPARING is published before the MediaPlayer is built, so a failure anywhere below
            // still moves the state on, to ERROR, in the catch block.
            PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PREPARING);
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // All listeners are attached before setDataSource and prepareAsync, so no prepared,
            // error or size event can fire unobserved.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            if (controller != null) {
                controller.register();
            }
            // Each prepare creates an unmuted, non-looping player, so the manager's flags are
            // applied again here, now that player is non-null and setMuted no longer does nothing.
            if (PlayerManager.getInstance(key).isMuted()) {
                setMuted(true);
            }
            if (PlayerManager.getInstance(key).isLooping()) {
                setLooping(true);
            }
            // headers stays null unless a referer is set, so headers from getHeaders are only sent
            // together with a referer; with a referer they go into getHeaders' map, or into a new
            // map when that is null.
            Map<String, String> headers = null;
            if (referer != null) {
                headers = getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("referer", referer);
            }
            // An AssetFileDescriptor is read through its descriptor, offset and length; any other
            // object is passed as its toString. With a null source nothing is set and prepareAsync
            // runs with the player still idle.
            Object object = getDataSource();
            if (object instanceof AssetFileDescriptor) {
                AssetFileDescriptor afd = (AssetFileDescriptor) object;
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else if (object != null && headers != null) {
                // setDataSource(String, Map) is reached by reflection to pass the request headers
                Method method = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
                method.invoke(player, object.toString(), headers);
            } else if (object != null) {
                player.setDataSource(object.toString());
            }
            // prepareAsync returns at once; the result arrives later through onPrepared or
            // onError.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.ERROR);
        }
    }
    @Override
    public void release(boolean stop) {
        try {
            if (player != null) {
                player.release();
                if (controller != null) {
                    controller.unregister();
                }
                if (stop) {
                    PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.IDLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void seekTo(long position) {
        try {
            if (player != null) {
                // MediaPlayer.seekTo takes int milliseconds, so the long is narrowed; positions up
                // to 2,147,483,647 ms, about 24.8 days, pass through unchanged.
                player.seekTo((int) position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void bindController(boolean bind) {
        if (bind) {
            if (controller != null) {
                controller.setCallback(this);
            }
        } else {
            if (controller != null) {
                controller.setCallback(null);
            }
        }
    }
    @Override
    public void setLooping(boolean isLooping) {
        try {
            if (player != null) {
                player.setLooping(isLooping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setReferer(String referer) {
        this.referer = referer;
    }
    @Override
    public void setSurface(Surface surface) {
        try {
            if (player != null) {
                player.setSurface(surface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void start() {
        try {
            if (player != null) {
                player.start();
                PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PLAYING);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
    public final void mute() {
        try {
            if (player != null) {
                // Silences both channels without touching the manager's muted flag.
                player.setVolume(0.0F, 0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the gain to the music stream's current fraction of its maximum, for example volume 6 of
     * 15 gives 0.4 on both channels. Without a container, context or AudioManager, nothing changes
     * and a muted player stays silent.
     */
    public final void restoreVolume() {
        try {
            if (player != null) {
                FrameLayout container = PlayerManager.getInstance(key).getContainer();
                if (container != null) {
                    Context context = container.getContext();
                    if (context != null) {
                        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            final int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final float volume = vol * 1.0F / max;
                            player.setVolume(volume, volume);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public long getCurrentPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public long getDuration() {
        try {
            if (player != null) {
                return player.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (PlayerManager.getInstance(key).getListener() != null) {
            PlayerManager.getInstance(key).getListener().onBufferingUpdate(percent);
        }
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PLAYBACK_COMPLETED);
    }
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it. The manager state moves to ERROR here.
        PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.ERROR);
        return true;
    }
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The info event is forwarded only when a listener is set, and false reports it as not
        // handled.
        if (PlayerManager.getInstance(key).getListener() != null) {
            PlayerManager.getInstance(key).getListener().onInfo(what, extra);
        }
        return false;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The state is set before the manager's onPrepared runs, so code reached from there
        // already sees PREPARED.
        PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PREPARED);
        PlayerManager.getInstance(key).onPrepared();
    }
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (PlayerManager.getInstance(key).getListener() != null) {
            PlayerManager.getInstance(key).getListener().onSeekComplete();
        }
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        PlayerManager.getInstance(key).onVideoSizeChanged(width, height);
    }
    @Override
    public void onVolumeChanged(int volume) {
        // The controller's integer volume is passed unchanged as both channel gains.
        player.setVolume(volume, volume);
    }
}
