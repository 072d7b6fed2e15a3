/*
 * A dialog pinned to the bottom of the screen that shows the voice layout and can only be closed
 * through its close button. onCreate sets the layout, makes the window background transparent,
 * stretches it full width near the bottom edge and turns off cancelling. It then wires the button
 * to onClick, which calls the StopListener if one is set and dismisses the dialog.
 */
package app.voice.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selveno.bdelements.R;

public class VoiceDialog extends Dialog implements View.OnClickListener {
    public ImageView closeButton;
    public VoiceDialog.StopListener stopListener;

    public VoiceDialog(@NonNull Context context) {
        super(context);
    }

    public void setStopListener(VoiceDialog.StopListener stopListener){
        this.stopListener = stopListener;
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.voice_dialog_close){
            if(stopListener!=null) stopListener.stop();
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vioce_dialog);

        closeButton = findViewById(R.id.voice_dialog_close);

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With bottom gravity, y is the offset in pixels up from the bottom edge.
        layoutParams.y=30;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // The back key and outside taps no longer dismiss the dialog, so stop cannot be skipped by
        // those routes.
        setCancelable(false);

        closeButton.setOnClickListener(this);
    }

    public interface StopListener{
        void stop();
    }
}
