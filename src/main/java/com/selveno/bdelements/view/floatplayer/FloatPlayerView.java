/*
 * Floating mini-player around an AudioPlayerView that plays three kinds of content, tracked by
 * sourceType: article audio (0), a time-shifted live replay (1), or spoken text for an image (2).
 * Each play method sets the panel buttons and the current-content fields, then refreshPlayer
 * pushes them to the player and posts the content id and type on EventBus. Live replays first pass
 * through VerificationHelper, whose callback builds a StreamUrl covering one hour either side of
 * now. Articles opened with a list index can be stepped through: a local list and cursor hold the
 * loaded articles, and ArticleRollLoader pages in more, five at a time, beyond the known
 * order-time bounds. Each loader's listener is created once and reads the shared fields set before
 * each request.
 */
package com.selveno.bdelements.view.floatplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdarticles.entity.Article;
import app.auth.StreamUrl;
import com.selveno.bdplayer.view.AudioPlayerView;

import app.home.ElementManager;
import data.holder.StringIntPair;
import app.report.ReportManager;
import callback.RoomListListener;
import app.data2.ArticleRollLoader;
import app.data2.ReadReporter;
import app.data2.VerificationHelper;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 播放器
 * 支持列表切换
 */
public class FloatPlayerView extends FrameLayout {
    /**
     * Set by the player's init callback; image speech waits until this is true.
     */
    public boolean initialized;
    /**
     * True while an article page request is in flight; it blocks a second request until onComplete
     * clears it.
     */
    public boolean loading;
    public int sourceType = -1;  // 0:文章，1:直播，，2：图片
    public String streamUrl;
    public StreamUrl liveShiftUrl;
    public String coverUrl;
    public String source;
    public Bitmap coverImage;
    public AudioPlayerView playerView;
    public String contentId;
    public String column;
    public String title;
    public Context hostContext;
    public Bitmap bitmap;
    public String imageKey;
    public boolean offlineMode;

    /**
     * Created on first use; its listener serves every later verify call.
     */
    public VerificationHelper urlLoader;
    /**
     * With 1, the player is refreshed with full audio info after verification; any other value
     * hands the authorised URL straight to the player.
     */
    private int requestMode;

    /**
     * Articles loaded around the one opened by playArticle, kept in list order; articleCursor
     * indexes the one playing.
     */
    public List<Article> articleList;
    public ArticleRollLoader articleLoader;
    public ReadReporter readReporter;
    /**
     * -1 when there is no list context; only values above 0 allow more articles to be paged in.
     */
    public int articleIndex = -1;
    public int articleCursor = 0;
    /**
     * Order-time anchors for paging: earlier pages are requested from latestOrderTime and later
     * pages from earliestOrderTime.
     */
    public long latestOrderTime = -1;
    public long earliestOrderTime = -1;
    /**
     * Copied from the newest loadArticles call so that the shared listener can read them when the
     * result arrives.
     */
    private boolean requestPrev;
    private boolean requestAlert;

    /**
     * 播放回放
     * @param contentId 内容Id
     * @param streamUrl 流Url
     * @param title 标题
     * @param coverUrl 封面链接
     */
    public void playLiveShift(String contentId, String streamUrl, String title, String coverUrl) {
        // A repeat request for the replay already showing is ignored.
        if (playerView.getVisibility() == VISIBLE && sourceType == 1 &&
                Objects.equals(this.contentId, contentId) &&
                Objects.equals(this.streamUrl, streamUrl))
            return;
        playerView.setNextVisible(false);
        playerView.setPlayVisible(true);
        playerView.showPanel(true);
        this.sourceType = 1;
        this.streamUrl = streamUrl;
        this.title = title;
        this.coverUrl = coverUrl;
        this.source = null;
        this.contentId = contentId;
        this.column = null;
        // Replays always play in offline mode.
        this.offlineMode = true;
        // Mode 1: once verified, refreshPlayer loads the replay with its title and cover.
        requestPlayUrl(1);
    }

    /**
     * 播放文章
     * @param id 内容Id
     * @param divcol 栏目
     * @param title 标题
     * @param url 流Url
     * @param urlType 链接类型
     */
    public void playArticle(String id, String divcol, String title, String url, Integer index, Long orderTime, Integer urlType) {
        playerView.setNextVisible(true);
        playerView.setPlayVisible(true);
        playerView.showPanel(true);
        // Without both an index and an order time, list navigation is switched off. Otherwise the
        // list restarts with just this article, whose order time becomes both bounds.
        if (index == null || orderTime == null) {
            articleIndex = -1;
            latestOrderTime = -1;
            earliestOrderTime = -1;
        } else {
            articleCursor = 0;
            articleIndex = index;
            latestOrderTime = orderTime;
            earliestOrderTime = orderTime;
            articleList = new ArrayList<>();
            Article article = new Article();
            article.setId(id);
            article.setDivcol(divcol);
            article.setTitle(title);
            article.setUrl(url);
            article.setOrdertime(orderTime);
            articleList.add(article);
        }

        setContent(id, divcol, title, url, urlType);
    }

