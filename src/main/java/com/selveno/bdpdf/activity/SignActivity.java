/*
 * Collects an approval opinion and a signature, then submits them through SignPresenter. initData
 * sets the layout and finds the views. initViews then reads the launch extras into the shared
 * CheckParam, adds the SignView and calls init, so initData must run first. On submit, either the
 * saved signature URL or a newly drawn bitmap, uploaded by FileUploader, goes into CheckParam.
 * Presenter callbacks hide the progress view and clear the submitting flag. A bottom popup starts
 * the camera or album after EasyPermissions checks.
 */
package com.selveno.bdpdf.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import util.ClickUtil;
import dimen.DimenUtil;
import utils.ImagePicker;

import presenter.SignPresenter;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdpdf.R;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;
import com.selveno.bdpdf.view.DealingView;
import com.selveno.bdpdf.view.SignView;

import app.imagepopup.ImagePopup;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.upload.FileUploader;
import popup.BottomSelectPopup;
import adapter.ButtonOptionAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 签名页面
 * Intent 参数：id, processId, signType, contentRequired
 */
public class SignActivity extends NeedLoginActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView backBtn, atBtn, picBtn, linkBtn;
    private EditText editor;
    private RelativeLayout signContainer;
    private RelativeLayout fullContainer;
    private CheckBox agreeBox;
    private TextView transmitName, submitBtn;
    private LinearLayout usePreContainer;

    private SignView signView;
    private BottomSelectPopup actionPopup;
    private ImagePopup previewPopup;
    private DealingView dealingView;

    private SignPresenter signPresenter;
    /**
     * One request object filled in stages: id, processId and opinion in initViews, then content
     * and sign in submit. It is reused if a submit fails and is retried.
     */
    private final CheckParam checkParam = new CheckParam();

    /**
     * Also the fallback when the extra is missing; only the value 1 makes onLoginChecked load a
     * saved signature.
     */
    private int signType = 2; // 为 1 时加载已有签名
    private boolean contentRequired = false;

    /**
     * onPermissionsGranted reads this field, not its requestCode argument, to choose between
     * camera and album.
     */
    private int pendingPermissionRequest = 0; // 0 拍照 / 1 相册
    private Uri photoUri;
    /**
     * Stays null until onSignLoaded gets data, and the reuse path in submit runs only when it is
     * set.
     */
    private String signUrl;
    /**
     * 防止重复提交
     */
    private boolean submitting = false;

    /**
     * The four extra keys must match the ones initViews reads.
     */
    public static void launch(Context context, String id, String processId, int signType, boolean contentRequired) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("processId", processId);
        intent.putExtra("signType", signType);
        intent.putExtra("contentRequired", contentRequired);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Without an intent, id and processId stay unset and signType and contentRequired keep
        // their field defaults.
        if (intent != null) {
            checkParam.setId(intent.getStringExtra("id"));
            checkParam.setOpinion(0);
            checkParam.setProcessId(intent.getStringExtra("processId"));
            signType = intent.getIntExtra("signType", 2);
            contentRequired = intent.getBooleanExtra("contentRequired", false);
        }

        // Built once and sized MATCH_PARENT (-1, -1); the fullscreen listener later moves this
        // same instance between containers.
        signView = new SignView(this);
        signContainer.addView(signView, new RelativeLayout.LayoutParams(-1, -1));

        // init attaches listeners to views found in initData and to signView, so it must follow
        // both.
        init();
    }

    @Override
    public void initData() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_sign);
        StatusBarUtil.setLightMode(this);
        //自定义状态栏背景色
        StatusBarUtil.setStatusBarColor(this, R.color.white);


        backBtn = findViewById(R.id.back);
        editor = findViewById(R.id.editor);
        atBtn = findViewById(R.id.at_btn);
        picBtn = findViewById(R.id.pic_btn);
        linkBtn = findViewById(R.id.link_btn);
        signContainer = findViewById(R.id.sign_view);
        agreeBox = findViewById(R.id.agree);
        transmitName = findViewById(R.id.transmit_name);
        submitBtn = findViewById(R.id.submit);
        fullContainer = findViewById(R.id.full);
        usePreContainer = findViewById(R.id.use_pre_container);

    }

    @Override
    public void onLoginChecked() {
        if (signType == 1) {
            // Uses the presenter created in init, so this relies on initViews having run first.
            signPresenter.loadSign();
        }
    }

    private void submit() {
        // The flag is set before validation, so every early return and every failure callback must
        // reset it, or later taps are refused.
        if (submitting) {
            ToastUtil.showToast("请勿重复提交");
            return;
        }

        submitting = true;

        String content = editor.getText().toString();

        // For example, with contentRequired true and an empty editor, this shows a toast, resets
        // the flag and sends nothing. When it is false, an empty string is submitted.
        if (contentRequired && TextUtils.isEmpty(content)) {
            ToastUtil.showToast("本次审批必须填写审批意见");
            submitting = false;
            return;
        }

        checkParam.setContent(content);

        // 复用历史签名
        if (agreeBox.isChecked() && signUrl != null) {
            // Taken only when the box is checked and a saved URL was loaded; it skips drawing and
            // upload entirely.
            showDealing("正在提交...");
            checkParam.setSign(signUrl);
            signPresenter.submitCheck(checkParam);
            return;
        }

        showDealing("正在生成签名...");
        Bitmap sign = signView.getSign();

        // A null bitmap is treated as nothing drawn, so the progress view is hidden and the flag
        // reset.
        if (sign == null) {
            ToastUtil.showToast("您还没有签字");
            if (dealingView != null) {
                dealingView.hide();
            }
            submitting = false;
            return;
        }

        if (dealingView != null) {
            dealingView.setMessage("正在上传签名...");
        }
        // The upload runs through a callback, so the progress message moves from uploading to
        // submitting inside onSuccess before the presenter call.
        FileUploader.compressBitmapAndUpload(sign, this, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(Files file) {
                if (dealingView != null) {
                    dealingView.setMessage("正在提交...");
                }
                // Joins the two parts with no separator: prefix "a/" and path "b.png" give
                // "a/b.png".
                String url = file.getCdn() + file.getLocal();
                checkParam.setSign(url);
                signPresenter.submitCheck(checkParam);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (dealingView != null) {
                    dealingView.hide();
                }
                // Clearing the flag lets the user tap submit again.
                submitting = false;
            }
        });
    }

    private void checkAndRequest(String[] permissions, int requestCode) {
        // Stored first because, when permissions are missing, the grant callback arrives later and
        // needs to know which action was picked.
        pendingPermissionRequest = requestCode;
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                    1, permissions);
            return;
        }
        // Permissions are already held, so the action starts at once.
        if (requestCode == 0) {
            openCamera();
        } else {
            ImagePicker.openAlbum(SignActivity.this);
        }
    }

    private void showPicPopup() {
        ClickUtil.hideKeyboard(editor);
        List<String> items = new ArrayList<>();
        items.add("拍摄");
        items.add("从相册选择");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window while the popup is open; the dismiss listener sets alpha back to 1 on
        // any dismissal.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        actionPopup = new BottomSelectPopup(this, items, -1, -2);
        actionPopup.setOutsideTouchable(true);
        actionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        actionPopup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
            @Override
            public void onClick(int position) {
                // Matches on the label text, so the labels here and in the list above must stay
                // equal.
                if ("拍摄".equals(items.get(position))) {
                    // The camera needs CAMERA plus storage; the album asks only for the two
                    // storage permissions.
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    checkAndRequest(permissions, 0);
                } else {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    checkAndRequest(permissions, 1);
                }
                // Dismissing here also runs the listener that restores the window alpha.
                actionPopup.dismiss();
            }
        });
    }

    private void showDealing(String message) {
        // Created lazily and reused; onDestroy dismisses it and clears the field.
        if (dealingView == null) {
            dealingView = new DealingView(this);
        }
        dealingView.setMessage(message);
        dealingView.show();
    }

    private void showPreview() {
        // Built once from the signUrl value current at that moment; later calls reuse the same
        // popup.
        if (previewPopup == null) {

            int width = (int) (DimenUtil.getScreenWidth(this) * 0.7);
            // Integer math keeps a 345:232 ratio: a 1080-pixel screen gives width 756 and height
            // 175392 / 345 = 508.
            int height = width * 232 / 345;
            previewPopup = new ImagePopup(this, signUrl, 0, -1, width, height);
        }
        // Shown anchored to the bottom and lifted 150dp.
        previewPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, DimenUtil.dp2px(this, 150.0F));
    }

    private void openCamera() {
        // The timestamp gives each capture its own file in the app's external pictures directory.
        String filename = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + "/" + System.currentTimeMillis() + ".jpg";

        File image = new File(filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a content URI from FileProvider is used; its authority,
            // processName + ".provider", must match a provider declared for the app.
            photoUri = FileProvider.getUriForFile(
                    this, getApplicationInfo().processName + ".provider", image);
        } else {
            photoUri = Uri.fromFile(image);
        }
        ImagePicker.openCamera(photoUri, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Runs the same choice as checkAndRequest, using the stored field.
        if (pendingPermissionRequest == 0) {
            openCamera();
        } else {
            ImagePicker.openAlbum(SignActivity.this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    private void init() {
        signPresenter = new SignPresenter(this, new SignPresenter.SignCallback() {
            @Override
            public void onSignLoaded(SignData data) {
                // With null data the reuse row stays hidden and signUrl stays null, so the user
                // must draw.
                if (data == null) return;
                signUrl = data.getSign();
                usePreContainer.setVisibility(View.VISIBLE);
                // Checking the box makes reusing the saved signature the default path in submit.
                agreeBox.setChecked(true);
            }

            @Override
            public void onSubmitSuccess() {
                if (dealingView != null) {
                    dealingView.hide();
                }
                ToastUtil.showToast("提交成功");
                submitting = false;
                // Closes the page only after a successful submit.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(msg);
                if (dealingView != null) {
                    dealingView.hide();
                }
                submitting = false;
            }
        });


        backBtn.setOnClickListener(SignActivity.this);
        atBtn.setOnClickListener(SignActivity.this);
        picBtn.setOnClickListener(SignActivity.this);
        linkBtn.setOnClickListener(SignActivity.this);
        submitBtn.setOnClickListener(SignActivity.this);
        transmitName.setOnClickListener(SignActivity.this);


        signView.setListener(new SignView.Listener() {
            @Override
            public void onSignChanged() {

            }

            @Override
            public void onEnterFullscreen() {
                fullContainer.setVisibility(View.VISIBLE);
                // A view can have only one parent, so it must be removed before being added to the
                // other container.
                signContainer.removeView(signView);
                fullContainer.addView(signView, new RelativeLayout.LayoutParams(-1, -1));
                // Landscape follows the sensor while in fullscreen; exiting forces portrait again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                signView.setFull(true);
            }

            @Override
            public void onExitFullscreen() {
                fullContainer.setVisibility(View.GONE);
                fullContainer.removeView(signView);
                signContainer.addView(signView, new RelativeLayout.LayoutParams(-1, -1));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                signView.setFull(false);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Views without a branch here do nothing when clicked.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.pic_btn) {
            showPicPopup();
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.transmit_name) {
            showPreview();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so its window does not outlive the activity.
        if (dealingView != null) {
            dealingView.dismiss();
            dealingView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
