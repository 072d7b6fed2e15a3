/*
 * Drives the points task page: once login is confirmed it loads a text notice carousel, an image
 * banner strip, the sign-in streak with its row of red packets, the point totals and the mission
 * list. The direct network loads build Retrofit calls that subscribe on the io scheduler, deliver
 * on the main thread and are bound to the activity lifecycle through AutoDispose, while the totals
 * come through IntegralCountPresenter. Mission configs are shown first from the local repository
 * and then replaced by the server copy, which is written back to it. Signing in, from the button
 * or today's red packet, updates the labels from the last loaded totals rather than reloading
 * them. Exchanging points goes through ExchangePresenter, and a once-a-second timer reloads
 * missions, sign-in state and totals when the calendar day changes.
 */
package com.selveno.bdintegral.activity;

import io.reactivex.rxjava3.core.MaybeObserver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridge.AppRouter;
import callback.RequestCallback;
import util.DateFormatter;
import app.network.RetrofitManager;
import adapter.ButtonOptionAdapter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import dimen.DimenUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.adapter.MissionListAdapter;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralNoticeCarousel;
import com.selveno.bdintegral.entity.SignItem;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdarticles.utils.BannerUtil;
import com.selveno.bdintegral.view.RedPackView;
import com.selveno.bdintrgral.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import integral.ExchangePresenter;
import integral.IntegralCountPresenter;
import integral.IntegralApi;
import integral.data.IntegralRepository;

