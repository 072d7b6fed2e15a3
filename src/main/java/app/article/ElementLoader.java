/*
 * Loads a column's elements for a fixed element type and fills each banner element (elementid 1)
 * with its banners before reporting the list. loadElements fetches the elements, counts the banner
 * elements into pendingCount, then calls loadBanners for each. Each loadBanners decrements the
 * counter when it ends, whether its config was blank, failed to parse or its request finished. The
 * call that brings the count to zero reports items. Banner data is written into the element
 * objects inside items, so the reported list carries it.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ElementApi;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class ElementLoader {
    public final Context context;
    public final ElementCallback callback;
    public final LifecycleOwner owner;
    public final int elementType;
    /**
     * Number of banner loads still outstanding. Reaching zero triggers the report of items, and it
     * is only changed from main-thread callbacks.
     */
    public int pendingCount = 0;
    /**
     * Elements from the last successful loadElements call, and banner data is set on these same
     * objects.
     */
    public List<Element> items;

    public ElementLoader(int elementType, Context context, LifecycleOwner owner, ElementCallback callback) {
        this.context = context;
        this.callback = callback;
        this.elementType = elementType;
        this.owner = owner;
    }

    public interface ElementCallback {
        void onConnectError();
        void onSuccess(List<Element> elements);
        void onError(int errorCode, String errorMessage);
        void onComplete();
    }

    /**
     * Reads banner_ids and an optional region from the element's JSON config, and a config without
     * region sends null for it. A config that fails to parse, or lacks banner_ids so that
     * getString throws, counts the element as done with no request.
     */
    public final void loadBanners(Element element) {
        String bannerIds, region;
        try {
            JSONObject config = new JSONObject(element.getConfig());
            bannerIds = config.getString("banner_ids");
            region = config.has("region") ? config.getString("region") : null;
            // A blank or all-space id list means there are no banners to fetch, so the element is
            // counted as done here.
            if ("".equals(bannerIds.trim())) {
                if (--pendingCount == 0) {
                    if (callback != null) {
                        callback.onSuccess(items);
                    }
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the element keeps no banner data, and if it was the last
            // outstanding one the items are reported through onSuccess.
            if (--pendingCount == 0) {
                if (callback != null) {
                    callback.onSuccess(items);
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
                        // reaches zero reports items and then onComplete.
                        if (--pendingCount == 0 && callback != null) {
                            callback.onSuccess(items);
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        if (result.getCode() == 200) {
                            List<Banner> banners = result.getData();
                            // An empty or missing banner list leaves the element's data as it was.
                            if (banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }
                    }
                });
    }

    public void loadElements(int columnId) {
        RetrofitManager.getInstance(context).getRetrofit()
                .create(ElementApi.class)
                .getElements(columnId, elementType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Element>>>(context) {
                    @Override
                    public void onFinished() {
                        // Checks without decrementing. When no banner load is open, the end of the
                        // element request ends the whole load; otherwise the last banner's
                        // onFinished sends onComplete.
                        if (pendingCount == 0 && callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onConnectError() {
                        // After the base connection-error handling, the callback's onConnectError
                        // is called.
                        super.onConnectError();
                        if (callback != null) {
                            callback.onConnectError();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        if (result.getCode() == 200) {
                            items = result.getData();
                            // A null list becomes an empty one, so the loops and the callback
                            // always get a list.
                            if (items == null) {
                                items = new ArrayList<>();
                            }

                            // Count the banner elements before any banner request starts
                            for (Element e : items) {
                                // Counting must finish first because a banner with a blank config
                                // returns at once and decrements. Starting loads inside this loop
                                // could reach zero and report before later banner elements were
                                // counted.
                                if (e.getElementid() == 1) {
                                    pendingCount++;
                                }
                            }

                            if (pendingCount > 0) {
                                for (Element e : items) {
                                    if (e.getElementid() == 1) {
                                        loadBanners(e);
                                    }
                                }
                            } else {
                                // With no banner elements the list is reported right here, and
                                // onFinished then sends onComplete.
                                if (callback != null) {
                                    callback.onSuccess(items);
                                }
                            }
                        } else {
                            if (callback != null) {
                                // On a non-200 code items keep their earlier value and no banner
                                // load starts, so onFinished sends onComplete if the counter is
                                // zero.
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
