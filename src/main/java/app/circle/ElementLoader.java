/*
 * Loads the element list of a page and, before handing it to the listener, fills each banner
 * element (elementid 1) with banners fetched by the ids in its JSON config. loadElements counts
 * those elements in pendingCount and starts one loadBanners call per element. Each call decrements
 * the count as it ends: on success, bad code, request error, blank ids or an unreadable config.
 * The call that brings the count to zero reports the list. With no banner element, onSuccess comes
 * straight from loadElements. elements and pendingCount are instance state that both methods
 * share, and hideLoading is only called once the count is zero.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import app.network.RetrofitManager;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ElementLoader {
    public final int elementType;
    public final Context context;
    public final ElementListener listener;
    /**
     * Set by loadElements from a 200 response and replaced by an empty list when the data is null;
     * banner elements are filled in place, so the listener sees them in this same list.
     */
    public List<Element> elements;
    // 还在等待轮播图加载的元素数量
    public int pendingCount=0;

    public ElementLoader(int elementType,Context context,ElementListener listener){
        this.context = context;
        this.listener = listener;
        this.elementType = elementType;
    }
    /**
     * Callbacks arrive on the main thread; onSuccess receives the whole list after the last banner
     * request has settled.
     */
    public interface ElementListener{
        void onSuccess(List<Element> elements);
        void onError(int code,String msg);
        void onConnectError();
        void hideLoading();
    }

    // 加载元素列表
    public void loadElements(int pageId) {
        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(ElementApi.class)
                .fetchPageElements(pageId,elementType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<Element>>>(context) {
                    @Override
                    public void onFinished() {
                        // While banner requests are still pending, hiding the loader is left to
                        // whichever loadBanners path brings the count to zero.
                        if(pendingCount == 0 && listener!=null){
                            listener.hideLoading();
                        }
                    }
                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if(listener!=null){
                            listener.onConnectError();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        if(result.getCode() == 200){
                            elements = result.getData();
                            if(elements == null) elements = new ArrayList<>();
                            // All banner elements are counted before any loadBanners call, because
                            // blank ids or a bad config decrement the count synchronously. With
                            // two banners where the first has blank ids, counting first gives 2,
                            // then 1, and only the second request's end reaches 0; counting one at
                            // a time would hit 0 after the first and report too early.
                            for(Element e:elements){
                                if(e.getElementid()==1){
                                    pendingCount++;
                                }
                            }

                            if(pendingCount>0) {
                                for (Element e : elements) {
                                    if (e.getElementid() == 1) {
                                        loadBanners(e);
                                    }
                                }
                            }else if(listener!=null){
                                listener.onSuccess(elements);
                            }
                        }else{
                            // A non-200 code goes to onError and no banners are loaded.
                            if(listener!=null) listener.onError(result.getCode(),result.getMsg());
                        }
                    }
                });
    }

    /**
     * Must only run while pendingCount already includes this element, since each way out of it
     * decrements the count.
     */
    public final void loadBanners(Element element) {
        String ids = null;
        try {
            JSONObject json = new JSONObject(element.getConfig());
            ids = json.getString("banner_ids");
            // Blank banner_ids skip the request; the element counts as done and its data stays
            // unset.
            if("".equals(ids.trim())){
                pendingCount--;
                if(pendingCount == 0 && listener!=null){
                    listener.onSuccess(elements);
                    // On this synchronous path no request callback follows for the element, so it
                    // both reports the list and hides the loader.
                    listener.hideLoading();
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pendingCount--;
            if(pendingCount == 0 && listener!=null){
                listener.onSuccess(elements);
                listener.hideLoading();
            }
            return;
        }

        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(ElementApi.class)
                .fetchBanners(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<com.selveno.bdbase.entity.Banner>>>(context) {
                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        if(result.getCode() == 200){
                            List<Banner> banners = result.getData();
                            // A non-200 code or an empty or missing banner list leaves the
                            // element's data untouched, but the element still counts as done
                            // below.
                            if(banners != null && banners.size() > 0){
                                element.setData(banners);
                            }
                        }

                        pendingCount--;
                        if(pendingCount == 0 && listener!=null){
                            listener.onSuccess(elements);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still counts as done, so the list is reported with this
                        // banner left unfilled.
                        pendingCount--;
                        if(pendingCount == 0 && listener!=null){
                            listener.onSuccess(elements);
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onFinished() {
                        // The banner request that ends last hides the loader here.
                        if(pendingCount == 0 && listener!=null){
                            listener.hideLoading();
                        }
                    }
                });
    }
}
