/*
 * Search screen that switches one fragment container between a word list, a live
 * keyword-suggestion list and a search result fragment. Typed text, suggestion picks, word clicks,
 * the keyboard search action and voice results all end in search(). search() rejects blank input,
 * records the keyword in SearchHistory and shows the result fragment. Start options arrive as
 * intent extras: a preset or synonym text, a voice flag, and booleans that enable the voice button
 * and live suggestions. initData must run before initViews, because initViews attaches listeners
 * to the views found in initData.
 */
package com.selveno.bdelements.activity;

import registry.FragmentRegistry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data2.SearchSuggestLoader;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.voice.VoiceRecognizer;
import app.voice.ui.VoiceDialog;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.Search;
import com.selveno.bdelements.fragment.SearchKeyWordFragment;
import com.selveno.bdelements.fragment.SearchWordsFragment2;

import history.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import session.UserSession;

public class SearchActivity extends BaseActivity implements SearchWordsFragment2.OnWordClickListener {
    /**
     * Intent extra keys: initData reads voiceExtra and keyWordExtra as booleans, and initViews
     * reads isVoiceExtra as the string "true".
     */
    public static String voiceExtra = "voice";
    public static String keyWordExtra = "keyWord";
    public static String isVoiceExtra = "isVoice";

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "preset" text is only placed in the search box; it does not start a search.
     */
    public static void startWithPreset(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("preset", keyword);
        context.startActivity(intent);
    }

