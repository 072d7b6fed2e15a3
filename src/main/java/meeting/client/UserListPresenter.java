/*
 * Loads top departments, child departments, the users of a department and paged user searches
 * through MeetingApi, and reports each to a UserListView. Each method builds its own request, runs
 * it on the io scheduler and handles the reply on the main thread. Code 200 leads to a success
 * callback and other codes lead to a failure callback. Top and child department loads both call
 * getTopDepartments and differ only in the id and name they pass.
 */
package meeting.client;

import android.content.Context;

import androidx.annotation.NonNull;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;
import com.selveno.bdrtc.entity.UserSearch;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UserListPresenter {
    public final UserListView view;
    public final Context context;

    /**
     * view is marked NonNull because every response path calls it without a check.
     */
    public UserListPresenter(Context context, @NonNull UserListView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载顶级部门列表
     */
    public void loadTopDepartments() {
        // Both arguments are null, so Retrofit leaves id and name out of the query and the request
        // carries no filter.
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(MeetingApi.class)
                .getTopDepartments(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<OrgItem>>>(context) {
                    @Override
                    public void onSuccess(Result<List<OrgItem>> model) {
                        if (model.getCode() == 200) {
                            // Data is passed on without a null check, so a 200 response without
                            // data reaches the view as a null list.
                            view.onTopDepartmentsLoaded(model.getData());
                        } else {
                            view.onTopDepartmentsFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // This request ends through onTopDepartmentsLoadFinished, separate from
                        // the org and user hooks, so each list's loading state can be tracked on
                        // its own.
                        view.onTopDepartmentsLoadFinished();
                    }
                });
    }

    /**
     * 加载某个部门的员工列表
     *
     * @param departmentId 部门ID
     */
    public void loadDepartmentUsers(String departmentId, boolean isRefresh) {

        // Only departmentId goes to the server. departmentId and isRefresh are echoed back so the
        // view can tell which node the users belong to.
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(MeetingApi.class)
                .getDepartmentUsers(departmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<UserItem>>>(context) {
                    @Override
                    public void onFinished() {
                        // This end hook is shared with searchUsers, so a view running both at once
                        // cannot tell which one finished.
                        view.onUsersLoadFinished();
                    }

                    @Override
                    public void onSuccess(Result<List<UserItem>> model) {
                        if (model.getCode() == 200) {
                            // model.getData() can be null on a 200 response and is forwarded as it
                            // is.
                            view.onDepartmentUsersLoaded(model.getData(), departmentId, isRefresh);
                        } else {
                            view.onUsersFailed(model.getCode(), model.getMsg());
                        }
                    }
                });
    }

    /**
     * 加载部门列表
     *
     * @param departmentId 部门ID
     */
    public void loadOrgs(String departmentId, String name, boolean isRefresh) {
        // Same endpoint as loadTopDepartments, but filtered by id and name. departmentId and
        // isRefresh are returned unchanged in onOrgsLoaded.
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(MeetingApi.class)
                .getTopDepartments(departmentId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<OrgItem>>>(context) {
                    @Override
                    public void onFinished() {
                        // onOrgsLoadFinished ends the child-department load; top-level loads end
                        // through their own hook, even though both use the same endpoint.
                        view.onOrgsLoadFinished();
                    }

                    @Override
                    public void onSuccess(Result<List<OrgItem>> model) {
                        if (model.getCode() == 200) {
                            // The same response type reaches onOrgsLoaded here but
                            // onTopDepartmentsLoaded in loadTopDepartments, so the view knows
                            // where to place the list from which callback fires.
                            view.onOrgsLoaded(model.getData(), departmentId, isRefresh);
                        } else {
                            view.onOrgsFailed(model.getCode(), model.getMsg());
                        }
                    }
                });
    }

    /**
     * 加载搜索的用户
     */
    public void searchUsers(String name, int pageNum, int pageSize) {
        // Only realName and the paging fields are set on UserSearch; other search fields keep
        // whatever defaults that class gives.
        UserSearch search = new UserSearch();
        search.setRealName(name);
        search.setPageSize(pageSize);
        // pageNum and pageSize are passed through unchanged. For example, searchUsers("a", 2, 20)
        // asks for page 2 with 20 records per page.
        search.setPageNum(pageNum);
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(MeetingApi.class)
                .searchUsers(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<UserItem>>>(context) {
                    @Override
                    public void onFinished() {
                        view.onUsersLoadFinished();
                    }

                    @Override
                    public void onSuccess(Result<PageItem<UserItem>> model) {
                        if (model.getCode() == 200) {
                            // A 200 response with null data calls no result callback: neither
                            // onSearchUsersLoaded nor onUsersFailed fires, so the view gets no
                            // list and no error for that search.
                            if (model.getData() != null) {
                                // Only getRecords() reaches the view; the rest of the PageItem is
                                // not passed on.
                                view.onSearchUsersLoaded(model.getData().getRecords());
                            }
                        } else {
                            view.onUsersFailed(model.getCode(), model.getMsg());
                        }
                    }
                });
    }

    /**
     * Department-user loads and searches share onUsersLoadFinished and onUsersFailed, so one handler
     * must serve both.
     */
    public interface UserListView {


        /**
         * 部门顶级列表请求结束回调
         */
        void onTopDepartmentsLoadFinished();

        /**
         * 部门顶级列表响应成功回调
         *
         * @param items 项目列表
         */
        void onTopDepartmentsLoaded(List<OrgItem> items);

        /**
         * 部门顶级列表响应失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onTopDepartmentsFailed(int code, String msg);

        /**
         * 用户列表请求结束回调
         */
        void onUsersLoadFinished();

        /**
         * 部门用户列表响应成功回调
         *
         * @param items        项目列表
         * @param departmentId 部门ID
         */
        void onDepartmentUsersLoaded(List<UserItem> items, String departmentId, boolean isRefresh);

        /**
         * 用户列表响应失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onUsersFailed(int code, String msg);

        /**
         * 组织列表响应失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onOrgsFailed(int code, String msg);

        /**
         * 组织列表请求结束
         */
        void onOrgsLoadFinished();

        /**
         * 组织列表请求成功
         *
         * @param items 列表数据
         * @param id    部门ID
         * @param isRefresh 是否刷新列表
         */
        void onOrgsLoaded(List<OrgItem> items, String id, boolean isRefresh);

        /**
         * 搜索成功回调
         *
         * @param records 数据
         */
        void onSearchUsersLoaded(List<UserItem> records);
    }
}
