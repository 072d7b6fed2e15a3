/*
 * A test that decides whether a given VideoView passes; implementations supply the rule.
 */
package app.media3;

import com.selveno.bdplayer.view.VideoView;

/**
 * 视频预览过滤器
 *
 */
public interface VideoViewFilter {
    boolean matches(VideoView videoView);
}
