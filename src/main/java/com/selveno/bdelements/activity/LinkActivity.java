/*
 * Shows a web page in a WebView with back, close and share buttons, and a bottom popup for
 * sharing, refresh, copy and, on one page type, reporting. initViews uses the buttons that
 * initData looks up, so initData must run first. initViews reads the url from the launching
 * Intent, closes the screen or redirects for non-http links, wires the buttons and loads the page.
 * url and pageTitle are kept across recreation through the saved-instance Bundle. startTime
 * records the last load so that onResume can reload a page that AppConfig reports as stale.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdelements.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import app.bridge.AppRouter;
import app.home.ElementManager;
import app.report.ReportSubmitter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;

import java.util.ArrayList;
import java.util.List;

import util.ClipboardUtil;
import callback.CertCallback;
import config.AppConfig;

public class LinkActivity extends BaseLinkActivity {
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView shareButton;

    public SharePopupWindow sharePopup;

    public WxShareHelper shareHandler;
    /**
     * Wall-clock millis of the last load or reload; onResume passes it to AppConfig.isStale.
     */
    public long startTime;

    /**
     * Created by the first sendReport and reused after that, so one callback handles every later
     * report.
     */
    public ReportSubmitter reportSender;
    public ReportView reportView;

    /**
     * The title extra is added only when non-null; without it, initViews reads a null pageTitle.
     */
    public static void start(Context context, String pageUrl, String pageTitle) {
        Intent newIntent = new Intent(context, LinkActivity.class);
        newIntent.putExtra("url", pageUrl);
        if (pageTitle != null) newIntent.putExtra("title", pageTitle);
        context.startActivity(newIntent);
    }

    // 初始化视图
    @Override
    public void initViews() {
        super.initViews();

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title");
        }

        // -1 is the default when the extra is absent, so only launches that carry a notification
        // id cancel anything.
        int remoteid = getIntent().getIntExtra("remoteid", -1);
        if (remoteid != -1) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(remoteid);
            // 取消消息栏中的推送
        }

        if (url == null) {
            finish();
            return;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            AppRouter.openUrl(url, this);
            finish();
            return;
        }

        // The cover from ElementManager is passed in once, when the helper is created.
        shareHandler = new WxShareHelper(this, ElementManager.getInstance().getCover()); // 分享类

        backButton.setOnClickListener(v -> handleBack());

        closeButton.setOnClickListener(v -> finish());

        shareButton.setOnClickListener(v -> showShareMenu());

        initWebView();// 初始化浏览器
        loadPage(false);// 加载页面

        // Set after loadPage, so staleness is measured from this load.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_link);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        shareButton = findViewById(R.id.share_btn);

        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void showBlockedPage() {
        // The dialog can't be cancelled, and its only button finishes the activity, so the blocked
        // page can't stay on screen.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setConfirmButton("关闭", v -> finish())
                .create()
                .show();
    }

    /**
     * Builds the report from fixed classify, type and del values, the chosen type's code and name,
     * and the target id, then submits it.
     */
    public final void sendReport(ReportType type, String tableId) {
        SendReportParam data = new SendReportParam();
        data.setClassify(3);
        data.setType("1663225440690");
        data.setCategory(type.getCode());
        data.setCategoryText(type.getName());
        data.setTableId(tableId);
        data.setDel(0);

        // The callback shows the returned message on failure and a success toast on success, and
        // does nothing on cancel.
        if (reportSender == null) {
            reportSender = new ReportSubmitter(this, new CertCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast("举报成功");
                }

                @Override
                public void onCancel() { }
            });
        }
        reportSender.submitReport(data);
    }
    // 分享菜单
    public final void showShareMenu() {
        List<ShareItem> items = new ArrayList<>();
        // WeChat and Moments appear only when a WeChat app id is set. The url must also be outside
        // "app.portal.example", or contain the cloud host, "bdrm" or "test".
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            if (!url.contains("app.portal.example") ||
                    url.contains(CloudConfig.getInstance().getHost()) ||
                    url.contains("bdrm") || url.contains("test")) {
                items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
            }
        }
        // Refresh and copy are always offered, even without a WeChat app id.
        items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));

        // domainId stays null unless the url contains that page path and has a non-empty domainId
        // query parameter; only then is the report entry (id 9) added.
        String domainId = null;
        if (url.contains("/Livestudio/index2.html")) {
            domainId = ClipboardUtil.readQueryParam(url, "domainId");
            if (!TextUtils.isEmpty(domainId)) {
                items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }
        // 弹出时调暗背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to 60% while the popup is open; only the dismiss listener below
        // sets it back to 1.0.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        // A new popup is built on every call and replaces the earlier reference in sharePopup.
        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(() -> {
            WindowManager.LayoutParams lParams = getWindow().getAttributes();
            lParams.alpha = 1.0f;
            getWindow().setAttributes(lParams);
        });

        // domainId is reassigned above, so the lambda needs this effectively final copy.
        String finalDomainId = domainId;
        sharePopup.setItemClickListener(pos -> {
            // Reads the WebView's current url, which can differ from url after in-page navigation.
            String pageUrl = webView.getUrl();

            // On mall pages only the "id" query value is shared or copied, not the full url. On
            // the cloud-host NRdq page every "NRdq" is replaced, e.g. ".../NRpaisss/NRdq.html?a=1"
            // becomes ".../NRpaisss/NRfx_dq.html?a=1".
            if (pageUrl != null && pageUrl.contains("mall.portal.example"))
                pageUrl = ClipboardUtil.getQueryParam(pageUrl, "id");
            else if (
                    pageUrl != null &&
                            pageUrl.startsWith(
                                    "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRdq.html"
                            )
            ) pageUrl = pageUrl.replace("NRdq", "NRfx_dq");

            // Refreshes the title before titleView is read as the share title.
            webViewClient.updateTitle(webView);

            // Cases match the ShareItem ids above: 1 and 2 share with scene 0 or 1, 4 reloads, 5
            // copies, 9 opens the report view; any other id just closes the popup.
            switch (pos) {
                case 1:
                    shareHandler.shareWebpage(this, 0, titleView.getText().toString(), pageUrl, "点击查看详情", null); // 微信
                    break;
                case 2:
                    shareHandler.shareWebpage(this, 1, titleView.getText().toString(), pageUrl, "点击查看详情", null); // 朋友圈
                    break;
                case 4:
                    webView.reload(); // 刷新
                    break;
                case 5:
                    // The toast shows only when the copy reports success.
                    if (ClipboardUtil.copyToClipboard(pageUrl, this))
                        ToastUtil.showToast("复制成功"); // 复制
                    break;
                case 9:
                    showReportDialog(finalDomainId); // 举报
                    break;
            }
            // Dismissing also runs the listener that restores full window opacity.
            sharePopup.dismiss();
        });
    }
    // 举报层
    public final void showReportDialog(String domainId) {
        // Created once and reused, so it keeps the domainId passed on the first call.
        if (reportView == null) {
            reportView = new ReportView(this);
            // Picking a type submits the report and then hides the view.
            reportView.setTypeListener(type -> {
                sendReport(type, domainId);
                reportView.hide();
            });
        }
        reportView.show();
    }
    // 回传
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 65536 is handled. On RESULT_OK, the token is fetched only if jsMethods
        // exists and is waiting for login. Any other result shows a dialog that can't be
        // cancelled, offering the login tab via AppRouter or handleBack.
        if (requestCode == 65536) {
            if (resultCode == Activity.RESULT_OK) { // 登录成功
                if (jsMethods != null && jsMethods.isLoginListen()) jsMethods.getToken();
            } else {
                new MyAlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("此功能需要登录")
                        .setConfirmButton("登录", v -> AppRouter.openFragmentTab(this))
                        .setCancelButton("返回", v -> handleBack())
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
        // Runs for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The WebView is switched to a blank page, its history cleared and then destroyed. Nulling
        // the field makes onResume's null check skip the reload.
        if (webView != null) {
            webView.loadUrl("about:blank");  // 清空页面
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory(); // 清空历史
            webView.destroy(); // 销毁
            webView = null; // 释放引用
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same "url" and "pageTitle" keys that onSaveInstanceState writes.
        url = savedInstanceState.getString("url");
        pageTitle = savedInstanceState.getString("pageTitle");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when startTime is stale, created is set and the WebView still exists.
        // Resetting startTime makes the next check count from this reload.
        if (AppConfig.getInstance(this).isStale(startTime) && created && webView != null) {
            webView.reload();
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("pageTitle", pageTitle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
