package com.selveno.bdpdf.view;

import android.content.Context;

import com.selveno.bdviews.loading.CenterLoadingDialog;

/**
 * Spinner with a message, shown while a submission is being dealt with.
 */
public class DealingView extends CenterLoadingDialog {

    public DealingView(Context context) {
        super(context, null, null);
    }
}
