/*
 * Voice-driven search page: it loads a fixed intelligent-QA search page in the web view, listens
 * for speech once that page finishes loading, and hands the recognized text to the page's getKey
 * script function. initData binds the views, and initViews wires the back button, creates the
 * recognizer and starts the first load; hideLoadingView then starts listening and arms the
 * re-search link. Recognizer callbacks switch the header between the live search box and a
 * "current search" line. The voice helper is created lazily, stopped in onStop and released in
 * onDestroy, and permission or activity results can restart listening.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import org.json.JSONObject;

import java.util.List;

import app.theme3.StatusBarUtil;
import app.voice.VoiceRecognizer;

import utils.SettingsNavigator;

public class FictionSearchActivity extends BaseLinkActivity {

    public LinearLayout searchBox;
    public TextView currentSearchText;

    /**
     * Built once per instance from the host CloudConfig reports; hideLoadingView and the re-search
     * link test the web view's current URL against it with contains, so any URL that includes this
     * address counts as the search page.
     */
    public final String searchUrl = "https://" + CloudConfig.getInstance().getHost() + "/console/intelligentQA/search.html";
    /**
     * Created in initVoiceHelper and recreated by startListening when null; released in onDestroy.
     */
    public VoiceRecognizer voiceHelper;


    public BaseImageView backButton;
    public TextView searchText;
    public TextView reSearchText;


    @Override
    public void initViews() {
        // Relies on initData having already bound backButton and the other views; otherwise the
        // listener line below fails on a null field.
        super.initViews();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initVoiceHelper();
        // url must hold the search address before initWebView and loadPage run, since that is the
        // page those calls load.
        url = searchUrl;
        initWebView();
        loadPage(false);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_fiction_search);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        searchText = findViewById(R.id.search_text);
        reSearchText = findViewById(R.id.re_search);
        searchBox = findViewById(R.id.search_box);
        currentSearchText = findViewById(R.id.search_text_current);
    }

    @Override
    public void showBlockedPage() {
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setConfirmButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
        // Listening starts only when the load that just finished is the search page, so other
        // pages reached from it load without turning on the microphone.
        if (webView.getUrl().contains(searchUrl)) {
            startListening();
        }

        // Re-registered on every finished load; setOnClickListener replaces the previous listener,
        // so only one is ever active.
        reSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the header to its listening state: hides the result line and re-search
                // link, clears the recognized text and shows the search box again.
                reSearchText.setVisibility(View.GONE);
                currentSearchText.setVisibility(View.GONE);
                searchText.setText("");
                searchBox.setVisibility(View.VISIBLE);
                if (webView.getUrl().contains(searchUrl)) {
                    startListening();
                } else {
                    // Away from the search page, reloading it lets the next hideLoadingView start
                    // listening instead.
                    webView.loadUrl(searchUrl);
                }
            }
        });
    }

    public final void initVoiceHelper() {
        // Partial results only update searchText; only a final result switches the header and
        // injects the keyword.
        voiceHelper = new VoiceRecognizer(this, this, new VoiceRecognizer.RecognitionCallback() {
            @Override
            public void onPartialResult(String partialText) {
                searchText.setText(partialText);
            }

            @Override
            public void onSuccess(String result) {
                searchText.setText(result);
                currentSearchText.setText("当前搜索：" + result);
                reSearchText.setVisibility(View.VISIBLE);
                currentSearchText.setVisibility(View.VISIBLE);
                // Swaps the live search box for the result line, the reverse of what the re-search
                // click does.
                searchBox.setVisibility(View.GONE);
                injectKeyword(result);
                // Stops recognition after one final result, so each new search needs a re-search
                // click to listen again.
                stopListening();
            }

            @Override
            public void onGiveUp() {
                // Shown when the recognizer gives up after long silence; confirming restarts the
                // same helper, cancelling closes the page.
                new MyAlertDialog.Builder(FictionSearchActivity.this)
                        .setTitle("提示")
                        .setMessage("长时间没有接收到声音，如需继续使用请点击开始后说话")
                        .setConfirmButton("开始", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                voiceHelper.start();
                            }
                        })
                        .setCancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void injectKeyword(String keyword) {
        // the keyword is passed as a quoted and escaped JS string literal
        String script = "javascript:getKey(" + JSONObject.quote(keyword) + ")";
        // Posted to the main looper because WebView methods must run on the UI thread, so the call
        // works from whatever thread invokes injectKeyword. For the keyword He said "hi" the
        // script becomes javascript:getKey("He said \"hi\""); the returned value is ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    public final void startListening() {
        // Recreates the helper if absent, so callers need not run initVoiceHelper first.
        if (voiceHelper == null) {
            initVoiceHelper();
        }
        voiceHelper.start();
    }

    public final void stopListening() {
        // Stopping before the helper exists does nothing.
        if (voiceHelper == null) {
            return;
        }
        voiceHelper.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 39172 restarts listening whatever resultCode is.
        if (requestCode == 39172) {
            startListening();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the helper before the base class runs its own teardown.
        if (voiceHelper != null) {
            voiceHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stops recognition whenever the page leaves the foreground; it resumes only through a
        // later startListening, such as a finished load of the search page or the re-search link.
        if (voiceHelper != null) {
            voiceHelper.stop();
        }
        super.onStop();
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // On request code 123 the dialog can't be dismissed: the user either opens app settings or
        // closes the page.
        if (requestCode == 123) {
            new MyAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("使用语音搜索需要使用麦克风")
                    .setCancelable(false)
                    .setConfirmButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingsNavigator.openAppSettings(FictionSearchActivity.this, null);
                        }
                    })
                    .setCancelButton("关闭页面", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // A grant for request code 123 starts listening right away.
        if (requestCode == 123) {
            startListening();
        }
    }
}
