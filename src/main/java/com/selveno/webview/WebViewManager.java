/*
 * Lazily created process-wide holder for the image action listener, which each MyWebView reads at
 * construction, plus a stored bitmap and an enabled flag. saveWhiteList adds the CloudConfig host
 * to two stored lists, then startServices starts two helpers.
 */
package com.selveno.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdconnector.CloudConfig;

import java.util.ArrayList;
import java.util.List;

import callback.CertCallback;
import whitelist.PermissionHelper;
import whitelist.LocationPermissionHelper;
import storage.PrefUtil;

public class WebViewManager {
    private static WebViewManager instance;
    private ImageActionListener callback;
    private Bitmap bitmap;
    private boolean enabled = true;
    
    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }
    
    
    public ImageActionListener getCallback() {
        return callback;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Set this before creating MyWebView instances; views built earlier keep the listener they
     * already read.
     */
    public void setCallback(ImageActionListener callback) {
        this.callback = callback;
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    /**
     * Reads both lists from the "white" preference store and treats missing ones as empty. It adds
     * the current host only when absent, so repeated calls leave a single entry, then saves both
     * lists and starts the helpers.
     */
    public void saveWhiteList(Context context) {
        // 保存白名单
        List<String> list = PrefUtil.getList(context, "white", "list");
        List<String> applist = PrefUtil.getList(context, "white", "applist");
        if (list == null) {
            list = new ArrayList<>();
        }
        if (applist == null) {
            applist = new ArrayList<>();
        }
        String host = CloudConfig.getInstance().getHost();
        if (!list.contains(host)) {
            list.add(host);
        }
        if (!applist.contains(host)) {
            applist.add(host);
        }
        PrefUtil.saveList(context, "white", list, "list");
        PrefUtil.saveList(context, "white", applist, "applist");
    
        startServices(context);
    }
    
    /**
     * Starts both helpers with callbacks that ignore success, failure and finish, so their
     * outcomes are not observed here.
     */
    public void startServices(Context context) {
        PermissionHelper loader = new PermissionHelper(context, null, new CertCallback() {
            @Override
            public void onSuccess() {
            
            }
        
            @Override
            public void onFailure(int errorCode, String msg) {
            
            }
        
            @Override
            public void onFinish() {
            
            }
        });
        loader.start();
    
        LocationPermissionHelper syncer = new LocationPermissionHelper(context, null, new CertCallback() {
            @Override
            public void onSuccess() {
            
            }
        
            @Override
            public void onFailure(int errorCode, String msg) {
            
            }
        
            @Override
            public void onFinish() {
            
            }
        });
        syncer.start();
    
    }
    
    /**
     * MyWebView calls showImage from the long-press popup and from openImage, and calls
     * recognizeQrCode with the decoded QR text.
     */
    public interface ImageActionListener{
        // 显示图片
        void showImage(Context context, String url, String[] images);
        void saveImage(Context context, String url);
        // 图片中二维码识别
        void recognizeQrCode(Context context, String code);
    }
}
