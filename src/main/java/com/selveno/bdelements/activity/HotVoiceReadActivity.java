/*
 * Shows a looping background video and reads a list of DigitalServices items aloud one after
 * another, with each item's title and abstract on screen. initData reads the list and the start
 * index from the launching intent and fills the text views, and initViews wires the back button
 * and starts the video. onResume, onRestart and checkLogin each speak the item at position. When
 * an utterance finishes, the synthesizer's completion callback slides the text, moves position on
 * (wrapping to 0 after the last item) and speaks the next item, so reading continues until speech
 * is stopped. Pause, stop, destroy and the back button all stop any speech in progress.
 */
package com.selveno.bdelements.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.DigitalServices;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import app.theme3.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import speech.SpeechHelper;

public class HotVoiceReadActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;
    public TextView titleView, contentView;
    public ImageView backButton;
    public List<DigitalServices> services;
    /**
     * Index of the item being shown and spoken; it must stay below services.size(), because every
     * setText and speak call reads services.get(position) without a bounds check.
     */
    public int position = 0;
    public SpeechHelper speechHelper;
    /**
     * Created on the first speak call and reused for every later one, so its completion logic
     * always works on the current fields.
     */
    public SynthesizerListener speechListener;
    /**
     * Shared by both completion branches; it is created lazily, and its listeners are cleared
     * before each reuse.
     */
    public ValueAnimator animator;

    /**
     * Opens the reader at the first item; the list travels in the intent under the "hot" key that
     * initData reads back.
     */
    public static void start(Context context, ArrayList<DigitalServices> hot) {
        Intent intent = new Intent(context, HotVoiceReadActivity.class);
        intent.putExtra("hot", hot);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes a starting index, which initData reads with a default of 0;
     * the index must be a valid position in hot.
     */
    public static void startAtPosition(Context context, ArrayList<DigitalServices> hot, int position) {
        Intent intent = new Intent(context, HotVoiceReadActivity.class);
        intent.putExtra("hot", hot);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        playVideo();
    }

    @Override
    public void initData() {
        // The layout has to be set before the findViewById calls below, otherwise they return
        // null.
        setContentView(R.layout.activity_hot_voice_read);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        backButton = findViewById(R.id.hot_voice_read_back);
        titleView = findViewById(R.id.hot_voice_read_title);
        contentView = findViewById(R.id.hot_voice_read_content);
        LinearLayout textBg = findViewById(R.id.hot_voice_read_text_bg);

        videoView = findViewById(R.id.hot_bg);

        Intent intent = getIntent();
        services = intent.getParcelableArrayListExtra("hot");
        position = intent.getIntExtra("position", 0);

        // Text is only filled when the list has items; the lifecycle methods repeat this check
        // before speaking, so with a null or empty list nothing is read.
        if (services != null && services.size() > 0) {
            titleView.setText(services.get(position).getArticleTitle());
            contentView.setText(services.get(position).getAbstracts());
        }
    }

    // 播放视频
    public final void playVideo() {
        // The video is bundled as a raw resource and addressed by an android.resource URI built
        // from the package name and the resource id.
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.hot_voice_person);
        videoView.setVideoURI(uri);
        videoView.start();
        // Restarting on completion makes the clip loop while the activity is visible; onStop ends
        // playback, and onRestart calls this method again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }


    // 语音播报
    public final void speak(String text) {
        if (speechListener == null) {
            speechListener = new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                }

                @Override
                public void onCompleted(SpeechError error) {
                    // Only a successful utterance advances the reading; when an error is reported,
                    // no further speak call is made, so the chain stops on the current item.
                    if (null == error) {
                        // Advances while more items remain. Example with 3 items: at position 1, 3
                        // > 2 holds, so position becomes 2 and item 2 is spoken; at position 2, 3
                        // > 3 fails and the else branch wraps back to 0.
                        if (services.size() > position + 1) {
                            if (animator == null) {
                                animator = ValueAnimator.ofFloat(0, 1);
                                animator.setDuration(200);
                            }
                            // Clearing both listener kinds before adding new ones keeps repeated
                            // completions from stacking update and end callbacks on the shared
                            // animator.
                            animator.removeAllUpdateListeners();
                            animator.removeAllListeners();
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // reverse() on an animator built with ofFloat(0, 1) runs the
                                    // value from 1 down to 0, so each view's translation goes from
                                    // its own width to its width minus the title width. Example
                                    // with both views 600 px wide: 600 px at the start and 0 px at
                                    // the end, sliding the text in from the right.
                                    float value = (Float) animation.getAnimatedValue();
                                    int titleWidth = titleView.getWidth(); // 获取原始文本的宽度

                                    // 计算移动内容
                                    contentView.setTranslationX(contentView.getWidth() - titleWidth * (1 - value)); // 根据动画进度调整位置
                                    titleView.setTranslationX(titleView.getWidth() - titleWidth * (1 - value));
                                }
                            });
                            // The text is swapped only when the 200 ms slide ends; by then
                            // position has already been increased below, so the end listener shows
                            // the new item.
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    titleView.setText(services.get(position).getArticleTitle());
                                    contentView.setText(services.get(position).getAbstracts());
                                }
                            });
                            // The animation runs asynchronously, so the next item starts being
                            // spoken right away rather than after the slide.
                            animator.reverse();
                            position++;
                            // Speaking from inside the completion callback chains the utterances:
                            // each finished item triggers the next one through this same listener.
                            speak(services.get(position).getArticleTitle() + "," + services.get(position).getAbstracts());
                        } else {
                            if (animator == null) {
                                animator = ValueAnimator.ofFloat(0, 1);
                                animator.setDuration(200);
                            }
                            // Setting position to 0 before the animation ends means the end
                            // listener refills the views with the first item, and reading restarts
                            // from the top.
                            position = 0;
                            animator.removeAllUpdateListeners();
                            animator.removeAllListeners();
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (Float) animation.getAnimatedValue();
                                    int titleWidth = titleView.getWidth(); // 获取原始文本的宽度

                                    // 计算移动内容
                                    contentView.setTranslationX(contentView.getWidth() - titleWidth * (1 - value)); // 根据动画进度调整位置
                                    titleView.setTranslationX(titleView.getWidth() - titleWidth * (1 - value));

                                }
                            });
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    titleView.setText(services.get(position).getArticleTitle());
                                    contentView.setText(services.get(position).getAbstracts());
                                }
                            });
                            animator.reverse();
                            speak(services.get(position).getArticleTitle() + "," + services.get(position).getAbstracts());
                        }
                    } else {
                        error.getPlainDescription(true);
                    }
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }
            };
        }
        // The helper is fetched on every call and stored in speechHelper, which the stop paths
        // check for null before stopping.
        speechHelper = SpeechHelper.getInstance(this);
        speechHelper.startSpeaking(text, speechListener);
    }

    @Override
    public void onClick(View v) {
        // Speech is stopped before finishing, so the synthesizer does not keep reading after the
        // screen closes.
        if (v == backButton) {
            if (speechHelper != null) {
                if (SpeechHelper.isSpeaking()) {
                    speechHelper.stopSpeaking();
                }
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (speechHelper != null) {
            if (SpeechHelper.isSpeaking()) {
                speechHelper.stopSpeaking();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (speechHelper != null) {
            if (SpeechHelper.isSpeaking()) {
                speechHelper.stopSpeaking();
            }
        }
        super.onPause();
    }

    @Override
    public void onRestart() {

        playVideo();
        if (services != null && services.size() > 0) {
            speak(services.get(position).getArticleTitle() + "," + services.get(position).getAbstracts());
        }

        super.onRestart();
    }

    @Override
    public void onResume() {
        if (services != null && services.size() > 0) {
            speak(services.get(position).getArticleTitle() + "," + services.get(position).getAbstracts());
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // stopPlayback releases the video player, which is why onRestart sets the URI again
        // through playVideo instead of just resuming.
        videoView.stopPlayback();
        if (speechHelper != null) {
            if (SpeechHelper.isSpeaking()) {
                speechHelper.stopSpeaking();
            }
        }
        super.onStop();
    }

    @Override
    public void checkLogin() {
        if (services != null && services.size()>0) {
            speak(services.get(position).getArticleTitle()+","+services.get(position).getAbstracts());
        }
    }
}
