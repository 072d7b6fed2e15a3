package web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.selveno.bdlive.BigImageActivity;

/**
 * Script interface of the anchor post page: a tapped picture opens full screen.
 */
public class ImageClickBridge {

    public final Context context;

    public ImageClickBridge(Context context) {
        this.context = context;
    }

    /**
     * 打开图片
     */
    @JavascriptInterface
    public void openImage(String imageUrl) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("image", imageUrl);
        context.startActivity(intent);
    }
}
