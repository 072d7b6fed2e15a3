/*
 * Retrofit declaration of the follow request: it POSTs a FollowParam as the request body and
 * returns a raw Result.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description 关注接口
 */
public interface FollowApi {

    @POST("circle/api/theme/follow")
    Observable<Result> follow(@Body FollowParam param);
}
