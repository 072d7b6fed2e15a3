/*
 * Notice popup built on BaseDialog. init sets the layout and finds the text and close views.
 * bindContent then fills the text and wires both clicks, so it must be called before the dialog
 * responds to taps.
 */
package com.torrizo.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrizo.app.R;

import com.selveno.bdviews.dialog.BaseDialog;

import app.bridge.AppRouter;

public class NoticePopDialog2 extends BaseDialog {
    public Context context;
    public TextView textView;
    public ImageView closeIcon;
    public NoticePopDialog2(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        this.context=context;
        setContentView(R.layout.view_notice_pop);
        // The layout must contain the text and close ids.
        textView=findViewById(R.id.text);
        closeIcon=findViewById(R.id.close);
    }

    /**
     * Each call replaces both listeners; tapping the text opens url through AppRouter with the
     * stored context and then dismisses the dialog.
     */
    public void bindContent(String content, String url){
        textView.setText(content);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(url,context);
                dismiss();
            }
        });
    }
}
