/*
 * Push-to-talk voice search screen. Pressing the search button starts a VoiceRecognizer and
 * releasing it stops it, while partial and final results are written into searchText. When
 * recognition finishes, non-empty text opens SearchActivity with that text, and empty text shows a
 * toast; both paths return the view to state 1. The listening flag is shared by the touch handler,
 * startRecognition/stopRecognition and the recognizer callbacks, so start and stop do nothing when
 * the flag already matches. setViewState switches the layout between idle (1), recording (2) and
 * result-list (3).
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import app.bridge.AppRouter;
import app.toast.ToastUtil;
import app.voice.VoiceRecognizer;

import java.util.ArrayList;
import java.util.List;

public class FictionSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    public CornerImageView coverImage;
    public RecyclerView resultList;
    public LinearLayout searchButton;
    public BaseImageView voiceButton;
    
    public TextView searchText;
    public TextView searchButtonText;
    public ImageView loadingImage;
    public LinearLayout searchTextLayout;
    public LinearLayout functionLayout;

    // Voice recognition related
    public VoiceRecognizer speechRecognizer;

    /**
     * True from a started recognition until stop, finish or give-up ends it, so holding the button
     * cannot start a second session.
     */
    public boolean listening = false;


    public TextAdapter resultAdapter;

    public List<Article> articles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fiction_search;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initData() {
        resultAdapter = new TextAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultList.setAdapter(resultAdapter);
        resultList.addItemDecoration(new VertSpaceItemDecoration(12));

        // The search button uses touch rather than click so that press and release map to start
        // and stop. voiceButton uses click, which only starts recognition and leaves the end to
        // the recognizer's finish or give-up callbacks.
        searchButton.setOnTouchListener(this);
        voiceButton.setOnClickListener(this);
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.cover);
        resultList = view.findViewById(R.id.text_list);
        searchButton = view.findViewById(R.id.search_btn);
        searchText = view.findViewById(R.id.search_text);
        voiceButton = view.findViewById(R.id.re_voice);
        searchButtonText = view.findViewById(R.id.search_btn_text);
        loadingImage = view.findViewById(R.id.loading);
        searchTextLayout = view.findViewById(R.id.search_text_lay);
        functionLayout = view.findViewById(R.id.gong_neng);
        // Starts in idle state 1: the speak prompt is shown, and the typing area and result list
        // are hidden.
        setViewState(1);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this path: switch to recording state and start; startRecognition
        // ignores the call if a session is already running.
        if (view == searchButton || view == voiceButton) {
            setViewState(2);
            startRecognition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.release();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A press while already listening is ignored, so a second finger-down does not clear the
        // text or restart the animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !listening) {
            setViewState(2);
            startRecognition();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listening) {
                stopRecognition();
            }
        }
        // Returning true consumes the whole gesture, so later MOVE/UP/CANCEL events keep arriving
        // here and the view's standard click handling does not run for this button.
        return true;
    }

    /**
     * Values other than 1, 2 and 3 change nothing. State 1 restores the function layout, state 2
     * hides it, and state 3 leaves it as it was, so coming from state 2 it stays hidden.
     */
    public final void setViewState(int state) {
        switch (state) {
            case 1:
                searchButtonText.setText("按住说话");
                searchTextLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE); // 隐藏识别结果列表
                coverImage.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.VISIBLE); // 显示功能布局
                break;
            case 2:
                searchText.setText("");
                searchButtonText.setText("松开发送");
                searchTextLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE); // 在录音时仍然隐藏识别结果列表
                coverImage.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE); // 隐藏功能布局

                // The APNG animation is loaded from assets again each time state 2 is entered and
                // is set on the loading image.
                APNGDrawable apngDrawable = APNGDrawable.fromAsset(activity, "loadings.png");
                loadingImage.setImageDrawable(apngDrawable);
                break;
            case 3:
                searchButtonText.setText("按住说话");
                searchTextLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE); // 显示识别结果列表
                coverImage.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Called lazily by startRecognition the first time only; the callbacks write into searchText,
     * so onFinish reads whichever partial or final result arrived last.
     */
    public final void createSpeechRecognizer() {
        speechRecognizer = new VoiceRecognizer(activity, activity, new VoiceRecognizer.RecognitionCallback() {
            @Override
            public void onSuccess(String result) {
                searchText.setText(result);
            }

            @Override
            public void onPartialResult(String partialResult) {
                searchText.setText(partialResult);
            }

            @Override
            public void onFinish() {
                listening = false;
                // State 2 clears searchText on entry, so text that is still empty here means no
                // partial or final result arrived during this session.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    setViewState(1);
                    ToastUtil.showToast("未识别到语音内容");
                } else {
                    // 启动搜索页面，并传递搜索内容
                    SearchActivity.startWithSynonym(activity, searchText.getText().toString(), 0);
                    // 重置视图状态
                    setViewState(1);
                }
            }

            @Override
            public void onGiveUp() {
                // Clearing the flag here as well lets the next press start a fresh session after a
                // timeout.
                listening = false;
                ToastUtil.showToast("长时间没有接收到声音，如需继续使用重新点击搜索后开始说话");
                setViewState(1);
            }
        });
        speechRecognizer.setUseDnnVad(false);
    }

    public final void startRecognition() {
        // 防止重复初始化和启动
        if (speechRecognizer == null) {
            createSpeechRecognizer();
        }
        // Stops a duplicate start, for example a click arriving while a touch session is active,
        // from calling start() on a running recognizer.
        if (listening) {
            return;
        }
        speechRecognizer.start();
        // Set only after start() returns, so an exception from start() leaves the fragment not
        // listening.
        listening = true;
    }

    public final void stopRecognition() {
        // Stopping before any recognizer exists, or while idle, does nothing.
        if (speechRecognizer == null) {
            return;
        }
        if (!listening) {
            return;
        }
        speechRecognizer.stop();
        // onFinish and onGiveUp also clear the flag, so it ends false whichever of these runs
        // first.
        listening = false;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Inner (non-static) class so that binding can read the fragment's articles list and activity.
     */
    public class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            Article article = articles.get(position);
            holder.titleText.setText(article.getTitle());

            // Rows whose id is the literal "nodata" get no click handler; setting null also
            // removes a listener left over from a recycled row.
            if ("nodata".equals(article.getId())) {
                holder.itemView.setOnClickListener(null);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null channel id is passed on as -1.
                        AppRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(),
                                article.getChannelid() == null ? -1 : article.getChannelid(), activity);
                    }
                });
            }
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fiction_search_text_item, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return articles == null ? 0 : articles.size();
        }
    }

}
