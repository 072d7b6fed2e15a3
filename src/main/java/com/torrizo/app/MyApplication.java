package com.torrizo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.account.Account;
import app.bridge.AccountRouter;
import app.bridge.MediaHolder;
import app.bridge.PaymentRouter;
import app.bridge.PermissionHolder;
import app.bridge.PlayerHolder;
import app.bridge.ScreenHolder;
import app.bridge.ShareHolder;
import app.bridge.TextHolder;
import app.bridge.UpdateHolder;
import app.bridge.RefreshHandler;
import event.UserUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import app.grid.GridLocationManager;
import app.home.ElementManager;
import app.live.LiveModule;
import app.setup.ArticleModule;
import app.toast.ToastUtil;

import circle.CircleModule;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.activity.PreViewActivity;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.OnlineMeetingActivity;
import com.selveno.grid.activity.RtcMessageListActivity;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdpdf.activity.PdfActivity;
import com.selveno.bdpdf.activity.SignActivity;
import com.selveno.xsd.activity.MessageActivity;
import com.selveno.webview.WebViewManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.torrizo.app.activity.BeforeAgreeActivity;
import com.torrizo.app.activity.UserMainPageActivity2;
import config.AppConfig;
import debug.DebugLog;
import login.LoginChecker;
import login.LoginManager;
import session.UserSession;
import speech.SpeechHelper;
import utils.AppForegroundTracker;

/**
 * The app's Application: registers what the screens rely on before the first one starts.
 */
public class MyApplication extends Application {

    /**
     * The notification channel of the app's push messages.
     */
    public static final String CHANNEL_ID = "torrizo_push";

    /**
     * The system property that names the backend's host (and port), set by whoever runs the app.
     */
    public static final String HOST_PROPERTY = "app.host";

    /**
     * The backend's host where no one sets the property, as on a device.
     */
    public static final String DEFAULT_HOST = "api.example";

