/*
 * A dialog that lists report types in a RecyclerView and passes the one the user picks to a
 * TypeSelectListener. initView inflates the layout and starts ReportTypeLoader; when loading
 * succeeds, its callback replaces the types list and refreshes the adapter. Tapping a row stores
 * its position in selectedIndex. The adapter uses that index to mark the row, and
 * updateConfirmState uses it to make confirm clickable. Confirm then hands
 * types.get(selectedIndex) to the listener. Each show clears the selection, so a reopened dialog
 * starts with nothing chosen.
 */
package com.selveno.bdreport.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.report.ReportTypeLoader;
import app.toast.ToastUtil;

import com.selveno.bdreport.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import callback.RoomListListener;

/**
 * 举报弹框
 */
public class ReportView extends BaseDialog implements View.OnClickListener {

    public RecyclerView typesList;
    public TypeAdapter adapter;
    public ReportTypeLoader presenter;
    /**
     * Starts as an empty list so getItemCount works before loading finishes; a successful load
     * replaces it with the loader's list.
     */
    public List<ReportType> types;

    public TextView confirmButton;
    public ImageView closeButton;

    // 已选中的index
    public int selectedIndex = -1;

    public TypeSelectListener listener;

    public ReportView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton){
            // 点击关闭
            dismiss();
        } else if(v == confirmButton){
            // 如果被选中了
            if(selectedIndex>=0 && types!=null && listener!=null){
                // Confirm does nothing until a row is chosen and a listener is set, and it does
                // not close the dialog itself; ReportController's listener hides it.
                listener.onTypeSelected(types.get(selectedIndex));
            }
        }
    }

    @Override
    public void show() {
        // Clearing the selection after showing means a reopened dialog has no row marked and
        // confirm is unclickable.
        super.show();
        // 重置选中状态
        resetSelection();
    }

    public final void initView(Context context){
        setContentView(R.layout.view_report);

        typesList = findViewById(R.id.report_types);

        confirmButton = findViewById(R.id.report_confirm);
        closeButton = findViewById(R.id.report_close);

        applyDefaultLayout(true, Gravity.BOTTOM);

        types = new ArrayList<>();

        // This runs before the adapter exists, so only the confirm button is reset here;
        // resetSelection skips the adapter while it is null.
        resetSelection();

        typesList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TypeAdapter();
        typesList.setAdapter(adapter);

        // On failure only a toast is shown, and the current list (empty at first) stays.
        presenter = new ReportTypeLoader(context, new RoomListListener<ReportType>() {
            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess(List<ReportType> list) {
                types = list;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
            }
        });
        // Types load once per dialog instance, here at construction; show does not load them
        // again.
        presenter.loadReportTypes();

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public final void resetSelection() {
        selectedIndex = -1;
        if (confirmButton != null) {
            confirmButton.setClickable(false);
            confirmButton.setSelected(false);
        }
        // The adapter is still null on the call made from initView, because that call comes before
        // the adapter is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected state and clickability both follow selectedIndex >= 0; for example, -1 disables
     * confirm and 0 enables it.
     */
    public final void updateConfirmState() {
        confirmButton.setSelected(selectedIndex >= 0);
        confirmButton.setClickable(selectedIndex >= 0);
    }

    public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {
        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_type_item, parent, false);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final TypeViewHolder holder, int position) {
            final ReportType type = types.get(position);
            holder.typeText.setText(type.getName());

            // Only the row whose position equals selectedIndex is marked; at -1 no row is marked.
            holder.typeText.setSelected(position==selectedIndex);

            // The position is read from the holder when the row is clicked, not when it was bound.
            // If the holder has no position, this yields NO_POSITION (-1) and leaves nothing
            // selected.
            holder.typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击选项
                    selectedIndex = holder.getAbsoluteAdapterPosition();
                    // Rebinding every row clears the mark on the old row and sets it on the new
                    // one.
                    notifyDataSetChanged();
                    updateConfirmState();
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.type_text);
        }
    }

    /**
     * 设置选中举报类型后的回调
     */
    public void setTypeListener(TypeSelectListener listener){
        this.listener = listener;
    }

    public interface TypeSelectListener {

        void onTypeSelected(ReportType type);
    }
}
