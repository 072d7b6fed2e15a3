/*
 * Bridges the page's JavaScript to a digital article screen and works the same way as the plain
 * article bridge. It reports content through a dialog on the main thread, completes point tasks
 * and reloads the article by `aid` and `divcol`. The task configs arrive asynchronously from the
 * constructor, and until they do, approvals are dropped.
 */
package article;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportController;

import java.util.List;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

public class DigitalArticleJsBridge {

    private final DigitalArticleActivity activity;
    private final ReportController reportView;
    /**
     * Stays null while the config request is pending, and permanently if it fails, because `error`
     * does nothing.
     */
    private List<IntegralConfig> integralConfigs;

    public DigitalArticleJsBridge(DigitalArticleActivity activity) {
        this.activity = activity;
        this.reportView = new ReportController(activity, 2, "1663225440690");
        // The callback may fire after the page has started calling into the bridge, so `approve`
        // has to handle a null list.
        new IntegralPresenter(activity).loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                integralConfigs = data;
            }

            @Override
            public void error() {

            }
        });
    }

    @JavascriptInterface
    public void remarkReport(String content, String reportType) {
        // JavaScript interface calls arrive off the main thread, and showing the report view needs
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportView.showReport(content, reportType);
            }
        });
    }

    @JavascriptInterface
    public void approve(String aid, String divcol) {
        // Every loaded config is sent for completion. `IntegralTaskHelper` then skips any task
        // already marked completed in local storage.
        if (integralConfigs != null)
            for (IntegralConfig integralConfig : integralConfigs) {
                IntegralTaskHelper.completeTask(activity, integralConfig.getId(), aid, divcol);
            }
    }

    @JavascriptInterface
    public void dataRefresh(String aid, String divcol) {
        // Forwards on the WebView's JavaScript thread without posting to the main thread.
        activity.loadArticle(aid, divcol);
    }

}
