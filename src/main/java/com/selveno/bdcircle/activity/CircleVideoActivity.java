/*
 * Shows a paged player for circle video themes, built either from a list handed over by the
 * launcher or from a single theme fetched by id and divcol. launch and launchByDivcol pack Intent
 * extras that initViews reads back before it builds the two loaders and the adapter and moves the
 * pager to the start item. Each page change tells the adapter which item plays and refreshes its
 * neighbours. Reaching the last item calls loadPageData, whose result the list loader appends
 * before bumping page. The share button reads the current theme through updateCurrentTheme, and
 * the popup's click handlers use the fields it caches.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager2.widget.ViewPager2;

import callback.RequestCallback;
import callback.RoomListListener;
import circle.CircleModule;
import util.ClipboardUtil;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.VideoPlayAdapter;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportController;
import config.AppConfig;
import app.circle.ThemeListLoader;
import app.circle.ThemeLoader;
import model.NameHolder;
import session.UserSession;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleVideoActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView shareButton;
    public ViewPager2 viewPager;
    public VideoPlayAdapter adapter;

    //列表类型
    public int listType;
    /**
     * Index of the item treated as current: it starts from the "start" extra, and onPageSelected
     * updates it and compares against it to skip reselecting the same page.
     */
    public int position;
    public String contentId;
    /**
     * Set only by launchByDivcol, and sent with contentId to loadTheme when listType is 7.
     */
    public String divcol;
    /**
     * Next page number to request; it defaults to 1 and grows by one each time the list loader
     * appends a page.
     */
    public int page;
    public int pageSize;
    /**
     * Themes handed in by the launcher; the single-theme callback replaces them with a one-item
     * list.
     */
    public ArrayList<CircleTheme> themes;

    /**
     * Share fields that updateCurrentTheme refreshes from the current theme before the share popup
     * reads them.
     */
    public String content;
    public String shareUrl;
    public String coverUrl;
    public String circleName;

    public ThemeLoader themePresenter;
    public ThemeListLoader listPresenter;
    public SharePopupWindow shareDialog;
    public WxShareHelper shareHelper;
    public ReportController reportDialog;

    /**
     * The extra keys must match those read in initViews; start is the index to open at, and page
     * and size drive the following loadPageData calls.
     */
    public static void launch(Context context, String id, int listType,
                              ArrayList<CircleTheme> themes, int start, int page, int size) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        intent.putExtra("listType", listType);
        intent.putExtra("id", id);
        intent.putParcelableArrayListExtra("data", themes);
        intent.putExtra("start", start);
        intent.putExtra("page", page);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    /**
     * Type 7 means one theme looked up by id and divcol; no list or paging extras are passed, so
     * initViews falls back to start 0, page 1 and size 6.
     */
    public static void launchByDivcol(Context context, String id, String divcol) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        intent.putExtra("listType", 7);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Keeps the screen on for as long as this window shows videos.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_circle_video);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        StatusBarUtil.setTransparentStatusBar(getWindow());

        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("listType", 0);
            contentId = intent.getStringExtra("id");
            divcol = intent.getStringExtra("divcol");
            position = intent.getIntExtra("start", 0);
            themes = intent.getParcelableArrayListExtra("data");
            page = intent.getIntExtra("page", 1);
            pageSize = intent.getIntExtra("size", 6);
        }

        shareHelper = new WxShareHelper(this, CircleModule.getInstance().getAvatar());

        themePresenter = new ThemeLoader(this, new RequestCallback<CircleTheme>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void success(CircleTheme data) {
                // The fetched theme replaces whatever the adapter holds with a one-item list.
                themes = new ArrayList<>();
                themes.add(data);
                adapter.replaceThemes(themes);
            }
        });

        listPresenter = new ThemeListLoader(this, new RoomListListener<CircleTheme>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onListLoaded(List<CircleTheme> data) {
                // page advances only when a list arrives, so after an error the next call asks for
                // the same page again.
                adapter.addThemes(data);
                page++;
            }
        });

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Both loader callbacks use this adapter field, and no load is started until after it is
        // set.
        adapter = new VideoPlayAdapter(this, position, "CircleVideoActivity", themes);

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        // Opens at the start item without animation, marks it playing and refreshes its
        // neighbours; for example, start 3 of 6 items refreshes items 2 and 4.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            adapter.setPlayingPosition(position);
            if (position - 1 >= 0) {
                adapter.refreshItem(position - 1);
            }
            if (position + 1 < adapter.getItemCount()) {
                adapter.refreshItem(position + 1);
            }
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int newPosition) {
                // Reselecting the index already stored in position does nothing.
                if (CircleVideoActivity.this.position < 0 || CircleVideoActivity.this.position == newPosition) {
                    return;
                }

                // 滑到最后一项时加载下一页
                if (newPosition == adapter.getItemCount() - 1) {
                    loadPageData();
                }

                // Every player is paused before the new index is marked playing.
                adapter.pauseAll();
                // 开始播放啦
                if (newPosition >= 0) {
                    adapter.setPlayingPosition(newPosition);
                }

                if (newPosition - 1 >= 0) {
                    adapter.refreshItem(newPosition - 1);
                }
                if (newPosition + 1 < adapter.getItemCount()) {
                    adapter.refreshItem(newPosition + 1);
                }

                // Stored last, so the checks above still compare against the previous page.
                CircleVideoActivity.this.position = newPosition;
            }
        });

        // Type 7 fetches its single theme; any other type fetches the next page at once if it
        // opens on the last item passed in, for example start 5 with 6 themes.
        if (listType == 7) {
            themePresenter.loadTheme(contentId, divcol);
        } else if (position == adapter.getItemCount() - 1) {
            loadPageData();
        }
    }

    public final CircleTheme updateCurrentTheme() {
        // Reads the theme at the pager's current item and caches its text, circle name and cover,
        // plus a share link built from the configured host with the theme id and divcol as query
        // values.
        CircleTheme theme = adapter.getTheme(viewPager.getCurrentItem());
        content = theme.getContent();
        circleName = theme.getCircleName();
        coverUrl = theme.getVideoCover();
        shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/QZvisual/whf_wpl.html?id=" + theme.getId() + "&divcol=" + theme.getDivcol();

        return theme;
    }

    // 按列表类型加载下一页
    public final void loadPageData() {
        // Types 3, 5 and 7 have no case here, so no further page is ever requested for them.
        switch (listType) {
            case 0:
                listPresenter.loadCircleVideos(page, pageSize, contentId);
                break;
            case 1:
                listPresenter.loadRecommendedVideos(page, pageSize);
                break;
            case 2:
                listPresenter.loadFollowedVideos(page, pageSize);
                break;
            case 4:
                listPresenter.loadAllCircleThemes(contentId, page, pageSize);
                break;
            case 6:
                listPresenter.loadMyThemes(page, pageSize, contentId, "2");
                break;
        }
    }

    public final void showShareDialog() {
        // Calling this first makes content, shareUrl, circleName and coverUrl current before any
        // item is clicked.
        CircleTheme theme = updateCurrentTheme();

        List<ShareItem> items = new ArrayList<>();

        // WeChat entries appear only when a WeChat app id is configured; copy is always offered,
        // and report appears when no user is logged in or the theme belongs to another user.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWechatAppId())) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }

        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        User user = UserSession.getUser(this);
        if (user == null || !theme.getUserId().equals(user.getId())) {
            items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window while the popup is up; the dismiss listener below sets alpha back to 1.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        shareDialog = new SharePopupWindow(this, items);
        shareDialog.setOutsideTouchable(true);
        shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0F;
                getWindow().setAttributes(lp);
            }
        });
        shareDialog.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int id) {
                // Ids match the ShareItem ids above: 1 and 2 share the web page with second
                // argument 0 and 1, 5 copies the link and 9 opens the report.
                switch (id) {
                    case 1:
                        shareHelper.shareWebpage(CircleVideoActivity.this, 0,
                                content, shareUrl, circleName, coverUrl);
                        break;
                    case 2:
                        shareHelper.shareWebpage(CircleVideoActivity.this, 1,
                                content, shareUrl, circleName, coverUrl);
                        break;
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, CircleVideoActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9:
                        // Created on the first report and reused after that.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(CircleVideoActivity.this,
                                    5, "1663225440690");
                        }

                        reportDialog.showReport(theme.getId(), theme.getDivcol());
                        break;
                }

                // Any click closes the popup, including an id with no case.
                shareDialog.dismiss();
            }
        });
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == shareButton) {
            showShareDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (adapter != null) {
            // Releases all of the adapter's players once the activity is gone.
            adapter.releaseAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses playback while the activity is not in the foreground.
        if (adapter != null) {
            adapter.pauseAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.seekToStart();
        }
    }

    /**
     * Runs on the main thread for each NameHolder event and raises the comment count of the
     * matching theme id in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(NameHolder theme) {
        if (adapter != null) {
            adapter.incrementComment(theme.getThemeId());
        }
    }
}
