/*
 * Lets the user name a conference for the chosen users and organisations, choose whether to save a
 * record, save it, and then go on to its preview. initData inflates the layout, reads the id lists
 * from the intent and binds the views. initViews then attaches listeners to those same views, so
 * it relies on initData having run first. Saving goes through a ConferenceCreator, whose callback
 * stores the returned conference and clears the modified flag. Depending on which button started
 * the save, it then opens PreViewActivity or shows a toast.
 */
package com.selveno.bdconference.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import conference.ConferenceCreator;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdviews.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起会议时配置会议
 */
public class ConferenceConfigActivity extends NeedLoginActivity implements View.OnClickListener {

    /**
     * Ids handed over by start under the keys "userIds" and "orgIds". They stay null when initData
     * finds no intent, and they are passed unchanged to every save.
     */
    public List<String> userIds;
    public List<String> orgIds;

    public static void start(Context context, ArrayList<String> userIds, ArrayList<String> orgIds) {
        Intent intent = new Intent(context, ConferenceConfigActivity.class);
        intent.putStringArrayListExtra("userIds", userIds);
        intent.putStringArrayListExtra("orgIds", orgIds);
        context.startActivity(intent);
    }

    public ImageView backButton;
    public EditText conferenceNameEdit;
    public TextView saveButton;
    public TextView nextButton;
    public CheckBox saveRecordCheck;

    /**
     * Last conference returned by a successful save. It is null until then, which makes the next
     * button save first and makes saveConference send a null id.
     */
    public ConferenceItem conference;

    /**
     * Set by any edit to the name and by any toggle of the record checkbox, and cleared only when
     * a save succeeds. The next button uses it to decide whether to ask about saving before
     * previewing.
     */
    public boolean modified = false;

    /**
     * Set by the button that starts a save: true for next, false for save. The creator callback
     * reads it to choose between opening the preview and showing the saved toast.
     */
    public boolean previewAfterSave = false;

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        conferenceSaver = new ConferenceCreator(this, new ConferenceCreator.CreateCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onCreated(ConferenceItem conferenceItem) {
                conference = conferenceItem;
                modified = false;
                // This still holds the value from the click that started the save, so a save begun
                // by the next button or by the dialog's yes button goes on to the preview.
                if (previewAfterSave) {
                    PreViewActivity.start(ConferenceConfigActivity.this, conference.getId(), 0, 0);
                } else {
                    ToastUtil.showToast("会议已保存");
                }
            }
        });

        conferenceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        saveRecordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_conference_config);
        StatusBarUtil.setStatusBarColor(this, R.color.conversationBack);
        Intent intent = getIntent();
        if (intent != null) {
            userIds = intent.getStringArrayListExtra("userIds");
            orgIds = intent.getStringArrayListExtra("orgIds");
        }
        backButton = findViewById(R.id.back);
        conferenceNameEdit = findViewById(R.id.conference_name);
        saveButton = findViewById(R.id.save_btn);
        nextButton = findViewById(R.id.next_btn);
        saveRecordCheck = findViewById(R.id.save_record);
    }

    public ConferenceCreator conferenceSaver;

    public final void saveConference() {
        String conferenceName = conferenceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(conferenceName)) {
            ToastUtil.showToast("会议名称不能为空");
            return;
        }
        // Before the first successful save the id is null. After that, the saved conference's id
        // is sent, so later saves carry the same conference id.
        String conferenceId = conference == null ? null : conference.getId();
        conferenceSaver.createConference(userIds, orgIds, conferenceName, saveRecordCheck.isChecked(), conferenceId);
    }

    @Override
    public void onLoginChecked() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.save_btn) {
            previewAfterSave = false;
            saveConference();
        } else if (id == R.id.next_btn) {
            previewAfterSave = true;
            // There are three cases: nothing saved yet, saved with unsaved edits, or saved and
            // unchanged. In the first case previewAfterSave is already true, so the save's
            // callback opens the preview once the conference exists.
            if (conference == null) {
                saveConference();
            } else if (modified) {
                new MyAlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("是否保存更改？")
                        .setCancelButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing no previews the last saved version. The edits stay
                                // unsaved and modified stays true, so the next press asks again.
                                PreViewActivity.start(ConferenceConfigActivity.this, conference.getId(), 0, 0);
                            }
                        })
                        .setConfirmButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // previewAfterSave was set to true above, so a successful save
                                // continues to the preview through the creator callback. A failed
                                // save only shows the error toast.
                                saveConference();
                            }
                        })
                        .create()
                        .show();
            } else {
                PreViewActivity.start(this, conference.getId(), 0, 0);
            }
        }
    }
}
