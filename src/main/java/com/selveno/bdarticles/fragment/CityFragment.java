/*
 * Shows a paged list of articles for one area along with that area's weather, and picks the area
 * from the device location, from a city picker screen, or from a fixed fallback. initData builds
 * the locator, the article adapter, both loaders and an idle-check scheduler, then calls
 * checkLocationPermission. A location fix, a permission denial and the fallback branch all go
 * through applyArea, which sets the label, requests weather, notifies areaListener and starts an
 * automatic refresh. A refresh resets currentPage and empties the adapter before loadArticles
 * runs, and load-more continues from currentPage. A scroll listener and a one-thread scheduler
 * share lastScrollTime to report scrolling or idle to the inherited listener. initData uses the
 * views that initView looks up, so those lookups must be done first.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.CityActivity;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdbase.entity.weather.WeatherDay;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.api.WeatherPresenter;

import app.article.SearchLoader;

import app.toast.ToastUtil;

import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import pub.devrel.easypermissions.EasyPermissions;

import locator.AmapLocator;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CityFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, OnRefreshListener, OnLoadMoreListener {
    /**
     * Passed to AmapLocator.create together with the activity.
     */
    private final String logTag = CityFragment.class.getName();
    private RecyclerView articleList;
    private LoadingView loadingView;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * Index of the next page to request. It is reset to 0 by a refresh or by a city pick that
     * returns data, and it goes up by one only when a page comes back non-empty. For example,
     * after two non-empty pages it is 2, so the next load-more asks for page 2 with size 10.
     */
    private int currentPage = 0;
    /**
     * Filled from the arguments or the saved state under "config" and "id", and written back in
     * onSaveInstanceState.
     */
    private String configData;
    private int channelId;
    private ScheduledExecutorService refreshScheduler;
    /**
     * Written by onScrolled on the UI thread and read by the scheduler's thread, which is why it
     * is volatile.
     */
    private volatile long lastScrollTime;
    private TextView tempText;
    private TextView areaText;
    private TextView weatherText;
    private LinearLayout changeAreaView;
    private BaseImageView weatherIcon;

    private AmapLocator locationHelper;
    /**
     * The area name that is sent as the search query and passed to CityActivity as the "area"
     * extra. It stays empty until a location fix, the fallback or the picker sets it.
     */
    private String currentArea = "";
    private ArticleAdapter articleAdapter;
    private SearchLoader articleLoader;
    private WeatherPresenter weatherLoader;
    /**
     * Receives the area name each time applyArea runs, and each time the city picker returns data.
     */
    public interface OnAreaChangeListener {
        void onAreaChanged(String area);
    }
    private OnAreaChangeListener areaListener;

    @Override
    public void initArguments(Bundle args) {
       // With null arguments, configData stays null and channelId stays 0.
       if (args != null) {
           this.configData = args.getString("config");
           this.channelId = args.getInt("id");
       }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes, so the values survive the fragment
        // being recreated.
        if (savedInstanceState != null) {
            this.configData = savedInstanceState.getString("config");
            this.channelId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        locationHelper.destroy();
        if (refreshScheduler != null) {
            // Stops the repeating idle check so that it does not keep calling the listener after
            // the fragment is gone.
            refreshScheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", this.configData);
        outState.putInt("id", this.channelId);
    }

    @Override
    public void initView(View rootView) {
        articleList = rootView.findViewById(R.id.artlist);
        loadingView = rootView.findViewById(R.id.loading);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        changeAreaView = rootView.findViewById(R.id.change_area);
        areaText = rootView.findViewById(R.id.area);
        weatherIcon = rootView.findViewById(R.id.weather_icon);
        weatherText = rootView.findViewById(R.id.weather);
        tempText = rootView.findViewById(R.id.temp);
    }
    /**
     * Shared by onRefresh and onLoadMore. The SearchLoader callbacks built in initData append the
     * results, advance the page and finish the gesture.
     */
    private void loadArticles() {
        // Each load asks for 10 articles at currentPage. The setEnableLoadMore and setEnableRefresh calls made here with false
        // are made again with true in the search's onComplete.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        this.articleLoader.searchArticles(currentArea, currentPage, 10);
    }
    public void checkLocationPermission() {
        String[] perms = PermissionHelper.PERMISSIONS;
        // When EasyPermissions.hasPermissions returns false and the key records no refusal, the
        // permission is requested. When it returns false and a refusal is recorded, the fallback
        // area is applied with no prompt. Otherwise locating starts.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            if (PermissionHelper.mayRequest("LOCATION_PERMISSION_KEY", activity)) {
                // The rationale text and this request code go to EasyPermissions. The user's
                // answer returns through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, "需要获取您的定位权限", 69633, perms);
            } else {
                // currentArea has to be set before applyArea, because applyArea reads it for the
                // label and for the listener.
                currentArea = "沈阳市";
                applyArea("210100");
            }
        } else {
            locationHelper.startLocate();
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Locating only starts here or in the granted branch of checkLocationPermission. The fix
        // arrives in locationChange.
        locationHelper.startLocate();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Applies the same fallback name and code as the branch that skips the prompt.
        currentArea = "沈阳市";
        applyArea("210100");
    }
    /**
     * Opens CityActivity with the current area. A returned "area" and "code" replace the area,
     * request the weather and reset paging before the list refreshes.
     */
    private void openCitySelector() {
        Intent cityIntent = new Intent(activity, CityActivity.class);
        cityIntent.putExtra("area", currentArea);
        launchActivityForResult(cityIntent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result without data leaves the area, page and list as they were, but autoRefresh() still
                // runs on the refresh layout.
                if (result.getData() != null) {
                    currentArea = result.getData().getStringExtra("area");
                    String areaCode = result.getData().getStringExtra("code");
                    areaText.setText(currentArea);
                    weatherLoader.loadWeather(areaCode, 2);
                    if (areaListener != null) {
                        areaListener.onAreaChanged(currentArea);
                    }
                    // Resetting the page here and in onRefresh, which autoRefresh triggers, means
                    // the new area's list starts from page 0.
                    currentPage = 0;
                    articleAdapter.clear();
                }
                refreshLayout.autoRefresh();
            }
        });
    }
    /**
     * The caller must set currentArea first. The code only drives the weather request, while
     * articles are searched by the currentArea name.
     */
    private void applyArea(String code) {
        areaText.setText(currentArea);
        weatherLoader.loadWeather(code, 2);
        if (areaListener != null) {
            areaListener.onAreaChanged(currentArea);
        }
        // Triggers onRefresh, which clears the list and loads page 0 for the new area.
        refreshLayout.autoRefresh();

    }
    public void setAreaListener(OnAreaChangeListener listener) {
        this.areaListener = listener;
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadArticles();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 0;
        articleAdapter.clear();
        loadArticles();
    }

    @Override
    public void initData() {
        this.locationHelper = AmapLocator.create(activity, logTag);
        locationHelper.setLocateListener(new AmapLocator.AmapLocateListener() {
            @Override
            public void locationChange(AMapLocation location) {
               // The city name and the area code both come from the AMap fix.
               currentArea = location.getCity();
               String code = location.getAdCode();
               // Fall back to Shenyang when the area code does not start with "21"
               if (!code.startsWith("21")) {
                   currentArea = "沈阳市";
                   code = "210100";
               }
               applyArea(code);
               // Locating stops after the first fix, so applyArea runs once for each startLocate.
               locationHelper.stopLocate();
            }

            @Override
            public void locationError() {

            }
        });
        // The adapter starts with an empty list that loaded pages are appended to.
        articleAdapter = new ArticleAdapter(new ArrayList<>(), activity, true, false);
        articleList.setLayoutManager(new LinearLayoutManager(activity));
        articleList.setAdapter(articleAdapter);
        articleList.addItemDecoration(new DividerLine(activity, 12));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        lastScrollTime = System.currentTimeMillis();
        // Shuts down any earlier scheduler, so that running initData again does not leave two idle
        // checks going.
        if (refreshScheduler != null) {
            refreshScheduler.shutdownNow();
        }
        refreshScheduler = Executors.newScheduledThreadPool(1);
        // Report the list as idle once it has not scrolled for two seconds
        refreshScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks once a second. For example, with the last scroll 2.5 s ago this tick
                // reports idle, and every later tick reports idle again until the next scroll.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, CityFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        articleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll event refreshes the timestamp and reports scrolling as true.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, CityFragment.this);
                }
            }
        });
        this.articleLoader = new SearchLoader(new SearchLoader.SearchCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
                // Both gestures are finished as failed. currentPage is unchanged, so a retry asks
                // for the same page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onComplete() {
                // Fades the loading view out over 500 ms and then removes it from the layout. It
                // also turns refresh and load-more back on after loadArticles turned them off.
                loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
            }

            @Override
            public void onSuccess(List<Article> articles) {
                // A null or empty page leaves currentPage as it was, so the next load-more asks
                // for the same page again.
                if (articles != null) {
                    if (articles.size() > 0) {
                        articleAdapter.appendArticles(articles);
                        currentPage++;
                    }
                }
                // Both finish calls run whichever gesture started the load.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

            }
        }, CityFragment.this, activity);
        this.changeAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openCitySelector();
            }
        });
        this.weatherLoader = new WeatherPresenter(activity, new WeatherPresenter.WeatherCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(Weather weather) {
                WeatherDay day = weather.getWeather();
                // A missing day leaves the previous temperature, text and icon in place.
                if (day != null) {
                    String low = day.getLow();
                    String high = day.getHigh();
                    // Shows the range as low/high. For example, a low of "3" and a high of "10"
                    // give "3/10".
                    tempText.setText(low + "/" + high);
                    String type = day.getType();
                    weatherText.setText(type);
                    // The drawable resource is chosen by weatherLoader from the weather type text.
                    weatherIcon.setImageDrawable(activity.getResources().getDrawable(weatherLoader.iconForWeather(type)));
                }
            }
        });
        // locationHelper and weatherLoader have to exist before this call: one branch calls
        // startLocate, another applies the fallback area at once.
        checkLocationPermission();
    }

    /**
     * The bundle should carry the "config" and "id" keys that initArguments reads.
     */
    public static CityFragment newInstance(Bundle args) {
        CityFragment fragment = new CityFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
