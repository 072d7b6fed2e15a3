/*
 * Collects a comment for one article and submits it through CommentPublisher. The article id,
 * divcol and title come from the launching intent and are kept across state saves. Integral
 * configs are loaded in the background while the screen is open. Once the server accepts the
 * comment, or answers with code 205, a task is completed for each loaded config. The screen then
 * closes, and the caller sees result code 200.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import presenter.CommentPublisher;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import integral.IntegralTaskHelper;

import integral.data.IntegralPresenter;

public class RemarkActivity extends BaseActivity {
    public TextView titleView;
    public EditText remarkInput;
    public BaseImageView backButton;
    public Button submitButton;

    public String articleId;
    public String divCol;
    public String articleTitle;
    public CommentPublisher remarkPresenter;

    /**
     * Filled asynchronously by loadConfigs. It stays null until the configs arrive, and for good
     * if loading fails, so a comment accepted before then completes no tasks.
     */
    public List<IntegralConfig> integralConfigs;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("artid");
            divCol = intent.getStringExtra("divcol");
            articleTitle = intent.getStringExtra("title");
        }

        IntegralPresenter integralPresenter = new IntegralPresenter(this);
        // A failure to load the configs is silently ignored; the comment can still be submitted.
        integralPresenter.loadConfigs(7, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                integralConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        remarkPresenter = new CommentPublisher(this, this, new CommentPublisher.Callback() {
            @Override
            public void onSuccess() {
                // Each loaded config id gets one completeTaskOfType call before the result is set
                // and the activity finishes.
                if (integralConfigs != null && integralConfigs.size() > 0) {
                    for (IntegralConfig config : integralConfigs) {
                        IntegralTaskHelper.completeTaskOfType(RemarkActivity.this, config.getId(), null, null, 0);
                    }
                }
                // The caller receives 200 here, not Activity.RESULT_OK (which is -1), so it has to
                // test for 200.
                setResult(200);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // Code 205 also completes the integral tasks. The server message is still shown,
                // and confirming it closes the screen, with result 200 (as on success) only for 205.
                if (code == 205 && integralConfigs != null && integralConfigs.size() > 0) {
                    for (IntegralConfig config : integralConfigs) {
                        IntegralTaskHelper.completeTaskOfType(RemarkActivity.this, config.getId(), null, null, 0);
                    }
                }
                new MyAlertDialog.Builder(RemarkActivity.this).setTitle("提示").setMessage(msg).setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (code == 205) {
                            setResult(200);
                        }
                        finish();
                    }
                }).create().show();
            }
        });

        // Relies on initData having already bound titleView and the buttons; articleTitle is null
        // when the intent lacked the "title" extra.
        titleView.setText(articleTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRemark();
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_remark);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        titleView = findViewById(R.id.title);
        remarkInput = findViewById(R.id.remark_text);
        backButton = findViewById(R.id.back_btn);
        submitButton = findViewById(R.id.sub_btn);
    }

    @Override
    public void checkLogin() {

    }

    public final void closeSelf() {
        finish();
    }

    public final void submitRemark() {
        String remark = remarkInput.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces or newlines is still
        // submitted.
        if ("".equals(remark)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }

        // Nothing here stops repeated taps from sending the comment again while a request is in
        // flight.
        remarkPresenter.submit(articleId, divCol, remark);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring overwrites whatever initViews read from the intent, under the same three keys
        // used in onSaveInstanceState.
        articleId = savedInstanceState.getString("artid");
        divCol = savedInstanceState.getString("divcol");
        articleTitle = savedInstanceState.getString("title");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("artid", articleId);
        outState.putString("divcol", divCol);
        outState.putString("title", articleTitle);
    }
}
