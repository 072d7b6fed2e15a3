package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Follows the system music volume for a player: while registered, every change of the
 * STREAM_MUSIC volume is passed to the callback as the new volume index.
 */
public class PlayerController {

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public final Context appContext;
    public final AudioManager audioManager;
    public PlayerCallback callback;
    public boolean registered = false;

    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!VOLUME_CHANGED_ACTION.equals(intent.getAction())) return;
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) return;
            if (callback != null) {
                callback.onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    public PlayerController(Context context) {
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A null callback keeps the receiver registered but passes nothing on.
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts listening; a second call without unregister does nothing.
     */
    public void register() {
        if (registered) return;
        appContext.registerReceiver(volumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        registered = true;
    }

    public void unregister() {
        if (!registered) return;
        appContext.unregisterReceiver(volumeReceiver);
        registered = false;
    }

    /**
     * Receives the music volume index after each change.
     */
    public interface PlayerCallback {
        void onVolumeChanged(int volume);
    }
}
