/*
 * A text view that is its own click listener. setActivity and setOptionData must be called before
 * the first tap, because onClick builds the popup from the activity and the current options. Each
 * tap builds a fresh BottomSelectPopup of the options' string labels. Picking a row stores that
 * option in selectObj, shows its label and closes the popup.
 */
package com.selveno.bdviews.choose;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import adapter.ButtonOptionAdapter;
import popup.BottomSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen option; a tap lists the options at the bottom of the activity's window to
 * choose from. Options are shown by their toString().
 */
public class TypeChooseView<T> extends AppCompatTextView implements View.OnClickListener {

    public Activity activity;
    public final List<T> options = new ArrayList<>();
    public T selectObj;
    public BottomSelectPopup popup;

    public TypeChooseView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public TypeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public TypeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * The activity whose window shows the option list.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOptionData(List<T> data) {
        options.clear();
        // Only the option list changes: selectObj and the text shown are not cleared, so an
        // earlier choice stays until a new pick.
        options.addAll(data);
    }

    /**
     * The chosen option, or null while none is chosen.
     */
    public T getSelectObj() {
        return selectObj;
    }

    @Override
    public void onClick(View v) {
        // Built from options in order, so index i of labels and of options refer to the same
        // option. It is final so the callback can read it.
        final List<String> labels = new ArrayList<>();
        for (T option : options) {
            // String.valueOf renders a null option as "null" instead of throwing.
            labels.add(String.valueOf(option));
        }
        popup = new BottomSelectPopup(activity, labels, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
            @Override
            public void onClick(int position) {
                // The popup's position indexes options directly: picking row 2 stores
                // options.get(2) and shows labels.get(2).
                selectObj = options.get(position);
                setText(labels.get(position));
                popup.dismiss();
            }
        });
        // Shown at the bottom of the activity's decor view, so a null activity makes the tap
        // throw.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
