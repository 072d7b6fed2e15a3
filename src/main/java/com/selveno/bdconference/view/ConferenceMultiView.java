/*
 * Provides a member picker for a conference: it browses an organization tree or a keyword search,
 * shows departments and users in one list, and tracks which users and whole departments are
 * chosen. The view has three modes held in viewType and set by switchType. Every load goes through
 * one DataLoader, whose listener callbacks fill the two adapters. Each list load stamps
 * requestToken with the current time, and callbacks carrying a different token are dropped, so an
 * older response cannot fill the list after navigation. Check events from the member adapter and
 * the select-all row update selectedUsers, selectedOrgs and selectedCount together, and the new
 * count is reported through SelectCountCallback.
 */
package com.selveno.bdconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConferenceMemListAdapter;
import com.selveno.bdconference.adapter.TopOrgListAdapter;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import conference.DataLoader;

import app.toast.ToastUtil;

import session.UserSession;

/**
 * Holds the level bar, the top-org list and the member list, and serves as its own click,
 * pull-to-refresh and load-more listener.
 */
public class ConferenceMultiView extends LinearLayout implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Next page to request. It is reset to 1 whenever the list is cleared and raised by one only
     * when a user or search page comes back non-empty.
     */
    public int page = 1;
    public int pageSize = 10;

    public UsersSelectListener selectListener;
    /**
     * Stack of the ancestors above currentOrg, with the nearest parent at index 0. Entering a
     * department pushes at 0 and the back label pops from 0, so the first entry supplies the back
     * label's text.
     */
    public List<ConferenceMemberSelectItem> orgPath = new ArrayList<>();
    public LinearLayout levelContainer;
    public TextView preLevel, curLevel;
    public View divider;
    public LinearLayout selectAllContainer;
    public CheckBox selectAll;
    public TextView departTitle;
    public RecyclerView topOrgList, memberList;
    public CustomSmartRefreshLayout refreshLayout;

    public TopOrgListAdapter topOrgAdapter;
    public ConferenceMemListAdapter memberListAdapter;
    /**
     * Org whose members are listed in mode 1. It is null in mode 0, and goBack treats null in
     * search mode as a return to the top level.
     */
    public ConferenceMemberSelectItem currentOrg;
    /**
     * Search text kept from switchType(2, ...), so later pages and refreshes repeat the same
     * query.
     */
    public String keyword;

    public DataLoader dataLoader;

    // 0:组织 1:部门成员 2:搜索 - 全局
    public int viewType = 0;

    public SelectCountCallback selectCountCallback;
    /**
     * Number of chosen people: a department adds its getCount() and each directly chosen user adds
     * its own count. It starts at 1 when a signed-in user exists, for the preselected self entry.
     */
    public int selectedCount = 0;
    /**
     * Outstanding loads on the token -1 path; the listener calls selectListener once this drops to
     * zero.
     */
    public int pendingLoads = 0;
    /**
     * Time of the latest list request, passed to DataLoader and compared in the callbacks; a
     * response with a different token is ignored.
     */
    public long requestToken = 0;
    public ArrayList<ConferenceMemberSelectItem> loadedUsers;

    /**
     * Selection limit. Every check tests maxSelect > 0, so zero or any negative value means no
     * limit.
     */
    public int maxSelect = -1;
    /**
     * Directly chosen users keyed by user id. Users inside a chosen department are removed from
     * here, because the department entry covers them.
     */
    public Map<String, ConferenceMemberSelectItem> selectedUsers = new HashMap<>();
    /**
     * Chosen departments keyed by org id. User rows whose getDepId() is a key here are shown as
     * selected.
     */
    public Map<String, ConferenceMemberSelectItem> selectedOrgs = new HashMap<>();
    public boolean orgSelectable;
    /**
     * Id of the signed-in user, or null when UserSession returns no user.
     */
    public String selfId;

    /**
     * Each constructor inflates and wires the view through initView, so the view is ready after
     * creation from code or from XML.
     */
    public ConferenceMultiView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Leaves search mode for the org browser. With no open org it goes to the top level; otherwise
     * it reloads currentOrg's sub-orgs and users in mode 1. Outside search it acts as a tap on the
     * back label.
     */
    public void goBack() {
        if (viewType == 2) {    // 搜索
            if (currentOrg == null) {   // 搜索到组织 默认显示为一级组织 将返回到一级组织
                switchType(0, null);
            } else {    // 搜索到人员
                switchType(1, null);
                // Paging is reset and the list cleared before the new token is stamped, so search
                // rows cannot mix with the org rows that follow.
                page = 1;
                memberListAdapter.clear();
                requestToken = System.currentTimeMillis();
                // Sub-orgs are only requested for orgs flagged as having children, while users are
                // always requested.
                if (currentOrg.isHasChildren()) {
                    dataLoader.loadSubOrgs(currentOrg.getId(), null, requestToken);
                }
                dataLoader.loadOrgUsers(currentOrg.getId(), requestToken);
                setLevelNames(orgPath.size() > 0 ? orgPath.get(0).getName() : "组织架构", currentOrg.getName());
            }
        } else {
            preLevel.callOnClick();
        }
    }

    /**
     * Inflates conference_multi_view into this layout, binds its children, seeds the self
     * selection, builds the DataLoader listener, and wires both adapters and the click targets. It
     * is final because the constructors call it.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.conference_multi_view, this, true);

        levelContainer = findViewById(R.id.level_container);
        preLevel = findViewById(R.id.pre_level);
        curLevel = findViewById(R.id.cur_level);
        divider = findViewById(R.id.line2);
        selectAllContainer = findViewById(R.id.select_all_container);
        selectAll = findViewById(R.id.select_all);
        departTitle = findViewById(R.id.depart_mem_title);
        memberList = findViewById(R.id.list);
        topOrgList = findViewById(R.id.to_select_list);
        refreshLayout = findViewById(R.id.refresh);

        // When a user is signed in, that user starts out selected with a count of 1; otherwise the
        // selection starts empty and selfId stays null.
        User user = UserSession.getUser(getContext());
        if (user != null) {
            selfId = user.getId();
            ConferenceMemberSelectItem self = new ConferenceMemberSelectItem();
            self.setSelf(true);
            self.setSelected(true);
            self.setId(selfId);
            self.setName(user.getName());
            selectedUsers.put(selfId, self);    // 默认自己就被选中了
            selectedCount = 1;
        }

        dataLoader = new DataLoader(getContext(), new DataLoader.Listener() {
            @Override
            public void onTopOrgsComplete() {
            }

            @Override
            public void onTopOrgsLoaded(List<OrgItem> list) {
                // Top orgs carry no token; a null or empty list leaves the adapter's earlier items
                // in place.
                List<ConferenceMemberSelectItem> res = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (OrgItem item : list) {
                        res.add(new ConferenceMemberSelectItem(item));
                    }

                    topOrgAdapter.setItems(res);
                }
            }

            @Override
            public void onTopOrgsFailed(int code, String msg) {
            }

            @Override
            public void onUsersFailed(int code, String msg, long token) {
                // A failure of the current request ends both spinners in the failed state and
                // leaves page unchanged.
                if (requestToken != token) {
                    return;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onUsersEmpty(long token) {
                // Ends both spinners without comparing tokens and leaves page unchanged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubOrgsLoaded(List<OrgItem> list, long token) {
                // Sub-org rows are marked selected when their id is in selectedOrgs and go through
                // addItemsFirst, while user rows use addItems. Only the refresh is finished here;
                // the user load finishes load-more.
                if (requestToken != token) {
                    return;
                }
                List<ConferenceMemberSelectItem> res = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (OrgItem item : list) {
                        ConferenceMemberSelectItem n = new ConferenceMemberSelectItem(item);
                        if (selectedOrgs.containsKey(n.getId())) {
                            n.setSelected(true);
                        }
                        res.add(n);
                    }
                    memberListAdapter.addItemsFirst(res);
                }
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void onSubOrgsFailed(int code, String msg, long token) {
                if (requestToken != token) {
                    return;
                }
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onOrgUsersLoaded(List<UserItem> list, long token) {
                // Token -1 marks a collection load rather than a list load. Users are gathered
                // into loadedUsers with no staleness check, and when pendingLoads reaches zero the
                // whole collection goes to selectListener. For example, with pendingLoads at 2,
                // the first reply leaves 1, and the second reaches 0 and delivers both batches.
                if (token == -1) {
                    for (UserItem item : list) {
                        loadedUsers.add(new ConferenceMemberSelectItem(item));
                    }
                    pendingLoads--;
                    if (pendingLoads == 0) {
                        selectListener.onUsersSelected(loadedUsers);
                    }
                    return;
                }
                if (requestToken != token) {
                    return;
                }
                List<ConferenceMemberSelectItem> res = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (UserItem item : list) {
                        ConferenceMemberSelectItem n = new ConferenceMemberSelectItem(item);
                        // A user row is selected when the user was chosen directly or when its
                        // department is chosen. Cancelable is copied from whichever entry matched,
                        // with the user entry checked first.
                        if (selectedUsers.containsKey(n.getId())) {
                            n.setSelected(true);
                            n.setCancelable(selectedUsers.get(n.getId()).isCancelable());
                        } else if (selectedOrgs.containsKey(n.getDepId())) {
                            n.setSelected(true);
                            n.setCancelable(selectedOrgs.get(n.getDepId()).isCancelable());
                        }
                        // The loaded self row replaces the seeded self entry, so the map then
                        // holds a row with the loaded fields, such as the department id.
                        if (n.getId().equals(selfId)) {
                            n.setSelf(true);
                            selectedUsers.put(selfId, n);
                        }
                        res.add(n);
                    }
                    // Department names are hidden while browsing one org and shown for search
                    // results.
                    memberListAdapter.setShowDepart(false);

                    // Rows append; the list is cleared when a load starts. page only advances when a
                    // non-empty page arrives, so an empty or failed page keeps the same number.
                    memberListAdapter.addItems(res);
                    page++;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onSearchUsersLoaded(List<UserItem> list, long token) {
                // Search pages use the same selection marking but do not replace the self entry in
                // selectedUsers. On page 1 the adapter is cleared again before appending, so a
                // first page replaces whatever is listed and later pages append.
                if (requestToken != token) {
                    return;
                }
                List<ConferenceMemberSelectItem> res = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (UserItem item : list) {
                        ConferenceMemberSelectItem n = new ConferenceMemberSelectItem(item);
                        if (selectedUsers.containsKey(n.getId())) {
                            n.setSelected(true);
                            n.setCancelable(selectedUsers.get(n.getId()).isCancelable());
                        } else if (selectedOrgs.containsKey(n.getDepId())) {
                            n.setSelected(true);
                            n.setCancelable(selectedOrgs.get(n.getDepId()).isCancelable());
                        }
                        if (n.getId().equals(selfId)) {
                            n.setSelf(true);
                        }
                        res.add(n);
                    }
                    memberListAdapter.setShowDepart(true);

                    if (page == 1) {
                        memberListAdapter.clear();
                    }
                    memberListAdapter.addItems(res);
                    page++;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onSubOrgsEmpty(long token) {
                refreshLayout.finishRefresh();
            }
        });
        // The view receives both pull-to-refresh and load-more; onLoadMore acts only in search
        // mode.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        topOrgAdapter = new TopOrgListAdapter(getContext());
        topOrgAdapter.setListener(new TopOrgListAdapter.OnOrgClickListener() {
            @Override
            public void onItemClick(ConferenceMemberSelectItem item) {
                // Opening a top org switches to mode 1, clears the list and loads that org's
                // sub-orgs and users under a new token. orgPath stays empty, so the back label
                // shows the root title and leads back to mode 0.
                switchType(1, null);
                page = 1;
                memberListAdapter.clear();
                requestToken = System.currentTimeMillis();
                if (item.isHasChildren()) {
                    dataLoader.loadSubOrgs(item.getId(), null, requestToken);
                }
                dataLoader.loadOrgUsers(item.getId(), requestToken);
                currentOrg = item;
                setLevelNames("组织架构", currentOrg.getName());
            }
        });
        topOrgList.setAdapter(topOrgAdapter);
        topOrgList.setLayoutManager(new LinearLayoutManager(getContext()));

        memberListAdapter = new ConferenceMemListAdapter(getContext());
        memberList.setAdapter(memberListAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberListAdapter.setListener(new ConferenceMemListAdapter.OnMemberSelectListener() {
            @Override
            public void onMemberClick(ConferenceMemberSelectItem item) {
                // Only department rows (type 0) navigate. The current org is pushed onto orgPath
                // before the clicked row becomes current, so the back label shows the parent's
                // name.
                if (item.getType() == 0) {  // 部门 进入
                    page = 1;
                    memberListAdapter.clear();
                    requestToken = System.currentTimeMillis();
                    if (item.isHasChildren()) {
                        dataLoader.loadSubOrgs(item.getId(), null, requestToken);
                    }
                    dataLoader.loadOrgUsers(item.getId(), requestToken);
                    orgPath.add(0, currentOrg);
                    currentOrg = item;
                    setLevelNames(orgPath.get(0).getName(), currentOrg.getName());
                }
            }

            @Override
            public boolean onMemberCheck(ConferenceMemberSelectItem item, boolean check) {
                // Applies one row toggle to the selection maps and the count. It returns false
                // when the limit refuses a check and true otherwise.
                if (check) {    // 选择
                    if (maxSelect > 0 && selectedCount >= maxSelect) {
                        ToastUtil.showToast("最多只能选择" + maxSelect + "人");
                        return false;
                    }
                    if (item.getType() == 0) {  // 部门
                        // A department must fit whole. With maxSelect 10, a count of 6 and a
                        // department of 5, 6 + 5 = 11 exceeds 10, so the check is refused.
                        if (maxSelect > 0 && (selectedCount + item.getCount() > maxSelect)) {
                            ToastUtil.showToast("最多只能选择" + maxSelect + "人");
                            return false;
                        }
                        // Checking a department adds its count and drops that department's direct
                        // picks, one each, so no one is counted twice. Example: count 3 with two
                        // of its users chosen and a department of 5 gives 3 + 5 = 8, then 8 - 2 =
                        // 6.
                        if (!selectedOrgs.containsKey(item.getId())) {
                            selectedOrgs.put(item.getId(), item);
                            selectedCount += item.getCount();
                            List<String> needRemove = new ArrayList<>();
                            for (String key : selectedUsers.keySet()) {
                                if (item.getId().equals(selectedUsers.get(key).getDepId())) {
                                    needRemove.add(key);
                                }
                            }
                            for (String key : needRemove) {
                                selectedUsers.remove(key);
                                selectedCount--;
                            }
                        }
                    } else { // 人名
                        // A user who is already chosen, or covered by a chosen department, adds
                        // nothing, so repeated checks cannot inflate the count.
                        if (!(selectedUsers.containsKey(item.getId()) || selectedOrgs.containsKey(item.getDepId()))) {
                            selectedUsers.put(item.getId(), item);
                            selectedCount += item.getCount();
                        }
                    }
                } else {    // 取消选择
                    if (item.getType() == 0) {  // 子组织
                        // Unchecking a department removes only the department entry and its count;
                        // its users are not restored as direct picks.
                        if (selectedOrgs.containsKey(item.getId())) {
                            selectedOrgs.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    } else {    // 人名
                        // The user was covered by a checked org, so the org is cleared. Every
                        // other listed user of that org is kept as a single pick, so only users
                        // currently listed survive. The count falls by the user's own count only.
                        if (selectedOrgs.containsKey(item.getDepId())) {   // 从所属组织中取消
                            selectedOrgs.remove(item.getDepId());
                            for (ConferenceMemberSelectItem n : memberListAdapter.getItems()) { // 反选
                                if (n.getType() == 1 && !selectedUsers.containsKey(n.getId()) && !n.getId().equals(item.getId())
                                        && item.getDepId().equals(n.getDepId())) {
                                    selectedUsers.put(n.getId(), n);
                                }
                            }
                            selectedCount -= item.getCount();
                        } else if (selectedUsers.containsKey(item.getId())) {
                            selectedUsers.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    }
                    // Any uncheck clears the select-all box, because the list is no longer fully
                    // chosen.
                    selectAll.setChecked(false);
                }
                // The callback receives the new total after every accepted toggle.
                if (selectCountCallback != null) {
                    selectCountCallback.onSelectedCountChanged(selectedCount);
                }
                return true;
            }
        });

        preLevel.setOnClickListener(this);
        selectAllContainer.setOnClickListener(this);
    }

    /**
     * Requests page number page of the search for keyword under a fresh token. It serves the first
     * page, load-more and refresh.
     */
    public final void loadCurrentPage() {
        if (dataLoader != null) {
            requestToken = System.currentTimeMillis();
            dataLoader.searchUsers(keyword, page, pageSize, requestToken);
        }
    }

    public void setLevelNames(String pre, String cur) {
        preLevel.setText(pre);
        curLevel.setText(cur);
    }

    /**
     * Sets the mode and shows its parts. Mode 0 clears currentOrg and loads the top orgs plus the
     * users for a null org id. Mode 1 only changes visibility, leaving the caller to clear and
     * load. Mode 2 stores the keyword and loads search page 1. Load-more is enabled only in mode
     * 2, and any other value only sets viewType.
     */
    public void switchType(int type, String keyword) {
        this.viewType = type;
        switch (type) {
            case 0:
                currentOrg = null;
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(View.VISIBLE);
                topOrgList.setVisibility(VISIBLE);
                dataLoader.loadTopOrgs();

                page = 1;
                memberListAdapter.clear();
                requestToken = System.currentTimeMillis();
                dataLoader.loadOrgUsers(null, requestToken);

                refreshLayout.setEnableLoadMore(false);
                break;
            case 1:
                levelContainer.setVisibility(View.VISIBLE);
                divider.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                topOrgList.setVisibility(GONE);
                refreshLayout.setEnableLoadMore(false);
                break;
            case 2:
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                topOrgList.setVisibility(GONE);
                divider.setVisibility(GONE);

                this.keyword = keyword;

                page = 1;
                memberListAdapter.clear();
                loadCurrentPage();

                refreshLayout.setEnableLoadMore(true);
                break;
        }
    }

    public int getCurrType() {
        return viewType;
    }

    /**
     * Returns a new list of chosen department ids, so changing it does not touch the selection.
     */
    public ArrayList<String> getSelectOrgs() {
        if (selectedOrgs == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(selectedOrgs.keySet());
    }

    /**
     * Returns a new list of directly chosen user ids, which includes selfId while the self entry
     * stays in the map.
     */
    public ArrayList<String> getSelectUsers() {
        if (selectedUsers == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(selectedUsers.keySet());
    }

    // 加载更多 仅搜索时分页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (viewType == 2) {
            loadCurrentPage();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The adapter is cleared here, so rows from before the refresh never remain.
        page = 1;
        memberListAdapter.clear();
        requestToken = System.currentTimeMillis();
        // Reloads what the current mode shows under the new token: the open org's sub-orgs and
        // users, the users for a null org id in mode 0, or search page 1. In mode 1 without a
        // currentOrg the list is only cleared. Mode 0 does not reload the top orgs here.
        if (viewType == 1 && currentOrg != null) {  // 部门成员
            if (currentOrg.isHasChildren()) {
                dataLoader.loadSubOrgs(currentOrg.getId(), null, requestToken);
            }
            dataLoader.loadOrgUsers(currentOrg.getId(), requestToken);
        } else if (viewType == 0) {
            dataLoader.loadOrgUsers(null, requestToken);   // 顶级部门
        } else if (viewType == 2) {
            loadCurrentPage();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back label pops orgPath. The popped parent becomes currentOrg and is reloaded, and
        // the label shows the next ancestor or the root title; with an empty path it returns to
        // mode 0.
        if (id == R.id.pre_level) {
            if (orgPath.size() > 0) {
                page = 1;
                memberListAdapter.clear();
                currentOrg = orgPath.get(0);
                orgPath.remove(0);
                requestToken = System.currentTimeMillis();
                if (currentOrg.isHasChildren()) {
                    dataLoader.loadSubOrgs(currentOrg.getId(), null, requestToken);
                }
                dataLoader.loadOrgUsers(currentOrg.getId(), requestToken);
                setLevelNames(orgPath.size() > 0 ? orgPath.get(0).getName() : "组织架构", currentOrg.getName());
            } else {
                switchType(0, null);
            }
        } else if (id == R.id.select_all_container || id == R.id.select_all) {
            // The new state is the inverse of the box, so tapping either the row or the box
            // toggles it. The limit uses the adapter's countMembers(): with maxSelect 10, a count
            // of 4 and 7 members, 4 + 7 = 11 is refused and nothing changes.
            boolean checked = !selectAll.isChecked();
            if (checked && maxSelect > 0 && selectedCount + memberListAdapter.countMembers() > maxSelect) {
                ToastUtil.showToast("最多只能选择" + maxSelect + "人");
                return;
            }
            selectAll.setChecked(checked);
            memberListAdapter.selectAll(checked);
            if (checked) {
                for (ConferenceMemberSelectItem item : memberListAdapter.getItems()) {
                    if (item.getType() == 1) {  // 人名
                        if (!(selectedUsers.containsKey(item.getId()) || selectedOrgs.containsKey(item.getDepId()))) {
                            selectedUsers.put(item.getId(), item);
                            selectedCount++;
                        }
                    } else {
                        // Department rows join selectedOrgs only when orgSelectable is set;
                        // otherwise they are left out of the selection maps.
                        if (orgSelectable) {    // 部门
                            if (!selectedOrgs.containsKey(item.getId())) {
                                selectedOrgs.put(item.getId(), item);
                                selectedCount += item.getCount();
                                List<String> needRemove = new ArrayList<>();
                                // 追加部门的时候 从选择人员中移除 已添加到部门的人员
                                for (String key : selectedUsers.keySet()) {
                                    if (item.getId().equals(selectedUsers.get(key).getDepId())) {
                                        needRemove.add(key);
                                    }
                                }
                                for (String key : needRemove) {
                                    selectedUsers.remove(key);
                                    selectedCount--;
                                }
                            }
                        }
                    }
                }
            } else {
                // Clearing walks every listed row. Departments are removed along with their
                // counts. The first listed user of a chosen department releases it and turns that
                // department's other listed users into direct picks, and later iterations remove
                // those picks one by one. Other direct picks are simply removed.
                for (ConferenceMemberSelectItem item : memberListAdapter.getItems()) {
                    if (item.getType() == 0) {  // 部门
                        if (selectedOrgs.containsKey(item.getId())) {
                            selectedOrgs.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                        continue;
                    }

                    if (selectedOrgs.containsKey(item.getDepId())) {   // 从所属部门中移除
                        selectedOrgs.remove(item.getDepId());
                        // 在所属部门中移除之后 反选所有的人名
                        for (ConferenceMemberSelectItem n : memberListAdapter.getItems()) {
                            if (n.getType() == 1 && !selectedUsers.containsKey(n.getId()) && !n.getId().equals(item.getId())
                                    && item.getDepId().equals(n.getDepId())) {
                                selectedUsers.put(n.getId(), n);
                            }
                        }
                        selectedCount -= item.getCount();
                    } else {    // 普通人名
                        if (selectedUsers.containsKey(item.getId())) {
                            selectedUsers.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    }
                }
            }
            if (selectCountCallback != null) {
                selectCountCallback.onSelectedCountChanged(selectedCount);
            }
        }
    }

    /**
     * Registers the receiver of count changes. It is not called here, only after later toggles.
     */
    public void setCallback(SelectCountCallback callback) {
        this.selectCountCallback = callback;
    }

    /**
     * Zero or a negative value disables the limit. A selection already above a new limit is left
     * as it is.
     */
    public void setMax(int max) {
        this.maxSelect = max;
    }

    /**
     * Replaces the direct user picks, including the seeded self entry, with the given items keyed
     * by id; for duplicate ids the last item wins. The count becomes the map size, so each user
     * counts as one and chosen departments are not added in.
     */
    public void setSelectUsers(List<ConferenceMemberSelectItem> users) {
        selectedUsers.clear();
        for (ConferenceMemberSelectItem item : users) {
            selectedUsers.put(item.getId(), item);
        }
        selectedCount = selectedUsers.size();
    }

    /**
     * Receives selectedCount after each accepted change from a row toggle or from select-all.
     */
    public interface SelectCountCallback {
        void onSelectedCountChanged(int count);
    }

    /**
     * Receives the users gathered by token -1 loads once pendingLoads reaches zero.
     */
    public interface UsersSelectListener {
        void onUsersSelected(ArrayList<ConferenceMemberSelectItem> users);
    }

    /**
     * Stores whether select-all may pick departments and passes the same flag to the adapter as
     * its select mode.
     */
    public void setOrgSelectable(boolean selectable) {
        this.orgSelectable = selectable;
        memberListAdapter.setSelectMode(selectable);
    }
}