    /**
     * 设置文章
     * @param id 内容Id
     * @param divcol 栏目
     * @param title 标题
     * @param url 流Url
     * @param urlType 链接类型
     */
    public void setContent(String id, String divcol, String title, String url, Integer urlType) {
        this.sourceType = 0;
        this.streamUrl = url;
        this.title = title;
        this.contentId = id;
        this.column = divcol;
        this.coverUrl = null;
        this.source = null;
        // urlType 1 plays in offline mode (LivePlayerController); null counts as not 1.
        this.offlineMode = urlType != null && urlType == 1;
        refreshPlayer();
        reportRead();
    }

    /**
     * 播放直接链接
     */
    public void playUrl(String id, String divcol, String title, String url, Integer urlType) {
        playerView.setNextVisible(false);
        playerView.setPlayVisible(true);
        playerView.showPanel(true);
        // Direct links never page through a list.
        articleIndex = -1;
        latestOrderTime = -1;
        earliestOrderTime = -1;

        setContent(id, divcol, title, url, urlType);
    }

    public void playImage(String title, String imageKey, Bitmap image) {
        // The same image is already showing, so there is nothing to do.
        if (playerView.getVisibility() == VISIBLE && sourceType == 2 && Objects.equals(this.imageKey, imageKey))
            return;
        playerView.setNextVisible(false);
        playerView.setPlayVisible(false);
        playerView.showPanel(true);
        this.title = title;
        this.imageKey = imageKey;
        this.sourceType = 2;
        this.bitmap = image;
        // Before TTS is ready, initTts starts it, and the init callback then refreshes the player
        // because sourceType is already 2.
        if (initialized) {
            refreshPlayer();
        } else {
            playerView.initTts();
        }
    }

