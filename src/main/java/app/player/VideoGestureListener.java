/*
 * Turns touches on a player control panel into video actions. onDown records the target view's
 * position and size and resets the per-gesture flags. onScroll then either drags or pinch-scales a
 * tiny window, or, in full screen, decides once per gesture between seeking, brightness and volume
 * and passes scaled distances to the matching helper. On finger up, onTouch clears the brightness
 * and volume baselines, commits a pending seek to the panel, clamps a tiny window back into its
 * parent and schedules the overlay to hide. Single taps toggle play and pause, and double taps go
 * to the optional DoubleTapListener.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.media3.NetworkUtils;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

/**
 * Player监听器。
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * A value of -1 means no baseline yet. adjustVolume reads the current stream volume the first
     * time it runs in a gesture, and onTouch sets this back to -1 on finger up.
     */
    public int startVolume = -1;
    /**
     * Plays the same sentinel role as startVolume, but for window brightness.
     */
    public float startBrightness = -1;
    /**
     * Stays true until the first scroll event of a gesture has chosen the scroll mode; onDown sets
     * it true again.
     */
    public boolean firstScroll;
    public boolean horizontalScroll;
    public boolean brightnessScroll;
    public boolean volumeScroll;
    public float downX, downY;
    public float viewWidth, viewHeight;
    public int maxVolume;
    public AudioManager audioManager;
    /**
     * Holds the progress percent, from 0 to 100, previewed during a horizontal drag. A value of -1
     * after onDown means there is nothing to commit on finger up.
     */
    public int seekProgress;
    public LinearLayout operationLayout;
    public LinearLayout timeLayout;
    public ProgressBar progressBar;
    public BaseImageView operationIcon;
    public TextView timeText;
    public SeekBar seekBar;
    public DoubleTapListener tapListener;
    public AbsControlPanel panel;
    public String playerName;

    /**
     * Posted 500 ms after finger up and cancelled by the next onDown, so the overlay disappears
     * only when no new gesture starts in between.
     */
    public Runnable hideOperationTask = new Runnable() {
        @Override
        public void run() {
            if (operationLayout != null)
                operationLayout.setVisibility(View.GONE);
            if (timeLayout != null)
                timeLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Two-finger distance at the start of a pinch. A value of 0 means it has not been measured
     * yet, and onDown resets it to 0.
     */
    public float pinchDistance;


    public VideoGestureListener(AbsControlPanel panel) {
        this.panel = panel;
        operationLayout = panel.findViewById(R.id.llOperation);
        progressBar = panel.findViewById(R.id.pbOperation);
        operationIcon = panel.findViewById(R.id.imgOperation);
        //AudioManager负责管理手机音量的加减
        audioManager = (AudioManager) panel.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Read once at construction; the volume math below scales against this maximum.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar = panel.findViewById(R.id.bottom_seek_progress);
        timeLayout = panel.findViewById(R.id.llProgressTime);
        timeText = panel.findViewById(R.id.tvProgressTime);
        playerName = panel.getName();
    }

    /**
     * The new position is the view's position at onDown plus the raw finger displacement since the
     * gesture began, clamped so the view stays fully inside its parent. For example, starting at x
     * 100 and dragging 50 px right gives 150. With a 1080 px parent and a 400 px view, x cannot
     * exceed 680.
     */
    public final boolean moveTinyWindow(VideoView view, MotionEvent e1, MotionEvent e2) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
            float x = downX + e2.getRawX() - e1.getRawX();
            float y = downY + e2.getRawY() - e1.getRawY();
            if (x < 0) {
                x = 0;
            }
            if (x > parentWidth - view.getWidth()) {
                x = parentWidth - view.getWidth();
            }
            if (y < 0) {
                y = 0;
            }
            if (y > parentHeight - view.getHeight()) {
                y = parentHeight - view.getHeight();
            }
            view.setY(y);
            view.setX(x);
        }
        return true;
    }

    /**
     * py is a signed fraction of view height added to the starting brightness, and the result is
     * kept between 0.01 and 1.0. For example, a start of 0.5 and a py of 0.3 give 0.8 and a
     * progress of 80 out of 100.
     */
    public final void adjustBrightness(float py) {
        if (progressBar != null) {
            progressBar.setMax(100);
        }
        if (startBrightness < 0) {
            // A window that does not override the system level reports a non-positive brightness,
            // so that case starts from 0.5.
            startBrightness = ((Activity) (panel.getContext())).getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            }
            if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
            if (operationIcon != null)
                operationIcon.setImageResource(R.mipmap.bdplayer_brightness);
            if (operationLayout != null)
                operationLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams layoutParams = ((Activity) (panel.getContext())).getWindow().getAttributes();
        layoutParams.screenBrightness = startBrightness + py;
        if (layoutParams.screenBrightness > 1.0f) {
            layoutParams.screenBrightness = 1.0f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        ((Activity) (panel.getContext())).getWindow().setAttributes(layoutParams);
        if (progressBar != null) {
            progressBar.setProgress((int) (100 * layoutParams.screenBrightness));
        }
    }

    /**
     * Only previews the seek: the target percent is the current bar position plus 30 percent per
     * full view width dragged, and the overlay shows the target and total time. The player itself
     * moves on finger up in onTouch. With a 1000 px view, dragging 500 px from progress 40 gives
     * 55.
     */
    public final void seekBy(float distanceX) {
        if (seekBar == null) return;
        // Seeking is ignored unless the player is playing or paused.
        if (PlayerManager.getInstance(playerName).getState() != PlayerManager.PlayerState.PLAYING
                && PlayerManager.getInstance(playerName).getState() != PlayerManager.PlayerState.PAUSED) return;
        seekProgress = seekBar.getProgress() + (int) (distanceX / viewWidth * 30);
        if (seekProgress > 100) {
            seekProgress = 100;
        } else if (seekProgress < 0) {
            seekProgress = 0;
        }
        long time = (seekProgress * PlayerManager.getInstance(playerName).getDuration()) / 100;
        if (timeLayout != null && timeLayout.getVisibility() == View.GONE) {
            timeLayout.setVisibility(View.VISIBLE);
        }
        if (timeText != null) {
            timeText.setText(
                    NetworkUtils.formatTime(time) + "/" + NetworkUtils.formatTime(PlayerManager.getInstance(playerName).getDuration())
            );
        }
    }

    /**
     * As with brightness, py is a fraction of view height, and the value added is maxVolume × py,
     * so a py of 1 covers the whole volume range. With a maximum of 15, a start of 5 and a py of
     * 0.4, the target is 11. The progress bar uses a max of maximum × 100 so fractional volumes
     * display smoothly, while the stream receives the truncated integer.
     */
    public final void adjustVolume(float py) {
        if (progressBar != null) {
            progressBar.setMax(maxVolume * 100);
        }

        if (startVolume == -1) {
            //int 默认值为0
            startVolume = 0;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (operationIcon != null) {
                operationIcon.setImageResource(R.mipmap.bdplayer_volume);
            }
            if (operationLayout != null)
                operationLayout.setVisibility(View.VISIBLE);
        }
        float endVolume = startVolume + maxVolume * py;
        if (endVolume > maxVolume) {
            endVolume = maxVolume;
        } else if (endVolume < 0) {
            endVolume = 0;
        }
        // Flags 0 change the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) endVolume, 0);
        PlayerManager.getInstance(playerName).setVolume(PlayerManager.getInstance(playerName).getVolume());
        if (progressBar != null) {
            progressBar.setProgress((int) (endVolume * 100));
        }
    }

    /**
     * Called on finger up so a tiny window left partly outside its parent is pulled back fully
     * inside.
     */
    public final void clampTinyWindow(VideoView view) {
        float x = view.getX();
        float y = view.getY();
        if (x < 0) {
            x = 0;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        int parentWidth = parent.getWidth();
        if (x > parentWidth - view.getWidth()) {
            x = parentWidth - view.getWidth();
        }
        if (y < 0) {
            y = 0;
        }
        int parentHeight = parent.getHeight();
        if (y > parentHeight - view.getHeight()) {
            y = parentHeight - view.getHeight();
        }
        view.setY(y);
        view.setX(x);
    }

    public void setTapListener(DoubleTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * The first two-finger move records the baseline distance. Each later move scales the size
     * captured at onDown by current distance over baseline, ignoring changes under 2 px. Width and
     * height get lower limits derived from 400 and upper limits at the parent's size. Then one
     * side is recomputed from the other to keep the original aspect ratio.
     */
    public final boolean scaleTinyWindow(VideoView view, MotionEvent e1, MotionEvent e2) {
        //相对于原始两指距离，放大了多少
        if (e2.getPointerCount() == 2) {
            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = e2.getX(0) - e2.getX(1);
                float dy = e2.getY(0) - e2.getY(1);
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (pinchDistance == 0) {
                    pinchDistance = distance;
                } else {
                    if (Math.abs(distance - pinchDistance) >= 2) {
                        float factor = distance / pinchDistance;
                        if (Math.abs(factor) > 0.05) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            float height = viewHeight * factor;
                            float width = viewWidth * factor;
                            float aspectRatio = width / height;
                            if (width < 400 * aspectRatio) {
                                width = 400 * aspectRatio;
                            }
                            ViewGroup parent = (ViewGroup) view.getParent();
                            int parentWidth = parent.getWidth();
                            if (width > parentWidth) {
                                width = parentWidth;
                            }

                            if (height < 400 / aspectRatio) {
                                height = 400 / aspectRatio;
                            }
                            if (height > parent.getHeight()) {
                                height = parent.getHeight();
                            }
                            // For example, a 600 by 400 view pinched from 200 to 300 px becomes
                            // 900 by 600, a ratio of 1.5. In a 1080 by 1920 parent, 1.5 exceeds
                            // the parent's 0.5625, so height is derived from width: 900 / 1.5 =
                            // 600.
                            if (aspectRatio > (float) parentWidth / parent.getHeight()) {
                                height = width / aspectRatio;
                            } else {
                                width = height * aspectRatio;
                            }
                            layoutParams.width = (int) width;
                            layoutParams.height = (int) height;
                            view.requestLayout();
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (tapListener != null)
            tapListener.onDoubleTapped();
        // Returning false leaves the double-tap event for further handling.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // All per-gesture state is reset here, before any onScroll of the same gesture, so modes
        // and baselines never carry over from one gesture to the next.
        FrameLayout frameLayout = panel.getTarget();
        if (frameLayout == null) return false;
        pinchDistance = 0f;
        downX = frameLayout.getX();
        downY = frameLayout.getY();
        viewWidth = frameLayout.getWidth();
        viewHeight = frameLayout.getHeight();
        if (operationLayout != null) {
            // Cancels a pending hide so an overlay shown by the previous gesture stays visible if
            // this gesture adjusts again.
            operationLayout.getHandler().removeCallbacks(hideOperationTask);
        }
        firstScroll = true;
        horizontalScroll = false;
        brightnessScroll = false;
        volumeScroll = false;
        seekProgress = -1;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        VideoView view = panel.getTarget();
        if (view == null) return false;
        // Tiny windows drag with one finger and scale with two. Full-screen views use
        // single-finger gestures only. Any other window type returns false.
        if (view.getWindowType() == VideoView.WindowType.TINY) {
            if (e2.getPointerCount() == 1) {
                return moveTinyWindow(view, e1, e2);
            } else if (e2.getPointerCount() == 2) {
                return scaleTinyWindow(view, e1, e2);
            }
        } else if (view.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            if (e2.getPointerCount() != 1) return false;
            float oldX = e1.getX();
            float oldY = e1.getY();
            int x = (int) e2.getRawX();
            int y = (int) e2.getRawY();
            // The mode is fixed on the first scroll event, so a drag that begins horizontally
            // stays a seek even if it later turns vertical.
            if (firstScroll) {
                // 首次滑动时判断是横向还是纵向滑动
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                if (!horizontalScroll) {
                    // 若纵向滑动，则看看是在右侧还是左侧，触发不一样的操作
                    if (oldX > viewWidth * 2.0 / 3.0) {
                        volumeScroll = true;
                        brightnessScroll = false;
                    } else if (oldX < viewWidth / 3.0) {
                        brightnessScroll = true;
                        volumeScroll = false;
                    }
                }
                firstScroll = false;
            }
            if (horizontalScroll) {
                // Passes the displacement since the gesture started rather than the per-event
                // delta, because seekBy adds it to a bar progress that stays unchanged until
                // finger up.
                seekBy(x - oldX);
            } else if (brightnessScroll) {
                // Dragging upward gives a positive fraction; moving half the view height changes
                // the value by a full unit (2 × 0.5).
                adjustBrightness((oldY - y) * 2 / viewHeight);
            } else if (volumeScroll) {
                adjustVolume((oldY - y) * 2 / viewHeight);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        //确定點擊
        if (panel.getTarget().isInPlaybackState()) {
            if (PlayerManager.getInstance(playerName).isPlaying()) {
                panel.getTarget().pause();
            } else {
                panel.getTarget().start();
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger up is handled here, and returning false lets the event continue to the
        // panel's other touch handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startVolume = -1;
            if (operationLayout != null) {
                operationLayout.postDelayed(hideOperationTask, 500);
            }
            startBrightness = -1;
            if (horizontalScroll) {
                // seekProgress stays -1 unless seekBy computed a value, so a gesture that did not
                // seek commits nothing.
                if (seekBar != null && seekProgress >= 0) {
                    seekBar.setProgress(seekProgress);
                    panel.onStopTrackingTouch(seekBar);
                }
            }
            if (v instanceof AbsControlPanel) {
                VideoView view = ((AbsControlPanel) v).getTarget();
                if (view != null && view.getWindowType() == VideoView.WindowType.TINY) {
                    clampTinyWindow(view);
                }
            }
        }
        return false;
    }

    public interface DoubleTapListener {
        void onDoubleTapped();
    }
}
