/*
 * Turns touches on a video control panel into player actions. onDown records the player's position
 * and size at touch-down and resets per-gesture state. onScroll then routes by window type: in the
 * tiny window, one finger drags the player and two fingers pinch-scale it; in fullscreen, the
 * first scroll event fixes the direction. A horizontal drag previews a seek, and a vertical drag
 * on the right or left third changes volume or brightness. On ACTION_UP, onTouch commits any
 * pending seek, clears the volume and brightness baselines, schedules the overlay to hide and
 * snaps a tiny window back inside its parent. The public fields carry this state from onDown
 * through onScroll to release.
 */
package app.player.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdconference.R;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import app.media3.NetworkUtils;

/**
 * 触摸监听
 */

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * Supplies the overlay views, the target VideoView and the click and seek-commit handlers used
     * by every gesture.
     */
    public AbsControlPanel controlPanel;

    //触摸开始时，窗口的起始位置x坐标y坐标
    public float startX, startY;
    //窗口的宽高
    public float startWidth, startHeight;
    //两点触控时，距离
    public float startPinchDistance;


    /**
     * Decided once per gesture on the first scroll event, and read again on ACTION_UP to decide
     * whether to commit a seek.
     */
    public boolean horizontalScroll;
    public boolean volumeScroll;
    public boolean brightnessScroll;
    /**
     * Target on the 0–100 seek-bar scale. onDown sets it to -1, and ACTION_UP commits a seek only
     * if it is 0 or more, so a horizontal drag that never reached seekBy seeks nothing.
     */
    public int seekProgress;


    //系统音量，触摸开始时的音量
    public int startVolume = -1;
    //最大音量
    public int maxVolume;
    //亮度，触摸开始时的亮度
    public float startBrightness = -1f;
    //seek bar
    public SeekBar seekBar;

    /**
     * gestureDisabled blocks only seeking and double-tap play/pause. Volume, brightness and the
     * tiny-window drag and pinch still respond.
     */
    public AudioManager audioManager;

    public boolean firstScroll;
    public String playerTag;
    public boolean gestureDisabled;

    //音量操作容器
    public LinearLayout operationLayout;
    //操作的icon
    public ImageView operationIcon;
    //音量或者亮度进度条
    public ProgressBar operationProgressBar;

    public TextView progressTimeText;
    public LinearLayout progressTimeLayout;


    /**
     * With all gestures enabled.
     */
    public PlayerGestureListener(AbsControlPanel controlPanel) {
        this(controlPanel, false);
    }

    /**
     * Looks up the overlay views by id inside the panel's layout and reads the maximum
     * music-stream volume once. playerTag selects the PlayerManager instance that later state and
     * duration queries go to.
     */
    public PlayerGestureListener(AbsControlPanel controlPanel, boolean gestureDisabled) {
        this.controlPanel = controlPanel;


        operationLayout = controlPanel.findViewById(R.id.llOperation);
        operationProgressBar = controlPanel.findViewById(R.id.pbOperation);
        operationIcon = controlPanel.findViewById(R.id.imgOperation);
        audioManager = (AudioManager) controlPanel.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        seekBar = controlPanel.findViewById(R.id.bottom_seek_progress);

        progressTimeLayout = controlPanel.findViewById(R.id.llProgressTime);
        progressTimeText = controlPanel.findViewById(R.id.tvProgressTime);
        playerTag = controlPanel.getName();
        this.gestureDisabled = gestureDisabled;
    }

    //移动tiny播放器的位置
    public final boolean moveTinyWindow(VideoView view, MotionEvent e1, MotionEvent e2) {

        ViewGroup parent = (ViewGroup) view.getParent();
        //父容器的宽高
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();

        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
            //偏移量,把x，y设置进去，view会移动到相应位置
            float offsetX = startX + (e2.getRawX() - e1.getRawX());
            float offsetY = startY + (e2.getRawY() - e1.getRawY());

            //如果已经移动到边界处，就不响应滑动事件，保证视频小窗口可视
            if (offsetX < 0) {
                offsetX = 0;
            }
            if (offsetX > parentWidth - view.getWidth()) {
                offsetX = parentWidth - view.getWidth();
            }
            if (offsetY < 0) {
                offsetY = 0;
            }
            if (offsetY > parentHeight - view.getHeight()) {
                offsetY = parentHeight - view.getHeight();
            }

            view.setY(offsetY);
            view.setX(offsetX);
        }
        return true;
    }
    /**
     * Posted 500 ms after release and removed again in onDown, so a new touch within that time
     * keeps the overlay on screen.
     */
    public final Runnable hideOperationRunnable = new Runnable() {
        @Override
        public void run() {
            operationLayout.setVisibility(View.GONE);
            progressTimeLayout.setVisibility(View.GONE);
        }
    };

    //调节屏幕亮度
    public final void adjustBrightness(float percent) {
        // The baseline is read from the window only when startBrightness is negative, which means
        // once per gesture, because ACTION_UP resets it to -1. The drag amount is then added to
        // that fixed baseline rather than to the last value. Example: baseline 0.5 and percent 0.3
        // give 0.8 and progress 80. Percent -0.7 gives -0.2, which is clamped to 0.01.
        operationProgressBar.setMax(100);
        if (startBrightness < 0) {
            startBrightness = ((Activity) controlPanel.getContext()).getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0) {
                //activity中默认亮度为负数，就把系统亮度设置为0.5
                startBrightness = 0.5f;
            }
            // Reached only for a baseline between 0 and 0.01, since zero or negative values were
            // already replaced with 0.5.
            if (startBrightness < 0.01f) {
                //亮度最低为0.01，否则太暗了
                startBrightness = 0.01f;
            }
            //显示调节亮度的icon
            operationIcon.setImageResource(R.mipmap.bdplayer_brightness);
            operationLayout.setVisibility(View.VISIBLE);

        }
        WindowManager.LayoutParams attributes = ((Activity) controlPanel.getContext()).getWindow().getAttributes();
        //在系统亮度上加算percent
        attributes.screenBrightness = startBrightness + percent;

        if (attributes.screenBrightness > 1f) {
            //最大亮度为1
            attributes.screenBrightness = 1f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        //设置系统的亮度
        ((Activity) controlPanel.getContext()).getWindow().setAttributes(attributes);
        //设置进度条的变化
        operationProgressBar.setProgress((int) (attributes.screenBrightness * 100));

    }

    //滑动seek bar
    public final void seekBy(float offsetX) {

        if (gestureDisabled) {
            return;
        }
        if (PlayerManager.getInstance(playerTag).getState() != PlayerManager.PlayerState.PLAYING && PlayerManager.getInstance(playerTag).getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }

        seekProgress = seekBar.getProgress() + (int) (offsetX / startWidth * 30);
        if (seekProgress > 100) {
            seekProgress = 100;
        } else if (seekProgress < 0) {
            seekProgress = 0;
        }

        long newPosition = seekProgress * PlayerManager.getInstance(playerTag).getDuration() / 100;

        if (progressTimeLayout.getVisibility() == View.GONE) {
            progressTimeLayout.setVisibility(View.VISIBLE);
        }

        progressTimeText.setText(NetworkUtils.formatTime(newPosition) + "/" + NetworkUtils.formatTime(PlayerManager.getInstance(playerTag).getDuration()));
    }

    //调节音量
    public final void adjustVolume(float percent) {
        // The bar's maximum is maxVolume×100, so fractional volumes during the drag still move the
        // bar. Example: maxVolume 15, baseline 5 and percent 0.2 give 5+3 = 8, which sets the
        // stream to 8 and the progress to 800. The baseline is read once per gesture, because it
        // stays set until ACTION_UP resets it to -1.
        operationProgressBar.setMax(maxVolume * 100);
        if (startVolume == -1) {
            if (startVolume < 0)
                startVolume = 0;
            //得到当前的音量 STREAM_MUSIC--媒体的音量
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            operationIcon.setImageResource(R.mipmap.bdplayer_volume);
            operationLayout.setVisibility(View.VISIBLE);
        }
        //当前音量+变化的音量
        float current = startVolume + maxVolume * percent;

        if (current > maxVolume) {
            //最大音量
            current = maxVolume;
        } else if (current < 0) {
            //最小音量
            current = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) current, 0);
        operationProgressBar.setProgress((int) (current * 100));

    }

    //检查tiny播放器的位置
    public final void fixWindowBounds(VideoView view) {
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

    //两点触控时，按两指距离的变化缩放播放器
    public final boolean scaleTinyWindow(VideoView videoView, MotionEvent e1, MotionEvent e2) {
        if (e2.getPointerCount() == 2) {

            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                // startPinchDistance is 0 after onDown, so the first two-finger move only records
                // the baseline. It is not updated afterwards, so scaling is relative to that first
                // distance and to the size at touch-down.
                float currentPinchDistance = (float) Math.sqrt(
                        (e2.getX(0) - e2.getX(1)) * (e2.getX(0) - e2.getX(1))
                                + (e2.getY(0) - e2.getY(1)) * (e2.getY(0) - e2.getY(1)));
                //起始的两指距离
                if (startPinchDistance == 0) {
                    startPinchDistance = currentPinchDistance;
                } else if (Math.abs(currentPinchDistance - startPinchDistance) >= 2) {
                    //滑动距离大于2
                    float factor = (currentPinchDistance / startPinchDistance);
                    if (Math.abs(factor) > 0.05) {
                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        float offsetWidth = startWidth * factor;
                        float offsetHeight = startHeight * factor;
                        //设置比例
                        float widthHeightRatio = offsetWidth / offsetHeight;
                        //最小宽度按比例计算
                        float minWidth = widthHeightRatio * 400;
                        //最小高度了按比例改变
                        float minHeight = 400 / widthHeightRatio;
                        if (offsetWidth < minWidth) {
                            offsetWidth = minWidth;
                        }
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        final int parentWidth = parent.getWidth();
                        //最大不能比父容器宽
                        if (offsetWidth > parentWidth) {
                            offsetWidth = parentWidth;
                        }

                        if (offsetHeight < minHeight) {
                            offsetHeight = minHeight;
                        }
                        int parentHeight = parent.getHeight();
                        //最大不超过父容器的高度
                        if (offsetHeight > parentHeight) {
                            offsetHeight = parentHeight;
                        }
                        // The ratio was taken before clamping, so recomputing one side from the
                        // other restores the original aspect after a clamp.
                        float parentRatio = (float) parentWidth / parentHeight;
                        if (widthHeightRatio > parentRatio) {
                            //如果widthHeightRatio大于父容器的宽高比，则调整高度，让widthHeightRatio和父容器的相同
                            //这时候是按照宽来变化
                            offsetHeight = offsetWidth / widthHeightRatio;
                        } else {
                            //按照高来变化
                            offsetWidth = offsetHeight * widthHeightRatio;
                        }
                        layoutParams.width = (int) offsetWidth;
                        layoutParams.height = (int) offsetHeight;
                        //对宽高的修改
                        videoView.requestLayout();
                    }

                }

            }

        }
        //多点触控也是一个手势，消耗到即可
        return true;
    }

    /**
     * Toggles play and pause only while the target is in a playback state, and returns true either
     * way, so the double tap is always consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        //控制双击，双击就直接播放或者暂停了
        if (controlPanel.getTarget().isInPlaybackState() && !gestureDisabled) {
            if (PlayerManager.getInstance(playerTag).isPlaying()) {
                controlPanel.getTarget().pause();
            } else {
                controlPanel.getTarget().start();
            }

        }
        return true;
    }

    /**
     * Resets per-gesture state that onScroll and ACTION_UP read. volumeScroll and brightnessScroll
     * are not reset here; they are set on the first scroll of a vertical drag.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        //触摸开始的回调
        FrameLayout target = controlPanel.getTarget();
        if (target == null) {
            return false;
        }
        //初始化两点触控距离为0
        startPinchDistance = 0;
        //记录触摸开始时，播放器的起始位置
        startX = target.getX();
        startY = target.getY();

        //记录播放器的宽高
        startWidth = target.getWidth();
        startHeight = target.getHeight();

        //清除操作布局的隐藏倒计时
        operationLayout.getHandler().removeCallbacks(hideOperationRunnable);

        //设置是第一次滑动
        firstScroll = true;
        horizontalScroll = false;
        // Marks that no seek has been computed yet.
        seekProgress = -1;

        return true;
    }

    /**
     * Keeps the default fling handling, so a fling triggers no player action.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * A scroll with more than two fingers in the tiny window, or with more than one finger in
     * fullscreen, or in any other window type returns false with no action.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        VideoView target = controlPanel.getTarget();
        if (target == null) {
            return false;
        }

        if (target.getWindowType() == VideoView.WindowType.TINY) {
            if (e2.getPointerCount() == 1) {
                //tiny窗口下，触摸一个点，移动位置
                return moveTinyWindow(target, e1, e2);
            } else if (e2.getPointerCount() == 2) {
                //如果是两个点，放大或者缩小窗口
                return scaleTinyWindow(target, e1, e2);
            }
        } else if (target.getWindowType() == VideoView.WindowType.FULLSCREEN && e2.getPointerCount() == 1) {

            //fullscreen状态下，触摸一个点的处理 在屏幕左或者右上下滑动调节亮度或音量，左右滑动调整视频位置

            final float oldX = e1.getX();
            final float oldY = e1.getY();
            final int rawX = (int) e2.getRawX();
            final int rawY = (int) e2.getRawY();

            // The direction comes from the first scroll event's distances, with a tie counting as
            // horizontal. It holds for the rest of the gesture, even if the finger later turns.
            if (firstScroll) {
                //滑动了一小段时，判断本次触摸，是左右滑动还是上下滑动
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    horizontalScroll = true;
                } else {
                    horizontalScroll = false;
                }
                if (!horizontalScroll) {
                    //上下滑动
                    if (oldX > startWidth * 2.0 / 3) {
                        volumeScroll = true;
                        brightnessScroll = false;
                    } else if (oldX < startWidth / 3.0) {
                        brightnessScroll = true;
                        volumeScroll = false;
                    } else {
                        brightnessScroll = false;
                        volumeScroll = false;
                    }
                }
                firstScroll = false;
            }

            if (horizontalScroll) {
                //seek，修改要seek得距离
                seekBy(rawX - oldX);

            } else if (brightnessScroll) {
                //是亮度调节
                float percent = ((oldY - rawY) * 2 / startHeight);
                adjustBrightness(percent);
            } else if (volumeScroll) {
                float percent = ((oldY - rawY) * 2 / startHeight);
                adjustVolume(percent);
            }
            return true;
        }
        return false;
    }

    /**
     * GestureDetector calls this only after ruling out a double tap, so a single tap reaches the
     * panel's click handling without delaying the double-tap toggle.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        controlPanel.performClick();
        return false;
    }

    /**
     * Returns false so the panel can still handle the event itself. The release handling here runs
     * for every gesture type.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startVolume = -1;
            //隐藏音量或者亮度操作窗口
            operationLayout.postDelayed(hideOperationRunnable, 500);
            startBrightness = -1f;
            // Commits the previewed seek by setting the bar and then calling the panel's
            // stop-tracking handler, the same entry point used when the user finishes dragging the
            // bar.
            if (!gestureDisabled) {
                //是左右滑动
                if (horizontalScroll && seekBar != null && seekProgress >= 0) {
                    //滑动播放
                    seekBar.setProgress(seekProgress);
                    controlPanel.onStopTrackingTouch(seekBar);
                }
            }
            //松开手的时候，如果是tiny窗口，就会回弹一下
            if (v instanceof AbsControlPanel) {
                VideoView videoView = ((AbsControlPanel) v).getTarget();
                if (videoView != null && videoView.getWindowType() == VideoView.WindowType.TINY) {
                    fixWindowBounds(videoView);
                }
            }

        }
        return false;
    }
}
