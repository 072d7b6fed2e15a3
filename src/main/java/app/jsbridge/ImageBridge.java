/*
 * Gives page JavaScript two calls: one passes a tapped image URL, the other the page's whole image
 * URL list, each straight to the web view that owns this bridge.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.selveno.webview.MyWebView;

public class ImageBridge {

    public MyWebView webView;

    public ImageBridge(MyWebView webView) {
        this.webView = webView;
    }

    /**
     * 打开图片
     */
    @JavascriptInterface
    public void openImage(String imgUrl){
        webView.openImage(imgUrl);
    }

    /**
     * 设置图片列表
     */
    @JavascriptInterface
    public void setImageList(String[] imgUrlList){
        webView.setImages(imgUrlList);
    }
}
