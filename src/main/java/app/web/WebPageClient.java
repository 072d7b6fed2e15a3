/*
 * Steers navigation in a WebView and reports page loads to a WebListener. Each navigation runs
 * through handleUrl, which lets http(s) pages load, tracks a payment redirect state, hands tel:
 * links to the listener and sends other schemes to outside apps through an intent. onReceivedError
 * stores an error code that onPageFinished reads once progress reaches 100. onPageFinished then
 * reports the result, sets the title and injects a script that collects image sources, and then
 * clears the code for the next load. SSL errors open a warning dialog whose button cancels the
 * request.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdviews.dialog.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.toast.ToastUtil;
import debug.DebugLog;

public class WebPageClient extends WebViewClient {

    public final Context context;
    @Nullable
    public TextView titleView;

    @Nullable
    public String pendingTitle;


    public WebListener listener;
    /**
     * Last tel: URL seen by handleUrl.
     */
    public String pendingUrl;
    /**
     * Last error code from onReceivedError; 0 means no error, and it is reset after every finished
     * page.
     */
    public int errorCode;
    /**
     * True while navigation is inside a payment flow; the listener hears each change through
     * onPayRedirect.
     */
    public boolean payRedirecting;

    public WebPageClient(Activity activity, @Nullable TextView titleView, String title) {
        context = activity;
        this.titleView = titleView;
        pendingTitle = title;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    /**
     * Splits the part after '?' on '&' and returns the first pair that contains name anywhere,
     * with every "name=" removed; e.g. "a?redirect_url=b&c=d" gives "b". With no '?', indexOf
     * gives -1, so the whole URL is split. Returns "" when no pair matches.
     */
    public final String getQueryParam(String url, String name) {
        int idx = url.indexOf("?");
        String queryString = url.substring(idx + 1);
        String[] array = queryString.split("&");
        for (String value : array) {
            if (value.contains(name)) {
                return value.replace(name + "=", "");
            }
        }
        return "";
    }

    public void setListener(WebListener listener) {
        this.listener = listener;
    }

    public void updateTitle(WebView view) {
        if (titleView != null) {
            String title = pendingTitle;
            if (title == null) {
                title = view.getTitle();
                // Empty titles and titles that are only a URL are shown as blank text.
                if (TextUtils.isEmpty(title) || title.startsWith("http://") || title.startsWith("https://")) {
                    title = "";
                }
                titleView.setText(title);
            } else {
                titleView.setText(title);
                pendingTitle = null;
            }
        }
    }

    /**
     * Returns true when this method has handled the URL and the WebView must not load it, false to
     * let the WebView load it normally.
     */
    public final boolean handleUrl(WebView view, String url) {
        if (DebugLog.isDebug(context)) {
            new StringBuilder().append("urlDeal: ").append(url);
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            // Entering the cashier page marks the payment redirect and still lets the WebView load
            // it.
            if (url.contains("mclient.alipay.com/cashier/mobilepay")) {
                payRedirecting = true;
                if (listener != null) {
                    listener.onPayRedirect(true);
                }
                return false;
            }

            // This page is reloaded here with a Referer header taken from its redirect_url
            // parameter, so true drops the original navigation without that header.
            if (url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> extraHeaders = new HashMap<>();
                String refer = getQueryParam(url, "redirect_url");
                extraHeaders.put("Referer", refer);
                view.loadUrl(url, extraHeaders);

                payRedirecting = true;
                if (listener != null) {
                    listener.onPayRedirect(true);
                }
                return true;
            }

            // Any later http(s) URL that is not the return path ends the payment redirect state.
            if (payRedirecting) {
                if (!url.contains("aliPay/return_url")) {
                    payRedirecting = false;
                    if (listener != null) {
                        listener.onPayRedirect(false);
                    }
                }
            }
            return false;
        } else if (url.startsWith("tel:")) {
            // A tel: link is passed to the listener, if one is set.
            pendingUrl = url;
            if (listener != null) {
                listener.onDial(url);
            }
            // Returns true whether or not a listener is set, so the WebView never tries to load
            // the tel: URL.
            return true;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves the URI alone to pick the target app.
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK is needed because context may be used outside an activity task; SINGLE_TOP
            // reuses an existing top instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // No app could take the URL. True keeps the WebView on the current page.
            ToastUtil.showToast("您所打开的第三方App未安装！");
        }
        return true;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can fire before the load completes; only a full load at progress 100 is
        // handled.
        if (view.getProgress() != 100) {
            return;
        }

        if (listener != null) {
            listener.onLoadResult(errorCode);
        }

        // Only an error-free load updates the title and runs the image script.
        if (errorCode == 0) {
            updateTitle(view);

            // Network images are unblocked here so the page's img sources are loaded before the
            // script reads them.
            view.getSettings().setBlockNetworkImage(false);
            // After a one-second delay, the script gathers the src of every img element into an
            // array and passes it to window.CommonJS.setImageList.
            view.loadUrl("javascript:(function(){" +
                    "setTimeout(function(){" +
                    "var aa = document.getElementsByTagName('img'); " +
                    " var rr=new Array();" +
                    "  for(var j=0;j<aa.length;j++){" +
                    "    rr[j]=aa[j].src;" +
                    "  }" +
                    " window." + "CommonJS.setImageList" + "(rr);" +
                    " }, 1000)" +
                    "})()");
        }
        // Reset so an error from this load does not carry over to the next one.
        errorCode = 0;
        if (listener != null) {
            listener.onPageDone();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This callback can fire for any resource of the page, so a failed subresource also makes
        // the load count as failed.
        errorCode = error.getErrorCode();
    }

    /**
     * Newer callback that receives a request object; the String overload below covers older API
     * levels, and both go through handleUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (handleUrl(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleUrl(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull final SslErrorHandler handler, SslError error) {
        // The message tells a failure of the main page URL apart from a failing resource inside
        // the page.
        if (error.getUrl() != null) {
            if (DebugLog.isDebug(context)) {
                new StringBuilder().append("onReceivedSslError: ").append(error.getUrl());
            }
            String msg;
            if (error.getUrl().equals(view.getUrl())) {
                msg = "该网站的证书不被信任，不可访问";
            } else {
                msg = "页面包含证书不安全地址" + error.getUrl() + "，不可访问";
            }

            // super is not called, so the handler neither proceeds nor cancels until the dialog
            // button calls cancel.
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
            builder.setTitle("警告");
            builder.setMessage(msg)
                    .setConfirmButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Callbacks from the client: page finished, load result code, phone link, and entry to or exit
     * from a payment redirect.
     */
    public interface WebListener {

        void onPageDone();

        void onLoadResult(int errorCode);

        void onDial(String url);

        void onPayRedirect(boolean redirect);

    }
}