    @Override
    public void onCreate() {
        super.onCreate();
        CloudConfig.getInstance().setHost(System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
        // the app id is the signed-in user's, as a sign-in sets it
        CloudConfig.getInstance().setAppId(UserSession.getUserId(this));
        // and so is the account, as a sign-in fills it
        User user = UserSession.getUser(this);
        if (user != null) {
            Account.getInstance().userName = user.getName();
            Account.getInstance().userToken = DebugLog.getToken(this);
        }
        CloudConfig.getInstance().setListener(new CloudConfig.LoginListener() {
            @Override
            public void onAuthError(Context context, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSessionCleared(Context context) {
            }
        });
        AppForegroundTracker.getInstance().register(this, CHANNEL_ID);
        registerModules();
        PermissionHolder.getInstance().setCallback(new PermissionHolder.PermissionCallback() {
            /**
             * Asked once the user has accepted the agreement: the app goes on to its main screen,
             * and the screen that asked closes.
             */
            @Override
            public boolean isGranted(Context context) {
                if (!LoginChecker.isAgreed(context)) {
                    return false;
                }
                MainActivity.launch(context, MainActivity.TAB_HOME, null);
                return true;
            }

            /**
             * Asked when the user refuses the agreement twice: the app goes on to the articles that
             * may be read before agreeing, and the screen that asked closes. Refused there again,
             * that screen closes too.
             */
            @Override
            public boolean request(Context context, boolean flag) {
                if (!(context instanceof BeforeAgreeActivity)) {
                    context.startActivity(new Intent(context, BeforeAgreeActivity.class));
                }
                return true;
            }
        });
    }

    /**
     * The modules' registrations (their fragments, element views and the AppRouter callbacks).
     * AppRouter reads its holders once, when it is first touched, so they come before anything
     * else. The modules share the app's icon as their logo and share picture.
     */
    public final void registerModules() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ArticleModule.getInstance().init(logo, this);
        // The app's speech synthesis (iFlytek), set up as the elements module's own Application
        // (com.selveno.bdelements.Main) does; with it the article module counts as initialised, and
        // the article pages show their voice button.
        SpeechUtility.createUtility(this, "");
        ArticleModule.getInstance().setInitialized(true);
        // The article pages' voice button (AppRouter.openVoice): the article's text read aloud.
        TextHolder.getInstance().callback = new TextHolder.TextCallback() {
            @Override
            public void onOpen(Context context, String text) {
                SpeechHelper.getInstance(context).startSpeaking(text, new SynthesizerListener() {
                    @Override
                    public void onCompleted(SpeechError error) {
                        if (error != null) {
                            ToastUtil.showToast("播放失败");
                        }
                    }

                    @Override
                    public void onSpeakBegin() {
                    }

                    @Override
                    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                    }

                    @Override
                    public void onSpeakPaused() {
                    }

                    @Override
                    public void onSpeakResumed() {
                    }

                    @Override
                    public void onSpeakProgress(int percent, int beginPos, int endPos) {
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
                    }
                });
            }

            @Override
            public void onShow(Context context, String text) {
            }

            @Override
            public void onSend(Context context, String text) {
            }
        };
        LiveModule.getInstance().setEnabled(true);
        // The circle module builds its file provider's authority from this id plus ".provider".
        CircleModule.getInstance().init(logo, getPackageName(), AppConfig.getInstance(this).isLoggedIn());
        ElementManager.getInstance().init(logo);
        WebViewManager.getInstance().setBitmap(logo);
        LoginManager.getInstance().reset();
        // AppRouter.refreshScreen, after a sign-in and as the circle tab shows: the screens that
        // show the user read the session again.
        RefreshHandler.getInstance().setCallback(() -> EventBus.getDefault().post(new UserUpdatedEvent()));
        // the bridge's messagePage (AppRouter.openScanner): the volunteer messages
        AccountRouter.getInstance().setCallback(context -> context.startActivity(new Intent(context, MessageActivity.class)));
        MediaHolder.getInstance().setCallback(new MediaHolder.MediaCallback() {
            /**
             * The bridge's pdfPage: the page hands the PDF document field as JSON (PdfData).
             */
            @Override
            public void showMedia(Context context, String url) {
                PdfActivity.start(context, url);
            }

            /**
             * The bridge's signPage(id, processId, type, enabled): the approval step to sign, its
             * sign type (1 offers the saved signature) and whether an opinion must be written.
             */
            @Override
            public void showMediaDetail(Context context, String url, String id, int position, boolean flag) {
                SignActivity.launch(context, url, id, position, flag);
            }
        });
        // The location service's notification: the app's icon, name and theme color. Nothing
        // reads the address and the code; the last argument names the permission a sender of the
        // grid call's end broadcast must hold, and that broadcast comes from the app itself,
        // which holds none, so none is asked.
        GridLocationManager.getInstance().init(this, IconCompat.createWithResource(this, R.mipmap.ic_launcher), logo,
                getString(R.string.app_name), ContextCompat.getColor(this, R.color.theme), null, null, null);
        PlayerHolder.getInstance().setCallback(new PlayerHolder.PlayerCallback() {
            /**
             * bdy://main?tab=&type=&sel=: the main screen on the tab, with sel handed to the tab's
             * page. flag is false only for type=0, which a link on the main screen itself sends:
             * the main screen just comes to the front. Otherwise the screens opened over it close
             * on the way back to it. Before the agreement the main screen is not opened.
             */
            @Override
            public void showMainTab(Context context, int position, boolean flag, int id) {
                if (!LoginChecker.isAgreed(context)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showAgreementDialog();
                    }
                    return;
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("tab", position);
                intent.putExtra("sel", id);
                intent.addFlags(flag ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        : Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            /**
             * A user's page, for the id AppRouter.openPlayerPage passes (the signed-in user's own
             * or another's).
             */
            @Override
            public void showPlayer(Context context, String id) {
                Intent intent = new Intent(context, UserMainPageActivity2.class);
                intent.putExtra("userId", id);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        // bdy://invite (AppRouter.openInvite): the invite screen, which asks a signed-out user to sign in.
        UpdateHolder.getInstance().setCallback(InviteActivity::start);
        // The web portal's meetingListPage: the meeting list; bdy://meeting?id=: joining that meeting.
        PaymentRouter.getInstance().setCallback(new PaymentRouter.PaymentCallback() {
            @Override
            public void onPayResult(Context context, String url, String title, String id, int type) {
                MeetingCreateActivity.startJoinMeeting(context, url);
            }

            @Override
            public void onPayStart(Context context) {
                OnlineMeetingActivity.start(context);
            }
        });
        // bdy://conference?id=: the room; the portal's conferenceListPage: the room list;
        // bdy://livePush?id&stream&rate: the room's preview.
        ScreenHolder.getInstance().setCallback(new ScreenHolder.ScreenCallback() {
            @Override
            public void openScreen(Context context, String title) {
                ConferencePageActivity.launch(context, title);
            }

            @Override
            public void closeScreen(Context context) {
                ConferenceListActivity.start(context);
            }

            @Override
            public void openScreenAt(Context context, String title, int id, int type) {
                PreViewActivity.start(context, title, id, type);
            }
        });
        // The grid pages' jumpToMessageList (either form): the grid call message list.
        ShareHolder.getInstance().callback = new ShareHolder.ShareCallback() {
            @Override
            public void shareDefault(Context context) {
                RtcMessageListActivity.start(context);
            }

            @Override
            public void shareWithPlatform(Context context, String title, String id, String url, String data, String type, int count) {
                RtcMessageListActivity.start(context);
            }
        };
    }
}
