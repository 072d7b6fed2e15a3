/*
 * Shows the signed-in user's profile from the session and lets the user change the avatar and sex
 * here, or open other screens for name, phone and signature. initData must run before initViews,
 * because initViews attaches listeners to the views that initData looks up. A new avatar goes from
 * showAvatarPicker through checkPermission, then takePhoto or pickImage, into cropImage, which
 * decodes the cropped result and hands it to uploadAvatar. Both that path and the sex picker end
 * in updateUser, which sends a copy of the user field through the ProfileUpdater built in
 * initViews. The fields permissionRequestCode, cameraUri and outputUri carry state from a request
 * to its later callback.
 */
package com.selveno.bdprofile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import adapter.ButtonOptionAdapter;

import callback.RequestCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import image.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import launcher.ActivityLauncher;

import popup.BottomSelectPopup;

import app.user.ProfileUpdater;

import pub.devrel.easypermissions.EasyPermissions;

import app.bridge.AppRouter;

import session.UserSession;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import app.upload.FileUploader;

/*
* 用户个人信息页面
*/
public class UserProfileActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks,
        View.OnClickListener {

    public static final String TAG = UserProfileActivity.class.getName();

    /**
     * Which action the pending permission request is for: 0 means camera and any other value means
     * gallery. checkPermission sets it and onPermissionsGranted reads it, because the request code
     * handed to EasyPermissions does not carry the choice.
     */
    public int permissionRequestCode = 0;
    /**
     * The popup currently shown; each picker replaces it, and item clicks dismiss it through this
     * field.
     */
    public BottomSelectPopup popupWindow;
    public RelativeLayout headpicEditLayout;
    public RelativeLayout nameEditLayout;
    public RelativeLayout sexEditLayout;
    public RelativeLayout signatureEditLayout;
    public RelativeLayout phoneEditLayout;
    public BaseImageView backButton;
    public CircleImageView headpicView;

    public TextView nameText;
    public TextView sexText;
    public TextView signatureText;
    public TextView phoneText;

    /**
     * MediaStore row created by cropImage to receive the crop result. Its callback reads this
     * field rather than a local copy, so the field must still hold this row when the crop returns.
     */
    public Uri outputUri;
    /**
     * Where the camera writes the photo; the capture callback reads it again to start the crop.
     */
    public Uri cameraUri;
    public User user;
    /**
     * Sends profile updates; it is created in initViews, so updateUser depends on initViews having
     * run.
     */
    public ProfileUpdater userRequest;

    /**
     * Plain launch with no extras; the screen reads everything it shows from the session.
     */
    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, UserProfileActivity.class));
    }

    /**
     * Runs after initData has assigned the view fields. It fills the views from the session,
     * routes every edit row and the back button to onClick, and builds the updater, whose errors
     * become toasts while its success does nothing on this screen.
     */
    @Override
    public void initViews() {
        new ActivityLauncher<>(this, new ActivityResultContracts.StartActivityForResult());
        loadUserInfo();
        nameEditLayout.setOnClickListener(this);
        headpicEditLayout.setOnClickListener(this);
        sexEditLayout.setOnClickListener(this);
        phoneEditLayout.setOnClickListener(this);
        signatureEditLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userRequest = new ProfileUpdater(this, this, new RequestCallback<User>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(User res) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Only inflates the layout, styles the status bar and looks up views; it sets no listeners and
     * loads no data, so the view fields stay null until it has run.
     */
    @Override
    public void initData() {
        setContentView(R.layout.activity_user_profile);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        // 控件
        headpicView = findViewById(R.id.headpic);
        nameText = findViewById(R.id.name);
        sexText = findViewById(R.id.sex);
        signatureText = findViewById(R.id.signature);
        phoneText = findViewById(R.id.phone);
        headpicEditLayout = findViewById(R.id.headpic_edit);
        nameEditLayout = findViewById(R.id.name_edit);
        sexEditLayout = findViewById(R.id.sex_edit);
        signatureEditLayout = findViewById(R.id.signature_edit);
        phoneEditLayout = findViewById(R.id.phone_edit);
        backButton = findViewById(R.id.back_btn);

    }

    /**
     * Re-reads the session user and refreshes every field on screen each time the login check
     * reports back.
     */
    @Override
    public void onLoginChecked() {
        loadUserInfo();
    }

    /**
     * Asks an external crop activity for a square 150 by 150 JPEG of the given image. The output
     * target is a new row in the shared images collection, inserted here and kept in outputUri; on
     * Android 10 and later it is placed under DCIM via RELATIVE_PATH.
     */
    public final void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("noFaceDetection", true);
        Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        long dateTaken = System.currentTimeMillis();
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
        contentValues.put(MediaStore.Images.ImageColumns.IS_PRIVATE, 1);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "" + dateTaken);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.TITLE, "图片");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
        // The inserted row's content URI is both the crop output and the source that the result
        // callback reads back.
        outputUri = getContentResolver().insert(insertUri, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The row is this app's, so the crop app needs a write grant for it, which reaches it
        // through the clip data.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startForResult(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any result other than RESULT_OK, such as a cancelled crop, leaves the avatar
                // unchanged and the inserted row in place.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // 获取裁剪后的图片并设置给用户头像ImageView
                    Bitmap croppedBitmap;
                    // Decoding, uploading and display all sit inside this block; an IOException
                    // from opening the stream skips all three and is only logged.
                    try (InputStream cropStream = getContentResolver().openInputStream(outputUri)) {
                        croppedBitmap = BitmapFactory.decodeStream(cropStream);

                        // 上传头像
                        uploadAvatar(croppedBitmap);

                        // 显示到页面
                        ImageLoader.load(UserProfileActivity.this, outputUri, headpicView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
                    } catch (IOException e) {
                        Log.e(TAG, "file not found", e);
                    }
                }
            }
        });
    }

    /**
     * Offers camera or gallery in a bottom popup. The choice is matched by label text: the first
     * label takes the camera path with code 0, anything else the gallery path with code 1. Each
     * branch picks its storage and image-read permissions by SDK level.
     */
    public final void showAvatarPicker() {
        List<String> list = new ArrayList<>();
        list.add("拍摄");
        list.add("从相册选择");

        // 背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 60% opacity while the popup is open; the dismiss listener sets
        // it back to 1.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        popupWindow = new BottomSelectPopup(this, list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // 设置item点击事件
        popupWindow.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
            @Override
            public void onClick(int position) {
                if ("拍摄".equals(list.get(position))) {
                    String[] perms;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // 注意：Android 13及以上版本，READ_EXTERNAL_STORAGE的新权限是READ_MEDIA_IMAGES
                        perms = new String[] {Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_MEDIA_IMAGES};
                    } else {
                        perms = new String[] {Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    checkPermission(perms, 0);
                } else {
                    String[] perms;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        perms = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_MEDIA_IMAGES};
                    } else {
                        perms = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                    checkPermission(perms, 1);
                }
                // Dismissal runs the listener above, which restores full window opacity.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Uses the same popup as the avatar picker but does not dim the window, though its dismiss
     * listener still resets opacity to 1. The label maps to the stored code: 男 is 0 and the other
     * label is 1, matching loadUserInfo.
     */
    public final void showSexPicker() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");

        popupWindow = new BottomSelectPopup(this, list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // 设置item点击事件
        popupWindow.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
            @Override
            public void onClick(int position) {
                // The label is shown at once, before the server has answered and whatever it
                // answers.
                sexText.setText(list.get(position));
                if ("男".equals(list.get(position))) {
                    // updateUser is called only when the code actually changes, so picking the
                    // current value sends no request.
                    if (user.getSex() != 0) {
                        user.setSex(0);
                        updateUser();
                    }
                } else {
                    if (user.getSex() != 1) {
                        user.setSex(1);
                        updateUser();
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * If every listed permission is already held, code 0 goes straight to takePhoto and any other
     * code to pickImage. Otherwise the system dialog is requested and the flow resumes in
     * onPermissionsGranted or onPermissionsDenied.
     */
    public final void checkPermission(String[] perms, int requestCode) {
        permissionRequestCode = requestCode;
        if (EasyPermissions.hasPermissions(
                this,
                perms
        )) {
            // 已获得权限
            if (requestCode == 0) {
                // 去拍照
                takePhoto();
            } else {
                // 去相册
                pickImage();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, perms);
        }
    }

    /**
     * EasyPermissions turns the raw result into calls to onPermissionsGranted and
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 不写这个回调方法，拒绝后监听不到
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This uses the stored permissionRequestCode, not the requestCode argument, which is
        // always 1 here. perms lists what was granted, which may leave the camera out.
        if (permissionRequestCode == 0) {
            // 去拍照
            if (perms.contains(Manifest.permission.CAMERA)) {
                takePhoto();
            }
        } else {
            // 去相册
            pickImage();
        }
    }

    /**
     * Shows the same toast for any denied set, whichever action was requested; a partial grant can
     * reach both this method and onPermissionsGranted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.showToast("请同意相关权限，否则功能无法使用");
    }

    /**
     * 拍照
     */
    public final void takePhoto() {
        // 创建拍照intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 创建Uri来保存拍摄的图片  这里解决Android7.0以后Uri变化  FileProvider 适配
        String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
        // The file is named by the current time in milliseconds inside the app's external Pictures
        // directory, so each capture gets a new file.
        File imageFile = new File(filePath);
        // From Android 7.0 a file URI passed to another app is rejected, so the photo file is
        // exposed through a FileProvider. Its authority is the process name plus .provider and
        // must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", imageFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(imageFile);
        }

        // 将Uri存储到intent中
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startForResult(cameraIntent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The full-size file the camera wrote, not the result intent, is what gets
                    // cropped.
                    cropImage(cameraUri);
                }
            }
        });
    }

    /**
     * 从相册选择图片
     */
    public final void pickImage() {
        // 创建选择图片intent
        Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickImageIntent.setType("image/*");

        startForResult(pickImageIntent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The picked content URI comes back as the result intent's data; without an intent
                // nothing is cropped.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

                    cropImage(result.getData().getData());
                }
            }
        });
    }

    /**
     * Sends a new User carrying id, signature, birthday, photo, sex and name from the local user;
     * the phone is not copied. Callers change the local user first, so the server receives the
     * changed values.
     */
    public final void updateUser() {
        User param = new User();
        param.setId(user.getId());
        param.setAutograph(user.getAutograph());
        param.setBirthday(user.getBirthday());
        param.setPhoto(user.getPhoto());
        param.setSex(user.getSex());
        param.setName(user.getName());
        param.setBirthday(user.getBirthday());
        userRequest.updateProfile(param);
    }

    /**
     * With no session user it opens an app tab through AppRouter and leaves every view as it was.
     */
    public final void loadUserInfo() {
        user = UserSession.getUser(this);
        user = UserSession.getUser(this);
        if (user == null) {
            AppRouter.openActivityTab(this, 65536);
            return;
        }
        String imageUrl = user.getPhoto();
        ImageLoader.load(this, imageUrl, headpicView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        nameText.setText(user.getName());
        // Code 0 shows 男; every other value shows 女.
        if (user.getSex() == 0) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }
        signatureText.setText(user.getAutograph());
        // The stored phone is decrypted and masked to its first three and last four characters, so
        // 13812345678 becomes 138****5678. The substrings need a decrypted value of at least four
        // characters, and a null result leaves the old text.
        String phoneStr = RSAUtil.decrypt(user.getPhone());
        if (phoneStr != null) {
            phoneText.setText(phoneStr.substring(0,3) + "****" + phoneStr.substring(phoneStr.length() - 4));
        }
    }

    /**
     * Compresses and uploads the cropped bitmap. Only after the upload returns a URL is that URL
     * stored as the user's photo and the profile update sent; a failure only shows its message.
     */
    public final void uploadAvatar(Bitmap bitmap) {
        FileUploader.compressBitmapAndUpload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(Files file) {
                String photo = file.getUrl();
                user.setPhoto(photo);
                updateUser();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.name_edit) {
            // The result callbacks for name and phone are empty, so changes made on those screens
            // reach this one only through a later loadUserInfo.
            UserInfoEditActivity.start(this, 1, user.getName(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                }
            });
        } else if (id == R.id.headpic_edit) {
            showAvatarPicker();
        } else if (id == R.id.sex_edit) {
            showSexPicker();
        } else if (id == R.id.phone_edit) {
            // Passes the stored phone as it is, not the decrypted text shown on screen.
            UserPhoneEditActivity.start(this, user.getPhone(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                }
            });
        } else if (id == R.id.signature_edit) {
            // Unlike the two calls above, this one takes no callback; it is launched with the
            // plain startActivityForResult.
            UserSignEditActivity.start(this, user.getAutograph());
        } else if (id == R.id.back_btn) {
            finish();
        }
    }
}
