/*
 * An EditText whose getValue hands back the field's live Editable rather than a String copy of the
 * text.
 */
package com.selveno.bdshop.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field of the shop form: the legal person's details.
 */
public class TextEditView2 extends AppCompatEditText {

    public TextEditView2(Context context) {
        super(context);
    }

    public TextEditView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text entered.
     */
    public Editable getValue() {
        // This is the widget's own buffer, so later typing changes what the caller holds. Call
        // toString on it for a fixed value.
        return getText();
    }
}
