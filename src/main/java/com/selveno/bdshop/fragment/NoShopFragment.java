package com.selveno.bdshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.function.NetErrView;

/**
 * Stands in the shop tab while the shop's address is unknown: a message and a retry button that
 * tells the listener, which loads the shop settings again.
 */
public class NoShopFragment extends BaseFragment {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public OnRetryClickListener retryListener;

    public void setListener(OnRetryClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * The page is built in code, so there is no layout resource.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NetErrView view = new NetErrView(inflater.getContext());
        view.messageView.setText("暂未获取到店铺信息");
        view.setClickListener(new NetErrView.ClickListener() {
            @Override
            public void onClick() {
                if (retryListener != null) {
                    retryListener.onRetryClick();
                }
            }
        });
        return view;
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public void initView(View v) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPageResume() {
    }
}
