/*
 * Lets the user pick conference members from an organisation tree in three modes: top departments
 * plus a top-level user list, a single department's sub-departments and users, and paged keyword
 * search. A UserListPresenter loads the data, and its callbacks fill a tree rooted at rootItem and
 * push lists into two adapters. Ticks from the member adapter update static sets of selected user
 * ids, locked user ids and ticked department ids. Entering a department pushes the previous
 * currItem onto pathStack at index 0, and the back link pops it. The sets are static, so every
 * instance shares them, and each constructor clears them.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;

import meeting.client.UserListPresenter;

import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.adapter.ConferenceMemListAdapter;
import com.selveno.bdrtc.adapter.TopOrgListAdapter;
import com.selveno.bdrtc.entity.ConferenceMemberSelectItem;
import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import session.UserSession;

/**
 * 多人选择视图
 */
public class ConferenceMultiView extends LinearLayout
        implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Ids of all picked users, locked ones included, so its size is what the count callback
     * reports and what maxCount is checked against.
     */
    public static final Set<String> selectedUsers = new HashSet<>();
    /**
     * Users that no untick path removes from selectedUsers; seeded with the logged-in user or
     * replaced by setSelectUsers.
     */
    public static final Set<String> lockedUsers = new HashSet<>();
    /**
     * Department ids whose row is ticked; used when unticking so that a user still covered by
     * another ticked department stays selected.
     */
    public static final Set<String> selectedOrgIds = new HashSet<>();
    /**
     * Index 0 is the parent of currItem; its name becomes the left title, and an empty stack means
     * the parent is the top level.
     */
    private final List<ConferenceMemberSelectItem> pathStack = new ArrayList<>();
    // 搜索关键字
    private String keyword;
    // 当前页码 & 每页条数
    private int page = 1;
    /**
     * page starts at 1 and is reset to 1 on every mode switch and refresh. Only a search
     * load-more advances it, asking for the next page.
     */
    private int pageSize = 10;
    // 视图类型 0部门列表 1部门层级 2搜索结果
    private int viewType = 0;
    // 最多可选人数，-1不限制
    private int maxCount = -1;

    private LinearLayout levelContainer;
    private TextView preLevelView;
    private TextView curLevelView;

    private View dividerLine;

    private LinearLayout selectAllContainer;
    private ImageView selectAllIcon;

    private TextView departTitle;
    private RecyclerView memberRecycler;

    private NoScrollListview toSelectList;
    private CustomSmartRefreshLayout refreshLayout;


    private ConferenceMemListAdapter memAdapter;
    private TopOrgListAdapter topOrgAdapter;

    /**
     * Set only when a logged-in user exists; it is then locked and pre-selected.
     */
    private String currentUserId;

    /**
     * Department of the first user in a top-level (null department) reply; used as the key for the
     * cached top-level user list.
     */
    private String currentOrgId;
    //当前选中的组织
    private ConferenceMemberSelectItem currItem;

    // 存放顶层部门/人员的根节点
    private final ConferenceMemberSelectItem rootItem = new ConferenceMemberSelectItem();

    private UserListPresenter dataLoader;

    /**
     * Receives selectedUsers.size() after each accepted change, which counts locked users too.
     */
    public interface SelectCountCallback {
        void onCountChanged(int count);
    }

    private SelectCountCallback selectCallback;

    public ConferenceMultiView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout, resets the shared sets, seeds the logged-in user, then wires the
     * presenter and both adapters; the sets must be cleared before the seeding or the login id
     * would be lost.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_conference_multi, this, true);
        levelContainer = this.findViewById(R.id.level_container);
        preLevelView = this.findViewById(R.id.pre_level);
        curLevelView = this.findViewById(R.id.cur_level);
        dividerLine = this.findViewById(R.id.line2);

        selectAllContainer = this.findViewById(R.id.select_all_container);
        selectAllIcon = this.findViewById(R.id.select_all);

        departTitle = this.findViewById(R.id.depart_mem_title);
        memberRecycler = this.findViewById(R.id.list);
        toSelectList = this.findViewById(R.id.to_select_list);
        refreshLayout = this.findViewById(R.id.refresh);

        // 初始化会话当前用户
        lockedUsers.clear();
        selectedUsers.clear();
        selectedOrgIds.clear();

        // Adding the login user to both sets makes it count toward maxCount and keeps it from
        // being unticked.
        User login = UserSession.getCurrentUser(getContext());
        if (null != login) {
            currentUserId = login.getId();
            lockedUsers.add(currentUserId);
            selectedUsers.add(currentUserId);
        }

        // 初始化数据加载器，并传入回调
        dataLoader = new UserListPresenter(getContext(), new UserListPresenter.UserListView() {
            @Override
            public void onOrgsLoadFinished() {
                // Only the pull-to-refresh indicator is stopped here; load-more is never enabled
                // in the modes that load sub-departments.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onTopDepartmentsLoadFinished() {
            }

            @Override
            public void onUsersLoadFinished() {
                // Stops both indicators, since a user reply can follow either a pull refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onTopDepartmentsLoaded(List<OrgItem> departments) {
                // A null or empty list stores nothing, so rootItem and the top list keep what they
                // already had.
                List<ConferenceMemberSelectItem> orgs = new ArrayList<>();
                if (departments != null && departments.size() > 0) {
                    for (OrgItem org : departments) {
                        orgs.add(new ConferenceMemberSelectItem(org));
                    }
                    rootItem.setOrgs(orgs, null);
                    topOrgAdapter.setOrgItems(orgs);
                }
            }

            @Override
            public void onDepartmentUsersLoaded(List<UserItem> users, String departmentId, boolean isRefresh) {
                // isRefresh is true for loads that fill the visible list and false for loads made
                // when a department with unknown users is ticked; the false branch finishes that
                // tick.
                List<ConferenceMemberSelectItem> useritems = new ArrayList<>();
                if (users != null && users.size() > 0) {
                    for (UserItem user : users) {
                        useritems.add(new ConferenceMemberSelectItem(user));
                    }
                    // A null department id marks the top-level request; the department is read
                    // from the first returned user and remembered so switchMode(0) can reuse the
                    // cache.
                    if (null == departmentId) {
                        currentOrgId = users.get(0).getDepartmentId();
                    }
                    rootItem.setUsers(useritems, null == departmentId ? currentOrgId : departmentId);
                    if (isRefresh) {
                        // The adapter is replaced only if the screen still shows what the reply is
                        // for: top mode for a null id, or currItem matching the id, so a late
                        // reply cannot overwrite another department's list.
                        if ((null == departmentId && viewType == 0) || (null != departmentId && null != currItem && departmentId.equals(currItem.getId()))) {
                            memAdapter.setShowDepart(false);
                            //刷新设置数据
                            memAdapter.setItems(departmentId == null ? useritems : rootItem.getShowList(departmentId));
                        }
                    } else {
                        //是否选中
                        Set<String> orgSelectUsers = rootItem.getChildren(departmentId);
                        // Same counting as a direct department tick. With maxCount 5, 3 selected
                        // and 4 unselected members, 4 + 3 = 7 > 5, so it toasts, unticks the
                        // department and redraws its row.
                        Set<String> currSelectUsers = new HashSet<>();
                        for (String sid : orgSelectUsers) {
                            if (selectedUsers.contains(sid)) {
                                continue;
                            }
                            currSelectUsers.add(sid);
                        }
                        if (maxCount > 0 && currSelectUsers.size() + selectedUsers.size() > maxCount) {
                            ToastUtil.showToast("最多可以选择" + maxCount + "人");
                            selectedOrgIds.remove(departmentId);
                            memAdapter.refreshItem(departmentId);
                            return;
                        }
                        selectedUsers.addAll(currSelectUsers);
                        if (null != selectCallback) {
                            selectCallback.onCountChanged(selectedUsers.size());
                        }
                    }
                } else {
                    // Stores an empty list for a department with no users, so later checks find a
                    // non-null user list instead of loading again.
                    if (null != departmentId) {
                        rootItem.setUsers(new ArrayList<>(), departmentId);
                    }
                }
            }

            @Override
            public void onOrgsLoaded(List<OrgItem> departments, String departmentId, boolean isRefresh) {
                // Sub-departments are stored under departmentId, but they are shown only when
                // currItem is still that department.
                List<ConferenceMemberSelectItem> orgs = new ArrayList<>();
                if (departments != null && departments.size() > 0) {
                    for (OrgItem org : departments) {
                        orgs.add(new ConferenceMemberSelectItem(org));
                    }
                    rootItem.setOrgs(orgs, departmentId);
                    if (isRefresh) {
                        if (null != currItem && currItem.getId().equals(departmentId)) {
                            memAdapter.setItems(rootItem.getShowList(departmentId));
                        }
                    }
                } else {
                    rootItem.setOrgs(new ArrayList<>(), departmentId);
                }
            }

            @Override
            public void onSearchUsersLoaded(List<UserItem> users) {
                // Non-empty replies only; an empty page leaves the list as it is.
                List<ConferenceMemberSelectItem> orgs = new ArrayList<>();
                if (users != null && users.size() > 0) {
                    for (UserItem org : users) {
                        orgs.add(new ConferenceMemberSelectItem(org));
                    }
                    // Results that arrive after leaving search mode are dropped. Page 1 replaces
                    // earlier results.
                    if (viewType == 2) {
                        memAdapter.setShowDepart(true);
                        if (page == 1) {
                            memAdapter.clearItems();
                        }
                        memAdapter.addItems(orgs);
                    }
                }
            }

            @Override
            public void onOrgsFailed(int code, String message) {

            }

            @Override
            public void onTopDepartmentsFailed(int code, String message) {
                // do nothing
            }

            @Override
            public void onUsersFailed(int code, String message) {
                // do nothing
            }
        });

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        topOrgAdapter = new TopOrgListAdapter(getContext());
        // Opening a top department goes straight to department mode.
        topOrgAdapter.setListener(new TopOrgListAdapter.OnOrgClickListener() {
            @Override
            public void onOrgClick(ConferenceMemberSelectItem item) {
                //当前的加入到堆栈
                if (currItem != null) {
                    // From top mode currItem is null, so nothing is pushed and the left title
                    // falls back to "组织架构".
                    pathStack.add(0, currItem);
                }
                currItem = item;
                switchMode(1, null);
            }
        });
        toSelectList.setAdapter(topOrgAdapter);
        toSelectList.setLayoutManager(new LinearLayoutManager(getContext()));

        memAdapter = new ConferenceMemListAdapter(getContext());
        memberRecycler.setAdapter(memAdapter);
        memberRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        memAdapter.setListener(new ConferenceMemListAdapter.OnItemSelectListener() {
            @Override
            public boolean onItemSelect(ConferenceMemberSelectItem item, boolean selected) {
                if (selected) {
                    if (item.getType() == 0) {
                        selectedOrgIds.add(item.getId());
                        //这里如果部门没有加载用户需要进行加载
                        if (item.getUsers() == null) {
                            dataLoader.loadDepartmentUsers(item.getId(), false);
                            // Accepts the tick now; the members are added, or the tick is undone,
                            // in the non-refresh branch of onDepartmentUsersLoaded.
                            return true;
                        }
                        //避免重复的选择
                        Set<String> orgSelectUsers = rootItem.getChildren(item.getId());
                        Set<String> currSelectUsers = new HashSet<>();
                        for (String sid : orgSelectUsers) {
                            if (selectedUsers.contains(sid)) {
                                continue;
                            }
                            currSelectUsers.add(sid);
                        }
                        if (maxCount > 0 && currSelectUsers.size() + selectedUsers.size() > maxCount) {
                            ToastUtil.showToast("最多可以选择" + maxCount + "人");
                            selectedOrgIds.remove(item.getId());
                            // The department id added above is taken back so selectedOrgIds
                            // matches the refused tick.
                            return false;
                        }
                        selectedUsers.addAll(currSelectUsers);
                    } else {
                        if (maxCount > 0 && selectedUsers.size() + 1 > maxCount) {
                            ToastUtil.showToast("最多可以选择" + maxCount + "人");
                            return false;
                        }
                        selectedUsers.add(item.getId());
                    }
                } else {
                    if (item.getType() == 0) {
                        // Removed before the loop so this department does not count as "another"
                        // ticked department covering its own users.
                        selectedOrgIds.remove(item.getId());
                        Set<String> orgSelectUsers = rootItem.getChildren(item.getId());
                        Set<String> currRemoveUsers = new HashSet<>();

                        // With user u in departments A and B both ticked, unticking A keeps u
                        // because B still lists it; a u found only under A is removed unless
                        // locked.
                        for (String sid : orgSelectUsers) {
                            if (lockedUsers.contains(sid)) {
                                continue;
                            }
                            if (!selectedUsers.contains(sid)) {
                                continue;
                            }
                            //这里如果选中的还有其他的部门则不需要移除
                            boolean isOtherOrg = false;
                            for (String orgId : selectedOrgIds) {
                                Set<String> children = rootItem.getChildren(orgId);
                                if (children.contains(sid)) {
                                    isOtherOrg = true;
                                    break;
                                }
                            }
                            if (!isOtherOrg)
                                currRemoveUsers.add(sid);
                        }
                        selectedUsers.removeAll(currRemoveUsers);
                    } else {
                        // Locked users are left unchanged. Otherwise every ticked department
                        // containing the user is unticked as well, since it is no longer fully
                        // selected.
                        if (!lockedUsers.contains(item.getId())) {
                            Iterator<String> iterator = selectedOrgIds.iterator();
                            while (iterator.hasNext()) {
                                String orgId = iterator.next();
                                Set<String> children = rootItem.getChildren(orgId);
                                if (children.contains(item.getId())) {
                                    iterator.remove();
                                }
                            }
                            selectedUsers.remove(item.getId());
                        }
                    }
                }
                // Reached on each accepted change, including a deselect that removed nothing.
                if (null != selectCallback) {
                    selectCallback.onCountChanged(selectedUsers.size());
                }
                return true;
            }

            @Override
            public void onItemClick(ConferenceMemberSelectItem item) {
                // User rows ignore plain clicks; only departments open a level.
                if (item.getType() == 0) {
                    if (currItem != null) {
                        pathStack.add(0, currItem);
                    }
                    currItem = item;
                    switchMode(1, null);
                }
            }
        });
        preLevelView.setOnClickListener(this);
        selectAllContainer.setOnClickListener(this);
    }

    /**
     * 一级 pre 二级 cur
     *
     * @param pre pre标题
     * @param cur cur标题
     */
    public void setLevelTitles(String pre, String cur) {
        preLevelView.setText(pre);
        curLevelView.setText(cur);
    }

    /**
     * Mode 1 reads currItem without a null check, so callers set it first; keyword is used only by
     * mode 2.
     */
    public void switchMode(int type, String keyword) {
        viewType = type;
        //不同布局的显示
        switch (type) {
            case 0:
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(VISIBLE);
                toSelectList.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
                currItem = null;
                if (rootItem.getOrgs() == null) {
                    dataLoader.loadTopDepartments();
                } else {
                    memAdapter.setItems(rootItem.getOrgs());
                }
                // 重置分页参数
                page = 1;

                memAdapter.clearItems();
                // Reuses the cached top-level users when currentOrgId is known and the list is
                // non-empty, otherwise asks again with a null department id.
                List<ConferenceMemberSelectItem> topUsers = rootItem.getShowList(currentOrgId);
                if (null != currentOrgId && null != topUsers && topUsers.size() > 0) {
                    memAdapter.setItems(topUsers);
                } else {
                    dataLoader.loadDepartmentUsers(null, true);
                }
                refreshLayout.setEnableLoadMore(false);
                break;
            case 1:
                // 使用 currItem 装载
                levelContainer.setVisibility(VISIBLE);
                dividerLine.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                toSelectList.setVisibility(GONE);
                refreshLayout.setEnableLoadMore(false);
                page = 1;
                memAdapter.clearItems();

                // 未加载时进行加载
                if (null == currItem.getOrgs() && currItem.isHasChildren()) {
                    dataLoader.loadOrgs(currItem.getId(), null, true);
                }
                if (null == currItem.getUsers()) {
                    dataLoader.loadDepartmentUsers(currItem.getId(), true);
                }

                // Shows whatever is cached now; later replies replace it through the refresh
                // branch of the load callbacks.
                memAdapter.setItems(rootItem.getShowList(currItem.getId()));

                // 设置标题
                String preTitle = pathStack.size() > 0 ? pathStack.get(0).getName() : "组织架构";
                // e.g. after opening A then its child B, the titles read "A" and "B".
                setLevelTitles(preTitle, currItem.getName());
                break;
            case 2:
                // 搜索模式
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                toSelectList.setVisibility(GONE);
                dividerLine.setVisibility(GONE);
                // Kept so load-more and refresh repeat the same search for other pages.
                this.keyword = keyword;
                page = 1;
                memAdapter.clearItems();
                loadCurrentPage();
                // setEnableLoadMore gets true only in search mode, the only mode where onLoadMore() loads further pages.
                refreshLayout.setEnableLoadMore(true);
                break;
        }
    }

    public int getCurrType() {
        return viewType;
    }

    /**
     * 获取已选中的用户 ID 列表
     */
    public Set<String> getSelectUsers() {
        // Returns the shared set itself, so later selection changes show through it.
        return selectedUsers;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Only search results are paged; the other modes have load-more disabled.
        if (viewType == 2) {
            page++;
            loadCurrentPage();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads whatever the current mode shows, starting again from page 1.
        page = 1;
        if (viewType == 1 && null != currItem) {
            //如果有子部门需要进行拉取，不然只拉取该部门的人员即可。
            if (currItem.isHasChildren()) {
                dataLoader.loadOrgs(currItem.getId(), null, true);
            }
            dataLoader.loadDepartmentUsers(currItem.getId(), true);
        } else if (viewType == 0) {
            dataLoader.loadTopDepartments();
            dataLoader.loadDepartmentUsers(null, true);
        } else if (viewType == 2) {
            loadCurrentPage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_level) {
            // Steps one level up by popping the stack; with nothing left it returns to top mode.
            if (pathStack.size() > 0) {
                page = 1;
                memAdapter.clearItems();
                currItem = pathStack.get(0);
                pathStack.remove(0);

                // 未加载时进行加载
                if (null == currItem.getOrgs() && currItem.isHasChildren()) {
                    dataLoader.loadOrgs(currItem.getId(), null, true);
                }
                if (null == currItem.getUsers()) {
                    dataLoader.loadDepartmentUsers(currItem.getId(), true);
                }

                memAdapter.setItems(rootItem.getShowList(currItem.getId()));

                // 设置标题
                String preTitle = pathStack.size() > 0 ? pathStack.get(0).getName() : "组织架构";
                setLevelTitles(preTitle, currItem.getName());
            } else {
                switchMode(0, null);
            }
        } else if (id == R.id.select_all_container || id == R.id.select_all) {
            // Toggles from the icon's state and uses currItem's id, so it relies on a department
            // being open.
            boolean selectAll = !selectAllIcon.isSelected();
            if (selectAll) {
                //避免重复的选择
                Set<String> orgSelectUsers = rootItem.getChildren(currItem.getId());
                Set<String> currSelectUsers = new HashSet<>();
                for (String sid : orgSelectUsers) {
                    if (selectedUsers.contains(sid)) {
                        continue;
                    }
                    currSelectUsers.add(sid);
                }
                // With maxCount 10, 8 selected and 3 members not yet selected, 3 + 8 = 11 > 10, so
                // nothing changes and the icon stays as it was.
                if (maxCount > 0 && currSelectUsers.size() + selectedUsers.size() > maxCount) {
                    ToastUtil.showToast("最多可以选择" + maxCount + "人");
                    return;
                }
                selectedUsers.addAll(currSelectUsers);
            } else {
                // Locked members stay selected; selectedOrgIds is left untouched here.
                for (String sid : rootItem.getChildren(currItem.getId())) {
                    if (!lockedUsers.contains(sid)) {
                        selectedUsers.remove(sid);
                    }
                }
            }
            selectAllIcon.setSelected(selectAll);
            memAdapter.selectAll(selectAll);
            if (null != selectCallback) {
                selectCallback.onCountChanged(selectedUsers.size());
            }
        }
    }

    public void setCallback(SelectCountCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Any value of 0 or below disables the limit, because every check requires maxCount > 0.
     */
    public void setMax(int max) {
        this.maxCount = max;
    }

    public void setOrgSelectable(boolean selectable) {
        memAdapter.setSelectable(selectable);
    }

    /**
     * Replaces the locked set, dropping the seeded login user unless it is in the list, and makes
     * the selection exactly the locked ids; call it after construction, since initViews clears
     * both sets.
     */
    public void setSelectUsers(List<String> lockedOrgUserIds) {
        lockedUsers.clear();
        lockedUsers.addAll(lockedOrgUserIds);
        selectedUsers.clear();
        selectedUsers.addAll(lockedUsers);
    }

    /**
     * Search goes back to the department it was started from, or to top mode; other modes step up
     * a level as the left title does.
     */
    public void onBackPressed() {
        if (viewType == 2) {
            if (null == currItem) {
                switchMode(0, null);
            } else {
                switchMode(1, null);
            }
        } else {
            preLevelView.callOnClick();
        }
    }

    /**
     * Searches with the stored keyword and current page; the dataLoader null check matters only if
     * this runs before initViews.
     */
    private void loadCurrentPage() {
        if (null != dataLoader) {
            dataLoader.searchUsers(keyword, page, pageSize);
        }
    }
}
