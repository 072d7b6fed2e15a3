/*
 * Suggestion list that filters a fixed string-array resource by substring. setSearchWord refills
 * matchedWords and notifies the adapter, which shares that list. The adapter then renders each
 * match with the search word colored and reports tapped words to the listener.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdregion.R;

import java.util.ArrayList;
import java.util.List;

public class SearchingView extends LinearLayout {
    public ListView listView;
    public String searchWord;
    public OnWordClickListener listener;

    public String[] allWords;
    /**
     * The adapter holds this same list object, so it must be changed in place with clear and add;
     * assigning a new list would leave the adapter showing the old one.
     */
    public List<String> matchedWords = new ArrayList<>();
    public WordAdapter wordAdapter;

    public SearchingView(Context context) {
        super(context);
        init(context);
    }

    public SearchingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_searching, this);
        listView = findViewById(R.id.words_list);
        wordAdapter = new WordAdapter(context, R.layout.item_searching);
        listView.setAdapter(wordAdapter);
        listView.setDividerHeight(0);
        allWords = getResources().getStringArray(R.array.words_array);
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Matching is case-sensitive and searchWord must be non-null; an empty word matches every
     * entry.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        matchedWords.clear();
        for (String word : allWords) {
            if (word.contains(searchWord)) {
                matchedWords.add(word);
            }
        }
        wordAdapter.notifyDataSetChanged();
    }

    public interface OnWordClickListener{
        void onWordClick(String word);
    }

    public class WordAdapter extends ArrayAdapter<String> {
        public int layoutId;

        public WordAdapter(@NonNull Context context, int layoutId) {
            super(context, layoutId, matchedWords);
            this.layoutId = layoutId;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call, so no span or listener carries over from a
            // recycled row.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            TextView wordView = view.findViewById(R.id.word);
            final String word = matchedWords.get(position);
            SpannableStringBuilder style = new SpannableStringBuilder(word);
            // highlight the occurrences of the search word
            int startIndex = word.indexOf(searchWord);
            // The search resumes at the end of each match, so matches do not overlap: "abab" with
            // "ab" colors 0–2 and 2–4, while "aaa" with "aa" colors only 0–2. The empty check
            // stops the loop, because indexOf with an empty string would keep returning the same
            // index.
            while (startIndex != -1 && !searchWord.isEmpty()) {
                int endIndex = startIndex + searchWord.length();
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5151")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = word.indexOf(searchWord, endIndex);
            }
            wordView.setText(style);
            // The tap reports the whole suggested word, not the typed search word.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(word);
                    }
                }
            });
            return view;
        }
    }
}
