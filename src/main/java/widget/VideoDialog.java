package widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

import app.player2.ExoVideoPlayer;

/**
 * Dialog that plays one video (for example a clip bundled as a raw resource) in a 16:9 frame
 * across the screen, with a close button. Its player is registered in PlayerManager under
 * PLAYER_NAME, apart from any player of the screen below, and is released when the dialog closes.
 */
public class VideoDialog extends Dialog {

    /** PlayerManager key of the dialog's player. */
    public static final String PLAYER_NAME = "PlayerDialog";

    /** Told when the close button is pressed; without one the button just closes the dialog. */
    public interface OnNoClickListener {
        void onNoClick();
    }

    public final Uri videoUri;
    public VideoView videoView;
    public OnNoClickListener onNoClickListener;

    public VideoDialog(@NonNull Context context, Uri videoUri) {
        super(context);
        this.videoUri = videoUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setName(PLAYER_NAME);
        root.addView(videoView, new FrameLayout.LayoutParams(width, width * 9 / 16));

        TextView closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = Math.round(10 * density);
        closeButton.setPadding(pad, pad, pad, pad);
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoClickListener != null) {
                    onNoClickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setNoOnclickListener(OnNoClickListener listener) {
        this.onNoClickListener = listener;
    }

    /** Starts the video from the beginning with a new player; call it after show(). */
    public void play() {
        if (videoView == null) {
            create();
        }
        PlayerManager.getInstance(PLAYER_NAME).reset();
        PlayerManager.getInstance(PLAYER_NAME).setPlayer(new ExoVideoPlayer(getContext(), PLAYER_NAME));
        videoView.setUp(videoUri);
        videoView.startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.release(PLAYER_NAME, getContext());
    }
}
