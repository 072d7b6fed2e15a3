package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.adapter.CommendUserAdapter;
import com.selveno.bdprofile.entity.CommendUser;

import java.util.List;

import app.toast.ToastUtil;
import app.user.CommendUserTask;
import app.user.FollowRequester;

/**
 * A horizontal row of users recommended to follow, each with a follow button. It loads the first
 * page of recommendations the first time it is attached, and again on refresh.
 */
public class UserCommendHorizontal extends RecyclerView {

    public static final int PAGE_SIZE = 10;

    public final CommendUserAdapter adapter;
    public CommendUserTask loader;
    public FollowRequester followRequester;

    public UserCommendHorizontal(@NonNull Context context) {
        this(context, null);
    }

    public UserCommendHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCommendHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setNestedScrollingEnabled(false);
        adapter = new CommendUserAdapter(context);
        adapter.setListener(new CommendUserAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String id, int position, int msgType) {
                followRequester.follow(id, position, msgType);
            }
        });
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loader == null) {
            refresh();
        }
    }

    /**
     * Loads the first page of recommendations again, replacing the users shown.
     */
    public void refresh() {
        if (loader == null) {
            Context context = getContext();
            LifecycleOwner owner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
            followRequester = new FollowRequester(new FollowRequester.FollowCallback() {
                @Override
                public void onSuccess(String userId, int position) {
                    adapter.toggleFollow(userId);
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }
            }, owner, context);
            loader = new CommendUserTask(context, owner, new CommendUserTask.CommendUserCallback() {
                @Override
                public void onSuccess(List<CommendUser> users) {
                    adapter.replaceUsers(users);
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
        loader.loadCommendUsers(1, PAGE_SIZE);
    }

    /**
     * The user with this id was followed or unfollowed elsewhere; if the row shows that user, its
     * follow button is flipped to match.
     */
    public void onFollowChanged(String userId) {
        adapter.toggleFollow(userId);
    }
}
