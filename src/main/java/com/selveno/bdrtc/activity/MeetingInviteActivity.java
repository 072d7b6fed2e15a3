/*
 * Lets the user pick meeting invitees in a ConferenceMultiView and returns them to the calling
 * activity as a result. Both launchers start the screen for a result, passing the current ids
 * under 'users' and a type of 0 or 1. initViews preselects those ids, and confirm sends the view's
 * selected set back under the same key with the type unchanged. Typing, or pressing search on the
 * keyboard, switches the view to mode 2 with the query. Back steps the view back until its current
 * type is 0, and then the screen closes. The selected counter, shown against the maximum from
 * MeetingConfig, follows the view's count callback.
 */
package com.selveno.bdrtc.activity;

import android.app.Activity;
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

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.view.CommonTitleView;
import com.selveno.bdrtc.view.ConferenceMultiView;

import java.util.ArrayList;
import java.util.Set;

import app.theme3.StatusBarUtil;

import config.MeetingConfig;

public class MeetingInviteActivity extends NeedLoginActivity {

    /**
     * Both launchers use this request code, so callers match their results against it.
     */
    public static int REQUEST_CODE_SELECT = 0x1000;

    public CommonTitleView titleView;
    public EditText searchEdit;
    public TextView selectedCountText;
    public TextView selectedMaxText;
    public TextView confirmButton;

    public ConferenceMultiView multiView;
    /**
     * The initial 1 is never shown by this code; the counter text changes only when users are
     * preselected or the count changes.
     */
    public int selectedCount = 1;
    /**
     * Read once from the MeetingConfig singleton when the activity object is created.
     */
    public final int maxCount = MeetingConfig.getInstance().getMaxCount();
    /**
     * Set by whichever launcher started the screen, and returned unchanged in the result.
     */
    public int type = 0;

    public static void launchForUsers(Activity from, ArrayList<String> users){
        Intent intent = new Intent(from, MeetingInviteActivity.class);
        intent.putStringArrayListExtra("users", users);
        intent.putExtra("type", 0);
        from.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    public static void launchForOrgs(Activity from, ArrayList<String> orgs){
        Intent intent = new Intent(from, MeetingInviteActivity.class);
        // Org ids travel under the same 'users' key as user ids; only the type tells them apart.
        intent.putStringArrayListExtra("users", orgs);
        intent.putExtra("type", 1);
        from.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onLoginChecked() {

    }

    @Override
    public void initViews() {
        titleView.setTitle("邀请参会人");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                // The title's back button does the same as onBackPressed: it closes at type 0 and
                // otherwise lets the view step back.
                if(multiView.getCurrType()==0){
                    finish();
                } else {
                    multiView.onBackPressed();
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        Intent intent = getIntent();
        if(intent != null) {
            ArrayList<String> selectedUsers = intent.getStringArrayListExtra("users");
            type = intent.getIntExtra("type", 0);
            // A missing or empty list keeps the default count and preselects no one.
            if(selectedUsers!=null && selectedUsers.size()>0){
                selectedCount = selectedUsers.size();
                // 设置已经选中的用户
                selectedCountText.setText(selectedCount+"");
                multiView.setSelectUsers(selectedUsers);
            }
        }

        multiView.switchMode(0, null);
        multiView.setOrgSelectable(true);
        multiView.setMax(maxCount);
        multiView.setCallback(new ConferenceMultiView.SelectCountCallback() {
            @Override
            public void onCountChanged(int count) {
                selectedCount = count;
                selectedCountText.setText(selectedCount+"");
                // Each count change enables confirm for a positive count and disables it at zero.
                if(selectedCount>0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        // For example, a maximum of 9 shows as "/9人".
        selectedMaxText.setText("/"+maxCount+"人");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, switches to mode 2 with the whole
                // current text.
                multiView.switchMode(
                        2,
                        searchEdit.getText().toString()
                );
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<String> selectedSet = multiView.getSelectUsers();
                // 返回选中结果
                Intent intent = new Intent();
                // The set is copied into an ArrayList for the extra, in the set's iteration order.
                intent.putStringArrayListExtra("users", new ArrayList<>(selectedSet));
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 处理键盘搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the default handling still runs.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    // 关闭输入法
                    InputMethodManager manager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is active.
                    if(manager.isActive()){
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 开始搜索
                    multiView.switchMode(
                            2,
                            searchEdit.getText().toString()
                    );
                    // Returning true marks the search action as handled.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_meeting_invite);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title_view);
        searchEdit = findViewById(R.id.search);
        multiView = findViewById(R.id.multi_view);
        selectedCountText = findViewById(R.id.selected_count);
        selectedMaxText = findViewById(R.id.selected_max);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    public void onBackPressed() {
        // Type 0 is the top level; at any other type, back goes to the view instead of closing the
        // screen.
        if(multiView.getCurrType()==0) {
            super.onBackPressed();
        } else {
            multiView.onBackPressed();
        }
    }
}
