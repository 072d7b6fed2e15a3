/*
 * The four loaders share one pattern: api() builds a MeetingApi, the request runs on the io
 * scheduler, and a BaseObserver on the main thread sorts the server's Result into one Listener
 * call by its code and data. Top and lower organisations come from the same getTopDepartments
 * endpoint, told apart only by the orgId and name passed in. Department members and name search
 * share onUsersEmpty and onUsersFailed but land in separate loaded callbacks. Tokens are never
 * compared here; each is passed back untouched.
 */
package conference;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;
import com.selveno.bdrtc.entity.UserSearch;

import app.network.RetrofitManager;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import meeting.client.MeetingApi;

/**
 * Loads organisations and users for the participant picker. Every call except loadTopOrgs
 * carries a token that comes back with its answer, so the caller can drop stale answers.
 */
public class DataLoader {

    public final Context context;
    public final Listener listener;

    /**
     * Every method is called on the main thread, since each chain observes on
     * AndroidSchedulers.mainThread().
     */
    public interface Listener {
        /**
         * Called from loadTopOrgs' onFinished hook; no other loader reports completion through the
         * Listener.
         */
        void onTopOrgsComplete();

        /**
         * Can receive null or an empty list, because loadTopOrgs checks only the code.
         */
        void onTopOrgsLoaded(List<OrgItem> list);

        void onTopOrgsFailed(int code, String msg);

        /**
         * Never given a null or empty list; those go to onSubOrgsEmpty.
         */
        void onSubOrgsLoaded(List<OrgItem> list, long token);

        void onSubOrgsEmpty(long token);

        void onSubOrgsFailed(int code, String msg, long token);

        void onOrgUsersLoaded(List<UserItem> list, long token);

        void onSearchUsersLoaded(List<UserItem> list, long token);

        /**
         * Shared by loadOrgUsers and searchUsers, so only the token tells which request it
         * answers.
         */
        void onUsersEmpty(long token);

        void onUsersFailed(int code, String msg, long token);
    }

    public DataLoader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call creates a new MeetingApi proxy from the Retrofit that RetrofitManager holds for
     * this context.
     */
    public final MeetingApi api() {
        return RetrofitManager.getInstance(context).getRetrofit(false, false).create(MeetingApi.class);
    }

    /**
     * 顶级部门
     */
    public void loadTopOrgs() {
        // Null id and name ask for the top level; loadSubOrgs calls the same endpoint with a
        // parent's id and name.
        api().getTopDepartments(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<OrgItem>>>(context) {
                    @Override
                    public void onSuccess(Result<List<OrgItem>> result) {
                        // Only the code is checked, so a 200 answer with null data reaches
                        // onTopOrgsLoaded as null.
                        if (result.getCode() == 200) {
                            listener.onTopOrgsLoaded(result.getData());
                        } else {
                            listener.onTopOrgsFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        listener.onTopOrgsComplete();
                    }
                });
    }

    /**
     * 下级部门
     */
    public void loadSubOrgs(String orgId, String name, long token) {
        api().getTopDepartments(orgId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<OrgItem>>>(context) {
                    @Override
                    public void onSuccess(Result<List<OrgItem>> result) {
                        // The code is checked before the data, so a non-200 answer is a failure
                        // even when it carries a list; code 200 with [] gives
                        // onSubOrgsEmpty(token).
                        if (result.getCode() != 200) {
                            listener.onSubOrgsFailed(result.getCode(), result.getMsg(), token);
                        } else if (result.getData() == null || result.getData().isEmpty()) {
                            listener.onSubOrgsEmpty(token);
                        } else {
                            listener.onSubOrgsLoaded(result.getData(), token);
                        }
                    }

                    // Left empty: unlike loadTopOrgs, no completion call is made.
                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 部门成员，orgId 为 null 时为顶级
     */
    public void loadOrgUsers(String orgId, long token) {
        // orgId goes to getDepartmentUsers as given, null included.
        api().getDepartmentUsers(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<UserItem>>>(context) {
                    @Override
                    public void onSuccess(Result<List<UserItem>> result) {
                        if (result.getCode() != 200) {
                            listener.onUsersFailed(result.getCode(), result.getMsg(), token);
                        } else if (result.getData() == null || result.getData().isEmpty()) {
                            listener.onUsersEmpty(token);
                        } else {
                            listener.onOrgUsersLoaded(result.getData(), token);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 按姓名搜索人员
     */
    public void searchUsers(String keyword, int pageNum, int pageSize, long token) {
        // The keyword and paging go to the server in one UserSearch object; pageNum and pageSize
        // are passed without any range check.
        UserSearch search = new UserSearch();
        search.setRealName(keyword);
        search.setPageNum(pageNum);
        search.setPageSize(pageSize);
        api().searchUsers(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<UserItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<UserItem>> result) {
                        if (result.getCode() != 200) {
                            listener.onUsersFailed(result.getCode(), result.getMsg(), token);
                        } else if (result.getData() == null || result.getData().getRecords() == null
                                || result.getData().getRecords().isEmpty()) {
                            listener.onUsersEmpty(token);
                        } else {
                            // Only getRecords() is passed on; nothing else of the PageItem reaches
                            // the Listener.
                            listener.onSearchUsersLoaded(result.getData().getRecords(), token);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
