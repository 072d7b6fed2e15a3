/*
 * Loads a page's home elements and fills each banner element with its banners before handing the
 * list over. loadElements fetches the elements, and each element whose id is 1 raises pendingCount
 * and gets its own loadBanners call. Each banner call counts its element off, whatever its
 * outcome. Whichever call brings pendingCount to zero delivers the shared list through onLoaded,
 * and listener.onFinished is likewise given only at zero. With no banner elements, the list goes
 * out at once.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.network.RetrofitManager;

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

public class HomeElementLoader {

    public final int type;
    public final Context context;
    public final Listener listener;
    /**
     * Counts the banner loads still outstanding. loadElements only adds to it, so each run starts
     * from whatever the previous run left.
     */
    public int pendingCount = 0;
    public final LifecycleOwner lifecycleOwner;
    /**
     * Holds the latest element reply. Banner data is written into its entries, and onLoaded
     * receives this same list.
     */
    public List<Element> elements;

    public HomeElementLoader(int type, Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.lifecycleOwner = lifecycleOwner;
    }


    public void loadElements(int pageId) {
        Observable<Result<List<Element>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getPageElements(pageId, type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<List<Element>>>(context) {
                    @Override
                    public void onFinished() {
                        // Held back while banner loads are pending; the banner path then reports
                        // onFinished after the last one.
                        if (pendingCount == 0 && listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if (listener != null) {
                            listener.onConnectError();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        if (result.getCode() == 200) {
                            elements = result.getData();
                            // A null list on a 200 reply becomes an empty list and goes straight
                            // to onLoaded.
                            if (elements == null) {
                                elements = new ArrayList<>();
                            }
                            // All banner elements are counted before any is launched, because
                            // loadBanners can count one off at once. Example: element ids 1, 3, 1
                            // give pendingCount 2. If the first had a blank id list and counting
                            // ran alongside launching, the count would hit zero after only one
                            // element.
                            for (Element element : elements) {
                                if (element.getElementid().intValue() == 1) {
                                    pendingCount++;
                                }
                            }

                            if (pendingCount > 0) {
                                for (Element element : elements) {
                                    if (element.getElementid().intValue() == 1) {
                                        loadBanners(element);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onLoaded(elements);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Reads banner_ids and an optional region from the element's config JSON, then requests the
     * banners. The blank-list, bad-config and reply paths each count the element off.
     */
    public final void loadBanners(final Element element) {
        String ids, region;
        try {
            JSONObject json = new JSONObject(element.getConfig());
            ids = json.getString("banner_ids");
            // Retrofit leaves a null region out of the query.
            region = null;
            if (json.has("region")) {
                region = json.getString("region");
            }
            // A blank id list, whitespace included, needs no request. The element is counted off
            // here and, if it was the last one, onLoaded and onFinished fire directly.
            if ("".equals(ids.trim())) {
                pendingCount--;
                if (pendingCount == 0) {
                    if (listener != null) {
                        listener.onLoaded(elements);
                        listener.onFinished();
                    }
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pendingCount--;
            if (pendingCount == 0) {
                if (listener != null) {
                    listener.onLoaded(elements);
                    listener.onFinished();
                }
            }
            return;
        }
        Observable<Result<List<Banner>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(BannerApi.class)
                .getBanners(ids, region);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<List<Banner>>>(context) {
                    // Stops onSuccess and onFinished from both counting this element off.
                    private boolean settled = false;

                    @Override
                    public void onFinished() {
                        // A request that ended without a reply still counts this element as done.
                        if (!settled) {
                            settled = true;
                            pendingCount--;
                            if (pendingCount == 0 && listener != null) {
                                listener.onLoaded(elements);
                            }
                        }
                        if (pendingCount == 0 && listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        settled = true;
                        // Banners are attached only for a 200 reply with a non-empty list.
                        // Otherwise the element keeps its data, and no error reaches the listener.
                        if (result.getCode() == 200) {
                            List<Banner> banners = result.getData();
                            if (banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }
                        pendingCount--;
                        if (pendingCount == 0 && listener != null) {
                            listener.onLoaded(elements);
                        }
                    }
                });
    }

    /**
     * onConnectError comes only from the element request, never from the banner requests.
     */
    public interface Listener {
        void onLoaded(List<Element> elements);
        void onConnectError();
        void onError(int code, String msg);
        void onFinished();
    }

}