    /**
     * 请求播放链接
     */
    public final void requestPlayUrl(int mode) {
        // Kept in a field because the listener below is created only once and must see the mode of
        // the newest request.
        requestMode = mode;
        if (urlLoader == null) {
            urlLoader = new VerificationHelper(hostContext, new VerificationHelper.Listener() {
                @Override
                public void onError(int status, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onVerified(String pullKey, String refer) {
                    prepareLiveShift(pullKey, refer);
                    if (requestMode == 1) {
                        refreshPlayer();
                    } else playerView.playUrl(liveShiftUrl.buildAuthUrl(), refer);
                }
            });
        }
        // Verification is keyed by the current contentId, so the content fields must be set before
        // this call.
        urlLoader.verify(contentId);
    }

    /**
     * 准备回放链接
     * @param token token
     * @param source 播放源
     */
    public final void prepareLiveShift(String token, String source) {
        // The window spans one hour either side of now, in seconds: at 1,000,000 it runs from
        // 996,400 to 1,003,600.
        long currentTime = System.currentTimeMillis() / 1000L;
        liveShiftUrl = new StreamUrl(streamUrl, currentTime - 3600L, currentTime + 3600L, token);
        liveShiftUrl.setLastUrl("");
        this.source = source;
    }

    public FloatPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public FloatPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FloatPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        hostContext = context;
        // Inflating into this view attaches the layout before player_float_view is looked up.
        LayoutInflater.from(context).inflate(R.layout.view_player_float, this);
        playerView = findViewById(R.id.player_float_view);
        playerView.setListener(new AudioPlayerView.PlaybackListener() {
            @Override
            public void close() {
                ReportManager.getInstance(context).close();
            }

            @Override
            public void init() {
                initialized = true;
                // An image requested before TTS was ready is played now.
                if (sourceType == 2) refreshPlayer();
            }

            @Override
            public void onRetry() {
                // A retry verifies again and plays the authorised URL directly (mode 2).
                requestPlayUrl(2);
            }

            @Override
            public void next() {
                playNextArticle(true);
            }

            @Override
            public void onSpeechDone(String utteranceId) {
                // Posted to the main looper so that the follow-up view work runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // When list navigation is on, the end of speech moves to the next article
                        // without alerts; otherwise the player is dismissed.
                        if (sourceType == 0 && articleIndex > 0) {
                            playNextArticle(false);
                        } else playerView.dismiss();
                    }
                });
            }
        });
        coverImage = ElementManager.getInstance().getCover();
    }


    public final void playNextArticle(boolean alert) {
        // At the last loaded article, or with no list, more articles are fetched, but only when a
        // list index is set. The method returns either way, and the new article plays when the
        // page arrives.
        if (articleList == null || articleCursor >= articleList.size() - 1) {
            if (articleIndex > 0) loadArticles(false, alert);
            return;
        }
        articleCursor++;
        Article article = articleList.get(articleCursor);
        setContent(article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getUrlType());
    }

    public final void loadArticles(boolean prev, boolean alert) {
        if (loading) {
            // A second request while one is pending only shows a toast.
            ToastUtil.showToast("正在请求，请稍候");
            return;
        }
        loading = true;
        requestPrev = prev;
        requestAlert = alert;
        if (articleLoader == null) {
            articleLoader = new ArticleRollLoader(hostContext, null, new RoomListListener<Article>() {
                @Override
                public void onError(int status, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onComplete() {
                    loading = false;
                }

                @Override
                public void onSuccess(List<Article> data) {
                    // An empty page means there are no more articles in that direction; the toast
                    // appears only when alert was requested.
                    if (data == null || data.size() == 0) {
                        if (requestAlert) ToastUtil.showToast(requestPrev ? "已经是第一个了" : "已经是最后一个了");
                    } else {
                        if (requestPrev) {
                            for (Article article : data) {
                                if (article.getOrdertime() != null) {
                                    // latestOrderTime becomes the largest non-null order time
                                    // seen, which anchors the next earlier page.
                                    latestOrderTime = article.getOrdertime() > latestOrderTime ? article.getOrdertime() : latestOrderTime;
                                }
                            }
                            // Prepending shifts the indexes, so the cursor lands on the last new
                            // item, just before the previous first. Example: [A,B] plus [X,Y,Z]
                            // gives [X,Y,Z,A,B], with cursor 2 playing Z.
                            articleList.addAll(0, data);
                            articleCursor = data.size() - 1;
                            Article article = data.get(data.size() - 1);
                            setContent(article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getUrlType());
                        }
                        else {
                            // earliestOrderTime takes the last item's order time, or the nearest
                            // earlier non-null one; if all are null it stays unchanged.
                            if (data.get(data.size() - 1).getOrdertime() == null) {
                                for (int i = data.size() - 2; i >= 0; i--) {
                                    if (data.get(i).getOrdertime() != null) {
                                        earliestOrderTime = data.get(i).getOrdertime();
                                        break;
                                    }
                                }
                            } else earliestOrderTime = data.get(data.size() - 1).getOrdertime();
                            articleList.addAll(data);
                            // The cursor was on the old last item, so one step reaches the first
                            // appended item: with size 3 and cursor 2, adding five items gives
                            // cursor 3, which is data[0].
                            articleCursor++;
                            Article article = data.get(0);
                            setContent(article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getUrlType());
                        }
                    }
                }
            });
        }
        long orderTime = prev ? latestOrderTime : earliestOrderTime;
        // Requests five articles from the matching anchor in the chosen direction.
        articleLoader.loadRolls(orderTime, articleIndex, prev, 5);
    }

    /**
     * 设置数据并触发播放
     */
    public final void refreshPlayer() {
        // Each branch uses the cover URL when one is set, otherwise the stored cover bitmap; image
        // speech uses the image bitmap when it is present.
        if (sourceType == 0) {
            if (coverUrl == null) playerView.setAudioInfo(streamUrl, source, title, coverImage, offlineMode);
            else playerView.setAudioInfoWithUrl(streamUrl, source, title, coverUrl, offlineMode);
        } else if (sourceType == 1) {
            // liveShiftUrl is built by prepareLiveShift in the verification callback before that
            // callback calls this method for type 1.
            if (coverUrl == null) playerView.setAudioInfo(liveShiftUrl.buildAuthUrl(), source, title, coverImage, offlineMode);
            else playerView.setAudioInfoWithUrl(liveShiftUrl.buildAuthUrl(), source, title, coverUrl, offlineMode);
        } else {
            if (bitmap == null) playerView.playSpeech(title, imageKey, coverImage);
            else playerView.playSpeech(title, imageKey, bitmap);
        }
        // Announces the item now playing as a content id and type pair.
        EventBus.getDefault().post(new StringIntPair(contentId, sourceType));
    }

    public void stopPlayer() {
        playerView.stopPlayback();
    }

    /**
     * Pausing only starts the player's idle timer, and resuming stops it.
     */
    public void pausePlayer() {
        playerView.startIdleTimer();
    }

    public void resumePlayer() {
        playerView.stopIdleTimer();
    }

    public StringIntPair getPlaying() {
        return new StringIntPair(contentId, sourceType);
    }

    public final void reportRead() {
        if (readReporter == null) {
            readReporter = new ReadReporter(hostContext, new ReadReporter.Listener() {
                @Override
                public void onError(int status, String msg) {

                }

                @Override
                public void onRead(ReadReporter.Action action, String id, int data) {

                }
            });
        }
        // Reports the current content id and column with -1 as the data value; the listener
        // ignores both outcomes.
        readReporter.reportRead(contentId, column, -1);
    }
}
