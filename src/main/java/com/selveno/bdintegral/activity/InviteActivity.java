/*
 * Lets a logged-in user see and share their own invite code, and submit someone else's code once.
 * After the login check, READ_PHONE_STATE is requested. Whether it is granted or denied, a device
 * id is read and init runs. init fetches the user's code (shown as text and as a QR image), may
 * ask the server whether this device can still be invited, and wires the submit, share and QR
 * toggle buttons. The device id travels with both the eligibility check and the submission. A
 * canBeInvited flag in the invite shared preferences caches eligibility; once it is false, the
 * check is no longer sent.
 */
package com.selveno.bdintegral.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toast.ToastUtil;
import app.wechat.WxShareHelper;
import app.network.RetrofitManager;
import dimen.DimenUtil;
import integral.InviteApi;
import integral2.MissionToast;
import util.ClipboardUtil;
import share.ShareConfig;
import utils.AppInfo;
import utils.DeviceInfo;
import utils.QrCodeUtils;
import session.UserSession;
import config.AppConfig;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintrgral.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.tools.activity.CustomCaptureActivity;

import app.theme3.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import pub.devrel.easypermissions.EasyPermissions;

public class InviteActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks {

    public BaseImageView backButton;
    public TextView inviteButton;
    public TextView inviteCodeView;
    public TextView invitedButton;
    public TextView inviteRecordButton;
    public EditText invitedCodeInput;
    public BaseImageView scanButton;
    public RelativeLayout inviteCodeContainer;
    public BaseImageView qrCodeView;
    public TextView switchQrButton;
    public TextView inviteCodeTitle;

    /**
     * Boolean intent extra read in initData. When it is absent or false, the QR toggle button is
     * hidden and never gets a listener. start() does not set it.
     */
    public static String EXTRA_SWITCH_QR = "switchQR";
    public boolean showSwitchQr = false;

    /**
     * Filled from DeviceInfo before init runs, and sent with both the eligibility check and the
     * code submission.
     */
    public String deviceId;
    /**
     * Null until fetchInviteCode succeeds. It is used for the QR image, the share link and the
     * copy action.
     */
    public String inviteCode;
    public User user;
    public SharePopupWindow sharePopup;
    /**
     * Both share strings stay empty when initViews finds no user session.
     */
    public String shareTitle = "";
    public String shareContent = "";
    public WxShareHelper shareHelper;

