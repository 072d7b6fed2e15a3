/*
 * Hosts the paged participant grid: a ViewPager of MeetingPageView pages, a row of page dots, a
 * speaker banner and a full-screen view for one user. rebuildPages splits RtcManager's member list
 * into pages of pageSize (4 or 9), adds one dot per page, marks the current page as shown and
 * reports its users to RtcManager; a page swipe does the same for the new page. The per-user
 * updates map a user's index in RtcManager's list to a page and a tile by dividing by pageSize.
 * That mapping holds only while the pages mirror that list. Full-screen state is RtcManager's
 * full-screen user id, and MeetingPagerListener receives mode changes, camera reversal and member
 * selection.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dimen.DimenUtil;
import app.rtc2.RtcManager;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.List;

public class MeetingPagerView extends RelativeLayout {
    public Context context;
    public ViewPager viewPager;
    public MeetingPagerAdapter pagerAdapter;
    public MeetingPageView.ItemListener pageItemListener;
    public List<MeetingPageView> pages;
    /**
     * Page count from the last rebuild. The adapter's getCount reads it, so it must be updated
     * before notifyDataSetChanged.
     */
    public int pageCount = 0;
    /**
     * Tiles per page, 4 or 9. It is also passed to each page as its size, which picks two or three
     * columns there.
     */
    public int pageSize = 4;
    /**
     * Set to the view's width once layout has run, which makes the pager square; it is zero until
     * then.
     */
    public int pageHeight;
    /**
     * Id of the user shown in the speaking banner, or null when there is none.
     */
    public String speakerUserId;
    public RtcManager meetingManager;
    public MeetingPagerListener listener;
    public LinearLayout pointsContainer;
    public TextView speakerNameView;
    public LinearLayout speakingView;//当前为发言人时显示
    public MeetingStartFullView fullScreenView;

    public MeetingPagerView(Context context) {
        super(context);
        init(context);
    }

    public MeetingPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reverse of setLayoutType: a page size of 9 maps to 2 and anything else to 1.
     */
    public int getLayoutType() {
        if (pageSize == 9) {
            return 2;
        } else {
            return 1;
        }
    }

    public final void init(Context context) {
        this.context = context;
        meetingManager = RtcManager.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_multi, this);
        viewPager = findViewById(R.id.meeting_viewpager);
        pointsContainer = findViewById(R.id.pager_points);
        speakerNameView = findViewById(R.id.speaker);
        speakingView = findViewById(R.id.speaking_view);
        fullScreenView = findViewById(R.id.full_screen);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        pages = new ArrayList<>();
        pagerAdapter = new MeetingPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tells RtcManager which users are now visible, then moves the shown flag and the
                // enabled dot to the new page.
                meetingManager.updateShowingMembers(pages.get(position).getUsers(), System.currentTimeMillis());
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //点击全屏区域时通知监听器
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Mode 0 is sent when the full-screen view is clicked; exitFullScreen sends
                    // mode 1.
                    listener.onModeChanged(0);
                }
            }
        });
        // Posting defers the read until after layout, so getWidth returns the real width; the
        // pager's height is then set to match it.
        post(new Runnable() {
            @Override
            public void run() {
                pageHeight = getWidth();
                viewPager.getLayoutParams().height = pageHeight;
            }
        });
        // Shared by every page: a tile click opens that user full screen, and a camera reverse is
        // passed on to the outer listener.
        pageItemListener = new MeetingPageView.ItemListener() {
            @Override
            public void onItemClick(String targetUserId) {
                showFullScreenUser(targetUserId);
            }

            @Override
            public void onReverseCamera() {
                if (listener != null) {
                    listener.onReverseCamera();
                }
            }
        };
        fullScreenView.setListener(new MeetingStartFullView.MemberSelectListener() {
            @Override
            public void onMemberSelected(MeetingMember member) {
                if (listener != null) {
                    listener.onMemberClick(member);
                }
            }
        });
    }

    /**
     * Leaves full screen before rebuilding, while the old pages still exist to take the user's
     * tile back.
     */
    public void resetPages() {
        exitFullScreen();
        beforeRebuild();
        rebuildPages();
    }

    public void refreshPages() {
        beforeRebuild();
        rebuildPages();
        //刷新全屏用户类型显示
        if (meetingManager.getFullScreenUserId() != null) {
            fullScreenView.updateTagAndMic();
        }
    }

    public final void beforeRebuild() {
    }

    /**
     * Returns early on a null or empty member list, so the old pages stay. Page count uses ceiling
     * division: 10 members at page size 4 give (10 + 3) / 4 = 3 pages holding members 0 to 3, 4 to
     * 7 and 8 to 9. Each rebuild creates new page views, and getItemPosition reports the old ones
     * as POSITION_NONE so the pager drops them.
     */
    public void rebuildPages() {
        List<MeetingMember> members = meetingManager.getMembers();
        if (members == null || members.size() == 0) {
            return;
        }
        pageCount = (members.size() + pageSize - 1) / pageSize;
        pages.clear();
        pointsContainer.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            MeetingPageView pageView = new MeetingPageView(context);
            pageView.setItemListener(pageItemListener);
            int end = (i + 1) * pageSize;
            if (end > members.size()) {
                end = members.size();
            }
            pageView.setMembers(members.subList(i * pageSize, end), pageSize, pageHeight);
            pages.add(pageView);
            View pointView = createPointView(i);
            pointsContainer.addView(pointView);
        }
        // Keeps the pager's position if it still exists. Otherwise it clamps to the last page; for
        // example, from page 3 with only 2 pages left it moves to index 1.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= pages.size()) {
            currentIndex = pages.size() - 1;
        }
        showPage(currentIndex);
        meetingManager.updateShowingMembers(pages.get(currentIndex).getUsers(), System.currentTimeMillis());
        // With a single page there is nothing to navigate, so the dots are hidden.
        if(pageCount == 1){
            pointsContainer.setVisibility(GONE);
        } else {
            pointsContainer.setVisibility(VISIBLE);
        }
        pagerAdapter.notifyDataSetChanged();
        if (meetingManager.getFullScreenUserId() != null) {
            //重建后,当前处于全屏模式,刷新全屏模式的成员信息
            if (fullScreenView != null) {
                fullScreenView.updateTagAndMic();
            }
        }
    }

    /**
     * Makes an 8 dp dot. Every dot after the first gets an 8 dp left gap and starts disabled;
     * showPage later enables only the dot of the shown page.
     */
    public final View createPointView(int index) {
        BaseImageView iv = new BaseImageView(context);
        iv.setBackgroundResource(R.drawable.pager_point);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 8.0f), DimenUtil.dp2px(context, 8.0f));
        if (index != 0) {
            lp.leftMargin = DimenUtil.dp2px(context, 8.0f);
            iv.setEnabled(false);
        }
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * Only the page at index gets show set to true, so only that page renews subscriptions while
     * binding video tiles.
     */
    public final void showPage(int index) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setShow(i == index);
        }
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            View view = pointsContainer.getChildAt(i);
            view.setEnabled(i == index);
        }
    }

    /**
     * Passing true hides the banner; passing false shows it only when a speaker is set.
     */
    public void setSpeakingVisible(boolean visible) {
        speakingView.setVisibility(!visible && speakerUserId != null ? VISIBLE : GONE);
    }

    /**
     * Does nothing for a null id or when that user is already full screen. Otherwise it leaves the
     * current full-screen user first, so that user's tile gets its view back, and then gives the
     * new id to fullScreenView.
     */
    public void showFullScreenUser(String targetUserId) {
        String fullUser = meetingManager.getFullScreenUserId();
        if (targetUserId != null && !targetUserId.equals(fullUser)) {
            if (fullUser != null) {
                exitFullScreen();
            }
            fullScreenView.setData(targetUserId);
        }
    }

    /**
     * setUserView and updateSubscribing both read the full-screen user id, so it is cleared only
     * after them. The subscription is kept only if that user is on the current page.
     */
    public void exitFullScreen() {
        // When the full-screen view is not visible the method returns at once, so calls outside
        // full screen do nothing.
        if(fullScreenView.getVisibility() != VISIBLE){
            return;
        }
        setUserView(meetingManager.getFullScreenUserId());
        // Membership is checked against the page in view, not against all pages.
        List<String> users = pages.get(viewPager.getCurrentItem()).getUsers();
        meetingManager.updateSubscribing(meetingManager.getFullScreenUserId(), users.contains(meetingManager.getFullScreenUserId()), System.currentTimeMillis());
        meetingManager.setFullScreenUserId(null);
        fullScreenView.hide();
        if (listener != null) {
            listener.onModeChanged(1);
        }
    }

    public boolean isFullScreenShown() {
        return fullScreenView.getVisibility() == VISIBLE;
    }

    /**
     * Any value other than 1 or 2 keeps the current page size, but the pages are still rebuilt.
     */
    public void setLayoutType(int layoutType) {
        switch (layoutType) {
            case 1:
                pageSize = 4;
                break;
            case 2:
                pageSize = 9;
                break;
        }
        rebuildPages();
    }

    public void setListener(MeetingPagerListener listener) {
        this.listener = listener;
    }

    /**
     * The speaker is cleared and the banner hidden when the id is null, when the member is not
     * found, or when the member has an empty display name.
     */
    public void setSpeaker(String userId) {
        speakerUserId = userId;
        if (userId == null) {
            speakingView.setVisibility(GONE);
            speakerNameView.setText("");
        } else {
            MeetingMember member = meetingManager.findMemberByUserId(userId);
            if (member == null || TextUtils.isEmpty(member.getShowName())) {
                speakerUserId = null;
                speakingView.setVisibility(GONE);
                speakerNameView.setText("");
            } else {
                speakingView.setVisibility(VISIBLE);
                speakerNameView.setText(member.getShowName());
            }
        }
    }

    /**
     * Maps the user's list index to a tile; for example, index 6 at page size 4 is page 1, tile 2.
     * A user not in the list makes every page refresh all its tiles. userId must not be null,
     * because equals is called on it at the speaker check.
     */
    public void setUserInfo(String userId) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        //刷新全屏用户信息
        String fullUser = meetingManager.getFullScreenUserId();
        if (fullUser != null && fullUser.equals(userId)) {
            fullScreenView.updateTagAndMic();
        }
        //刷新分页用户信息
        int index = meetingManager.indexOfMember(userId);
        if (index >= 0) {
            int pageIndex = index / pageSize;
            int itemIndex = index % pageSize;
            pages.get(pageIndex).setUserInfo(itemIndex);
        } else {
            for (MeetingPageView page : pages) {
                page.refreshAllUsers();
            }
        }
        //被禁言后,如果该用户为发言人,解除其发言人状态
        if (userId.equals(speakerUserId)) {
            MeetingMember member = meetingManager.findMemberByUserId(speakerUserId);
            if (member == null || !meetingManager.isAudioOn(member.getRtcId())) {
                speakerUserId = null;
                setSpeaker(null);
            }
        }
    }

    /**
     * Unlike setUserInfo, a user who is not found is ignored, with no refresh of all pages.
     */
    public void setUserStatus(String userId) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        //更新全屏用户状态显示
        String fullUser = meetingManager.getFullScreenUserId();
        if (fullUser != null && fullUser.equals(userId)) {
            fullScreenView.updateStatus();
        }
        //更新分页用户状态显示
        int index = meetingManager.indexOfMember(userId);
        if (index >= 0) {
            int pageIndex = index / pageSize;
            int itemIndex = index % pageSize;
            pages.get(pageIndex).setUserStatus(itemIndex);
        }
    }

    /**
     * Reloads the whole slice of the user's page from RtcManager but rebinds only that user's
     * tile. If the user is shown full screen, the id is passed to fullScreenView again so it picks
     * up the current view.
     */
    public void setUserView(String userId) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        int index = meetingManager.indexOfMember(userId);
        if (index >= 0) {
            int pageIndex = index / pageSize;
            int itemIndex = index % pageSize;
            pages.get(pageIndex).refreshRange(pageIndex * pageSize, (pageIndex + 1) * pageSize, itemIndex);
            String fullUser = meetingManager.getFullScreenUserId();
            if (fullUser != null && fullUser.equals(userId)) {
                fullScreenView.setData(fullUser);
            }
        }
    }

    /**
     * Serves the prebuilt pages from rebuildPages: instantiateItem adds the existing page view to
     * the container instead of creating one, and returns that view as the page's key.
     */
    public class MeetingPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MeetingPageView pageView = pages.get(position);
            container.addView(pageView);
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /*
        刷新时调用,已不在列表中的页面返回POSITION_NONE,使其被移除
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (pages.contains(object)) {
                return pages.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
    }

    /**
     * onModeChanged receives 0 when the full-screen view is clicked and 1 after full screen is
     * left; onMemberClick relays a selection made in the full-screen view.
     */
    public interface MeetingPagerListener {

        void onModeChanged(int mode);

        void onReverseCamera();

        void onMemberClick(MeetingMember member);
    }
}
