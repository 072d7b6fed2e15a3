package com.selveno.bdbase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.ShareItem;

import java.util.List;

public class SharePopupWindow extends PopupWindow {
    public final ShareAdapter adapter;

    public SharePopupWindow(Activity activity, List<ShareItem> shareItems) {
        super(activity);
        View shareView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_pop_view, null);
        TextView cancel  = shareView.findViewById(R.id.cancel);
        RecyclerView rv = shareView.findViewById(R.id.recyclerview);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        rv.setLayoutManager(manager);
        adapter = new ShareAdapter(activity,shareItems);
        rv.setAdapter(adapter);

        // 设置弹框Mainview
        setContentView(shareView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
//		使其聚集
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
//		设置出入动画
        setAnimationStyle(R.style.bottom_spread_anim_style);
    }

    public void setItemClickListener(ShareAdapter.ShareItemListener listener){
        adapter.setShareItemListener(listener);
    }

}
