/*
 * Shows one day's program schedule and starts playback for it in the host LiveActivity. On
 * creation, findCurrentIndex works out which entry is on air now. initAdapter then builds the list
 * and, for a day with an entry on air, plays that entry's last playable item. Taps and automatic
 * playback both go through MessageHandler: code 1 plays by domainId and code 2 plays the chosen
 * entry. scheduleRefresh runs timers on a background thread that post back to the main thread. One
 * timer moves the on-air marker when the next entry starts. The other handles the move past the
 * day's last entry, and the pair chain until the fragment is destroyed.
 */
package com.selveno.bdlive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.adapter.SingleDomainItemAdapter;
import com.selveno.bdlive.entity.Program;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import util.DateFormatter;

import app.auth.StreamUrl;

/**
 * 节目单Fragment
 */
public class ProgramListFragment extends BaseFragment {
    public Program program;

    public RecyclerView recyclerView;

    public SingleDomainItemAdapter adapter;
    public MessageHandler handler;

    /**
     * Read from the arguments and saved with the state, but not otherwise read in this class.
     */
    public boolean first;
    public String auth;
    public StreamUrl playRequest;
    public String domainId;
    public String date;
    public ScheduledExecutorService scheduler;
    public Runnable refreshTask;
    public Runnable dayChangeTask;
    /**
     * Index of the entry on air now. Besides a list index it can be -1, meaning nothing has
     * started yet, or 999, meaning everything has already aired.
     */
    public int currentIndex = 0;
    public OnDayChangeListener dayChangeListener;

    public ProgramListFragment() {
    }

    /**
     * 找到当前播出节目的索引
     */
    public final int findCurrentIndex() {
        // Timestamps are compared as strings. That matches numeric order only while they have the
        // same number of digits, which holds for second-based timestamps of the same era.
        List<String> startTimeStamps = program.getStartTimeStamp();
        List<String> endTimeStamps = program.getEndTimeStamp();
        String currentSeconds = "" + System.currentTimeMillis() / 1000;

        for (int i = 0; i < startTimeStamps.size(); i++) {
            // Every entry except the last runs until the next entry's start, and the last one runs
            // until its own end. Example: starts 100, 200, 300 with last end 400 gives index 1 at
            // time 250 and index 2 at time 350.
            if (i == startTimeStamps.size() - 1) {
                if (currentSeconds.compareTo(startTimeStamps.get(i)) >= 0
                        && currentSeconds.compareTo(endTimeStamps.get(i)) < 0) {
                    return i;
                }
            } else {
                if (currentSeconds.compareTo(startTimeStamps.get(i)) >= 0
                        && currentSeconds.compareTo(startTimeStamps.get(i + 1)) < 0) {
                    return i;
                }
            }
        }
        DateFormatter formatter = new DateFormatter();
        String formatDate = formatter.format("yyyy-MM-dd");
        // When no entry covers now, the answer depends on the date. A later date gives -1, an
        // earlier one gives 999, and for today it depends on whether now is before the first
        // start.
        if (date.compareTo(formatDate) > 0) {
            return -1;
        } else if (date.compareTo(formatDate) < 0) {
            return 999;
        } else {
            if (startTimeStamps.size() > 0 && currentSeconds.compareTo(startTimeStamps.get(0)) < 0) {
                return -1;
            } else {
                return 999;
            }
        }
    }

