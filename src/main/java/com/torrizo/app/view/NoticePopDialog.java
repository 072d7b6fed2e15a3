/*
 * Declares a BaseDialog subtype whose only constructor is protected and passes null to the base.
 */
package com.torrizo.app.view;

import com.selveno.bdviews.dialog.BaseDialog;

public class NoticePopDialog extends BaseDialog {
    protected NoticePopDialog() {
        super(null);
    }
}
