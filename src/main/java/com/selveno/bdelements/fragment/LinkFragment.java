/*
 * Hosts a web page whose address comes from the "link" field of a JSON config passed in the
 * arguments. When that link contains the mall host marker, the raw link is kept in baseLink and an
 * id and the cloud host are added as query parameters. After the login request returns, it either
 * asks the JS bridge for a token or rebuilds and reloads the URL, and if the result is not 200 it
 * shows a login prompt. config and id are saved with the instance state, and onResume reloads the
 * page only when the app config has changed since the last load.
 */
package com.selveno.bdelements.fragment;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.fragment.BaseLinkFragment;

import app.bridge.AppRouter;

import org.json.JSONException;
import org.json.JSONObject;

import debug.DebugLog;

import config.AppConfig;

public class LinkFragment extends BaseLinkFragment {

    public TextView notAllowView;
    /**
     * JSON text that must contain a "link" string.
     */
    public String config;
    public int id;
    /**
     * Set only for mall links and kept without the added parameters, so they can be added again
     * later.
     */
    public String baseLink;

    /**
     * Time of the last page load, which onResume compares against the config change time.
     */
    public long lastLoadTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link;
    }

    public static LinkFragment newInstance(Bundle args) {
        LinkFragment fragment = new LinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Puts the window in translucent format before the page is set up.
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (arguments != null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
        }
        try {
            JSONObject object = new JSONObject(config);
            url = object.getString("link");
            if (url.contains("mall.partner.example")) {
                baseLink = url;
                // A "?" after the first character means a query string already exists, so
                // parameters are joined with "&"; for example, "a?x=1" becomes
                // "a?x=1&id=...&url=...".
                if (baseLink.indexOf("?") > 0) {
                    url += "&id=" + DebugLog.getId(activity) + "&url=" + CloudConfig.getInstance().getHost();
                } else {
                    url += "?id=" + DebugLog.getId(activity) + "&url=" + CloudConfig.getInstance().getHost();
                }
            }
        } catch (JSONException e) {
            // When parsing fails, url keeps whatever value it had before.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotInApplist() {
        // Replaces the loading view with the not-allowed message.
        notAllowView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 65536 is handled here; every result still reaches super below.
        if (requestCode == 65536) {
            if (resultCode == 200) {
                // A bridge that is listening for login receives the token itself, so no reload is
                // needed.
                if (jsBridge != null && jsBridge.isLoginListen()) {
                    jsBridge.getToken();
                } else {
                    if (baseLink != null && baseLink.contains("mall.partner.example")) {
                        // Built from baseLink rather than url, so the id and host parameters are
                        // not added twice.
                        url = baseLink + (baseLink.indexOf("?") > 0 ? "&id=" : "?id=") + DebugLog.getId(activity) + "&url=" + CloudConfig.getInstance().getHost();
                        webView.loadUrl(url);
                    }
                }
            } else {
                // Any other result shows a dialog that cannot be dismissed and whose only button
                // opens the login route.
                new MyAlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("此功能需要登录")
                        .setConfirmButton("去登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppRouter.openFragmentView(LinkFragment.this);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the same keys that onSaveInstanceState writes, so config and id survive
        // recreation.
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            id = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the app config changed after the last load, so plain resumes
        // keep the page state.
        if (AppConfig.getInstance(activity).hasChangedSince(lastLoadTime)) {
            if (webView != null) {
                webView.reload();
                // The time is updated only when a reload actually happens, so a missed reload is
                // tried again on the next resume.
                lastLoadTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", id);
    }

    @Override
    public void initData() {
        // The not-allowed message starts hidden, and onNotInApplist can show it later.
        notAllowView.setVisibility(View.GONE);
        initWebView();
        loadAllowedUrl(false);
        // Starts the clock that onResume uses to decide on reloads.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void initView(View rootView) {
        // Fills the inherited web and loading views, and initData and onNotInApplist rely on all
        // three lookups having run.
        webView = rootView.findViewById(R.id.web);
        loadingView = rootView.findViewById(R.id.loading);
        notAllowView = rootView.findViewById(R.id.not_allow_view);
    }
}
