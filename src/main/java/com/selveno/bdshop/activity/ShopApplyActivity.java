/*
 * Runs the shop application form: text fields, an industry type chooser and four photo slots,
 * which are then submitted. Tapping a photo slot stores its view id in pendingViewId and offers
 * camera or album. After permissions are checked, the captured or picked image is cropped into a
 * new MediaStore entry, decoded and uploaded. The returned URL is stored on applyParam for that
 * slot. submit() validates the fields in a fixed order, encrypts the phone numbers and ID number,
 * and passes applyParam to the presenter; on success the activity returns RESULT_OK and finishes.
 */
package com.selveno.bdshop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.shop2.ShopApplyPresenter;
import app.shop2.ShopTypePresenter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.upload.FileUploader;

import utils.ImagePicker;
import adapter.ButtonOptionAdapter;
import validator.PhoneValidator;
import image.ImageLoader;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdshop.R;
import com.selveno.bdshop.entity.ApplyShopParam;
import com.selveno.bdshop.entity.ShopType;
import com.selveno.bdshop.views.TextEditView;
import com.selveno.bdshop.views.TextEditView2;
import com.selveno.bdviews.choose.TypeChooseView;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ShopApplyActivity extends NeedLoginActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, View.OnFocusChangeListener {
    /**
     * Built on first use by showPhotoSelectDialog and reused for every later photo slot tap.
     */
    public BottomSelectDialogButtonStyle photoSelectDialog;
    //公用变量
    public int pendingViewId;
    /**
     * Set by checkPermissionsAndOpen so that onPermissionsGranted, which runs later and
     * asynchronously, knows whether to open the camera or the album.
     */
    public int permissionSource = 0;//0：相机，其他：相册
    /**
     * Target the camera app writes the photo to; onActivityResult reads it back to start cropping.
     */
    public Uri cameraUri;
    /**
     * MediaStore entry that the crop step writes into; after REQUEST_CROP it is opened and
     * decoded.
     */
    public Uri cropUri;
    /**
     * At most one input dialog is kept; dismissInputDialog closes it and clears this reference.
     */
    public InputTextMsgDialog inputDialog;

    public BaseImageView backBtn;//返回按钮
    public TextEditView shopNameEdit;//店铺名称编辑框
    public TypeChooseView<ShopType> shopTypeChooser;//行业类型选择框
    public TextEditView shopIntroEdit;//店铺介绍编辑框
    public TextEditView shopContactEdit;//店铺联系方式编辑框
    public BaseImageView certPhoto;//营业执照图片
    public BaseImageView logoPhoto;//店铺logo
    public BaseImageView cardFrontPhoto;//身份证正面照片
    public BaseImageView cardBackPhoto;//身份证背面照片
    public TextEditView2 personNameEdit;//法人姓名
    public TextEditView2 personCardNumEdit;//身份证号
    public TextEditView2 personPhoneEdit;//联系方式
    public TextEditView2 addressEdit;//地址
    public TextView submitBtn;//提交按钮

    public ShopTypePresenter shopTypePresenter;//获取行业类型
    public ShopApplyPresenter applyPresenter;
    /**
     * Collects the uploaded image URLs as each upload finishes, plus the text values at submit;
     * submit refuses to send while any of the four image fields is still null.
     */
    public ApplyShopParam applyParam;

    /**
     * 打开申请流程的统一外部入口
     */
    public static void start(Activity activity) {
        // The caller receives request code 0x9203, and RESULT_OK only after a successful
        // submission.
        Intent intent = new Intent(activity, ShopApplyActivity.class);
        activity.startActivityForResult(intent, 0x9203);
    }

    @Override
    public void initViews() {
        // These calls use views that initData assigns, so the views must be bound before initViews
        // runs.
        shopTypeChooser.setActivity(this);
        backBtn.setOnClickListener(this);
        certPhoto.setOnClickListener(this);
        logoPhoto.setOnClickListener(this);
        cardFrontPhoto.setOnClickListener(this);
        cardBackPhoto.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Text fields get both click and focus listeners, so tapping or focusing opens the input
        // dialog; both handlers act only when the view is an EditText.
        shopNameEdit.setOnClickListener(this);
        personNameEdit.setOnClickListener(this);
        personCardNumEdit.setOnClickListener(this);
        personPhoneEdit.setOnClickListener(this);
        addressEdit.setOnClickListener(this);

        shopNameEdit.setOnFocusChangeListener(this);
        personNameEdit.setOnFocusChangeListener(this);
        personCardNumEdit.setOnFocusChangeListener(this);
        personPhoneEdit.setOnFocusChangeListener(this);
        addressEdit.setOnFocusChangeListener(this);

        // Created here so it exists before any upload callback writes an image URL into it.
        applyParam = new ApplyShopParam();
        applyPresenter = new ShopApplyPresenter(ShopApplyActivity.this, new ShopApplyPresenter.ShopApplyCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess() {
                // On success: show the custom toast, report RESULT_OK to the caller, then close.
                showSuccessToast();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        shopTypePresenter = new ShopTypePresenter(this, new ShopTypePresenter.ShopTypeCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onShopTypes(List<ShopType> data) {
                // Server-provided types become the chooser's options; submit later reads the
                // selected one back.
                shopTypeChooser.setOptionData(data);
            }
        });
    }

    @Override
    public void initData() {
        // The layout must be set before the findViewById calls below, or they return nothing.
        setContentView(R.layout.activity_shop_apply);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);

        backBtn = findViewById(R.id.back);
        shopNameEdit = findViewById(R.id.shop_name);
        shopTypeChooser = findViewById(R.id.shop_type);
        shopIntroEdit = findViewById(R.id.shop_intro);
        shopContactEdit = findViewById(R.id.shop_contact);
        certPhoto = findViewById(R.id.cert_photo);
        logoPhoto = findViewById(R.id.logo_photo);
        cardFrontPhoto = findViewById(R.id.card_front);
        cardBackPhoto = findViewById(R.id.card_back);
        personNameEdit = findViewById(R.id.person_name);
        personCardNumEdit = findViewById(R.id.person_card_num);
        personPhoneEdit = findViewById(R.id.person_phone_num);
        addressEdit = findViewById(R.id.address);
        submitBtn = findViewById(R.id.sub_btn);
    }

    @Override
    public void onLoginChecked() {
        // Shop types are requested only once the login check has passed; the presenter comes from
        // initViews.
        shopTypePresenter.loadShopTypes();
    }

    public final void startCrop(Uri uri) {
        // The logo slot passes 600 as the first size argument and every other slot passes 900; the
        // second size argument is always 600.
        int sideSize = (pendingViewId == R.id.logo_photo) ? 600 : 900;
        Uri saveUri = MediaStore.Images.Media.getContentUri("external");
        long dateTaken = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, dateTaken+"");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "图片");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        // Inserts a new image row into external MediaStore and keeps its Uri, so the crop output
        // has a destination that onActivityResult can open.
        cropUri = getContentResolver().insert(saveUri, values);
        ImagePicker.crop(uri, cropUri, this, sideSize, 600);
    }

    /**
     * Dismisses the dialog if it is showing, then cancels it and drops the reference, so the next
     * showInputDialog builds a fresh dialog.
     */
    public final void dismissInputDialog(){
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * The source is stored before requesting, because a later grant is handled in
     * onPermissionsGranted. If every permission is already held, the camera (source 0) or album
     * opens at once. Request code 1 is used.
     */
    public final void checkPermissionsAndOpen(String[] permissions, int source) {
        permissionSource = source;
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this,
                    "需要获取您的相册、照相使用权限",
                    1, permissions);
        } else if (source == 0) {
            openCamera();
        } else {
            ImagePicker.openAlbum(this);
        }
    }

    /**
     * Option 0 asks for camera and storage permissions and opens the camera; option 1 asks for
     * storage permissions only and opens the album. The dialog is dismissed after either choice.
     */
    public final void showPhotoSelectDialog() {
        if (photoSelectDialog == null) {
            List<String> options = new ArrayList<>();
            options.add("拍摄");
            options.add("从相册选择");
            photoSelectDialog = new BottomSelectDialogButtonStyle(this, options);
            photoSelectDialog.setOnOptionClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int i) {
                    if (i == 0) {
                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        checkPermissionsAndOpen(permissions, 0);
                    } else if (i == 1) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        checkPermissionsAndOpen(permissions, 1);
                    }
                    photoSelectDialog.dismiss();
                }
            });
        }
        photoSelectDialog.show();
    }

    /**
     * Only the confirm button finishes the activity; the cancel handler does nothing, so the form
     * stays as it is.
     */
    public final void showExitConfirmDialog() {
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("表单尚未提交，关闭当前页面已填信息将不会保存，是否继续？")
                .setConfirmButton("继续关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Because dismissInputDialog clears inputDialog first, each call builds a new dialog seeded
     * with the target field's input type, current text and hint.
     */
    public final void showInputDialog(EditText editText){
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(ShopApplyActivity.this, com.selveno.bdbase.R.style.asdk_dialog_center);
            inputDialog.setActionLabel("确定");
            inputDialog.setInputTypeValue(editText.getInputType());
            inputDialog.setInputText(editText.getText().toString());
            inputDialog.setInputHint(editText.getHint().toString());
            inputDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onDismiss(String message) {
                    // Closing the dialog writes back only non-empty text, so dismissing with an
                    // empty box keeps the old value; confirming with onTextSend writes back
                    // whatever was typed, including empty text.
                    if (!TextUtils.isEmpty(message)) {
                        editText.setText(message);
                    }
                }

                @Override
                public void onTextSend(String message) {
                    editText.setText(message);
                }
            });
        }
        inputDialog.show();
    }

    /**
     * Inflates a custom layout for a long, centered toast, since the activity finishes right after
     * it is shown.
     */
    public final void showSuccessToast() {
        View toastView = getLayoutInflater().inflate(R.layout.shop_apply_success_toast, null);
        TextView title = toastView.findViewById(R.id.title);
        title.setText("提交申请成功");
        TextView message = toastView.findViewById(R.id.message);
        message.setText("您的资料已提交，系统审核通过后，会发送短信通知！");
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    //打开相机拍摄
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to the app-specific pictures directory and is named by the current
        // millisecond timestamp.
        String savePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(savePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this,
                    getApplicationInfo().processName + ".provider", file);
            //使Uri具有临时的读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        //指定拍摄照片的保存位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The result returns to onActivityResult under REQUEST_CAMERA, and the photo is then read
        // from cameraUri.
        startActivityForResult(intent, ImagePicker.REQUEST_CAMERA);
    }

    /**
     * Each check shows a toast and returns at the first failure, leaving applyParam's text fields
     * untouched. For example, an empty shop name shows the name error and no other field is
     * checked.
     */
    public final void submit() {
        String str;
        //店铺名
        str = shopNameEdit.getValue();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("店铺名称不能为空");
            return;
        }
        String shopName = str;

        ShopType shopType = shopTypeChooser.getSelectObj();
        if (null == shopType) {
            ToastUtil.showToast("请选择行业类型");
            return;
        }
        String shopTypeId = shopType.getId();

        //店铺简介
        str = shopIntroEdit.getValue();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("店铺介绍不能为空");
            return;
        }
        String shopIntro = str;
        //店铺联系方式
        str = shopContactEdit.getValue();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("店铺联系方式不能为空");
            return;
        }

        // The shop contact may be a mobile number or a landline; the legal person's phone checked
        // further down must be a mobile number.
        if (!PhoneValidator.isMobile(str) && !PhoneValidator.isTelephone(str)) {
            ToastUtil.showToast("请输入正确的店铺电话");
            return;
        }

        String contactPhone = str;

        //法人姓名
        str = personNameEdit.getValue().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("法人姓名不能为空");
            return;
        }
        String personName = str;
        //法人身份证号
        str = personCardNumEdit.getValue().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("法人身份证号不能为空");
            return;
        }
        if (!PhoneValidator.isIdCard(str)) {
            ToastUtil.showToast("请输入正确的身份证号");
            return;
        }
        String cardNum = str;
        //法人联系方式
        str = personPhoneEdit.getValue().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("联系方式不能为空");
            return;
        }
        if (!PhoneValidator.isMobile(str)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        String personPhone = str;
        //地址
        str = addressEdit.getValue().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("地址不能为空");
            return;
        }
        String address = str;

        //营业执照
        if (applyParam.getLicense() == null) {
            ToastUtil.showToast("请上传营业执照");
            return;
        }
        //logo
        if (applyParam.getLogo() == null) {
            ToastUtil.showToast("请上传店铺LOGO");
            return;
        }
        //身份证正反面
        if (applyParam.getCardFront() == null || applyParam.getCardBack() == null) {
            ToastUtil.showToast("请上传身份证照片");
            return;
        }

        // Values are written only after every check passes. The shop phone, ID number and admin
        // phone are RSA-encrypted before sending, while name, description, real name and address
        // are sent as entered.
        applyParam.setName(shopName);
        applyParam.setType(shopTypeId);
        applyParam.setDescription(shopIntro);
        applyParam.setPhone(RSAUtil.encrypt(contactPhone));

        applyParam.setRealName(personName);
        applyParam.setIdCard(RSAUtil.encrypt(cardNum));
        applyParam.setAdminPhone(RSAUtil.encrypt(personPhone));
        applyParam.setAddress(address);

        // The same applyParam object is sent again on a retry, with its fields overwritten by the
        // current input.
        applyPresenter.submitApply(applyParam);
    }

    public final void uploadImage(Bitmap bitmap, final int viewId) {
        // viewId is captured when the upload starts, so a later change to pendingViewId does not
        // send this result to another slot.
        FileUploader.compressBitmapAndUpload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess(Files file) {
                // The displayed and stored URL is the CDN part followed directly by the local
                // path, with no separator added.
                String url = file.getCdn() + file.getLocal();
                // Each slot id updates its own preview and matching applyParam field. An unmatched
                // id updates nothing but still shows the success toast.
                if (viewId == R.id.cert_photo) {
                    ImageLoader.load(ShopApplyActivity.this, url, certPhoto);
                    applyParam.setLicense(url);
                } else if (viewId == R.id.logo_photo) {
                    ImageLoader.load(ShopApplyActivity.this, url, logoPhoto);
                    applyParam.setLogo(url);
                } else if (viewId == R.id.card_front) {
                    ImageLoader.load(ShopApplyActivity.this, url, cardFrontPhoto);
                    applyParam.setCardFront(url);
                } else if (viewId == R.id.card_back) {
                    ImageLoader.load(ShopApplyActivity.this, url, cardBackPhoto);
                    applyParam.setCardBack(url);
                }
                ToastUtil.showToast("上传成功");
            }
        });
    }

    @Override//权限申请的监听回调
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The camera permission is checked again because the granted list may be partial. The
        // album branch opens without checking again.
        if (permissionSource == 0) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                openCamera();
            }
        } else {
            ImagePicker.openAlbum(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial only shows a toast; no photo flow is started.
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override//这里接收可能用到的startActivityForXXX的回传结果
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results chain as camera or album, then crop, then upload. A result other than RESULT_OK,
        // or an album result with no data, starts nothing.
        if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == RESULT_OK) {
            //将拍摄照片的Uri裁剪
            startCrop(cameraUri);
        } else if (requestCode == ImagePicker.REQUEST_CROP && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // The stream is closed by try-with-resources; a read failure shows a toast and nothing
            // is uploaded.
            try (InputStream in = getContentResolver().openInputStream(cropUri)) {
                bitmap = BitmapFactory.decodeStream(in);
                uploadImage(bitmap, pendingViewId);
            } catch (IOException e) {
                ToastUtil.showToast("获取文件信息失败");
            }
        } else if (requestCode == ImagePicker.REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            //将选择好的图片的Uri裁剪
            startCrop(data.getData());
        }

        // super is called for every request code, including ones this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the back button, so the filled form is not
        // lost without asking.
        showExitConfirmDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            showExitConfirmDialog();
        } else if (id == R.id.sub_btn) {
            submit();
        } else if (id == R.id.cert_photo || id == R.id.logo_photo || id == R.id.card_front || id == R.id.card_back) {
            // The slot id is stored before the chooser opens, because every later step reads
            // pendingViewId.
            pendingViewId = id;
            showPhotoSelectDialog();
        } else if(view instanceof EditText){
            showInputDialog((EditText) view);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reacts only when focus is gained, so focus leaving a field does not reopen the dialog.
        if (v instanceof EditText && hasFocus) {
            showInputDialog((EditText) v);
        }
    }
}
