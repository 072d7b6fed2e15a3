/*
 * Shows a web page full-screen through the activity_new_link_full layout, with a white status bar
 * and no toolbar buttons or share menu. initViews reads the url and title from the Intent, cancels
 * the notification given by a "remoteid" extra, and hands links with other schemes to AppRouter.
 * It then loads the page and records startTime. onResume reloads the page when AppConfig finds
 * that time stale. A result for request code 65536 reloads the page or shows a login toast. url
 * and pageTitle are saved to and restored from the instance Bundle.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import app.bridge.AppRouter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import config.AppConfig;

public class NewLinkFullActivity extends BaseLinkActivity {
    public long startTime;

    /**
     * Only the url extra is set; pageTitle then reads as null in initViews.
     */
    public static void start(Context context, String pageUrl) {
        Intent intent = new Intent(context, NewLinkFullActivity.class);
        intent.putExtra("url", pageUrl);
        context.startActivity(intent);
    }

    // 初始化视图
    @Override
    public void initViews() {
        super.initViews();

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title");
        }

        // The default -1 means no notification is cancelled.
        int remoteid = getIntent().getIntExtra("remoteid", -1);
        if (remoteid != -1) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(remoteid);
            // 取消消息栏中的推送
        }

        if (url == null) finish();
        // Non-http links are routed through AppRouter, and the activity finishes.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            AppRouter.openUrl(url, this);
            finish();
        }

        initWebView();// 初始化浏览器
        loadPage(false);// 加载页面

        // Recorded after loadPage as the base time for onResume's staleness check.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_new_link_full);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void showBlockedPage() {
        // The dialog can't be cancelled, and its only button finishes the activity.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setConfirmButton("关闭", v -> finish())
                .create()
                .show();
    }

    // 回传
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Success reloads the page if the WebView exists; any other result only shows a toast.
        // super is always called afterwards.
        if (requestCode == 65536) {
            if (resultCode == Activity.RESULT_OK) { // 登录成功
                if (webView != null) webView.reload();
            } else {
                ToastUtil.showToast("此功能需要登录");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the keys that onSaveInstanceState writes.
        url = savedInstanceState.getString("url");
        pageTitle = savedInstanceState.getString("pageTitle");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload needs a stale startTime, the created flag and a live WebView; startTime is then
        // reset.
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
}
