/*
 * Shows one list's anchor messages in a WebView that loads a bundled HTML page, and feeds messages
 * to that page through ChartWebViewClient. Each time the page resumes, loadMessages asks the
 * server for the full list and keeps only the tail it has not seen. The shared flag loaded
 * controls delivery. Until the page reports it has finished, fetched messages are only stored.
 * When it finishes, everything stored so far is sent at once, and later batches are sent as they
 * arrive.
 */
package com.selveno.bdlive.fragment;

import web.ChartWebViewClient;
import web.ImageClickBridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.OperationMessage;

import java.util.ArrayList;
import java.util.List;

import app.live2.OperationMessageRequest;

public class OperationAnchorListFragment extends BaseFragment {
    public WebView webView;
    public ChartWebViewClient webClient;
    /**
     * Every message received so far, in server order; its size is how many server entries are
     * already held.
     */
    public List<LiveMessage> messages = new ArrayList<>();
    public String listKey;
    /**
     * Set once the HTML page has finished loading; only after that can messages be pushed into the
     * page.
     */
    public boolean loaded = false;

    public OperationMessageRequest dataLoader;

    public OperationAnchorListFragment() {
    }

    public OperationAnchorListFragment(String listKey) {
        this.listKey = listKey;
        // Kept in the arguments too, so a fragment the system recreates still has its key.
        Bundle arguments = new Bundle();
        arguments.putString("listKey", listKey);
        setArguments(arguments);
    }

    @Override
    public void initArguments(Bundle arguments) {
        listKey = arguments.getString("listKey");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_message_anchor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment itself; pauseTimers halts JavaScript timers
        // for every WebView in the process, not only this one.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            // Writes in-memory cookies to persistent storage each time the fragment comes back to
            // the foreground.
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onPageResume() {
        loadMessages();
    }

    @Override
    public void initView(View fragmentRootView) {
        webView = fragmentRootView.findViewById(R.id.chart_content);
        // Settings are applied before the page is loaded, so the first load already has JavaScript
        // and DOM storage enabled.
        configureWebSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webClient = new ChartWebViewClient(webView, activity);
        webClient.setOnPageLoadedListener(new ChartWebViewClient.OnPageLoadedListener() {
            @Override
            public void onPageFinished() {
                // Anything fetched before this point was only stored, so the full stored list is
                // sent here in one go.
                loaded = true;
                // 按顺序发送消息
                if (messages.size() > 0) {
                    webClient.sendMessages(messages);
                }
            }
        });
        webView.setWebViewClient(webClient);
        webView.loadUrl("file:android_asset/anchor_conversation.html");

        // Page scripts can reach the bridge under the name "imagelistner".
        webView.addJavascriptInterface(new ImageClickBridge(fragmentRootView.getContext()), "imagelistner");

    }

    @SuppressLint("JavascriptInterface")
    public void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        // This second call replaces the NARROW_COLUMNS layout set two lines above, so
        // TEXT_AUTOSIZING is the one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }


    public void loadMessages() {
        // The request object is built once and reused, so every later resume only issues a new
        // request with the same callback.
        if (dataLoader == null) {
            dataLoader = new OperationMessageRequest(activity, this, new OperationMessageRequest.OperationMessageCallback() {
                @Override
                public void onSuccess(OperationMessage operationMessage) {
                    List<LiveMessage> messages = operationMessage.getZb();
                    // A null list changes nothing. So does a list no longer than the messages
                    // already held, including an empty one. The server sends the whole list, so
                    // only the messages past those held are new.
                    if (messages != null && OperationAnchorListFragment.this.messages.size() < messages.size()) {
                        // Example: 3 held and 5 returned gives subList(3, 5), the two newest
                        // entries, which are copied onto the end of the held list.
                        List<LiveMessage> added = messages.subList(OperationAnchorListFragment.this.messages.size(), messages.size());
                        OperationAnchorListFragment.this.messages.addAll(added);
                        // Before the page has loaded, the new entries wait in the held list and go
                        // out with the rest in onPageFinished.
                        if (loaded) {
                            webClient.sendMessages(added);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onStart() {

                }
            });
        }
        dataLoader.requestOperationMessages(listKey);
    }
}
