/*
 * Drives capture of both sides of an ID card. Tapping either upload area checks camera and storage
 * permissions, runs the OCR SDK for that side, then compresses and uploads the captured image. A
 * front-side result fills name, cardNum and sex. Each upload's URL is stored and shown as an image
 * inside its area. Once both URLs are present, the confirm button is styled and wired, and tapping
 * it passes all five values to CheckActivity. The permission request code carries the side, so the
 * grant callback knows which side to scan.
 */
package com.selveno.xsd.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.upload.FileUploader;
import imaging.BitmapCompressor;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.xsd.R;
import com.selveno.xsd.entity.OcrSecret;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import facekey.FaceKeyStore;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import image.ImageLoader;

public class CertActivity extends BaseActivity implements
    View.OnClickListener,
    EasyPermissions.PermissionCallbacks {
  
  public BaseImageView closeButton;
  public RelativeLayout frontUploadView;
  public RelativeLayout backUploadView;
  public TextView confirmButton;
  
  public String frontUrl;
  public String backUrl;
  public String name;
  public String cardNum;
  public int sex;
  
  /**
   * Relies on initData having already assigned the view fields. Reading the OCR secret or
   * initialising the SDK may throw. Any exception shows a toast and closes the screen, so no scan
   * can be started without a configured SDK.
   */
  @Override
  public void initViews() {
    frontUploadView.setOnClickListener(this);
    backUploadView.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    try {
      OcrSecret secret =
          FaceKeyStore.getSecret(this);
      // The OCR type set here is only the configured default, because startOcr passes the type for
      // the chosen side on every call.
      OcrSDKConfig ocrSDKConfig = OcrSDKConfig.newBuilder(secret.getDecodeId(),
          secret.getDecodeKey(), null)
          .ocrType(OcrType.IDCardOCR_FRONT)
          .setModeType(OcrModeType.OCR_DETECT_AUTO_MANUAL)
          .setCropPortrait(true)
          .build();
      OcrSDKKit.getInstance().initWithConfig(getApplicationContext(), ocrSDKConfig);
    } catch (Exception e) {
      ToastUtil.showToast("您尚未开通此功能");
      finish();
    }
  }
  
  @Override
  public void initData() {
    setContentView(R.layout.activity_cert);
    closeButton = findViewById(R.id.close_btn);
    frontUploadView = findViewById(R.id.front_upload);
    backUploadView = findViewById(R.id.back_upload);
    confirmButton = findViewById(R.id.upload_confirm);
    StatusBarUtil.setLightMode(this);
    StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
  }
  
  /**
   * Adds a new full-size image child on each call. Children added by earlier uploads to the same
   * container are not removed.
   */
  public final void addImageToGroup(ViewGroup container, String imgUrl) {
    ImageView imageView = new BaseImageView(this);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    ImageLoader.load(this, imgUrl, imageView);
    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
  }
  
  /**
   * Side 0 scans the front and any other value scans the back. Only a front result updates the
   * identity fields, but both sides go on to upload the image the SDK saved at ocrImagePath.
   */
  public final void startOcr(int side) {
    OcrType ocrType =
        side == 0 ? OcrType.IDCardOCR_FRONT : OcrType.IDCardOCR_BACK;
    try {
      OcrSDKKit.getInstance().startProcessOcrResultEntity(this, ocrType, null, IdCardOcrResult.class, new ISdkOcrEntityResultListener<IdCardOcrResult>() {
        @Override
        public void onProcessSucceed(IdCardOcrResult entity, String ocrImagePath) {
          if (side == 0) {
            name = entity.getName();
            cardNum = entity.getIdNum();
            // "女" gives 1, and anything else, including a null sex, gives 0. CheckActivity checks
            // its switch for 1, so the value carries over.
            sex = "女".equals(entity.getSex()) ? 1 : 0;
          }
          Bitmap bitmap = BitmapCompressor.toBitmap(ocrImagePath);
          uploadBitmap(bitmap, side);
        }
        
        @Override
        public void onProcessFailed(String errorCode, String errorMessage, String reqId) {
          ToastUtil.showToast(errorMessage);
        }
      });
    } catch (Exception e) {
      // Any exception from the SDK call is handled the same way as a failed initialisation: a
      // toast, then the screen closes.
      ToastUtil.showToast("您尚未开通此功能");
      finish();
    }
  }
  
  /**
   * The side doubles as the permission request code, so onPermissionsGranted can resume with
   * startOcr(requestCode). For example, tapping the back area without permissions requests with
   * code 1, and a later grant scans the back.
   */
  public final void checkPermissionsThenOcr(int side) {
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (EasyPermissions.hasPermissions(this, perms)) {
      startOcr(side);
    } else {
      // Do not have permissions, request them now
      EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                                    side, perms);
    }
  }
  
  /**
   * The side decides which URL field and which container receive the upload result. A side other
   * than 0 or 1 still uploads but stores nothing.
   */
  public final void uploadBitmap(Bitmap bitmap, int side) {
    FileUploader.compressBitmapAndUpload(bitmap, this, new FileUploader.UploadCallback() {
      @Override
      public void onSuccess(Files file) {
        String url = file.getUrl();
        switch (side) {
          case 0:
            frontUrl = url;
            addImageToGroup(frontUploadView, frontUrl);
            break;
          case 1:
            backUrl = url;
            addImageToGroup(backUploadView, backUrl);
            break;
        }
        // This runs after every successful upload, so whichever side finishes second enables
        // confirmation. Until then the confirm button has no click listener, and taps on it do
        // nothing.
        if (!TextUtils.isEmpty(backUrl) && !TextUtils.isEmpty(frontUrl)) {
          // 两张都上传成功后开启下面的按钮
          confirmButton.setOnClickListener(CertActivity.this);
          confirmButton.setBackground(ResourcesCompat.getDrawable(getResources(),
              R.drawable.btn_bg_blue, getTheme()));
          confirmButton.setTextColor(getResources().getColor(com.selveno.bdbase.R.color.white, getTheme()));
        }
      }
      
      @Override
      public void onFailure(int code, String msg) {
        ToastUtil.showToast(msg);
      }
    });
  }

  @Override
  public void checkLogin() {
  }
  
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    startOcr(requestCode);
  }
  
  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    ToastUtil.showToast("请同意相关权限，否则功能无法使用");
  }
  
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.close_btn) {
      finish();
    } else if (id == R.id.front_upload) {
      checkPermissionsThenOcr(0);
    } else if (id == R.id.back_upload) {
      checkPermissionsThenOcr(1);
    } else if (id == R.id.upload_confirm) {
      // CheckActivity reads these extras under the same keys. name, cardNum and sex come from the
      // last successful front scan; sex is sent as an int and the rest as strings.
      Intent toCheck = new Intent(this, CheckActivity.class);
      toCheck.putExtra("cardNum", cardNum);
      toCheck.putExtra("name", name);
      toCheck.putExtra("back", backUrl);
      toCheck.putExtra("front", frontUrl);
      toCheck.putExtra("sex", sex);
      startActivity(toCheck);
    }
  }
  
  /**
   * Releases the SDK instance that initViews configured, before the base class finishes
   * destruction.
   */
  @Override
  public void onDestroy() {
    OcrSDKKit.getInstance().release();
    super.onDestroy();
  }
}
