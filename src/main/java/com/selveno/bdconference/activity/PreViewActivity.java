/*
 * Loads the details of one conference, identified by the id passed to start, and keeps the result
 * in the conference field. When the id is missing, the load fails or the result is null, it shows
 * a toast instead.
 */
package com.selveno.bdconference.activity;

import android.content.Context;
import android.content.Intent;

import app.toast.ToastUtil;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import conference.ConferenceDetailLoader;
import com.selveno.bdconference.entity.ConferenceItem;

public class PreViewActivity extends NeedLoginActivity {

    public String conferenceId;
    public ConferenceItem conference;

    /**
     * stream and maxLoad are stored under the keys "stream" and "rate". ConferenceConfigActivity
     * passes 0 for both.
     */
    public static void start(Context context, String conferenceId, int stream, int maxLoad) {
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("id", conferenceId);
        intent.putExtra("stream", stream);
        intent.putExtra("rate", maxLoad);
        context.startActivity(intent);
    }

    @Override
    public void onLoginChecked() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("id")) {
                conferenceId = intent.getStringExtra("id");
            }
            if (intent.hasExtra("stream")) {
                intent.getIntExtra("stream", 0);
            }
            if (intent.hasExtra("rate")) {
                intent.getIntExtra("rate", 0);
            }
        }
        // Without an id no request is made. The toast is the only feedback, and the screen stays
        // open.
        if (conferenceId == null) {
            ToastUtil.showToast("获取会议详情失败，请返回重试");
            return;
        }
        new ConferenceDetailLoader(this, new ConferenceDetailLoader.DetailCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onLoaded(ConferenceItem conferenceItem) {
                // A successful call can still deliver null. It is reported with the same message
                // as a missing id, and conference keeps its previous value.
                if (conferenceItem == null) {
                    ToastUtil.showToast("获取会议详情失败，请返回重试");
                    return;
                }
                conference = conferenceItem;
            }
        }).load(conferenceId);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_pre_view);
    }
}
