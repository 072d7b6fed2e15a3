package web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selveno.bdlive.entity.LiveMessage;

import java.util.List;

import json.JsonUtil;

/**
 * Client of the local page that lays out an event live's anchor posts. It tells the host when the
 * page has loaded and hands messages to the page's addMessages(list) script function.
 */
public class ChartWebViewClient extends WebViewClient {

    public final WebView webView;
    public final Activity activity;
    public OnPageLoadedListener onPageLoadedListener;

    public ChartWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void setOnPageLoadedListener(OnPageLoadedListener onPageLoadedListener) {
        this.onPageLoadedListener = onPageLoadedListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onPageLoadedListener != null) {
            onPageLoadedListener.onPageFinished();
        }
    }

    /**
     * Passes the messages to the page as one JSON array, in list order. Runs the script on the UI
     * thread, so it may be called from any thread.
     */
    public void sendMessages(List<LiveMessage> messages) {
        final String script = "javascript:addMessages(" + JsonUtil.getInstance().getGson().toJson(messages) + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public interface OnPageLoadedListener {
        void onPageFinished();
    }
}