    public final void initAdapter() {
        if (program.getPullDomain().size() > 0) {
            // Only an index that is neither -1 nor 999 below turns on timers and auto-play, so
            // only a day with an entry on air now plays and refreshes by itself.
            currentIndex = findCurrentIndex();
            adapter = new SingleDomainItemAdapter(activity, program, currentIndex);
            adapter.setListener(new SingleDomainItemAdapter.OnDomainClickListener() {
                @Override
                public void onClick(int position) {
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = position;
                    // The handler is called directly, not through the message queue, so playback
                    // starts before selectPlayable runs.
                    handler.handleMessage(message);
                    selectPlayable(position);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // 只有当前日期的节目展开才根据现场情况自动播放当前时间段的直播或者回看
            if (currentIndex >= 0 && currentIndex != 999) {
                scheduleRefresh();
                Message message = new Message();
                message.what = 2;
                // getLastPlayable picks which position to auto-play for the on-air entry; a
                // negative result means nothing is played.
                int playable = program.getLastPlayable(currentIndex);
                if (playable >= 0) {
                    message.arg1 = playable;
                    handler.handleMessage(message);
                    selectPlayable(playable);
                }
            }
        } else {
            // With no pull domains there is nothing per entry to play, so code 1 makes
            // MessageHandler play by domainId instead.
            Message message = new Message();
            message.what = 1;
            handler.handleMessage(message);
        }
    }

    public final void selectPlayable(int position) {
        // The host is asked to refresh its program lists before this list marks the new selection.
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).refreshPrograms();
        }
        adapter.setSelectedPosition(position);
    }

    public void updateSelection(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Run by the refresh timer on the main thread: it moves the on-air marker, then arms the next
     * timer, keeping the chain going.
     */
    public void refreshIndex() {
        currentIndex = findCurrentIndex();
        adapter.updateLiveIndex(currentIndex);
        scheduleRefresh();
    }

    public final void playCurrentProgram(final Activity activity) {
        if (activity == null) {
            return;
        }

        long currentSeconds = System.currentTimeMillis() / 1000;
        // Uses the current entry's start and end only when both lists reach currentIndex.
        // Otherwise the window is one hour each side of now: at 10000 that is 6400 to 13600.
        if (program.getStartTimeStamp() != null && program.getStartTimeStamp().size() > currentIndex
                && program.getEndTimeStamp() != null && program.getEndTimeStamp().size() > currentIndex) {
            playRequest = new StreamUrl(domainId, program.getStartTimeStamp().get(currentIndex), program.getEndTimeStamp().get(currentIndex), auth);
        } else {
            playRequest = new StreamUrl(domainId, currentSeconds - 3600, currentSeconds + 3600, auth);
        }
        playRequest.setLastUrl("");
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).onLiveInfo(playRequest, true);
        }
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    public final void scheduleRefresh() {
        if (refreshTask == null) {
            this.refreshTask = new Runnable() {
                @Override
                public void run() {
                    // The timer thread only posts this work, so the index and adapter are only
                    // touched on the main thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //定时任务刷新主线程
                            refreshIndex();
                        }
                    });
                }
            };
        }

        if (dayChangeTask == null) {
            dayChangeTask = new Runnable() {
                @Override
                public void run() {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Records whether the day's last entry was selected, before
                            // currentIndex is set to 999, which means every entry has aired.
                            boolean playLast = adapter.getSelectedPosition() == program.getStartTimeStamp().size() - 1;
                            currentIndex = 999;
                            adapter.updateLiveIndex(currentIndex);
                            if (playLast) {
                                adapter.setSelectedPosition(-1);
                            }
                            if (dayChangeListener != null) {
                                dayChangeListener.onDayChanged(playLast);
                            }
                        }
                    });
                }
            };
        }

        // One single-thread scheduler is shared by both tasks; it is dropped in onDestroy.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        
        int nextIndex = currentIndex + 1;
        // If another entry follows the current one, the next refresh fires at its start. Example:
        // start 5000 with now 4700 fires after 300 seconds. A start already past schedules
        // nothing.
        if (nextIndex < program.getStartTimeStamp().size()) {
            long nextShowStartingTime = Long.parseLong(program.getStartTimeStamp().get(nextIndex));
            long currentTime = System.currentTimeMillis() / 1000;
            if (nextShowStartingTime > currentTime) {
                scheduler.schedule(refreshTask, nextShowStartingTime - currentTime, TimeUnit.SECONDS);
            }
        } else {
            long lastEndTime = Long.parseLong(program.getLastEndTime());

            DateFormatter formatter = new DateFormatter(this.date, "yyyy-MM-dd");
            DateFormatter nextDayDate = formatter.parse().addDays(1);
            long nextDaySeconds = nextDayDate.toMillis() / 1000;
            // Past the last entry, the day change fires at the later of the last end and the next
            // day's start. Example: last end 90000 and day start 86400 fire at 90000.
            long nextDayStartingTime = Math.max(lastEndTime, nextDaySeconds);
            long currentTime = System.currentTimeMillis() / 1000;
            if (nextDayStartingTime > currentTime) {
                scheduler.schedule(dayChangeTask, nextDayStartingTime - currentTime, TimeUnit.SECONDS);
            }
        }
    }

    public final void playDomain(int position, Activity activity) {
        // Out-of-range positions are clamped. With 5 domains, 7 becomes 4 and -2 becomes 0. The
        // same position then indexes the start, end and name lists.
        if (position > program.getPullDomain().size() - 1) {
            position = program.getPullDomain().size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        playRequest = new StreamUrl(program.getPullDomain().get(position), program.getStartTimeStamp().get(position), program.getEndTimeStamp().get(position), auth);
        playRequest.setLastUrl(program.getName().get(position));
        DateFormatter formatter = new DateFormatter();
        String formatDate = formatter.format("yyyy-MM-dd");
        // The flag passed to the host is true only when this list is for today and the chosen
        // entry is the one on air.
        boolean liveCurrentProgram = date.equals(formatDate) && currentIndex == position;

        if (activity instanceof LiveActivity) {
            // An entry whose name ends in "(停播)" is reported with a null request instead of its
            // stream.
            if (program.getName().get(position).endsWith("(停播)")) {
                ((LiveActivity) activity).onLiveInfo(null, liveCurrentProgram);
            } else {
                ((LiveActivity) activity).onLiveInfo(playRequest, liveCurrentProgram);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_program_list;
    }

    /**
     * 初始化参数
     */
    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            program = (Program) arguments.getSerializable("program");
            date = arguments.getString("date");
            first = arguments.getBoolean("first");
            domainId = arguments.getString("domainId");
            auth = arguments.getString("auth");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated, the five saved values replace whatever the arguments
        // held.
        if (savedInstanceState != null) {
            program = (Program) savedInstanceState.getSerializable("program");
            date = savedInstanceState.getString("date");
            first = savedInstanceState.getBoolean("first");
            domainId = savedInstanceState.getString("domainId");
            auth = savedInstanceState.getString("auth");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("program", program);
        outState.putString("date", date);
        outState.putString("domainId", domainId);
        outState.putString("auth", auth);
        outState.putBoolean("first", first);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            // shutdownNow drops pending refresh and day-change tasks. Clearing the field lets a
            // later scheduleRefresh create a fresh scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // The handler must exist before initAdapter, since both auto-play and taps call it.
        handler = new MessageHandler(activity);
        initAdapter();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View fragmentRootView) {
        recyclerView = fragmentRootView.findViewById(R.id.list);
    }

    /**
     * Inner class, so it uses this fragment's program and state. The activity is held only weakly,
     * and a message is ignored once the activity is gone.
     */
    public class MessageHandler extends Handler {
        public final WeakReference<Activity> activityRef;

        public MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                // Code 1 plays by domainId; every other code plays the entry at arg1.
                if (msg.what == 1) {
                    playCurrentProgram(activity);
                } else {
                    int position = msg.arg1;
                    playDomain(position, activity);
                }
            }
        }
    }

    /**
     * Told when the day-change timer fires; playLast is true when the day's last entry was
     * selected at that moment.
     */
    public interface OnDayChangeListener {
        void onDayChanged(boolean playLast);
    }


}