    /**
     * The "syn" text is placed in the box and searched at once when initViews runs.
     */
    public static void startWithSynonym(Context context, String keyword, int any) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("syn", keyword);
        context.startActivity(intent);
    }

    public ImageView backButton;
    public EditText searchText;
    public TextView searchButton;
    public ImageView clearButton;
    public SearchWordsFragment2 wordsFragment;
    public SearchKeyWordFragment keyWordFragment;
    public SearchSuggestLoader suggestionHelper;
    public BaseFragment resultFragment;

    public Button voiceButton;
    public VoiceRecognizer voiceInput;
    public VoiceDialog voiceDialog;
    public SearchHistory searchHistory;

    public boolean voiceEnabled = false;
    public boolean keyWordEnabled = false;
    public String voiceFlag = "";

    /**
     * Collects every non-empty suggestion batch returned by the loader.
     */
    public List<String> suggestions= new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        searchHistory = new SearchHistory(this);
        wordsFragment = new SearchWordsFragment2();

        keyWordFragment = new SearchKeyWordFragment(this, new SearchKeyWordFragment.KeyWordListener() {
            @Override
            public void onKeyWordSelected(String keyWord) {
                searchText.setText(keyWord);
                search();
            }
        });

        suggestionHelper = new SearchSuggestLoader(this, this, new SearchSuggestLoader.Listener() {
            @Override
            public void onSuccess(List<String> validSuggestions) {
                // Non-empty batches are appended to suggestions, but the keyword fragment is given
                // every batch, so an empty result also reaches it.
                if (validSuggestions.size() > 0) {
                    suggestions.addAll(validSuggestions);
                }
                keyWordFragment.updateKeywords(validSuggestions);
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

        showFragment(wordsFragment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; its stop action ends the recognizer, which
                // startVoice creates if it does not exist yet.
                if (voiceDialog == null) {
                    voiceDialog = new VoiceDialog(SearchActivity.this);
                    voiceDialog.setStopListener(new VoiceDialog.StopListener() {
                        @Override
                        public void stop() {
                            voiceInput.stop();
                        }
                    });
                }
                startVoice();
                voiceDialog.show();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button tracks raw length, while the fragment switch uses trimmed text:
                // typing only spaces shows the clear button yet returns to the word list.
                clearButton.setVisibility(s.length() > 0? View.VISIBLE : View.GONE);
                // Without the keyWord extra set to true, typing never loads suggestions or changes
                // the shown fragment.
                if (!keyWordEnabled) {
                    return;
                }
                if (!s.toString().trim().isEmpty()) {
                    suggestionHelper.loadSuggestions(s.toString());
                    showFragment(keyWordFragment);
                } else {
                    showFragment(wordsFragment);
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed (returns true), after the keyboard
                // is hidden; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                    search();
                    return true;
                }
                return false;
            }
        });

        // The text watcher is already attached here, so setting preset or synonym text runs
        // afterTextChanged and may load suggestions. When both extras are present, the synonym
        // overwrites the preset, and only the synonym triggers an immediate search.
        String preset = null;
        Intent intent = getIntent();
        String synonym = "";
        if (intent != null) {
            preset = intent.getStringExtra("preset");
            if (preset != null) {
                searchText.setText(preset);
            }
            voiceFlag = intent.getStringExtra(isVoiceExtra);
            synonym = intent.getStringExtra("syn");
        }
        // getStringExtra returns null for a missing extra, hence the null check before comparing
        // with "true".
        if (voiceFlag != null && voiceFlag.equals("true")) {
            showVoiceDialog();
        }
        if (!TextUtils.isEmpty(synonym)) {
            searchText.setText(synonym);
        }
        searchText.requestFocus();
        if (!TextUtils.isEmpty(synonym)) {
            search();
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_search);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        backButton = findViewById(R.id.back_btn);
        searchText = findViewById(R.id.search_text);
        searchButton = findViewById(R.id.search_btn);
        clearButton = findViewById(R.id.search_clear);
        voiceButton = findViewById(R.id.search_voice_btn);
        Intent intent = getIntent();
        voiceEnabled = intent.getBooleanExtra(voiceExtra, false);
        keyWordEnabled = intent.getBooleanExtra(keyWordExtra, false);
        // When the voice extra is absent or false, the recognizer is created here and the voice
        // button is hidden.
        if (!voiceEnabled) {
            initVoice();
            voiceButton.setVisibility(View.GONE);
        }
    }

    public void initVoice() {
        voiceInput = new VoiceRecognizer(this, this, new VoiceRecognizer.RecognitionCallback() {
            @Override
            public void onSuccess(String text) {
                searchText.setText(text);
                if (searchText.getText() != null) {
                    voiceInput.stop();
                    search();
                }
            }

            @Override
            public void onPartialResult(String partialText) {

            }

            @Override
            public void onGiveUp() {
                ToastUtil.showToast("长时间没有接收到声音，如需再次使用请点击麦克风后说话");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Works on the untrimmed text but rejects it when trimming leaves nothing; for "  " a toast is
     * shown and nothing is saved. Otherwise the voice dialog is closed, the keyword and a Search
     * entry with the current user id are stored, and the result fragment is shown.
     */
    public final void search() {
        String key = searchText.getText().toString();
        if ("".equals(key.trim())) {
            Toast.makeText(this, "查询内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }

        searchHistory.saveKeyword(key);
        searchHistory.saveSearch(new Search(UserSession.getUserId(), key));
        // The first search creates the result fragment through the registry's search provider;
        // later searches pass the new key to that same fragment through onMessage before it is put
        // back into the container.
        if (resultFragment == null) {
            resultFragment = FragmentRegistry.getInstance().getSearchProvider().createSearchResult(key);
        } else {
            resultFragment.onMessage(key);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, resultFragment);
        transaction.commit();
    }

    /**
     * Each call replaces whatever fragment occupies the container, so only one of the word,
     * keyword and result fragments is shown at a time.
     */
    public final void showFragment(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, target);
        transaction.commit();
    }

    @Override
    public void onWordClick(String word) {
        // Setting the word runs the text watcher first; search() then commits its own replace, so
        // the result fragment ends up in the container.
        searchText.setText(word.toCharArray(), 0, word.length());
        search();
    }

    /**
     * Creates the recognizer on first use, so voice input works even when initData did not create
     * it.
     */
    public final void startVoice() {
        if (voiceInput == null) {
            initVoice();
        }
        voiceInput.start();
    }

    public void showVoiceDialog() {
        if (voiceDialog == null) {
            voiceDialog = new VoiceDialog(this);
            voiceDialog.setStopListener(new VoiceDialog.StopListener() {
                @Override
                public void stop() {
                    voiceInput.stop();
                }
            });
        }
        startVoice();
        voiceDialog.show();
    }

    /**
     * Restarts recognition only while the voice dialog is on screen, so a permission answer never
     * opens it by itself.
     */
    public void restartVoiceIfShowing() {
        if (voiceDialog != null && voiceDialog.isShowing()) {
            startVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Request code 123 is the only one that restarts voice input; every result is first passed
        // to EasyPermissions.
        if (requestCode == 123) {
            restartVoiceIfShowing();
        }
    }

    @Override
    public void checkLogin() {

    }
}