    /**
     * Base share link, with the invite code appended when sharing. It is built once when the
     * activity object is created, from the host CloudConfig reports at that moment.
     */
    public final String inviteUrl = "https://" + CloudConfig.getInstance().getHost() + "/dailytasks/index.html?code=";

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Uses views found in initData, so initData must have run first. scanButton is the only
        // view looked up here instead.
        shareHelper = new WxShareHelper(this, ShareConfig.getInstance().getLogo());
        user = UserSession.getUser(this);
        scanButton = findViewById(R.id.scan);
        if (user != null) {
            shareTitle = user.getName() + "邀请您使用" + AppInfo.getAppName(this);
            shareContent = "您有一封邀请函";
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        inviteRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivity.this, InviteRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_invite);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backButton = findViewById(R.id.back_btn);
        inviteButton = findViewById(R.id.invite_btn);
        inviteCodeView = findViewById(R.id.invite_code);
        invitedButton = findViewById(R.id.invited_btn);
        invitedCodeInput = findViewById(R.id.invited_code);
        inviteRecordButton = findViewById(R.id.invite_record);
        inviteCodeContainer = findViewById(R.id.invite_code_container);
        qrCodeView = findViewById(R.id.qr_code);
        showSwitchQr = getIntent().getBooleanExtra(EXTRA_SWITCH_QR, false);
        switchQrButton = findViewById(R.id.switch_qr);
        inviteCodeTitle = findViewById(R.id.invite_code_text);
        // The toggle gets a click listener in init only when this flag is set.
        if (!showSwitchQr) {//不需要显示就隐藏掉
            switchQrButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginChecked() {
        // Everything that needs the device id waits for the permission flow rather than running
        // here.
        requestPermissionsAndInit();
    }

    public final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Passes request code 10000 to EasyPermissions. The answer comes back through
     * onRequestPermissionsResult, which hands it to EasyPermissions so that onPermissionsGranted
     * or onPermissionsDenied is called. If the permission is already held, init runs right away.
     */
    public void requestPermissionsAndInit() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this,
                    "需要获取以下权限：\n手机唯一识别码",
                    10000, permissions);
        } else {
            deviceId = DeviceInfo.getDeviceId(InviteActivity.this, true);
            init();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted path: reads the device id with true as the second argument, then runs init.
        deviceId = DeviceInfo.getDeviceId(this, true);
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would call neither onPermissionsGranted nor
        // onPermissionsDenied, and init would not run after the system dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The denied path still runs init, reading the device id with false instead of true, so
        // the screen keeps working without the permission.
        deviceId = DeviceInfo.getDeviceId(InviteActivity.this, false);
        init();
    }

    /**
     * Also sets the submit, share and toggle listeners, so those buttons do nothing until the
     * permission flow reaches this point.
     */
    public final void init() {

        //查询用户是否能被邀请
        if (getSharedPreferences("invite", MODE_PRIVATE).getBoolean("canBeInvited", true)) {
            checkCanBeInvited();
        }
        fetchInviteCode();
        invitedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        if(showSwitchQr){//切换二维码
            switchQrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current mode is read from the button text by exact string match. With
                    // the text 切换微信二维码, a tap shows a QR of the share URL and hides the code text.
                    // Any other text switches back to a QR of the bare code.
                    if(switchQrButton.getText().toString().equals("切换微信二维码")){ //当前是邀请码二维码的模式
                        switchQrButton.setText("切换APP二维码");
                        inviteCodeTitle.setText("使用微信扫一扫");
                        inviteCodeView.setVisibility(View.GONE);
                        //创建分享二维码 inviteUrl + inviteCode
                        String inviteShareUrl = "https://" + CloudConfig.getInstance().getHost() + "/dailytasks/index.html?code=" + inviteCode;
                        qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(inviteShareUrl));
                    }else{ //当前是微信二维码的模式
                        switchQrButton.setText("切换微信二维码");
                        inviteCodeTitle.setText("我的邀请码：");
                        inviteCodeView.setVisibility(View.VISIBLE);
                        qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(inviteCode));
                    }
                }
            });
        }
    }


    /**
     * Asks the server whether this device can still be invited, sending deviceId. Only a 200
     * result is acted on: its Boolean is cached in preferences, and when it is true the submit
     * button and code input are shown and the invite button's top margin is set to 29dp. A false
     * result hides nothing; it only stops the check on later visits.
     */
    public void checkCanBeInvited() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .checkCanBeInvited(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<Boolean>>(this) {

                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        if (result.getCode() == 200) {
                            SharedPreferences preferences = getSharedPreferences("invite", MODE_PRIVATE);
                            preferences.edit().putBoolean("canBeInvited", result.getData()).apply();
                            if (result.getData()) {
                                invitedButton.setVisibility(View.VISIBLE);
                                inviteCodeContainer.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                                layoutParams.topMargin = DimenUtil.dp2px(InviteActivity.this, 29f);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * On a 200 result, stores the code and renders it as text and as a QR image. Other codes leave
     * inviteCode and the views as they were.
     */
    public final void fetchInviteCode() {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getInviteCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<String>>(this) {

                    @Override
                    public void onSuccess(Result<String> result) {
                        if (result.getCode() == 200) {
                            inviteCode = result.getData();
                            inviteCodeView.setText(inviteCode);
                            qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(inviteCode));
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Only an exactly empty string is rejected. Input made of spaces is submitted as typed.
     */
    public final void onSubmitClick() {
        String code = invitedCodeInput.getText().toString();
        if ("".equals(code)) {
            ToastUtil.showToast("请先填写邀请码");
            return;
        }
        submitInviteCode(code);
    }

    /**
     * Sends the entered code together with this device's id.
     */
    public final void submitInviteCode(String code) {
        RetrofitManager.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .markInvited(code, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(this) {

                    @Override
                    public void onSuccess(Result result) {
                        // A 200 shows a +5 mission toast, hides the submit button and input, sets
                        // the invite button's top margin to 100dp and stores canBeInvited=false,
                        // so the eligibility check is skipped next time. A 205 shows the server's
                        // message. Any other code changes nothing on screen.
                        if (result.getCode() == 200) {
                            MissionToast.showMissionToast(InviteActivity.this, "提交成功", "积分+5");
                            invitedButton.setVisibility(View.GONE);
                            inviteCodeContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                            layoutParams.topMargin = DimenUtil.dp2px(InviteActivity.this, 100f);
                            SharedPreferences preferences = getSharedPreferences("invite", MODE_PRIVATE);
                            preferences.edit().putBoolean("canBeInvited", false).apply();
                        } else if (result.getCode() == 205) {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Builds the share entries, dims the activity window to alpha 0.6 and shows the popup at the
     * bottom of the decor view. The dismiss listener sets alpha back to 1.
     */
    public final void showSharePopup() {
        List<ShareItem> items = new ArrayList<>();

        // The two WeChat entries appear only when a WeChat app id is set. The copy entry is always
        // present. Ids 1, 2 and 5 are matched in the switch below.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制邀请码", 5));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(InviteActivity.this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //添加pop窗口关闭事件
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int id) {
                // Id 1 calls shareWebpage with 0 as the second argument and id 2 with 1. Both
                // share inviteUrl followed by the current inviteCode, with a null last argument.
                // Id 5 copies the bare code and shows a toast only when ClipboardUtil reports
                // success.
                switch (id) {
                    case 1:
                        shareHelper.shareWebpage(InviteActivity.this, 0,
                                shareTitle,
                                inviteUrl + inviteCode,
                                shareContent,
                                null);
                        break;
                    case 2:
                        shareHelper.shareWebpage(InviteActivity.this, 1,
                                shareTitle,
                                inviteUrl + inviteCode,
                                shareContent,
                                null);
                        break;
                    case 5:
                        if (ClipboardUtil.copy(inviteCode, InviteActivity.this)) {
                            ToastUtil.showToast("邀请码已复制到剪贴板");
                        }
                        break;
                    default:
                }
                // Dismisses after every tap, including ids not matched above. That also fires the
                // dismiss listener, which restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result with a non-null value from getContents() only fills the input. Submitting still needs a
        // tap.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results fall through to super untouched.
        if (result != null) {
            if (result.getContents() != null) {
                invitedCodeInput.setText(result.getContents());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void startScan() {
        // Opens CustomCaptureActivity accepting all barcode formats, using camera 0, with no beep
        // and no saved barcode image. The scanned text arrives in onActivityResult.
        new IntentIntegrator(InviteActivity.this)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(false)
                .setBarcodeImageEnabled(false)
                .initiateScan();
    }

}
