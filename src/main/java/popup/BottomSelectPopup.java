/*
 * Inflates a bottom sheet with a list and a cancel control, backs the list with a
 * ButtonOptionAdapter built from the given options, and applies the size and animation the caller
 * asks for. addOption and setOnItemClickListener forward straight to that single adapter, so
 * options and the listener can be supplied at any time after construction. The cancel control only
 * dismisses the popup.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdviews.R;

import adapter.ButtonOptionAdapter;

import java.util.List;

/**
 * Bottom sheet listing options with a cancel row. Adding options and item clicks are handled by
 * the adapter.
 */
public class BottomSelectPopup extends PopupWindow {
    public ButtonOptionAdapter adapter;

    public BottomSelectPopup(Activity activity , List<String> options, int width,int height){
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_pop_view,null);
        TextView cancelView = view.findViewById(R.id.cancel);
        ListView listView = view.findViewById(R.id.list);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSelectPopup.this.dismiss();
            }
        });

        // The adapter is created with a null last argument, so no option listener exists until
        // setOnItemClickListener supplies one.
        adapter = new ButtonOptionAdapter(activity,R.layout.bottom_select_item,options,null);
        listView.setAdapter(adapter);

        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation style must be set before the popup is shown to take effect on that
        // showing.
        this.setAnimationStyle(R.style.bottom_spread_anim_style);
    }

    /**
     * Adds the option unless it is listed already; the adapter holds the option list.
     */
    public void addOption(String option){
        adapter.addOption(option);
    }

    public void setOnItemClickListener(ButtonOptionAdapter.OnOptionClickListener listener){
        adapter.setOnOptionClickListener(listener);
    }
}
