/*
 * Handles taps on vendor-channel push notifications, routes each one to a screen, then closes
 * itself. onCreate and onNewIntent hand the launching intent to notifyClickHandler. Its onMessage
 * takes the raw JSON and posts it to the UI thread for handlePayload. handlePayload picks a target
 * from the keys of the "extra" object, checked in a fixed order, and falls back to
 * launchMainIfAbsent. Once handlePayload runs, the activity finishes on every path, including a
 * parse failure.
 */
package com.torrizo.app.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import json.JsonUtil;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.torrizo.app.MainActivity;
import com.torrizo.app.R;
import com.torrizo.app.entity.Message;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.bridge.AppRouter;

import conference.notify.ConferenceNotifier;

import meeting.MeetingNotifier;

import core.ActivityStack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrMessageActivity extends UmengNotifyClickActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		// notifyClickHandler is a field, so it is initialised before onCreate runs; the intent is
		// handed to it here, and the message comes back through its onMessage.
		notifyClickHandler.onCreate(this, getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this activity is reused, a repeat tap arrives here and takes the same path as
		// onCreate.
		notifyClickHandler.onNewIntent(intent);
	}

	/**
	 * 自定义的处理消息点击事件的类
	 */
	public final UmengNotifyClick notifyClickHandler = new UmengNotifyClick() {
		@Override
		public void onMessage(UMessage msg) {
			final String payLoad = msg.getRaw().toString();
			// With an empty raw string, handlePayload is never called, so nothing is routed and
			// finish() is not reached.
			if (!TextUtils.isEmpty(payLoad)) {
				MfrMessageActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 收到厂商推送
						handlePayload(payLoad);
					}
				});
			}
		}
	};

	public void handlePayload(String payload) {
		try {
			JSONObject root = new JSONObject(payload);
			// "body" is required; without it a JSONException skips all routing, and only finish()
			// runs.
			JSONObject bodyObject = root.getJSONObject("body");
			if (root.has("extra")) {
				JSONObject extraObject = root.getJSONObject("extra");
				//解析视频会议推送
				if (extraObject.has("videoMeetingId")) {
					Message message = JsonUtil.getInstance().getGson().fromJson(bodyObject.toString(), Message.class);

					MeetingNotifyMessage meetingNotifyMessage = new MeetingNotifyMessage();
					meetingNotifyMessage.setTitle(message.getTitle());
					meetingNotifyMessage.setContent(message.getContent());
					meetingNotifyMessage.setPhoto(message.getPhoto());

					// Each of these four keys is required; a missing one throws JSONException
					// before the meeting is shown.
					meetingNotifyMessage.setRealName(extraObject.getString("realName"));
					meetingNotifyMessage.setUserName(extraObject.getString("userName"));
					meetingNotifyMessage.setUserPhoto(extraObject.getString("userPhoto"));
					meetingNotifyMessage.setVideoMeetingId(extraObject.getString("videoMeetingId"));

					MeetingNotifier.show(this, meetingNotifyMessage);
				}
				//解析会议推送
				else if (extraObject.has("meetingsId")) {
					ConferenceNotifyMessage message = new ConferenceNotifyMessage();
					message.setId(extraObject.getString("meetingsId"));
					message.setContent(bodyObject.getString("text"));
					message.setTitle(bodyObject.getString("title"));
					// The conference page opens directly here, whereas UmengNotificationService
					// posts a notification for the same kind of payload.
					ConferenceNotifier.openConferencePage(this, message);
				}
				//解析图文推送
				else if (extraObject.has("url")) {
					AppRouter.openUrl(extraObject.getString("url"), this);
				} else {
					launchMainIfAbsent();
				}
			}else{
				launchMainIfAbsent();
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the catch as well, so the activity with its empty layout does not stay
		// on screen.
		finish();
	}

	public final void launchMainIfAbsent() {
		//防止多次打开首页
		List<Activity> activities = ActivityStack.getInstance().getActivities();
		// Any MainActivity already in the stack ends the method here, so a tap never opens a
		// second home screen.
		for (Activity activity : activities) {
			if (activity instanceof MainActivity) {
				return;
			}
		}
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task; the
		// value 1 is passed as the "tab" extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("tab", 1);
		startActivity(intent);
	}
}
