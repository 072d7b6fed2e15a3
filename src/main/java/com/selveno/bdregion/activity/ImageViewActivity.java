/*
 * Shows images full screen in a ViewPager, one PhotoView per URL, starting on the page whose URL
 * matches the one passed in. As pages change, currentUrl follows the visible page. A tap closes
 * the screen. A long press opens a bottom menu with a save option, while a one-off background
 * thread downloads and decodes the same image and adds a QR option if it finds a code. Saving goes
 * through EasyPermissions: with permission it downloads at once, otherwise the grant callback
 * downloads later. The Downloader callbacks post their toasts to the main thread.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.bridge.AppRouter;
import app.toast.ToastUtil;
import permission.PermissionHelper;
import com.selveno.bdregion.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import adapter.ButtonOptionAdapter;

import popup.BottomSelectPopup;

import pub.devrel.easypermissions.EasyPermissions;

import download.Downloader;
import download.DownloadListener2;

import utils.QrCodeUtils;

import image.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件模块
 * 显示单张，多张图片模块
 */
public class ImageViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    // 显示图片的ViewPager
    public ViewPager viewPager;
    // 返回按钮
    public BaseImageView backButton;
    // 当前显示图片的地址
    public String currentUrl;
    // 图片对应的地址所有
    public String[] imageUrls;
    // 文件后缀
    public String fileExtension;

    /**
     * 开启查看图片界面
     * @param context 活动上下文
     * @param currentUrl 当前页面显示图片URL
     * @param imageUrls 图片URL数组
     */
    public static void start(Context context, String currentUrl, String[] imageUrls) {
        // onCreate reads these extras back under the same "url" and "imgs" keys.
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("url", currentUrl);
        intent.putExtra("imgs", imageUrls);
        context.startActivity(intent);
    }

    /**
     * 图片加载
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        // The black navigation bar matches the black background of each photo page.
        getWindow().setNavigationBarColor(0xFF000000);

        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);

        // 获取传入参数
        Intent intent = getIntent();
        // If "imgs" is missing, imageUrls stays null and init builds a single-page list from
        // currentUrl.
        if (intent != null) {
            currentUrl = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }

        // 设置返回按钮点击回调
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 执行初始化功能
        init();
    }

    /**
     * 响应运行时权限结果
     * 通过点击图片保存按钮弹出权限提示后，回执保存图片
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 接受结果，通过或不通过
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 通过easy permission执行运行时权限工作
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * This runs after onCreate, so init has already built the pager from the intent; restoring
     * puts back the URL that was current when the state was saved, for example after paging.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentUrl = savedInstanceState.getString("url");
        imageUrls = savedInstanceState.getStringArray("imgs");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", currentUrl);
        outState.putStringArray("imgs", imageUrls);
    }

    /**
     * 响应运行时权限请求通过
     * 开始下载图片
     * @param requestCode 请求码
     * @param perms 权限数组
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 保存当前显示图片
        saveImage(currentUrl);
    }

    /**
     * 响应运行时权限请求失败
     * @param requestCode 请求码
     * @param perms 权限数组
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 记录权限被拒绝
        PermissionHelper.markDenied("FILE_PERMISSION_KEY", this);
        // The denial is recorded under "FILE_PERMISSION_KEY" through PermissionHelper before the
        // cancel toast is shown.
        ToastUtil.showToast("下载已取消");
    }

    /**
     * 执行初始化功能
     */
    public final void init() {
        // Example: start(context, "u", null) gives imageUrls ["u"], so the pager has one page.
        if (imageUrls == null) {
            imageUrls = new String[]{currentUrl};
        }
        // 查找当前图片在数组中的位置
        int initPosition = 0;
        // The loop does not break, so the last match wins: with [a, b, a] and current a the start
        // page is 2. With no match it stays at 0.
        for (int i = 0; i < imageUrls.length; i++) {
            if (currentUrl.equals(imageUrls[i])) {
                initPosition = i;
            }
        }
        // 将匹配容器绑定为photo page adapter。该适配器执行翻页功能
        viewPager.setAdapter(new PhotoPagerAdapter());
        // 设置当前显示
        viewPager.setCurrentItem(initPosition);
        // The listener is added after setCurrentItem, so the first selection does not reach it;
        // currentUrl already holds that page's URL.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // 翻页后更新图片URL地址
                currentUrl = imageUrls[position];
            }
        });
    }

    /**
     * Saves url to the public pictures directory through Downloader. Each callback posts its toast
     * to the main looper, so the toast runs on the UI thread whichever thread the callback comes
     * on.
     */
    public final void saveImage(String url) {
        Downloader.with(this)
                .download(url, this, Environment.DIRECTORY_PICTURES, new DownloadListener2() {
                    /**
                     * 下载开始
                     */
                    @Override
                    public void onStart(long size) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("开始下载");
                            }
                        });
                    }

                    /**
                     * 下载进度
                     */
                    @Override
                    public void onProgress(int progress, long downloadLength, long totalLength) {

                    }

                    /**
                     * 下载完成
                     */
                    @Override
                    public void onSuccess(Object file) {
                        Handler hander = new Handler(Looper.getMainLooper());
                        hander.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("下载完成，已保存至相册");
                            }
                        });
                    }

                    /**
                     * 下载失败
                     */
                    @Override
                    public void onFailure(String msg) {
                        Handler hander = new Handler(Looper.getMainLooper());
                        hander.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Each page is a new PhotoView that is added in instantiateItem and removed in destroyItem.
     * The page object is the view itself, so isViewFromObject compares by identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener  {

        @Override
        public int getCount() {
            // The count comes from the outer imageUrls, which init makes non-null before this
            // adapter is set.
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageViewActivity.this);
            photoView.setBackgroundColor(0xFF000000);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(ImageViewActivity.this, imageUrls[position], photoView);
            // This adapter handles both listeners for every page: a tap finishes the activity, and
            // a long press opens the menu.
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            // 通过长按事件弹窗提示保存图片
            List<String> options = new ArrayList<>();
            options.add("保存图片");
            BottomSelectPopup popup = new BottomSelectPopup(ImageViewActivity.this, options, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A one-element array lets the background handler store the decoded text and the click
            // listener read it later.
            final String[] text = {null};
            // A new thread is started on each long press, and the finally block ends it with
            // quitSafely after its single message, whether decoding succeeds or throws.
            HandlerThread thread = new HandlerThread("decode");
            thread.start();
            // 在子线程中识别图片中的二维码，识别成功后追加选项
            Handler decodeHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        // The image is fetched again from currentUrl and decoded to a Bitmap, and
                        // the stream is closed even if decoding throws.
                        URL url = new URL(currentUrl);
                        InputStream inputStream = url.openStream();
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        text[0] = QrCodeUtils.decodeQrText(bitmap);
                        // The QR option is added only when text was found, and it is posted to the
                        // main thread because the popup is a UI object, so it may appear after the
                        // menu is already shown.
                        if (text[0] != null) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addOption("识别图中二维码");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        thread.quitSafely();
                    }
                }
            };
            // handleMessage never reads msg.what, so any message starts the decode.
            decodeHandler.sendEmptyMessage(3);
            popup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    switch (options.get(position)) {
                        case "保存图片":
                            // 保存图片
                            String[] parts = currentUrl.split("\\.");
                            fileExtension = parts[parts.length - 1];
                            // 申请文件管理权限
                            if (!EasyPermissions.hasPermissions(ImageViewActivity.this, PermissionHelper.FILE_PERMISSIONS)) {
                                EasyPermissions.requestPermissions(ImageViewActivity.this, "文件下载需要使用文件读写权限", 0X11002, PermissionHelper.FILE_PERMISSIONS);
                            } else {
                                saveImage(currentUrl);
                            }
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            // text[0] holds the code text stored earlier by the background decode.
                            AppRouter.openUrl(text[0], ImageViewActivity.this);
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                            break;
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // Returning false reports the long click as not consumed.
            return false;
        }
    }
}
