package meeting.client;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;
import com.selveno.bdrtc.entity.UserSearch;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the user and organisation lookups. Every method returns an Observable that the
 * presenters subscribe to. In getTop, a null id or name is left out of the query.
 */
public interface MeetingApi {
    /**
     * 获取顶级部门
     *
     * @param id 部门ID
     * @return Observable 回调
     */
    @GET("lnoa/api/department/getTop")
    Observable<Result<List<OrgItem>>> getTopDepartments(@Query("id") String id, @Query("name") String name);

    /**
     * 获取部门用户
     *
     * @param departmentId 部门ID
     * @return Observable 回调
     */
    @GET("lnoa/api/department/getMyDepartmentUser")
    Observable<Result<List<UserItem>>> getDepartmentUsers(@Query("departmentId") String departmentId);

    /**
     * 搜索用户
     *
     * @param search 搜索参数
     * @return Observable 回调
     */
    @POST("lnoa/api/user/info/list")
    Observable<Result<PageItem<UserItem>>> searchUsers(@Body UserSearch search);
}