import integral2.ExchangeRulePopup;
import integral2.IntegralNoticePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import popup.BottomSelectPopup;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class MissionActivity extends NeedLoginActivity {
    /**
     * Daemon timer started in onLoginChecked; together with refreshTask it is cancelled in
     * onDestroy so no more ticks reach the handler.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;
    /**
     * Local store of mission configs: read in bindListeners to fill the list early, and cleared
     * and refilled in loadMissionConfigs after each successful fetch.
     */
    public IntegralRepository configLoader;
    public BaseImageView backBtn;
    public TextView scoreRecord;
    public TextView currScores;
    public TextView allScores;
    public ViewFlipper flipper;
    public TextView signDayNum;
    public IntegralNoticePopup bannerPopup;
    public TextView signBtn;
    public TextView todayScore;
    public LinearLayout toShop;
    /**
     * The packet flagged as today's in the last sign-in load; signToday opens it and reads its
     * integral, so a sign-in must follow a successful loadSignMission.
     */
    public RedPackView todayRedPack;
    public LinearLayout packContainer;
    public LinearLayout bannerContainer;
    public LinearLayout flipperContainer;
    public NoScrollListview missionList;
    public TextView scoreExchangeBtn;
    public MissionListAdapter missionAdapter;
    public ExchangePresenter exchangePresenter;
    public ExchangeRulePopup exchangePopup;
    /**
     * Streak length taken from the server's lastDay and bumped by one locally after a successful
     * sign-in, so the label can change without a reload.
     */
    public int signedDays = 0;
    /**
     * Day string from the last date check; null until the first timer tick, which only records it.
     */
    public String lastDate;
    /**
     * Last totals from IntegralCountPresenter; showExchangePopup needs it for the usable balance
     * and signToday adds the packet value to it.
     */
    public IntegralCount integralCount;

    public BottomSelectPopup ruleListPopup;

    /**
     * Turns timer ticks into date checks on the handler's thread; only message 22 is acted on, and
     * any other message is ignored.
     */
    public static class MissionHandler extends Handler {
        public final WeakReference<MissionActivity> activityRef;

        public MissionHandler(MissionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    // The reference is weak, so a queued tick does not keep the activity alive; if
                    // it has been collected, the tick is dropped.
                    MissionActivity activity = activityRef.get();
                    super.handleMessage(msg);
                    if (activity != null) {
                        activity.checkDateChange();
                    }
                    break;
            }
        }
    }

    /**
     * Created during construction, so with the no-argument Handler constructor it is bound to the
     * looper of the thread building the activity, and checkDateChange runs there rather than on
     * the timer thread.
     */
    public final MissionHandler handler = new MissionHandler(this);

    /**
     * 积分任务页
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The repository must exist before bindListeners, which reads cached configs from it.
        configLoader = new IntegralRepository(this);
        initExchangePresenter();
        // bindListeners dereferences backBtn, scoreExchangeBtn, scoreRecord and missionList, so
        // the lookups in initData must already have run.
        bindListeners();
    }

    @Override
    public void initData() {
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_mission);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        backBtn = findViewById(R.id.back_btn);
        scoreRecord = findViewById(R.id.score_record);
        currScores = findViewById(R.id.curr_scores);
        allScores = findViewById(R.id.all_scores);
        flipper = findViewById(R.id.flipper);
        signDayNum = findViewById(R.id.sign_day_num);
        signBtn = findViewById(R.id.sign_btn);
        todayScore = findViewById(R.id.today_score);
        toShop = findViewById(R.id.to_shop);
        packContainer = findViewById(R.id.pack_container);
        bannerContainer = findViewById(R.id.banner_container);
        flipperContainer = findViewById(R.id.flipper_container);
        missionList = findViewById(R.id.mission_list);
        RelativeLayout scoreContainer = findViewById(R.id.score_container);
        scoreExchangeBtn = findViewById(R.id.score_ex);
    }

    @Override
    public void onLoginChecked() {
        // The five loads run in parallel with no ordering between them, so each callback only
        // touches its own views.
        loadNoticeCarousel();
        loadSignMission();
        loadIntegral();
        loadNoticeBanners();
        loadMissionConfigs();
        // ticks every second so the page reloads once the date changes
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };
        // A daemon timer thread does not keep the process alive; delay 0 and period 1000 ms post a
        // tick immediately and then every second.
        refreshTimer = new Timer(true);
        // The first tick finds lastDate null and only records the day, so it does not repeat the
        // loads just started above.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }

    /**
     * Builds one banner carousel from the given list and inserts it at index 0, so it sits above
     * anything else in bannerContainer; each call adds a new carousel.
     */
    public final void addBanners(List<Banner> banners) {
        BannerUtil bannerUtil = new BannerUtil(this);
        bannerUtil.setTitleShow(false);
        bannerUtil.initView();
        bannerUtil.setSpacing(2, 2, 2);
        bannerUtil.setCorner(8);
        // The banner fills the width at a fixed height of 100 dp.
        bannerUtil.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 100)));
        bannerUtil.setBanners(banners);
        bannerUtil.start();
        bannerContainer.addView(bannerUtil, 0);
    }

    public final void bindListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        scoreExchangeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exchangePresenter != null) {
                    // The rules arrive in onRulesLoaded of the callback built in
                    // initExchangePresenter, which picks the popup or the list.
                    exchangePresenter.loadExchangeRules();
                }
            }
        });
        scoreRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MissionActivity.this, IntegralRecordActivity.class);
                startActivity(intent);
            }
        });
        missionList.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the list can render before any cached or fetched configs arrive.
        missionAdapter = new MissionListAdapter(new ArrayList<>(), this);
        missionList.setAdapter(missionAdapter);
        // show the cached mission configs first
        configLoader.getAll().subscribeOn(Schedulers.io())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new MaybeObserver<List<IntegralConfig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<IntegralConfig> configs) {
                        // The Maybe is subscribed on the io scheduler with no observeOn, so
                        // onSuccess runs off the main thread and the adapter update must be posted
                        // back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                missionAdapter.setData(configs);
                            }
                        });
                    }

                    // A failed or empty cache read leaves the list empty until loadMissionConfigs
                    // fills it.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void initExchangePresenter() {
        // One presenter serves both loading the exchange rules and performing an exchange,
        // reporting back through this callback.
        exchangePresenter = new ExchangePresenter(this, new ExchangePresenter.ExchangeCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast("兑换成功");
                // Refreshes the totals after a successful exchange so integralCount, and the
                // usable balance the next popup shows, reflect the spend.
                loadIntegral();
                if (exchangePopup != null) {
                    exchangePopup.dismiss();
                }
            }

            @Override
            public void onRulesLoaded(List<ExchangeRule> rules) {
                // Null or empty: nothing to offer. One rule: open its exchange popup directly. Two
                // or more: let the user pick a rule first, for example three rules give a
                // three-line bottom list.
                if (rules == null || rules.size() == 0) {
                    ToastUtil.showToast("没有可兑换的系统");
                } else if (rules.size() == 1) {
                    // A single null entry is treated like an empty list instead of opening a popup
                    // with no rule.
                    if (rules.get(0) == null) {
                        ToastUtil.showToast("没有可兑换的系统");
                        return;
                    }
                    showExchangePopup(rules.get(0));
                } else {
                    showRuleList(rules);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Ad slot 1 holds the image banners, while loadNoticeCarousel uses slot 0 for the text
     * notices.
     */
    public final void loadNoticeBanners() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getAds(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<AdData>>(this) {
                    @Override
                    public void onSuccess(Result<AdData> result) {
                        // Any code other than 200 hides the whole banner area instead of leaving
                        // an empty strip.
                        if (result.getCode() != 200) {
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }
                        AdData adData = result.getData();
                        // A closed slot also hides the area, even if a list is returned.
                        if (!adData.getOpen()) {
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }
                        List<IntegralNoticeCarousel> carousels = adData.getList();
                        if (adData.getOpen() && carousels != null && carousels.size() > 0) {
                            List<Banner> banners = new ArrayList<>();
                            // Each notice maps to a banner with its photo as the image and its url
                            // as the link.
                            for (IntegralNoticeCarousel carousel : carousels) {
                                Banner banner = new Banner();
                                banner.setPic(carousel.getPhoto());
                                banner.setLink(carousel.getUrl());
                                banners.add(banner);
                            }
                            addBanners(banners);
                        } else {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) refreshTimer.cancel();
        if (refreshTask != null) refreshTask.cancel();
        super.onDestroy();
    }

    public IntegralCountPresenter integralLoader;

    /**
     * The presenter is created once on the first call and reused, so later calls from the exchange
     * callback or a day change only trigger a new count request.
     */
    public final void loadIntegral() {
        if (integralLoader == null) {
            integralLoader = new IntegralCountPresenter(this, new RequestCallback<IntegralCount>() {
                @Override
                public void success(IntegralCount data) {
                    // Stored so that the exchange popup and signToday can work from these totals
                    // later.
                    integralCount = data;
                    allScores.setText(integralCount.getAll() + "");
                    currScores.setText(integralCount.getUsable() + "");
                    todayScore.setText(integralCount.getToday() + "");
                    // With no shop url the entry is hidden; otherwise its click reads
                    // integralCount at click time, so it follows the most recent load.
                    if (TextUtils.isEmpty(integralCount.getShopUrl())) {
                        toShop.setVisibility(View.GONE);
                    } else {
                        toShop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppRouter.openUrl(MissionActivity.this.integralCount.getShopUrl(), MissionActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(msg);
                }
            });
        }
        integralLoader.loadCounts();
    }

    /**
     * Besides the initial load, this runs again on every day change, each time replacing both the
     * list and the stored configs.
     */
    public final void loadMissionConfigs() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<IntegralConfig>>>(this) {
                    @Override
                    public void onSuccess(Result<List<IntegralConfig>> result) {
                        // Only a 200 response with data touches the list and the store; any other
                        // result keeps whatever is already shown.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                List<IntegralConfig> configs = result.getData();
                                missionAdapter.setData(configs);
                                // replace the cached configs with the fresh ones
                                configLoader.clearAll();
                                // insertAll takes an array, so the list is copied into one sized
                                // to match it.
                                IntegralConfig[] configArr = new IntegralConfig[result.getData().size()];
                                result.getData().toArray(configArr);
                                configLoader.insertAll(configArr);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Fills the ViewFlipper with one text view per notice; it runs only from onLoginChecked, so
     * notices are not added twice on a day change.
     */
    public final void loadNoticeCarousel() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getAds(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<AdData>>(this) {
                    @Override
                    public void onSuccess(Result<AdData> result) {
                        // Non-200 or closed slot hides the flipper area, as in the banner loader.
                        if (result.getCode() != 200) {
                            flipperContainer.setVisibility(View.GONE);
                            return;
                        }
                        AdData adData = result.getData();
                        if (!adData.getOpen()) {
                            flipperContainer.setVisibility(View.GONE);
                            return;
                        }
                        List<IntegralNoticeCarousel> carousels = adData.getList();
                        // Resolved once before the loop and shared by every notice view.
                        int goColor = ResourcesCompat.getColor(getResources(), R.color.goColor, getTheme());
                        if (adData.getOpen() && carousels != null && carousels.size() > 0) {
                            for (IntegralNoticeCarousel carousel : carousels) {
                                TextView tv = new TextView(MissionActivity.this);
                                tv.setText(carousel.getTitle());
                                tv.setTextColor(goColor);
                                tv.setTextSize(13);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // A notice without a url opens a full-screen popup showing
                                        // the notice itself, dimming the window to 0.6 while it is
                                        // open; a notice with a url is opened through AppRouter
                                        // instead.
                                        if (TextUtils.isEmpty(carousel.getUrl())) {
                                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                                            lp.alpha = 0.6f;
                                            getWindow().setAttributes(lp);
                                            bannerPopup = new IntegralNoticePopup(MissionActivity.this, carousel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            // The dismiss listener restores full opacity, so the
                                            // dim only lasts while the popup is showing.
                                            bannerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                public void onDismiss() {
                                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                    lp.alpha = 1f;
                                                    getWindow().setAttributes(lp);
                                                }
                                            });
                                            bannerPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                            return;
                                        }
                                        AppRouter.openUrl(carousel.getUrl(), MissionActivity.this);
                                    }
                                });
                                flipper.addView(tv);
                            }
                        } else {
                            flipperContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Also runs on each day change, so the sign-in button and the packet row are rebuilt from the
     * server state for the new day.
     */
    public final void loadSignMission() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getSignMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<SignMission>>(this) {
                    @Override
                    public void onSuccess(Result<SignMission> result) {
                        if (result.getCode() != 200) {
                            return;
                        }
                        SignMission signMission = result.getData();
                        signedDays = signMission.getLastDay();
                        signDayNum.setText(signedDays + "");
                        // Once signed today the button is marked selected and its listener
                        // removed, so it cannot send a second sign-in.
                        if (signMission.getTodaySigned()) {
                            signBtn.setSelected(true);
                            signBtn.setText("已签到");
                            signBtn.setOnClickListener(null);
                        } else {
                            signBtn.setSelected(false);
                            signBtn.setText("签到");
                            signBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    signToday();
                                }
                            });
                        }
                        List<SignItem> signs = signMission.getList();
                        // Clearing first keeps a reload from appending a second row of packets.
                        packContainer.removeAllViews();
                        for (int i = 0; i < signs.size(); i++) {
                            RedPackView redPackView = new RedPackView(MissionActivity.this);
                            // Each packet gets its position in the list, for example 0 to 6 for a
                            // seven-entry list.
                            redPackView.bind(signs.get(i), i);
                            // Only the packet flagged as today is kept and wired to sign in when
                            // opened; if none is flagged, todayRedPack keeps its earlier value.
                            if (signs.get(i).getToday()) {
                                todayRedPack = redPackView;
                                redPackView.setCallback(new RedPackView.Callback() {
                                    @Override
                                    public void onOpen() {
                                        signToday();
                                    }
                                });
                            }
                            packContainer.addView(redPackView);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Without loaded totals there is no usable balance to show, so the popup is silently skipped.
     */
    public final void showExchangePopup(ExchangeRule rule) {
        if (integralCount == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // Bottom sheet sized to the full width and its content height, given the chosen rule and
        // the current usable points.
        exchangePopup = new ExchangeRulePopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, rule, integralCount.getUsable());
        exchangePopup.setOutsideTouchable(true);
        exchangePopup.setFocusable(true);
        // Focusable with the input method allowed and the window resizing, so the keyboard can
        // open for the popup without covering it.
        exchangePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        exchangePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        exchangePopup.setCallback(new ExchangeRulePopup.ExchangeCallback() {
            @Override
            public void onExchange(int count, int typeId) {
                // The popup reports (count, typeId), but the presenter takes (typeId, count), so
                // the order is swapped here on purpose.
                exchangePresenter.exchange(typeId, count);
            }
        });
        exchangePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Restores full opacity on dismiss, undoing the 0.6 dim set above.
        exchangePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                MissionActivity.this.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows the rule names in a bottom list; the tapped index maps back to the same position in
     * rules, because names is built in that order.
     */
    public final void showRuleList(List<ExchangeRule> rules) {
        List<String> names = new ArrayList<>();
        for (ExchangeRule rule : rules) {
            names.add(rule.getName());
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        ruleListPopup = new BottomSelectPopup(this, names, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ruleListPopup.setOutsideTouchable(true);
        ruleListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ruleListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                MissionActivity.this.getWindow().setAttributes(lp);
            }
        });
        ruleListPopup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
            public void onClick(int index) {
                // Selecting a rule opens the same single-rule exchange popup used when only one
                // rule exists.
                showExchangePopup(rules.get(index));
            }
        });
    }

    /**
     * Called from the sign button and from today's packet; both paths lead to the same request.
     */
    public final void signToday() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only a 200 response changes the page; anything else leaves the button
                        // and totals as they were.
                        if (result.getCode() == 200) {
                            signBtn.setSelected(true);
                            signBtn.setText("已签到");
                            signBtn.setOnClickListener(null);
                            // Depends on todayRedPack and integralCount both having been set by
                            // earlier loads.
                            todayRedPack.open();
                            // Each label shows the stored total plus the packet value;
                            // integralCount itself is not changed, so the next loadIntegral
                            // replaces these figures with the server's.
                            allScores.setText(integralCount.getAll() + todayRedPack.getIntegral() + "");
                            currScores.setText(integralCount.getUsable() + todayRedPack.getIntegral() + "");
                            todayScore.setText(integralCount.getToday() + todayRedPack.getIntegral() + "");
                            signedDays++;
                            signDayNum.setText(signedDays + "");
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * The first call only records today's day string; each later call compares it, and when the
     * day string changes, missions, sign-in state and totals are reloaded once and the new day is
     * stored.
     */
    public void checkDateChange() {
        DateFormatter dateFormat = new DateFormatter();
        if (lastDate != null) {
            String currDate = dateFormat.format("yyyy-MM-dd");
            // Day-level formatting means the reload fires once when the day rolls over, not on
            // every tick.
            if (!currDate.equals(lastDate)) {
                lastDate = currDate;
                loadMissionConfigs();
                loadSignMission();
                loadIntegral();
            }
        } else {
            lastDate = dateFormat.format("yyyy-MM-dd");
        }
    }
}
