/*
 * Retrofit endpoints for tab and page structure: a single tab, the pages under a tab, a page with
 * its init data, and a page's elements filtered by type. PageLoader, PageListLoader,
 * PageWithInitLoader and HomeElementLoader each use one of them.
 */
package app.data2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PageApi {

    /**
     * 查询tab级别数据
     */
    @GET("facade/app/tab/single")
    Observable<Result<Page>> getTab(@Query("id") Integer tabId);

    /**
     * 查询tab名下页面
     */
    @GET("facade/app/tab/page")
    Observable<Result<List<Page>>> getTabPages(@Query("tabId") Integer tabId);

    /**
     * 查询页面及初始化信息
     */
    @GET("facade/app/tab/pageWithInit")
    Observable<Result<PageWithInit>> getPageWithInit(@Query("tabId") Integer pageId);

    /**
     * 查询页面下元素
     */
    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> getPageElements(@Query("pageId") Integer pageId, @Query("type") Integer type);
}
