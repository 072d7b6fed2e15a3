/*
 * Declares the Retrofit endpoints for the circle features: following a theme, recommended users,
 * and the paged fan and follow lists of a user. Each returns an Observable of the server's Result
 * wrapper. followTheme's Result is raw, so its data is untyped.
 */
package app.user;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdprofile.entity.CommendUserNewParam;
import com.selveno.bdprofile.entity.FollowParam;
import com.selveno.bdprofile.entity.UserSimple;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CircleApi {
    @POST("circle/api/theme/follow")
    Observable<Result> followTheme(@Body FollowParam param);

    @POST("circle/apis/ressbook/recommend")
    Observable<Result<PageItem<CommendUser>>> recommendUsers(@Body CommendUserNewParam param);

    @POST("background/api/user/fansUser")
    Observable<Result<PageItem<UserSimple>>> fansUsers(@Query("userId")String uid, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Uses the same paging queries as fansUsers, plus a userName query that FollowListTask passes
     * on unchanged.
     */
    @POST("background/api/user/followUser")
    Observable<Result<PageItem<UserSimple>>> followUsers(@Query("userId")String uid, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,@Query("userName")String userName);
}
