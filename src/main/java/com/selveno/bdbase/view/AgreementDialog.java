/*
 * Shows a centered privacy consent dialog and passes the user's choices on. Close and refuse go to
 * an optional AgreementListener. The privacy policy and user agreement links open pages on the
 * host taken from CloudConfig, through AppRouter. When AppConfig gives an app name, that name is
 * put into the lead text in place of the layout's default.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdbase.R;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdviews.dialog.BaseDialog;

import app.bridge.AppRouter;

import config.AppConfig;

/**
 * All four clickable views share this one listener, and onClick tells them apart by reference.
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    public TextView closeView, userAgreementView, privacyPolicyView, refuseView, preLineView;
    public Context context;
    public AgreementListener listener;

    public AgreementDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * It is final because the constructor calls it, so subclasses cannot override it.
     */
    public final void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_agreement);
        applyDefaultLayout(false, Gravity.CENTER);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        closeView = findViewById(R.id.close);
        refuseView = findViewById(R.id.refuse);
        preLineView = findViewById(R.id.pre_line);

        String appName = AppConfig.getInstance(context).getAppName();
        // With an empty or null app name, pre_line keeps the text set in the layout.
        if (!TextUtils.isEmpty(appName)) {
            preLineView.setText("《“" + appName + "”隐私政策》《“" + appName +
                    "”用户协议》将帮助您了解如何保护您的个人信息和隐私，以及“" + appName + "”如何收集、处理您的个人信息。");

        }

        closeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // When no listener is set, closing and refusing do nothing, and the dialog stays open.
            if (listener != null) {
                listener.onClose();
            }
        } else if (v == refuseView) {
            if (listener != null) {
                listener.onRefuse();
            }
        } else if (v == privacyPolicyView) {
            // Both links use the same page and differ only in the type query value: 2 for the
            // privacy policy and 0 for the user agreement.
            AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2",
                    this.context, "隐私政策");
        } else if (v == userAgreementView) {
            AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0",
                    this.context, "用户协议");
        }
    }

    /**
     * Implemented by the caller to decide what happens after the user closes or refuses.
     */
    public interface AgreementListener {

        void onRefuse();

        void onClose();
    }


}
