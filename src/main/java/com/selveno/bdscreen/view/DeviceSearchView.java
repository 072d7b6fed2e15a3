/*
 * Shows a full-screen, cancelable dialog that lists the cast receivers reported to it and passes
 * user actions to one DeviceSearchListener. Construction inflates the layout, hooks up the refresh
 * and close buttons, attaches an inner adapter that reads the dialog's devices list directly, and
 * then applies the window style. Callers report progress through setSearchState and results
 * through setDevices, and both rewrite the status line. Refresh, close and row taps go nowhere
 * until setListener is called.
 */
package com.selveno.bdscreen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdscreen.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchView extends AppCompatDialog implements View.OnClickListener {
    public ImageView refreshButton;
    public ImageView closeButton;
    public TextView statusText;
    public AVLoadingIndicatorView loadingView;
    public RecyclerView deviceList;
    public DeviceAdapter adapter;

    /**
     * Shared with DeviceAdapter, which reads this field whenever it counts or binds rows;
     * setDevices swaps in the caller's list instance rather than filling this one.
     */
    public List<LelinkServiceInfo> devices = new ArrayList<>();
    public DeviceSearchListener listener;

    public DeviceSearchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Views are looked up only after setContentView supplies the layout that holds them, and the
     * LinearLayoutManager stacks the device rows vertically.
     */
    public final void initView(Context context) {
        setContentView(R.layout.view_device_search);

        statusText = findViewById(R.id.bdscreen_device_search_text);
        deviceList = findViewById(R.id.bdscreen_device_list);
        refreshButton = findViewById(R.id.bdscreen_device_refresh);
        closeButton = findViewById(R.id.bdscreen_device_close);
        loadingView = findViewById(R.id.bdscreen_loading);

        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        adapter = new DeviceAdapter();
        deviceList.setAdapter(adapter);
        deviceList.setLayoutManager(new LinearLayoutManager(context));

        //initWindow
        applyWindowStyle();
    }

    /**
     * A null list is treated as empty, which selects the no-devices message; the loading indicator
     * is hidden in both cases.
     */
    public void setDevices(List<LelinkServiceInfo> devices) {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        if (devices.size() == 0) {
            statusText.setText("没有找到可用设备");
        } else {
            statusText.setText("搜索完成");
        }
        // The field must be replaced before notifyDataSetChanged, because the adapter rereads
        // devices when it rebinds.
        this.devices = devices;
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by reference, and each tap is dropped while no listener is
        // set.
        if (v == refreshButton) {
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (v == closeButton) {
            if (listener != null) {
                listener.close();
            }
        }
    }

    /**
     * Makes the dialog fill the screen with gravity FILL plus MATCH_PARENT width and height; the
     * attributes object is edited and then passed back through setAttributes so the new size is
     * applied.
     */
    public void applyWindowStyle() {
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.FILL);
        window.setBackgroundDrawableResource(R.drawable.trans_full_bg);
        window.setWindowAnimations(R.style.device_spread_anim_style);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        DeviceSearchView.this.getWindow().setAttributes(wl);
    }

    public void setListener(DeviceSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static, so it reads the enclosing dialog's current devices and listener at each call
     * instead of holding copies.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            LelinkServiceInfo info = devices.get(position);
            holder.nameText.setText(info.getName());
            // Each bind installs a new click handler tied to that row's entry; the listener is
            // read at tap time, so one set after binding still receives the selection.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeviceSelected(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_name);
        }
    }

    public interface DeviceSearchListener {
        void onRefresh();

        void onDeviceSelected(LelinkServiceInfo info);

        void close();
    }

    /**
     * -1 and -2 share one failure text, and 2, 3 and 4 each set their own text; all five hide the
     * loading indicator. Any other value, such as 0 or 1, shows the searching text and leaves the
     * indicator as it is.
     */
    public void setSearchState(int state) {
        switch (state) {
            case -1:
            case -2:
                statusText.setText("认证失败");
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                statusText.setText("搜索中止");
                loadingView.setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText("搜索超时，请检查网络");
                loadingView.setVisibility(View.GONE);
                break;
            case 4:
                statusText.setText("无可用网络");
                loadingView.setVisibility(View.GONE);
                break;
            default:
                statusText.setText("正在搜索可投屏设备");
        }
    }
}
