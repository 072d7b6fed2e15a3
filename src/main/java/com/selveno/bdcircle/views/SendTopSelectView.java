/*
 * Drop-down picker of circles: a list of rows over an outer view, opened and closed by animating
 * the list height between zero and maxHeight while fading the outer view over 300 ms. setList
 * replaces the rows and recomputes maxHeight, and both animators read maxHeight on every frame, so
 * a new list affects the next animation. Tapping a row records it as the selection and reports it
 * to the listener, while setSelect records one without reporting.
 */
package com.selveno.bdcircle.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dimen.DimenUtil;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子选择器
 */
public class SendTopSelectView extends LinearLayout {
    public Context context;
    /**
     * setList replaces this with the caller's own list object, not a copy.
     */
    public List<CircleDetail> items = new ArrayList<>();
    /**
     * Null until a row is tapped or setSelect is called.
     */
    public CircleDetail selected;
    public RecyclerView recyclerView;
    public View outView;
    public int maxHeight;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public OnSelectListener listener;

    public SendTopSelectView(Context context) {
        this(context, null);
    }

    public SendTopSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendTopSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SendTopSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dailog_send_top_select, this);
        recyclerView = findViewById(R.id.select_list);
        outView = findViewById(R.id.out);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CircleAdapter());
        // Upper limit for the list height. setList keeps it at or below this value.
        maxHeight = DimenUtil.dp2px(context, 500);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public CircleDetail getSelect() {
        return selected;
    }

    public void setList(List<CircleDetail> detailList) {
        // A null list is ignored; the previous rows and height remain.
        if (detailList == null) return;
        this.items = detailList;
        // 80 dp per row, capped at 500 dp. Example: 3 circles at 3x density give
        // min(720, 1500) = 720 px. A later, longer list can raise it up to the cap.
        maxHeight = Math.min(detailList.size() * DimenUtil.dp2px(context, 80), DimenUtil.dp2px(context, 500));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setSelect(int index) {
        // index must be valid for the current list, and the listener is not called.
        this.selected = items.get(index);
    }

    public void hide() {
        // The animator is built once and reused, so repeated hide calls restart the same
        // animation.
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.setDuration(300);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Example: maxHeight 720 at value 0.5 gives a 360 px list.
                    int h = (int) (maxHeight * value);
                    recyclerView.getLayoutParams().height = h;
                    recyclerView.requestLayout();
                    outView.setAlpha(value);
                    // The view goes GONE only when the computed height truncates to zero, normally
                    // on the last frame; with an empty list maxHeight is 0, so it happens on the
                    // first frame.
                    if (h == 0) setVisibility(GONE);
                }
            });
        }
        hideAnimator.start();
    }

    public void show() {
        // Stops a running hide so its listener cannot set the view GONE partway through showing.
        if (hideAnimator != null) hideAnimator.cancel();
        // Made visible before animating, since a finished hide left it GONE.
        setVisibility(VISIBLE);
        if (showAnimator == null) {
            // Always grows from zero, even when a hide was cancelled midway.
            showAnimator = ValueAnimator.ofFloat(0f, 1f);
            showAnimator.setDuration(300);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    int h = (int) (maxHeight * value);
                    recyclerView.getLayoutParams().height = h;
                    recyclerView.requestLayout();
                    outView.setAlpha(value);
                }
            });
        }
        showAnimator.start();
    }

    public static class CircleHolder extends RecyclerView.ViewHolder {
        public TextView nameText, describeText;
        public ImageView icon;

        public CircleHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ct_img);
            nameText = itemView.findViewById(R.id.ct_t1);
            describeText = itemView.findViewById(R.id.ct_t2);
        }
    }

    public class CircleAdapter extends RecyclerView.Adapter<CircleHolder> {

        @NonNull
        @Override
        public CircleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.asdk_item_circle_top_select, parent, false);
            return new CircleHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull CircleHolder holder, int position) {
            // position indexes the list last passed to setList.
            CircleDetail detail = items.get(position);
            ImageLoader.load(context, detail.getIcon(), holder.icon);
            holder.nameText.setText(detail.getName());
            holder.describeText.setText(detail.getDescribes());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection and the listener both get the row's detail captured at bind
                    // time.
                    selected = detail;
                    if (listener != null) listener.onSelect(selected);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnSelectListener {
        void onSelect(CircleDetail item);
    }
}
