/*
 * Loads the elements of a page and, for each element whose id is 1, fetches its banners before
 * handing the whole list to ElementLoadCallback. loadElements fetches on an io thread and observes
 * on the main thread, bound to the owner's lifecycle through AutoDispose. Its observer counts the
 * banner elements into pendingCount and then calls loadBanners for each. Every banner load lowers
 * pendingCount, whether it fetches, finds blank ids or fails to parse its config, and the one that
 * brings it to zero delivers onSuccess and onComplete. With no banner elements the list is
 * delivered straight away.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class ElementLoader {
    public final Context context;
    public final LifecycleOwner owner;
    public final ElementLoadCallback callback;
    public final int elementType;
    /**
     * Count of banner loads not yet finished. It is read and changed from the element observer and
     * from loadBanners, all on the main thread through observeOn, and has no locking.
     */
    public int pendingCount = 0;
    /**
     * The list last received for the page. Banner loads fill data into its Element objects in
     * place, and this same list is what the callback finally receives.
     */
    public List<Element> elements;

    public ElementLoader(int elementType, Context context, LifecycleOwner owner,
                         ElementLoadCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
        this.elementType = elementType;
    }

    public void loadElements(int pageId) {
        ElementApi api = RetrofitManager.getInstance(context).getRetrofit().create(ElementApi.class);
        // pageId and the constructor's elementType become the pageId and type query parameters.
        Observable<Result<List<Element>>> call = api.fetchElements(pageId, elementType);
        // AutoDispose disposes the subscription at the lifecycle event matching the one in which
        // it was subscribed, after which no callback arrives.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Element>>>(context) {
                    // Belongs to this one subscription. It stays false on a non-200 reply, so
                    // onFinished then reports onComplete itself.
                    boolean bannersStarted;

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        if (result.getCode() == 200) {
                            elements = result.getData();
                            // A null list is replaced by an empty one, so the loops below and the
                            // callback get an empty list instead of null.
                            if (elements == null)
                                elements = new ArrayList<>();
                            // All banner elements are counted before any load starts. loadBanners
                            // can count down synchronously on blank ids or bad config, so counting
                            // inside the launching loop could reach zero and deliver the list
                            // while later banner elements were still unloaded. With two banner
                            // elements whose ids are blank, the count goes 2, then 1, then 0 on
                            // the second call, which alone delivers.
                            for (Element element : elements) {
                                if (element.getElementid() == 1) {
                                    ++pendingCount;
                                }
                            }
                            if (pendingCount > 0) {
                                bannersStarted = true;
                                for (Element element : elements) {
                                    if (element.getElementid() == 1) {
                                        loadBanners(element);
                                    }
                                }
                            }else {
                                if (callback != null) {
                                    callback.onSuccess(elements);
                                }
                            }
                        }else {
                            // A non-200 reply goes to onFailure with the server's code and
                            // message. Since no banner load started, onFinished still reports
                            // onComplete.
                            if (callback != null)
                                callback.onFailure(result.getCode(),result.getMsg());
                        }
                    }

                    // A connection error calls onConnectError, not onFailure.
                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if (callback != null) {
                            callback.onConnectError();
                        }
                    }

                    // onComplete is skipped once banner loads have started, so the last banner
                    // load reports it instead.
                    @Override
                    public void onFinished() {
                        if (pendingCount == 0 && !bannersStarted) {
                            if (callback != null)
                                callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Reads banner_ids and an optional region from the element's JSON config, then fetches the
     * banners and stores them on the element. A missing banner_ids key or unparsable config throws
     * JSONException. Like blank ids, that skips the request but still counts down, so one bad
     * element does not stall the whole list.
     */
    public final void loadBanners(Element element) {
        String bId;
        String region;
        try {
            JSONObject object = new JSONObject(element.getConfig());
            bId = object.getString("banner_ids");
            // Without a region key, null is passed, and Retrofit leaves a null query value out of
            // the request.
            if (object.has("region")) {
                region = object.getString("region");
            } else
                region = null;
            // Ids that are empty or only whitespace, such as "  ", make no request, and the
            // element's data is left as it was.
            if ("".equals(bId.trim())) {
                --pendingCount;
                if (pendingCount == 0) {
                    if (callback != null) {
                        callback.onSuccess(elements);
                        callback.onComplete();
                    }
                }
                return;
            }
        } catch (JSONException exception) {
            // Parse failures are only printed. The element keeps its data, and the countdown goes
            // on as for blank ids.
            exception.printStackTrace();
            --pendingCount;
            if (pendingCount == 0) {
                if (callback != null) {
                    callback.onSuccess(elements);
                    callback.onComplete();
                }
            }
            return;
        }
        ElementApi elementApi = RetrofitManager.getInstance(context).getRetrofit().create(ElementApi.class);
        Observable<Result<List<Banner>>> call = elementApi.fetchBanners(bId, region);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Banner>>>(context) {
                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        // Banners are attached only on code 200 with a non-empty list; otherwise
                        // the element keeps whatever data it had.
                        if (result.getCode() == 200) {
                            List<Banner> banners = result.getData();
                            if (banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The countdown sits in onFinished rather than onSuccess, so it runs
                        // whatever the reply held. The load that reaches zero sends onSuccess and
                        // then onComplete with the shared list.
                        --pendingCount;
                        if (pendingCount == 0) {
                            if (callback != null) {
                                callback.onSuccess(elements);
                                callback.onComplete();
                            }
                        }
                    }
                });
    }

    public interface ElementLoadCallback {
        void onComplete();

        void onSuccess(List<Element> elements);

        void onConnectError();

        void onFailure(int code, String msg);
    }
}
