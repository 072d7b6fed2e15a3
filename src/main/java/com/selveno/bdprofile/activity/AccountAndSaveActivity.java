/*
 * Shows the signed-in user's account page with the name, a masked phone number and two rows that
 * open the phone and password editors. initData inflates the layout and binds the views, and
 * initViews then wires the back button, so it relies on initData having run first. initViews also
 * routes away through AppRouter when AppConfig reports no login. onLoginChecked fills the views
 * from the UserSession user. The stored phone is RSA-encrypted, so RSAUtil decrypts it each time
 * it is shown or handed to an editor.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.bridge.AppRouter;
import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;

import session.UserSession;

import config.AppConfig;

public class AccountAndSaveActivity extends NeedLoginActivity {
    /**
     * Set in onLoginChecked and read again by the edit-row listeners at the moment they are
     * clicked.
     */
    public User user;
    public TextView nameText, phoneText;
    public RelativeLayout phoneEdit, pwdEdit;
    public ImageView backBtn;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSaveActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // This check runs before any listener is set, so a logged-out user is routed away without
        // the back button ever being wired.
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            AppRouter.openActivityTab(this, 65536);
            return;
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_account_and_save);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.phone_text);
        phoneEdit = findViewById(R.id.phone_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        backBtn = findViewById(R.id.back_btn);
    }

    @Override
    public void onLoginChecked() {
        user = UserSession.getUser(this);
        // With no session user the page is routed away, and both edit rows lose their listeners so
        // a tap on them does nothing.
        if (user == null) {
            AppRouter.openActivityTab(this, 65536);
            phoneEdit.setOnClickListener(null);
            pwdEdit.setOnClickListener(null);
        } else {
            nameText.setText(user.getName());

            // Masking keeps the first three and last four characters, so the decrypted value must
            // be at least four characters long; an 11-digit 12345678901 is shown as 123****8901.
            String phone = RSAUtil.decrypt(user.getPhone());
            phoneText.setText(phone.substring(0,3) + "****" +
                    phone.substring(phone.length()-4));
            phoneEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone is decrypted again at click time instead of reusing the masked
                    // text, because the editor receives the full number.
                    UserPhoneEditActivity.start(AccountAndSaveActivity.this,
                            RSAUtil.decrypt(user.getPhone()),
                            new ActivityResultCallback<ActivityResult>() {
                                @Override
                                public void onActivityResult(ActivityResult result) {
                                    // 不需要处理结果
                                }
                            });
                }
            });
            pwdEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPasswordEditActivity.start(AccountAndSaveActivity.this,
                            RSAUtil.decrypt(user.getPhone()));
                }
            });
        }

    }
}
