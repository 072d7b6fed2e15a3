/*
 * Plays a channel passed in by intent and shows its program schedule for seven dates. checkLogin
 * reads the Domain extra, builds the date tabs, asks OauthRequest for an auth code through
 * loadLiveInfo and calls init, which uses the views and the control panel created in initData and
 * initViews. The single OauthRequest callback then shows the date page or starts playback,
 * depending on the mode of the latest request. Each date has one cached page, fetched schedules
 * are cached as well, and only the selected date's page is visible. Playback goes through the
 * PlayerManager named by tag, and it is sent to ScreenCastManager instead whenever a cast device
 * is connected.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.NoPragramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdscreen.ScreenCastManager;

import app.account.Account;
import app.live2.OauthRequest;
import app.live2.ProgramDomainApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import app.bridge.AppRouter;
import app.calendar.DateTabAdapter;
import debug.DebugLog;
import util.DateFormatter;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.player2.Player;
import app.player.PlaybackStateHandler;
import app.player.RetryAction;
import app.live.LiveModule;
import app.network.RetrofitManager;
import app.theme3.StatusBarUtil;
import app.auth.StreamUrl;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class LiveActivity extends BaseActivity {
    /**
     * Names this activity's PlayerManager and video view. initData appends hashCode so that two
     * instances do not share one manager; the suffix must be in place before initControlPanel
     * reads it.
     */
    private String tag = LiveActivity.class.getName();
    private VideoView player;
    private LiveControlPanel controlPanel;
    private Domain domain;
    private List<Domain> domains;
    /**
     * Read from the JSON in the domain's pull field. Program pages receive it as "domainId", while
     * the no-program page receives it as "url".
     */
    private String domainId;
    private GridView dateGrid;
    /**
     * Newest first: index 0 is the newest date and there are never more than 7 entries once the
     * day-change listener has trimmed them.
     */
    private List<DateItem> dateItems;
    private DateTabAdapter dateAdapter;
    /**
     * 日期对应页面，key为日期，value为Fragment
     */
    private final Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * 日期对应的节目单，key为日期，value为Program
     */
    private final Map<String, Program> programCache = new HashMap<>();
    /**
     * A yyyy-MM-dd string that serves as the key into both fragmentCache and programCache.
     */
    private String selectedDate;
    private FragmentManager fragmentManager;
    /**
     * The latest auth code. It is copied into a fragment's arguments only when that fragment is
     * created, so pages built earlier keep the value they got.
     */
    private String auth;
    ProgramListFragment.OnDayChangeListener programListener;
    private boolean hasProgram = true;
    private boolean playerReady;

    private boolean isSeekable = false;

    private OauthRequest liveInfoLoader;
    /**
     * Mode of the most recent loadLiveInfo call: 0 is the first load, 1 a domain change, 2 a
     * player retry and 3 a cast referer update. The shared callback reads this field, so a newer
     * call changes how a still-pending response is handled.
     */
    private int liveInfoMode;
    private boolean isLive;
    /**
     * The stream being played, kept so that retries, resumes and casting can rebuild its URLs.
     */
    private StreamUrl liveInfo;
    private String referer;
    private ScreenCastManager castManager;

    @Override
    public void checkLogin() {
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("data");
        // Program pages are used only when the caller allows them and the domain has shows set to
        // 1; otherwise the date grid is hidden and the no-program page is shown.
        hasProgram = intent.getBooleanExtra("hasProgram", true) && domain.getShows() == 1;
        isSeekable = LiveModule.getInstance().isEnabled();
        if (domain != null) {
            try {
                JSONObject json = new JSONObject(domain.getPull());
                domainId = json.getString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        domains = intent.getParcelableArrayListExtra("list");
        if (domain.getShows() == 1) {
            dateItems = new ArrayList<>();
            DateFormatter formatter = new DateFormatter();
            // Starts from the formatter's initial day and steps back one day per pass, so index 0
            // is the newest date and index 6 is six days earlier.
            for (int i = 0; i < 7; i++) {
                DateItem item = new DateItem(formatter.getWeekText(), formatter.getDayText(), formatter.format("yyyy-MM-dd"));
                dateItems.add(item);
                formatter.addDays(-1);
            }
            selectedDate = dateItems.get(0).getRequestString();
        }

        // Mode 0: whether the request succeeds or fails, its onComplete shows the page for the
        // selected date.
        loadLiveInfo(domain.getId(), 0);
        init();
    }

    /**
     * The extra keys used here must match those read in checkLogin.
     */
    public static void launch(Domain item, ArrayList<Domain> list, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_live);
        player = findViewById(R.id.player);
        dateGrid = findViewById(R.id.date_table);
        FrameLayout programContainer = findViewById(R.id.program_container);
        tag = tag + hashCode();

    }

    @Override
    public void initViews() {
        AppRouter.flushReport(this);
        fragmentManager = getSupportFragmentManager();


        initControlPanel();

    }

    /**
     * Three cases: a cached page is shown as is; a cached schedule gets a new page; otherwise the
     * schedule is fetched, or a no-program page is built when the channel has no schedule. Every
     * page is hidden first, so at most one stays visible.
     */
    private void showDateFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        String date = selectedDate;
        if (fragmentCache.containsKey(date)) {
            Fragment fragment = fragmentCache.get(date);
            if (fragment != null) {
                transaction.show(fragment);
                // commitNow applies the transaction before returning, so the page is visible when
                // this method ends.
                transaction.commitNow();
                return;
            }
        }
        DateFormatter formatter = new DateFormatter();
        String today = formatter.format("yyyy-MM-dd");
        if (programCache.containsKey(date)) {
            Program program = programCache.get(selectedDate);
            // The page is marked as today (the "first" argument) when the selected date equals the
            // formatter's current date string.
            Fragment fragment = createProgramFragment(program, selectedDate, selectedDate.equals(today));
            fragmentCache.put(date, fragment);
            transaction.add(R.id.program_container, fragment);
            transaction.show(fragment);
            transaction.commitNow();
        } else {
            if (hasProgram) {
                // No page is added here. fetchPrograms adds it later in its own transaction, so
                // this commit only hides the pages already shown.
                fetchPrograms(selectedDate, domain.getId(), selectedDate.equals(today));
            } else {
                Fragment fragment = createNoProgramFragment();
                fragmentCache.put(date, fragment);
                transaction.add(R.id.program_container, fragment);
                transaction.show(fragment);
            }
            transaction.commitNow();
        }
    }

    /**
     * The callback is created once and reused for every request; that is why it reads liveInfoMode
     * instead of the mode parameter.
     */
    private void loadLiveInfo(String pullId, final int mode) {
        liveInfoMode = mode;
        if (liveInfoLoader == null) {
            liveInfoLoader = new OauthRequest(this, this, new OauthRequest.OauthCallback() {
                @Override
                public void onFailure(int code, String message) {
                    // A failed retry from the player puts it into the ERROR state. Any other mode
                    // shows a toast saying the auth code could not be obtained.
                    if (liveInfoMode == 2) {
                        PlayerManager.getManager(tag).setState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.showToast("获取鉴权码失败");
                    }
                }

                @Override
                public void onComplete() {
                    // Only modes 0 and 1 refresh the date page. In mode 1 the selected date's page
                    // is normally cached already, so it is simply shown again.
                    if (liveInfoMode < 2) {
                        showDateFragment();
                    }
                }

                @Override
                public void onSuccess(String auth1, String referer1) {
                    auth = auth1;
                    referer = referer1;
                    if (liveInfo != null) {
                        // The new auth is stored in the current stream before any URL is built
                        // from it below.
                        liveInfo.setSecret(auth);
                    }
                    if (liveInfoMode == 1) {
                        // Mode 1 comes from changeDomain, which has already stored liveInfo and
                        // isLive. seekTo(-1) only starts playback, and it is skipped while
                        // casting.
                        playUrl(liveInfo, isLive);
                        if (player != null) {
                            playerReady = true;
                            if (castManager == null || !castManager.isConnected()) {
                                seekTo(-1);
                            }
                        }
                    } else if (liveInfoMode == 2) {
                        // Mode 2 comes from the player's retry action; playCurrent reuses the
                        // existing player if it still has a surface.
                        playCurrent();
                    } else if (liveInfoMode == 3) {
                        castManager.setReferer(referer);
                    }
                }
            });
        }
        liveInfoLoader.requestOauth(pullId);
    }

    private void init() {
        if (domain != null) {
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                // The cover is taken from getBack even though the null check is on getCover; the
                // flag is true when the domain's types value is 2.
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        if (hasProgram) {
            dateAdapter = new DateTabAdapter(this, dateItems);
            dateGrid.setAdapter(dateAdapter);
            dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedDate = dateItems.get(i).getRequestString();
                    dateAdapter.setSelectedIndex(i);
                    showDateFragment();
                }
            });
        } else {
            dateGrid.setVisibility(View.GONE);
        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (String key : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(key);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Builds a DateItem for the current day. If that date already has a page, only its current
     * program is refreshed. Otherwise the new date is put at the front of the tabs and the
     * schedule for it is fetched.
     */
    private void initProgramListener() {
        programListener = new ProgramListFragment.OnDayChangeListener() {
            @Override
            public void onDayChanged(boolean isToday) {
                DateFormatter formatter = new DateFormatter();
                DateItem item = new DateItem(formatter.getWeekText(), formatter.getDayText(), formatter.format("yyyy-MM-dd"));

                // 如果缓存中已有该日期的页面，则只刷新其当前节目
                if (fragmentCache.containsKey(item.getRequestString())) {
                    Fragment fragment = fragmentCache.get(item.getRequestString());
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).refreshIndex();
                    }
                } else {
                    dateItems.add(0, item);
                    // For example, 7 tabs plus the new one make 8, and the oldest, at index 7, is
                    // dropped. If the dropped date equals the day the current stream starts, the
                    // toast is shown and isToday is forced so the selection jumps to the new day.
                    if (dateItems.size() > 7) {
                        DateItem removed = dateItems.get(7);
                        // getStartTime is in seconds; multiplying by 1000L gives milliseconds
                        // without int overflow.
                        DateFormatter formatter1 = new DateFormatter(liveInfo.getStartTime() * 1000L);
                        String firDate = formatter1.format("yyyy-MM-dd");
                        if (removed.getRequestString().equals(firDate)) {
                            ToastUtil.showToast("\u5f53\u524d\u56de\u653e\u5df2\u8fc7\u671f");
                            isToday = true;
                        }
                        dateItems.remove(7);
                    }
                    // The new item shifts every tab right by one, so a selection at index 2
                    // becomes 3 and stays on the same date. With isToday true the selection moves
                    // to index 0 instead.
                    dateAdapter.updateData(dateItems, isToday ? 0: dateAdapter.getSelectedIndex() + 1);
                    if (isToday) {
                        selectedDate = item.getRequestString();
                    }
                    fetchPrograms(item.getRequestString(), domain.getId(), isToday);
                }
            }
        };
    }

    /**
     * The request runs on the IO scheduler and the result is delivered on the main thread.
     * AutoDispose disposes the subscription with the activity's lifecycle.
     */
    private void fetchPrograms(String date, String domainId, final boolean isToday) {
        ProgramDomainApi api = RetrofitManager.getInstance(this).getRetrofit().create(ProgramDomainApi.class);
        api.fetchNewPrograms(date, domainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<Program>>>(this) {
                    @Override
                    public void onSuccess(Result<List<Program>> result) {
                        // Any code other than 200 is ignored, and nothing is cached, so choosing
                        // this date again triggers a new fetch.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<Program> list = result.getData();
                        Program program;
                        // An empty result is replaced by a Program whose lists are all empty, so
                        // the page always gets a non-null schedule.
                        if (list.size() > 0) {
                            program = list.get(0);
                        } else {
                            program = new Program();
                            program.setTime(new ArrayList<>());
                            program.setName(new ArrayList<>());
                            program.setDay("");
                            program.setEndTimeStamp(new ArrayList<>());
                            program.setStartTimeStamp(new ArrayList<>());
                            program.setPullDomain(new ArrayList<>());
                        }
                        programCache.put(date, program);
                        Fragment fragment = createProgramFragment(program, date, isToday);
                        fragmentCache.put(date, fragment);
                        // The response can arrive after the activity is gone; the page is still
                        // cached, but it is not committed to a destroyed manager.
                        if (fragmentManager.isDestroyed()) {
                            return;
                        }
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.program_container, fragment);
                        // The user may have picked another date while the request was running. The
                        // page is added in any case but shown only if its date is still selected.
                        if (selectedDate.equals(date)) {
                            transaction.show(fragment);
                        } else {
                            transaction.hide(fragment);
                        }
                        if (fragmentManager.isDestroyed()) {
                            return;
                        }
                        transaction.commitNow();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void initControlPanel() {
        player.initPlayer();

        PlayerManager.getManager(tag).setOnOrientationChangeListener(new PlaybackStateHandler());

        // A retry requests fresh auth in mode 2; on success the callback calls playCurrent.
        PlayerManager.getManager(tag).setRetryAction(new RetryAction() {
            @Override
            public void retry() {
                loadLiveInfo(domain.getId(), 2);
            }
        });


        controlPanel = new LiveControlPanel(this, tag);
        // Casting is offered only when the account has a user name.
        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            controlPanel.hideProjectionButton();
        }
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onProjection() {
                startProjection();
            }
        });
        // The video view and the panel share tag with PlayerManager.getManager(tag), which is how
        // the other methods reach this player.
        player.setName(tag);
        player.setControlPanel(controlPanel);
    }

    private void startProjection() {
        // The cast manager is created and its SDK initialised on the first tap only; later taps
        // just search for devices again. In both cases the search view is shown.
        if (castManager == null) {
            (castManager = new ScreenCastManager(this).setCredentials("YOUR_CAST_APP_ID", "")).setCallbacks(new ScreenCastManager.CastListener() {
                @Override
                public void onConnected() {
                    // When a device connects, local playback stops, the cast view replaces the
                    // video, and the media is sent after a 2000 ms delay.
                    PlayerManager.getManager(tag).stop();
                    player.pause();
                    player.setCastView(castManager.getHoverView());
                    player.setUp(null);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLive) {
                                castManager.castMedia(liveInfo.buildSignedUrl(), referer, isLive, 0, 0);
                            } else {
                                // Position and duration are converted from milliseconds to
                                // seconds. For example, 90500 ms gives 90 s, because the long is
                                // cast to int before the division.
                                castManager.castMedia(liveInfo.buildAuthUrl(), referer, isLive,
                                        (int) PlayerManager.getManager(tag).getPosition() / 1000, PlayerManager.getManager(tag).getDuration() / 1000L);
                            }
                        }
                    }, 2000);
                }

                @Override
                public void onMessage(String msg) {
                    // A message or an error from the cast session both make playback resume
                    // locally through retryPlay.
                    retryPlay();
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.showToast(msg);

                    retryPlay();
                }
            });
            castManager.initSdk();
        } else {
            castManager.startSearch();
        }
        castManager.showSearchView();
    }


    /**
     * The day-change listener is created on first use and shared by every program page. The
     * arguments capture domainId and auth as they are at this moment.
     */
    private Fragment createProgramFragment(Program program, String date, boolean isToday) {
        if (programListener == null) {
            initProgramListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", isToday);
        bundle.putString("domainId", domainId);
        bundle.putString("auth", auth);
        fragment.setArguments(bundle);
        fragment.setDayChangeListener(programListener);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // PlayerManager handles the back press first; the activity closes only when
        // handleBackPressed returns false.
        if (PlayerManager.getManager(tag).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Releases this instance's PlayerManager by tag and ends any cast session before the
        // activity goes away.
        PlayerManager.destroy(tag, this);
        if (castManager != null) {
            castManager.disconnect();
            castManager.dismissSearchView();
        }
        super.onDestroy();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        // The pages and programs kept by date are the previous channel's.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentCache.values()) {
            transaction.remove(fragment);
        }
        // The removal is committed synchronously before the caches are cleared, so none of the
        // previous channel's pages stay attached. checkLogin then reruns with the new intent's
        // extras.
        transaction.commitNow();
        fragmentCache.clear();
        programCache.clear();
        checkLogin();
    }

    @Override
    public void onPause() {
        // onPause and onStop both pause playback; onRestart resumes it if the state is still
        // PAUSED.
        PlayerManager.getManager(tag).pause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VideoView videoView = PlayerManager.getManager(tag).getVideoView();
        if (videoView != null) {
            // Restores the full-screen window flags to match the video view's window type after
            // the activity comes back.
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.enterFullScreen(getWindow());
            } else {
                StatusBarUtil.exitFullScreen(getWindow());
            }
            if (PlayerManager.getManager(tag).getState() == PlayerManager.PlayerState.PAUSED) {
                videoView.play();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        PlayerManager.getManager(tag).pause();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private Fragment createNoProgramFragment() {
        Fragment fragment = new NoPragramFragment();
        Bundle bundle = new Bundle();
        // The extra was read with getParcelableArrayListExtra, which returns an ArrayList, so this
        // cast holds for the channel list.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) domains);
        bundle.putString("url", domainId);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", auth);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pauses whichever target is playing: the cast device when it is connected, otherwise the
     * local player.
     */
    public void pausePlayback() {
        if (player != null) {
            if (castManager != null && castManager.isConnected()) {
                castManager.pause();
            } else {
                player.pause();
            }
        }
    }

    public void playCurrent() {
        Player controller = PlayerManager.getManager(tag).getPlayer();

        // If the current player still has a surface, it is reset and given the new source in
        // place; otherwise playUrl builds a new player.
        if (controller != null && controller.getSurface() != null) {
            PlayerManager.getManager(tag).resetPlayer();
            if (isLive) {
                player.setUpLive(liveInfo.buildSignedUrl(), liveInfo.buildTimelineUrl(), liveInfo.getLastUrl());
            } else {
                player.setUp(liveInfo.buildAuthUrl());
            }
            controller.setSource(referer);
        } else {
            playUrl(liveInfo, isLive);
        }
    }

    public void refreshPrograms() {
        // Passes -1 to updateSelection on every cached program page; no-program pages are skipped.
        for (String key : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(key);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).updateSelection(-1);
            }
        }
    }

    /**
     * Stores the stream and its type for later retries, then plays it on the cast device if one is
     * connected, or on a newly built local player. A null stream only releases the player.
     */
    private void playUrl(StreamUrl liveInfo, boolean isLive) {
        this.liveInfo = liveInfo;
        this.isLive = isLive;


        if (liveInfo == null) {
            PlayerManager.getManager(tag).release();
            return;
        }
        controlPanel.setFullScreen(isLive);
        if (castManager != null && castManager.isConnected()) {
            if (isLive) {
                castManager.castMedia(liveInfo.buildSignedUrl(), referer, isLive, 0, 0);
            } else {
                // For non-live media the cast duration is the stream's end time minus its start
                // time.
                castManager.castMedia(liveInfo.buildAuthUrl(), referer, isLive, 0, liveInfo.getEndTime() - liveInfo.getStartTime());
            }
            return;
        }
        // The old controller is released before a new one is built for this stream type.
        PlayerManager.getManager(tag).release();
        if (isLive) {
            Player controller = new LivePlayerController(this, tag);
            controller.setSource(referer);
            PlayerManager.getManager(tag).setPlayer(controller);
            if (isSeekable) {
                // Converts the start time from seconds to a millisecond offset for the progress
                // bar; for example, 3600 s gives 3,600,000 ms.
                long time = liveInfo.getStartTime() * 1000L;
                controlPanel.setTimeOffset(time);
            } else {
                controlPanel.disableProgress();
            }
            if (DebugLog.isDebug(this)) {
                new StringBuilder().append("url: ").append(liveInfo.buildSignedUrl());
                new StringBuilder().append("timelineUrl: ").append(liveInfo.buildTimelineUrl());
                new StringBuilder().append("referer: ").append(referer);
            }
            player.setUpLive(liveInfo.buildSignedUrl(), liveInfo.buildTimelineUrl(), liveInfo.getLastUrl());
        } else {
            Player controller = new ExoVideoPlayer(this, tag);
            controller.setSource(referer);
            PlayerManager.getManager(tag).setPlayer(controller);
            controlPanel.setMax(100);
            player.setUp(liveInfo.buildAuthUrl());
            controlPanel.enableProgress();
        }

    }

    /**
     * Used after a cast message or error: the local player restarts and non-live media resumes at
     * the cast position. For example, 75 s becomes 75000 ms; live streams just play. attach then
     * re-binds the manager to this activity.
     */
    public void retryPlay() {
        player.reset();
        playUrl(liveInfo, isLive);
        if (!isLive) {
            seekTo(castManager.getPosition() * 1000L);
        } else {
            seekTo(-1);
        }
        PlayerManager.getManager(tag).attach(this);
    }

    /**
     * Plays the given stream and starts it, unless the stream is null or a cast device is
     * connected.
     */
    public void onLiveInfo(StreamUrl liveInfo, boolean isLive) {
        playUrl(liveInfo, isLive);
        if (liveInfo != null && (castManager == null || !castManager.isConnected())) {
            seekTo(-1);
        }
    }

    public void changeDomain(StreamUrl liveInfo, boolean isLive, Domain currentDomain) {
        if (player == null) return;
        // New auth is requested (mode 1) when the domain changes or when no referer has been
        // received yet; the callback then plays the stored stream. Otherwise the stream is played
        // at once with the current referer.
        if (currentDomain != null || referer == null) {
            // Without a domain (the first play of the no-program list) the current one is kept.
            if (currentDomain != null) this.domain = currentDomain;
            this.liveInfo = liveInfo;
            this.isLive = isLive;
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
            loadLiveInfo(domain.getId(), 1);
        } else {
            playUrl(liveInfo, isLive);
            if (player != null && (castManager == null || !castManager.isConnected())) {
                seekTo(-1);
            }
        }
    }

    /**
     * Resumes the cast device when it is connected; otherwise seekTo(-1) resumes the local player.
     */
    public void resumePlayback() {
        if (player != null) {
            if (castManager != null && castManager.isConnected()) {
                castManager.resume();
            } else {
                seekTo(-1);
            }
        }
    }

    /**
     * A positive position seeks, in milliseconds. Zero or a negative value such as -1 just calls
     * play, so 0 never seeks to the beginning.
     */
    public void seekTo(long position) {
        if (position > 0) {
            player.seekTo(position);
        } else {
            player.play();
        }

    }
}
