/*
 * Loads a channel's mixed feed of articles and elements and reports it once every banner element
 * has its banners. loadArticles fetches raw items, converts each one through Gson into an
 * ElementWithView or an Article in place, and starts loadBanners for each banner element
 * (elementid 1). pendingCount counts open banner loads plus one guard held during conversion.
 * Whichever step brings it to zero, the end of conversion or the last banner, calls onSuccess with
 * the refresh flag stored by loadArticles.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ArticleApi;
import app.api.ElementApi;
import app.network.RetrofitManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class FeedLoader {
    public final Context context;
    public final FeedCallback callback;
    public final LifecycleOwner owner;
    /**
     * Holds the open banner loads plus the guard held by loadArticles while it converts items, and
     * zero means the feed is ready to report.
     */
    public int pendingCount = 0;
    /**
     * Set from loadArticles' down argument and passed with every onSuccess, so a later call
     * replaces it.
     */
    public boolean refresh;
    /**
     * Starts as the raw list the API returned. It is rewritten in place, so each entry becomes an
     * ElementWithView or an Article.
     */
    public List<Object> items;

    public FeedLoader(Context context, LifecycleOwner owner, FeedCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    public interface FeedCallback {
        void onSuccess(List<Object> items, boolean refresh);
        void onError(int errorCode, String errorMessage);
        void onComplete();
    }

    /**
     * Reads banner_ids and an optional region from the element's JSON config. A blank id list or a
     * parse failure counts the element as done with no request, and if it was the last one the
     * feed reports onSuccess then onComplete.
     */
    public final void loadBanners(Element element) {
        String bannerIds, region;
        try {
            JSONObject config = new JSONObject(element.getConfig());
            bannerIds = config.getString("banner_ids");
            region = config.has("region") ? config.getString("region") : null;
            if ("".equals(bannerIds.trim())) {
                // Called from the conversion loop, the guard keeps the count above zero here, so
                // the feed is reported after the loop instead.
                if (--pendingCount == 0) {
                    if (callback != null) {
                        callback.onSuccess(items, refresh);
                        callback.onComplete();
                    }
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (--pendingCount == 0) {
                if (callback != null) {
                    callback.onSuccess(items, refresh);
                    callback.onComplete();
                }
            }
            return;
        }

        RetrofitManager.getInstance(context).getRetrofit()
                .create(ElementApi.class)
                .getBanners(bannerIds, region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Banner>>>(context) {
                    @Override
                    public void onFinished() {
                        // Each finished banner request decrements the counter. The one that
                        // reaches zero sends onSuccess with the stored refresh flag and then
                        // onComplete.
                        if (--pendingCount == 0 && callback != null) {
                            callback.onSuccess(items, refresh);
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        if (result.getCode() == 200) {
                            List<Banner> banners = result.getData();
                            // An empty or missing list leaves the element's data unchanged. The
                            // element is the wrapper stored in items, so set data appears in the
                            // reported feed.
                            if (banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }
                    }
                });
    }

    public void loadArticles(long orderTime, int channelId, boolean down, int pageId) {
        // Stored before the request so that every report of this feed, including those from banner
        // loads, carries the same flag.
        refresh = down;
        RetrofitManager.getInstance(context).getRetrofit()
                .create(ArticleApi.class)
                .getArticles(orderTime, channelId, down, pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Object>>>(context) {
                    @Override
                    public void onFinished() {
                        // Checks without decrementing. With no banner open, this request's end
                        // sends onComplete, including after onError; otherwise the last banner
                        // sends it.
                        if (pendingCount == 0 && callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Object>> result) {
                        if (result.getCode() == 200) {
                            items = result.getData();
                            // A null list becomes empty, so an empty feed is still reported
                            // through onSuccess.
                            if (items == null) {
                                items = new ArrayList<>();
                            }

                            // Held while the items are converted, so no banner reports before the
                            // loop ends.
                            pendingCount++;
                            // An empty list skips conversion, and the guard is then released
                            // below, reporting the empty list at once.
                            if (items.size() > 0) {
                                // Turn each raw item into an element or an article
                                for (int i = 0; i < items.size(); i++) {
                                    Object obj = items.get(i);
                                    // The raw item is serialized back to JSON so it can be parsed
                                    // into a concrete type. HTML escaping is off so characters
                                    // such as < and & pass through unchanged.
                                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                    String json = gson.toJson(obj);
                                    // An item is treated as an element when its JSON text contains
                                    // elementid anywhere, and everything else is parsed as an
                                    // Article.
                                    if (json.contains("elementid")) {
                                        Element e = gson.fromJson(json, Element.class);
                                        ElementWithView ev = new ElementWithView(e);
                                        // The count is raised before loadBanners, so an early exit
                                        // inside it returns the count to its value and cannot
                                        // report mid-loop.
                                        if (e.getElementid() == 1) {
                                            pendingCount++;
                                            loadBanners(ev);
                                        }
                                        // The wrapper replaces the raw entry, so banner data set
                                        // on it later shows up in items.
                                        items.set(i, ev);
                                    } else {
                                        Article a = gson.fromJson(json, Article.class);
                                        items.set(i, a);
                                    }
                                }
                            }

                            // With no banner request outstanding the feed reports here. Otherwise
                            // the last banner to finish reports.
                            if (--pendingCount == 0) {
                                if (callback != null) {
                                    callback.onSuccess(items, refresh);
                                }
                            }
                        } else {
                            if (callback != null) {
                                // On a non-200 code the counter is not touched, and onFinished
                                // then sends onComplete when nothing is pending.
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
