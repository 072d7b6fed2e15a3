/*
 * Runs a capture screen that takes a photo or records a video with CameraX and returns the saved
 * MediaStore uri to the caller. startWithOptions packs type, duration, lens and reverse-button
 * visibility into the intent. onCreate reads them, builds the tabs and requests the permissions
 * that fit the type; once they are granted, the controls are wired and the camera provider is
 * bound. The type field chooses which use cases bind, and mode chooses what the shoot button does.
 * A scheduled timer advances the progress bar and stops recording at maxRecordTime, and results
 * leave through finishWithResult with type 0 for a photo and 1 for a video.
 */
package com.selveno.localcamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.support.CrashLogger;

import app.support.PermissionHelper;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    public PreviewView previewView;
    public ProgressBar recordProgress;
    public ImageView closeButton , reverseButton;
    public RelativeLayout shootButton;
    public TextView shootButtonText;
    public TabLayout tabLayout;

    /**
     * True from a started recording until its stop or error; it sets the shoot button's look and
     * decides whether a click in mode 1 starts or stops recording.
     */
    public boolean recording;
    public int mode = 0;  // 0 : 拍照模式；1 : 录像模式
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public ImageCapture imageCapture;
    public VideoCapture videoCapture;
    public CameraSelector cameraSelector;
    /**
     * Capture callbacks run on this single thread rather than the main thread, so the recording
     * error path posts its UI work back with runOnUiThread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Drives the 100 ms progress ticks; with one thread, ticks never run concurrently.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture progressTimer;
    public int lensFacing = CameraSelector.LENS_FACING_BACK;
    /**
     * Elapsed recording time in milliseconds, raised by 100 each tick and compared with
     * maxRecordTime on the UI thread.
     */
    public int recordedTime = 0;
    /**
     * Default of 15000 ms; onCreate replaces it with the intent's maxRecord and falls back to
     * 15000 when that value is zero or negative.
     */
    public int maxRecordTime = 15 * 1000;
    public int type = 0; //0:图片和视频都可选择 1:只选图片 2:只选视频

    /**
     * Holds the launching intent, which is reused as the result, so the caller's own extras come
     * back along with type, uri and dataType.
     */
    public Intent resultIntent;

    /**
     * These three sets apply below Android 13; onCreate replaces them with media-specific read
     * permissions on newer releases.
     */
    public String[] photoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] videoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    public String[] photoAndVideoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO};

    /**
     * On grant, the controls are wired before the camera binds; on denial, nothing is bound or
     * wired and only the close button responds.
     */
    public final PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            setupControls();
            initCamera();
        }

        @Override
        public void onDenied() {
        }
    };

    /**
     * Runs on the main executor after the provider future completes, so get returns without
     * waiting; a failure shows its message in a toast and closes the screen.
     */
    private void bindCameraProvider() {
        ProcessCameraProvider cameraProvider = null;
        try {
            cameraProvider = cameraProviderFuture.get();
            bindUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public static void start(Activity from, int type, int duration){
        // Defaults to the back lens (0) with the reverse button shown.
        startWithOptions(from, type, duration, 0, true);
    }

    /**
     * type: 0 allows photo and video, 1 photo only, 2 video only. duration is in seconds, so 10
     * becomes 10000 ms. facing 1 selects the front camera; any other value selects the back. The
     * result returns with request code 37376.
     */
    public static void startWithOptions(Activity from, int type, int duration, int facing, boolean reverse) {
        Intent intent = new Intent(from, CameraActivity.class);
        intent.putExtra("type", type);
        //duration是秒，maxRecord是毫秒
        intent.putExtra("maxRecord", duration * 1000);
        intent.putExtra("face", facing);
        intent.putExtra("reverse", reverse);
        from.startActivityForResult(intent, 37376);
    }

    @SuppressLint("RestrictedApi")
    public final void bindUseCases(@NonNull ProcessCameraProvider cameraProvider) {

        // Builds new use cases on each call, because switchCamera unbinds everything and calls
        // this again with the new lens.
        Preview preview = new Preview.Builder().build();

        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Both capture use cases ask for 16:9, matching the portrait preview frame that onCreate
        // sizes at width by width times 16/9.
        imageCapture = new ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).setTargetAspectRatio(AspectRatio.RATIO_16_9).build();

        videoCapture = new VideoCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setBitRate(1048576).setVideoFrameRate(36).setTargetRotation(Surface.ROTATION_0).build();

        // type 1 binds photo capture only, type 2 video capture only, and any other value binds
        // both; the preview is always bound.
        if(type == 1){
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);
        }else if(type == 2){
            cameraProvider.bindToLifecycle(this, cameraSelector, videoCapture, preview);
        }else {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, videoCapture, preview);
        }
    }

    public final void initCamera() {
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);

        // The provider arrives asynchronously; binding happens in bindCameraProvider once it
        // resolves.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(this::bindCameraProvider, ContextCompat.getMainExecutor(this));
    }

    public final void setupControls() {
        updateShootButton();

        reverseButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
    }

    /**
     * Called from onDestroy; the future is unbound only if initCamera ever ran, which requires
     * granted permissions.
     */
    public final void releaseResources() {
        executor.shutdown();
        executor = null;
        scheduler.shutdown();
        scheduler = null;
        if (cameraProviderFuture != null) {
            try {
                cameraProviderFuture.get().unbindAll();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        cameraProviderFuture = null;
    }

    public final void finishWithResult(int type, Uri uri) {
        // type tells photos from videos; dataType is 0 for both.
        resultIntent.putExtra("type", type);
        resultIntent.putExtra("uri", uri);
        resultIntent.putExtra("dataType", 0);
        this.setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void setFullscreen(Window window) {
        // Lets the layout draw under a transparent status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public final void takePhoto() {
        // The timestamp is precise to the second and names the file inside the Pictures
        // collection.
        String fileName = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        // RELATIVE_PATH exists only from Android 10 onward, so older releases insert the row
        // without a folder hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        }

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(contentResolver, contentUri, contentValues).build();
        // Saving runs on executor; success ends the activity with the saved uri, while an error is
        // handed to CrashLogger on a new thread and the screen stays open.
        imageCapture.takePicture(options, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                finishWithResult(0, outputFileResults.getSavedUri());
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new CrashLogger(getApplication()).saveCrash(exception);
                    }
                }).start();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    public final void startVideoRecording() {
        // Mirrors takePhoto, with a VID_ name, an mp4 type and the Movies collection.
        String fileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
        }

        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();
        VideoCapture.OutputFileOptions options = new VideoCapture.OutputFileOptions.Builder(contentResolver, contentUri, contentValues).build();
        // Without audio permission the method returns before any state changes, so the button
        // keeps its idle look.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // State changes before recording starts, so the button shows its recording look and the
        // reverse button hides, which stops a lens switch during recording.
        recording = true;
        updateShootButton();
        reverseButton.setVisibility(View.GONE);
        videoCapture.startRecording(options, executor, new VideoCapture.OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(@NonNull VideoCapture.OutputFileResults outputFileResults) {
                finishWithResult(1, outputFileResults.getSavedUri());
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // Resets the UI on the main thread after a failed recording: the timer is
                // cancelled, reverse is shown again, the state is cleared and the message is
                // shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressTimer != null) {
                            progressTimer.cancel(true);
                        }
                        reverseButton.setVisibility(View.VISIBLE);
                        recording = false;
                        updateShootButton();
                        Toast.makeText(CameraActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Example: with maxRecordTime 15000, the 150th tick brings recordedTime to 15000 and stops
        // recording; the bar's max equals maxRecordTime, so it fills at that moment.
        recordedTime = 0;
        progressTimer = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Written on the scheduler thread and read on the UI thread inside the posted
                // runnable.
                recordedTime += 100;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordProgress.setProgress(recordedTime);
                        if (recordedTime >= maxRecordTime) {
                            stopVideoRecording();
                        }
                    }
                });
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    @SuppressLint("RestrictedApi")
    public final void stopVideoRecording() {
        // After stopping, the saved callback finishes the activity with the uri; the UI reset
        // below covers the time until then.
        videoCapture.stopRecording();
        progressTimer.cancel(true);
        reverseButton.setVisibility(View.VISIBLE);
        recording = false;
        updateShootButton();
    }

    public final void switchCamera() {
        // Toggles between back and front lenses and then rebinds every use case with the new one;
        // a failure is only printed.
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        ProcessCameraProvider cameraProvider = null;
        try {
            cameraProvider = cameraProviderFuture.get();
            cameraProvider.unbindAll();
            bindUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void updateShootButton() {
        // Mode 0 always shows the photo label unselected; in mode 1, the selected state marks an
        // active recording and the label is cleared.
        if (mode == 0) {
            //拍照
            shootButtonText.setText("拍照");
            shootButton.setSelected(false);
        } else {
            if (recording) {
                shootButtonText.setText("");
                shootButton.setSelected(true);
            } else {
                shootButtonText.setText("录像");
                shootButton.setSelected(false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == reverseButton) {
            switchCamera();
        } else if (v == shootButton) {
            // In mode 0, any exception thrown while starting the capture is shown as a toast
            // rather than ending the screen.
            if (mode == 0) {
                try {
                    takePhoto();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // In mode 1 the shoot button toggles recording on and off.
                if (recording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
                updateShootButton();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullscreen(getWindow());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        previewView = findViewById(R.id.camera_view);
        recordProgress = findViewById(R.id.record_time);
        closeButton = findViewById(R.id.close);
        reverseButton = findViewById(R.id.reverse);
        shootButton = findViewById(R.id.shoot_btn);
        shootButtonText = findViewById(R.id.shoot_btn_text);
        tabLayout = findViewById(R.id.camera_tab);

        // From Android 13, reads use per-media permissions; both sets that allow video also ask
        // for READ_MEDIA_AUDIO.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            photoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            videoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            photoAndVideoPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO};
        }
        
        resultIntent = getIntent();
        // Missing extras fall back to 15000 ms, type 0, the back lens and a visible reverse
        // button.
        if(resultIntent != null){
            maxRecordTime = resultIntent.getIntExtra("maxRecord", 15 * 1000);
            type = resultIntent.getIntExtra("type", 0);

            int face = resultIntent.getIntExtra("face", 0);
            if(face == 1){
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            }else{
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }

            boolean reverse = resultIntent.getBooleanExtra("reverse", true);
            reverseButton.setVisibility(reverse?View.VISIBLE:View.GONE);
        }

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // The preview spans the screen width in a 9:16 portrait frame; a display 1080 px wide gets
        // a 1080 by 1920 view centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.x, point.x * 16 / 9);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.setLayoutParams(params);

        // Guards against a zero or negative duration, such as start with duration 0, which would
        // otherwise stop recording on the first 100 ms tick.
        if(maxRecordTime <= 0){
            maxRecordTime = 15 * 1000;
        }
        recordProgress.setMax(maxRecordTime);

        closeButton.setOnClickListener(this);

        // Single-type launches get one tab and a fixed mode; type 0 keeps mode 0 and shows both
        // tabs, with photo first.
        if (type == 1) {
            tabLayout.addTab(tabLayout.newTab().setText("拍照片").setTag(0));
            mode = 0;
        } else if (type == 2) {
            tabLayout.addTab(tabLayout.newTab().setText("拍视频").setTag(1));
            mode = 1;
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("拍照片").setTag(0));
            tabLayout.addTab(tabLayout.newTab().setText("拍视频").setTag(1));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's tag is the mode number it was created with, so selecting a tab
                // switches mode directly.
                mode = (int) tab.getTag();
                updateShootButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The permission set follows the type, so photo-only launches do not ask for the
        // microphone.
        if(type == 1){
            PermissionHelper.getInstance().requestPermissions(this, photoPermissions, permissionCallback);
        }else if(type == 2){
            PermissionHelper.getInstance().requestPermissions(this, videoPermissions, permissionCallback);
        }else {
            PermissionHelper.getInstance().requestPermissions(this, photoAndVideoPermissions, permissionCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down both executors and unbinds the camera after the framework's own teardown.
        releaseResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionHelper, the same helper that received
        // permissionCallback in onCreate.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
