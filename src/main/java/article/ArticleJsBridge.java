/*
 * Exposes native actions to the page's JavaScript for an article screen: showing a report dialog,
 * completing point tasks and reloading the article. The constructor starts an asynchronous load of
 * task configs, and `approve` depends on that load having finished. Report display is moved to the
 * main thread, while the other two calls run on whichever thread the WebView uses for JavaScript
 * calls.
 */
package article;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportController;

import java.util.List;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

public class ArticleJsBridge {

    private final ArticleActivity activity;
    private final ReportController reportView;
    /**
     * Stays null until the load started in the constructor delivers data, and also if that load
     * fails.
     */
    private List<IntegralConfig> integralConfigs;

    public ArticleJsBridge(ArticleActivity activity) {
        this.activity = activity;
        this.reportView = new ReportController(activity, 2, "1663225440690");
        // Runs asynchronously, so JavaScript can call `approve` before `onLoaded` has assigned the
        // list.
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
        // Methods marked `@JavascriptInterface` are called on a WebView background thread, so the
        // dialog is posted to the main looper before any view work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportView.showReport(content, reportType);
            }
        });
    }

    @JavascriptInterface
    public void approve(String sid, String siname) {
        // While the configs are not loaded, the approval does nothing. Once loaded, every config
        // is passed as a task completion with the same article identifiers.
        if (integralConfigs != null)
            for (IntegralConfig integralConfig : integralConfigs) {
                IntegralTaskHelper.completeTask(activity, integralConfig.getId(), sid, siname);
            }
    }

    @JavascriptInterface
    public void dataRefresh(String sid, String siname) {
        // Called directly on the JavaScript thread, so `loadArticle` is responsible for any thread
        // switching it needs.
        activity.loadArticle(sid, siname);
    }

}
