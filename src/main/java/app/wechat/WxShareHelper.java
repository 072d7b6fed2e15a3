/*
 * Shares images, web pages and videos to WeChat, either to a chat (shareType 0) or to the timeline
 * (any other value). Web page and video shares build their thumbnail on a fresh HandlerThread,
 * because the picture may be downloaded from a URL. The constructor's bitmap is the fallback
 * thumbnail when no URL is given or the download fails. Each such thread handles one message,
 * sends the request and then quits its looper.
 */
package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import app.theme3.ThemeStore;

import imaging.BitmapCompressor;

import com.selveno.bdbase.activity.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import login.LoginChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WxShareHelper {
    /**
     * Fallback picture for thumbnails. It is never recycled here, so it stays usable for every
     * share.
     */
    public final Bitmap bitmap;
    public final IWXAPI api;

    public WxShareHelper(Context context, Bitmap bitmap) {
        api = WxApiManager.getInstance(context).getApi();
        this.bitmap = bitmap;
    }

    /**
     * Builds the transaction id sent with each request. For example, "img" becomes "img" followed
     * by the current millisecond count, and null gives just the count.
     */
    public final String appendTimestamp(String s) {
        return s == null ? String.valueOf(System.currentTimeMillis()) : (s + System.currentTimeMillis());
    }

    /**
     * Downloads and decodes a picture for a thumbnail. What is no picture throws, as a failed
     * download does, so both fall back to the app's logo.
     */
    private static Bitmap downloadBitmap(String src) throws IOException {
        Bitmap bitmap;
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = new URL(src).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Image could not be decoded");
        }
        return bitmap;
    }

    /**
     * Keeps a centered region of width to height 4:5. Integer w / h is above zero only when the
     * width is at least the height; in that case the width is cut to h*120/150. Example: 300x200
     * gives cw 160, ch 200, x 70 and y 0, so the result is 160x200 taken from (70,0). Otherwise
     * the height is cut to w*150/120, so 200x400 gives 200x250 taken from (0,75).
     */
    public final Bitmap cropCenter(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w < 0 || h < 0) return bitmap;

        int ch, cw;
        if (w / h > 0) { //宽大于等于高
            cw = h * 120 / 150;
            ch = h;
        } else {
            ch = w * 150 / 120;
            cw = w;
        }
        int x = (w - cw) / 2;
        int y = (h - ch) / 2;
        // A negative offset means the cut would be larger than the picture, so that side stays
        // whole. For example, 200x220 gives ch 250 and y -15, so y becomes 0 and the result is the
        // full 200x220.
        if (x < 0) {
            x = 0;
        } else {
            w = cw;
        }
        if (y < 0) {
            y = 0;
        } else {
            h = ch;
        }

        //从图中截取正中间的部分。
        return Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
    }

    /**
     * Sends the bitmap at full size plus a compressed 150x150 thumbnail. It runs on the caller's
     * thread and returns this for chaining.
     */
    public WxShareHelper shareImage(Bitmap bitmap, int shareType) {
        WXImageObject wxImageObject = new WXImageObject(bitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        wxMediaMessage.thumbData = BitmapCompressor.compress(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("img");
        req.message = wxMediaMessage;
        req.scene = (shareType == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
        return this;
    }

    /**
     * If the user has not agreed yet, the method only asks for agreement and returns. The dialog
     * appears only when the context is a BaseActivity.
     */
    public void shareWebpage(final Context context, final int shareType, final String title, final String url, final String description, final String imgSrc) {
        if (!LoginChecker.isAgreed(context)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showAgreementDialog();
            }
            return;
        }
        // A new thread per call keeps the possible download off the calling thread.
        HandlerThread handlerThread = new HandlerThread("wxShare");
        //启动线程
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = url;

                WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                wxMediaMessage.title = title;
                wxMediaMessage.description = description;

                Bitmap thumbBmp;
                // Without a picture URL, the fallback bitmap is squeezed to 150x150 without
                // cropping.
                if (imgSrc == null) {
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                } else {
                    try {
                        //处理oss处理方式，避免图片方向错误。
                        String newSrc = imgSrc;
                        // The parameter is appended with the separator the URL needs: "?" when
                        // there is no query, nothing when the URL ends in "?", and "&" otherwise.
                        if (imgSrc.contains("oss-images.example")) {
                            if (imgSrc.contains("?")) {
                                if (imgSrc.endsWith("?")) {
                                    newSrc += "x-oss-process=image/auto-orient,1";
                                } else {
                                    newSrc += "&x-oss-process=image/auto-orient,1";
                                }
                            } else {
                                newSrc += "?x-oss-process=image/auto-orient,1";
                            }
                        }
                        Bitmap tmpBmp = downloadBitmap(newSrc);
                        Bitmap cropBmp = cropCenter(tmpBmp);
                        thumbBmp = Bitmap.createScaledBitmap(cropBmp, 150, 150, true);
                        // The downloaded original is released once the scaled copy exists; only
                        // the thumbnail is used after this point.
                        tmpBmp.recycle();
                    } catch (IOException e) {
                        // A failed download or decode falls back to the constructor's bitmap, so
                        // the share still goes out.
                        thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    }
                }
                // In the dark theme, the thumbnail is redrawn onto itself through a
                // zero-saturation filter, which turns it grayscale before compression.
                if (ThemeStore.isDarkTheme(context)) {
                    Canvas canvas = new Canvas(thumbBmp);
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    paint.setColorFilter(colorMatrixColorFilter);
                    canvas.drawBitmap(thumbBmp, 0, 0, paint);
                }
                wxMediaMessage.thumbData = BitmapCompressor.compress(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("webpage");
                req.message = wxMediaMessage;
                req.scene = (shareType == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                api.sendReq(req);
                // Quitting the looper ends this one-shot thread. The message code 2 sent below is
                // not inspected.
                getLooper().quit();
            }
        };
        handler.sendEmptyMessage(2);
    }

    /**
     * Follows the same flow as shareWebpage but without the agreement check, URL rewriting,
     * cropping or graying. The thumbnail is 120x150, and the one URL serves as both the normal and
     * the low-band video address.
     */
    public void shareVideo(final Context context, final int shareType, final String title, final String url, final String description, final String imgSrc) {
        HandlerThread handlerThread = new HandlerThread("wxShareVideo");
        //启动线程
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = url;
                video.videoLowBandUrl = url;

                WXMediaMessage wxMediaMessage = new WXMediaMessage(video);
                wxMediaMessage.title = title;
                wxMediaMessage.description = description;

                Bitmap thumbBmp;
                if (imgSrc == null) {
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                } else {
                    try {
                        Bitmap tmpBmp = downloadBitmap(imgSrc);
                        thumbBmp = Bitmap.createScaledBitmap(tmpBmp, 120, 150, true);
                        tmpBmp.recycle();
                    } catch (IOException e) {
                        thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                    }
                }
                wxMediaMessage.thumbData = BitmapCompressor.compress(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("video");
                req.message = wxMediaMessage;
                req.scene = (shareType == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                api.sendReq(req);
                getLooper().quit();
            }
        };
        handler.sendEmptyMessage(2);
    }
}
