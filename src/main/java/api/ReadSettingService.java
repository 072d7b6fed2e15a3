package api;

import com.selveno.bdarticles.entity.ReadSettingItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * The reading settings the backend sets for article pages.
 */
public interface ReadSettingService {

    @GET("cms/app/setting/read")
    Observable<Result<ReadSettingItem>> read();
}
