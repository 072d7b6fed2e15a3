package com.selveno.bdbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdbase.R;
import com.selveno.bdviews.dialog.BaseDialog;

import config.AppConfig;

public class RefuseAgreementDialog extends BaseDialog implements View.OnClickListener {

    public interface AgreementListener{
        void onClose();
        void onRefuse();
    }

    public TextView closeView;

    public TextView refuseView;
    public TextView messageView;
    public AgreementListener listener;

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public RefuseAgreementDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refuse_agreement);
        applyDefaultLayout(false, Gravity.CENTER);
        closeView = findViewById(R.id.close);
        refuseView = findViewById(R.id.refuse);
        messageView = findViewById(R.id.refuse_message);
        AppConfig config = AppConfig.getInstance(context);
        String appName = config.getAppName();
        if(!TextUtils.isEmpty(appName)){
            messageView.setText("进入“"+appName+"”APP前，需要先同意《“"+appName+"”隐私政策》《“"+appName+"”用户协议》，否则我们将无法为您提供完整的功能和服务。我们尊重您的选择权，如您选择“暂不同意”，“" +appName+"”仅能向您提供部分内容的浏览和基本功能。");
        }

        closeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v==closeView){
            if(listener!=null){
                listener.onClose();
            }
        }else if(v==refuseView){
            if(listener!=null){
                listener.onRefuse();
            }
        }
    }
}
