/*
 * Lets the user pick conference participants in a ConferenceMultiView, by browsing or by
 * searching, and forwards the chosen users and organisations to ConferenceConfigActivity. initData
 * inflates the layout and binds the views, and initViews wires them, so initViews relies on
 * initData having run first. The multi view reports a current type. Both the title back button and
 * the system back key close the activity only at type 0; at any other type they ask the view to go
 * back one step. Every edit to the search box, and the keyboard's search action, switches the view
 * to type 2 with the current text.
 */
package com.selveno.bdconference.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.theme3.StatusBarUtil;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdconference.view.ConferenceMultiView;

public class ConferenceCreateActivity extends NeedLoginActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConferenceCreateActivity.class));
    }

    @Override
    public void onLoginChecked() {

    }

    public CommonTitleView titleView;

    public EditText searchEdit;

    public ConferenceMultiView multiView;

    public TextView selectedListText;
    public TextView confirmButton;

    /**
     * Last count reported by the multi view. It is 0 until the view's first callback.
     */
    public int selectedCount = 0;

    @Override
    public void initViews() {
        titleView.setTitle("发起会议");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                if (multiView.getCurrType() == 0) {
                    finish();
                } else {
                    multiView.goBack();
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        multiView.switchType(0, null);
        multiView.setOrgSelectable(true);
        multiView.setCallback(new ConferenceMultiView.SelectCountCallback() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                ConferenceCreateActivity.this.selectedCount = selectedCount;
                // For example, a count of 3 shows "3人" and enables confirm. A count of 0 disables
                // it again, so an emptied selection cannot be forwarded.
                selectedListText.setText(ConferenceCreateActivity.this.selectedCount + "人");
                if (selectedCount > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, deletions included, so the query passed to the view
                // always matches the box. Clearing the box still switches to type 2, with an empty
                // string.
                multiView.switchType(2, searchEdit.getText().toString());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are read when confirm is pressed, so they reflect the selection at
                // that moment.
                ConferenceConfigActivity.start(ConferenceCreateActivity.this, multiView.getSelectUsers(), multiView.getSelectOrgs());
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to default handling. The keyboard is hidden first, and then the search runs
                // again with the current text, which afterTextChanged has normally already sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {//如果开启
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//关闭软键盘
                    }
                    multiView.switchType(2, searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_conference_create);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title_view);
        searchEdit = findViewById(R.id.search);
        multiView = findViewById(R.id.multi_view);
        selectedListText = findViewById(R.id.selected_list);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    public void onBackPressed() {
        // Mirrors onBackClick, so the hardware back key and the title arrow behave the same at
        // every type.
        if (multiView.getCurrType() == 0) {
            super.onBackPressed();
        } else {
            multiView.goBack();
        }
    }
}
