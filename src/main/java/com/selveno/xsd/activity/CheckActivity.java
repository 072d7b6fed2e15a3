/*
 * Lets the user review the scanned identity data, add a cropped portrait photo and submit
 * everything for certification. Values from CertActivity prefill the form, and the two card image
 * URLs are kept for submission. Tapping the photo offers camera or album. Either result is
 * cropped, decoded, size-checked, scaled down if large, kept as base64 and previewed. Submitting
 * reads the edited fields and hands a CertParam to CertRegistrar. Its success callback opens
 * CertedActivity with the photo, name and card number.
 */
package com.selveno.xsd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import app.textlist.TextListAdapter;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.volunteer.CertRegistrar;
import imaging.BitmapCompressor;
import utils.ImagePicker;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.xsd.R;
import com.selveno.xsd.entity.CertParam;
import com.selveno.xsd.view.BottomSelectDialog;

import callback.CertCallback;
import image.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckActivity extends BaseActivity implements
    View.OnClickListener,
    EasyPermissions.PermissionCallbacks {
  
  public BaseImageView closeButton;
  public EditText nameEdit;
  public SwitchCompat sexSwitch;
  public BaseImageView photoView;
  public EditText cardNumEdit;
  public TextView submitButton;
  
  public String frontUrl;
  public String backUrl;
  public String name;
  public String cardNum;
  public String photoBase64;

  public Uri photoUri;
  public BottomSelectDialog selectDialog;
  public Uri cameraUri;
  
  public CertRegistrar certSubmitter;

  /**
   * Relies on initData having assigned the views. The name and cardNum locals shadow the fields,
   * so the fields stay null until submitForm fills them from the edit boxes.
   */
  @Override
  public void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      frontUrl = intent.getStringExtra("front");
      backUrl = intent.getStringExtra("back");
      String name = intent.getStringExtra("name");
      String cardNum = intent.getStringExtra("cardNum");
      int sex = intent.getIntExtra("sex", 0);
      nameEdit.setText(name == null ? "" : name);
      cardNumEdit.setText(cardNum == null ? "" : cardNum);
      // Sex 1 checks the switch, and submitForm maps a checked switch back to 1, so the value
      // round-trips. A missing extra defaults to 0, which leaves the switch unchecked.
      if (sex == 1) {
        sexSwitch.setChecked(true);
      } else {
        sexSwitch.setChecked(false);
      }
    }
    // One registrar is created here and reused for every submission; its callbacks report back to
    // this activity.
    certSubmitter = new CertRegistrar(this, new CertCallback() {
      @Override
      public void onError(int code, String msg) {
        ToastUtil.showToast(msg);
      }
  
      @Override
      public void onSuccess() {
        ToastUtil.showToast("认证成功");
        // name and cardNum here are the fields set by submitForm, so the result screen shows the
        // values that were actually submitted.
        Intent toCertSucceed = new Intent(CheckActivity.this, CertedActivity.class);
        toCertSucceed.putExtra("photo", photoBase64);
        toCertSucceed.putExtra("cardNum", cardNum);
        toCertSucceed.putExtra("name", name);
        startActivity(toCertSucceed);
      }

      @Override
      public void onCancel() {
      }
    });
    photoView.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
  }

  @Override
  public void initData() {
    setContentView(R.layout.activity_check);
    StatusBarUtil.setLightMode(this);
    StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
    closeButton = findViewById(R.id.close_btn);
    nameEdit = findViewById(R.id.name);
    sexSwitch = findViewById(R.id.sex);
    photoView = findViewById(R.id.photo);
    cardNumEdit = findViewById(R.id.card_num);
    submitButton = findViewById(R.id.submit_btn);
  }

  @Override
  public void checkLogin() {
  }

  /**
   * Sends whatever photoBase64 holds at this moment. That is null when no photo has been cropped
   * yet.
   */
  public void submitCert(String name, int sex, String cardNum) {
    // 提交认证信息
    CertParam certParam = new CertParam();
    certParam.setRealName(name);
    certParam.setIdPhoto(photoBase64);
    certParam.setSex(sex);
    certParam.setIdCard(cardNum);
    certParam.setFront(frontUrl);
    certParam.setReverseSide(backUrl);
    certSubmitter.register(certParam);
  }
  
  /**压缩生成新的Bitmap
   * @param src 源Bitmap
   * @param scale 压缩倍数
   */
  public final Bitmap compressBitmap(Bitmap src, float scale) {
    // The matrix shrinks width and height by the same factor, so pixel count and byte count shrink
    // by roughly the square of scale.
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    src.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
  }
  
  /**
   * 裁剪图片方法实现
   */
  public final void cropImage(Uri uri) {
    // A null uri, such as an album result that carries no data, only shows a toast and starts no
    // crop.
    if (uri == null) {
      ToastUtil.showToast("没有找到文件");
      return;
    }
    // A new timestamped file in the app's external pictures directory receives the crop. It is
    // stored in photoUri because the REQUEST_CROP result reads the cropped image back from this
    // same uri.
    photoUri = Uri.parse("file://" + getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() +".jpg");
    ImagePicker.crop(uri, photoUri,this, 174, 218);
  }
  
  public final void showPickDialog() {
    final List<String> items = new ArrayList<>();
    items.add("拍摄");
    items.add("从相册选择");
    selectDialog = new BottomSelectDialog(this, items);
    selectDialog.show();
    selectDialog.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {
      @Override
      public void onClick(int position) {
        // The choice is matched by its label text, so these strings must stay identical to those
        // added to items. Any other choice opens the album.
        if ("拍摄".equals(items.get(position))) {
          String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
          checkCameraPermission(perms);
        } else {
          ImagePicker.openAlbum(CheckActivity.this);
        }
        // The dialog is dismissed after either choice.
        selectDialog.dismiss();
      }
    });
  }
  
  /**
   * Request code 1 is fixed here, and onPermissionsGranted ignores it because this is the only
   * permission request this screen makes.
   */
  public final void checkCameraPermission(String[] perms) {
    if (EasyPermissions.hasPermissions(this, perms)) {
      launchCamera();
    } else {
      // Do not have permissions, request them now
      EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                                    1, perms);
    }
  }
  
  public final void launchCamera() {
    // The capture is written to a new timestamped file. cameraUri keeps its uri so the
    // REQUEST_CAMERA result can crop that file.
    String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() +".jpg";
    File file = new File(filePath);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // 安卓7.0以上直接使用本地真实路径的Uri会抛出FileUriExposedException异常，
      // 所以要通过FileProvider.getUriForFile()获取文件的封装Uri
      cameraUri = FileProvider.getUriForFile(this, getApplicationInfo().processName+".provider", file);
    } else {
      //如果安卓版本低于7.0，就直接用本地真实路径的Uri
      cameraUri = Uri.fromFile(file);
    }
    //调用imagepicker里面的拍照方法
    ImagePicker.openCamera(cameraUri, this);
  }
  
  /**
   * Storing name and cardNum in fields before submitting is what lets the success callback pass
   * them on to CertedActivity.
   */
  public final void submitForm() {
    name = nameEdit.getText().toString();
    cardNum = cardNumEdit.getText().toString();
    int sex = sexSwitch.isChecked() ? 1 : 0;
    submitCert(name, sex, cardNum);
  }
  
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    // Any grant launches the camera, since only the camera path asks for permissions on this
    // screen.
    launchCamera();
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
    } else if (id == R.id.submit_btn) {
      submitForm();
    } else if (id == R.id.photo) {
      showPickDialog();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Camera results crop the file at cameraUri, because the capture was told to write there,
    // while album results crop the returned content uri. Results that are not RESULT_OK, and album
    // results without data, are ignored.
    if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
      // 拍照返回，裁剪拍摄的原图
      cropImage(cameraUri);
    }else if (requestCode == ImagePicker.REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
      // 从相册选择返回，裁剪选中的图片
      Uri imageUri = data.getData();
      cropImage(imageUri);
    }else if (requestCode== ImagePicker.REQUEST_CROP && resultCode == Activity.RESULT_OK){
      try {
        //获取裁剪后的图片，并显示出来
        Bitmap bitmap;
        // The stream is closed by try-with-resources, and a failure to open the cropped file lands
        // in the IOException catch below.
        try (InputStream in = getContentResolver().openInputStream(photoUri)) {
          bitmap = BitmapFactory.decodeStream(in);
        }
        // getByteCount measures decoded pixel memory, not file size. Below 5120 bytes the image is
        // rejected, and any earlier photo stays in place.
        int imageSize = bitmap.getByteCount();
        if (imageSize < 5 * 1024) {
          ToastUtil.showToast("图片过小，请重新上传");
          return;
        }
        if (imageSize > 100 * 1024) {
          // Above 102400 bytes the bitmap is scaled by the square root of the target ratio, less
          // 0.01 to land under the target. For example, a 409600-byte bitmap gives sqrt(0.25) -
          // 0.01 = 0.49, and 0.49 squared times 409600 is about 98345 bytes.
          bitmap = compressBitmap(bitmap, (float) (Math.sqrt((100*1024.0) / imageSize) - 0.01));
        }
        // photoBase64 is set only on this path, so submitting carries the photo only after a
        // successful crop.
        photoBase64 = BitmapCompressor.toBase64(bitmap);
        // The preview loads from the cropped file at photoUri, not from the scaled bitmap.
        ImageLoader.load(this, photoUri, photoView);
        submitButton.setOnClickListener(CheckActivity.this);
        // Restyles the submit button with the themed background and white text once a photo has
        // been accepted.
        submitButton.setBackground(ResourcesCompat.getDrawable(getResources(),
            R.drawable.square_theme_r3, getTheme()));
        submitButton.setTextColor(getResources().getColor(com.selveno.bdbase.R.color.white, getTheme()));
      } catch (IOException e) {
        // A cropped file that cannot be opened shows the same "file not found" toast as a null uri
        // in cropImage, and photoBase64 keeps its earlier value.
        ToastUtil.showToast("没有找到文件");
      }
    }
  }
}
