/*
 * Full-screen image viewer that pages through a list of image URLs and opens on the page whose URL
 * matches the one it was started with. Tapping a page closes the viewer. A long press opens a
 * bottom menu whose save option downloads the current image into the Pictures directory, asking
 * for storage permission first when needed. While the menu is open, a background thread downloads
 * the current image and tries to read a QR code from it; when one is found, a second option is
 * added that opens the decoded text through AppRouter. currentUrl follows the selected page and is
 * the image every menu action works on.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import app.bridge.AppRouter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import utils.QrCodeUtils;

import download.Downloader;
import download.DownloadListener2;

import app.toast.ToastUtil;

import image.ImageLoader;

import popup.BottomSelectPopup;

import adapter.ButtonOptionAdapter;

import permission.PermissionHelper;

import app.theme3.StatusBarUtil;

public class ImageViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public BaseImageView backButton;
    public ViewPager viewPager;
    /**
     * All page URLs; init replaces null with a one-element array, so the adapter always has at
     * least one page.
     */
    public String[] imageUrls;
    /**
     * URL of the page on screen, updated by onPageSelected; both the save action and the QR action
     * read it.
     */
    public String currentUrl;
    public String fileExtension;

    /**
     * 启动查看图片
     *
     * @param context
     * @param currentUrl
     * @param imageUrls
     */
    public static void start(Context context, String currentUrl, String[] imageUrls) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("url", currentUrl);
        intent.putExtra("imgs", imageUrls);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);

        // init below needs currentUrl to be non-null, because it calls equals on it.
        Intent intent = getIntent();
        if (intent != null) {
            currentUrl = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Android calls this after onCreate, so init has already run with the intent values; the
        // restored fields replace currentUrl and imageUrls afterwards.
        super.onRestoreInstanceState(savedInstanceState);
        currentUrl = savedInstanceState.getString("url");
        imageUrls = savedInstanceState.getStringArray("imgs");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores both fields under the same keys the intent uses.
        super.onSaveInstanceState(outState);
        outState.putString("url", currentUrl);
        outState.putStringArray("imgs", imageUrls);
    }

    public final void init() {
        // 传进来的当前url
        if (imageUrls == null) {
            imageUrls = new String[]{currentUrl};
        }
        int position = 0;
        // The loop has no break, so with duplicate URLs the last match wins, and with no match
        // position stays 0. Example: imageUrls {a, b, a} and currentUrl a give position 2.
        for (int i = 0; i < imageUrls.length; i++) {
            // 循环找出当前url位置
            if (currentUrl.equals(imageUrls[i])) {
                position = i;
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // The adapter is set first, so there are pages for setCurrentItem to move to.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentUrl = imageUrls[position];
            }
        });

    }

    public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match a view to its page.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a fresh PhotoView, which supports pinch zoom, sized to fill the
            // container, with the image loaded by ImageLoader.
            PhotoView imageView = new PhotoView(ImageViewActivity.this);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(ImageViewActivity.this, imageUrls[position], imageView);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here pairs with addView in instantiateItem, so off-screen pages do
            // not pile up in the ViewPager.
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            // The menu starts with only the save label; the QR label may be added later, and the
            // click handler chooses its action by the label text.
            List<String> list = new ArrayList<>();
            list.add("\u4fdd\u5b58\u56fe\u7247");
            BottomSelectPopup popup = new BottomSelectPopup(ImageViewActivity.this, list, -1, -2);
            // One-element array, so the anonymous handler can store the decoded text for the click
            // handler to read later.
            final String[] decodeUrl = {null};
            // Network access and decoding run on a dedicated HandlerThread instead of the main
            // thread; the thread quits in the finally block after handling its single message.
            HandlerThread thread = new HandlerThread("decode");
            thread.start();
            new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        // currentUrl is read when the message runs; a URL that cannot be opened or
                        // decoded ends in the catch block, and no QR option is added.
                        URL url = new URL(currentUrl);
                        // 获取网络图片的 InputStream
                        InputStream inputStream = url.openStream();
                        // 解码图片
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        String qrCodeText = QrCodeUtils.decodeQrText(bitmap);
                        decodeUrl[0] = qrCodeText;
                        // A null result means no QR code was found, and the menu keeps only its
                        // save option.
                        if (qrCodeText != null) {
                            // Adding the option is posted to the main looper because the popup's
                            // views belong to the UI thread; the popup may already be on screen,
                            // so the option appears once decoding finishes.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addOption("\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        thread.quit();
                    }
                }
            }.sendEmptyMessage(3);

            popup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    switch (list.get(position)) {
                        case "\u4fdd\u5b58\u56fe\u7247":
                            // The extension is the text after the last dot of the URL. Example: a
                            // URL ending in photo.jpg gives jpg, while a URL without dots gives
                            // the whole URL.
                            String[] split = currentUrl.split("\\.");
                            fileExtension = split[split.length - 1];
                            // When storage permission is missing, the save is deferred:
                            // onPermissionsGranted calls saveImage with currentUrl once the user
                            // allows it.
                            if (!EasyPermissions.hasPermissions(ImageViewActivity.this, PermissionHelper.STORAGE_PERMISSIONS)) {
                                // 请求权限
                                EasyPermissions.requestPermissions(ImageViewActivity.this, "\u6587\u4ef6\u4e0b\u8f7d\u9700\u8981\u4f7f\u7528\u6587\u4ef6\u8bfb\u5199\u6743\u9650", 69634, PermissionHelper.STORAGE_PERMISSIONS);
                            } else {
                                saveImage(currentUrl);
                            }
                            popup.dismiss();
                            break;
                        case "\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801":
                            // 二维码解析跳转
                            AppRouter.openUrl(decodeUrl[0], ImageViewActivity.this);
                            popup.dismiss();
                            break;

                        default:
                            popup.dismiss();
                            break;
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return false;
        }

    }

    public final void saveImage(String url) {
        // Downloads into the public Pictures directory and reports start, success and error
        // through toasts.
        Downloader downloader = Downloader.getInstance(ImageViewActivity.this);
        downloader.download(url, ImageViewActivity.this, Environment.DIRECTORY_PICTURES, new DownloadListener2() {
            @Override
            public void onSuccess(Object result) {
                // Each callback posts to the main looper, so the toast is shown on the UI thread
                // whichever thread the downloader calls from.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
                    }
                });

            }

            @Override
            public void onStart(long totalBytes) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("\u5f00\u59cb\u4e0b\u8f7d");
                    }
                });
            }

            @Override
            public void onProgress(int progress, long downloadedBytes, long totalBytes) {

            }

            @Override
            public void onError(String message) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(message);
                    }
                });
            }
        });
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode is not checked; a granted request saves whatever page is currently selected.
        saveImage(currentUrl);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial only shows a toast; nothing is downloaded.
        ToastUtil.showToast("\u4e0b\u8f7d\u5df2\u53d6\u6d88");
    }
}
