/*
 * Shows an article list next to a button that opens the inherited agreement dialog. initViews
 * first asks UnAgreeCountLoader for a number. On success that number becomes startId and drives a
 * single ArticleListLoader page request, whose result replaces the adapter's list. initViews uses
 * the views that initData finds, so initData has to run before it.
 */
package com.torrizo.app.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.torrizo.app.R;

import app.data.UnAgreeCountLoader;
import app.article.ArticleListLoader;
import callback.RequestCallback;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BeforeAgreeActivity extends BaseActivity implements View.OnClickListener {

    public UnAgreeCountLoader unAgreeCountLoader;
    public ArticleListLoader articleListLoader;
    public ArticleAdapter articleAdapter;

    public RecyclerView recyclerView;
    public TextView agreeButton;

    /**
     * Paging arguments for the one request made in initViews, page 1 of 20 items; startId stays -1
     * until the count loader returns a usable value.
     */
    public int page = 1;
    public int pageSize = 20;
    public int startId = -1;

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // The adapter starts with an empty list, so no rows appear until the article request
        // succeeds.
        articleAdapter = new ArticleAdapter(new ArrayList<Article>(), this, false, false);
        recyclerView.setAdapter(articleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        agreeButton.setOnClickListener(this);

        articleListLoader = new ArticleListLoader(this, this,
                new ArticleListLoader.ArticleListCallback() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(List<Article> list, boolean refresh) {
                        // Replaces the adapter's contents with the returned list; the refresh flag
                        // is ignored.
                        articleAdapter.setArticles(list);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        unAgreeCountLoader = new UnAgreeCountLoader(this, new RequestCallback<Integer>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void success(Integer result) {
                // A null or -1 result stops here, so no article request is made and the list stays
                // empty. For example, result 7 sets startId to 7 and calls loadPage(1, 20, 7).
                if(result != null && result != -1){
                    startId = result;
                    articleListLoader.loadPage(page, pageSize, startId);
                }
            }

            @Override
            public void onComplete() {

            }
        });
        // Starts the chain; the article list is requested only from this loader's success
        // callback.
        unAgreeCountLoader.load();
    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_before_agree);

        recyclerView = findViewById(R.id.recyclerView);
        agreeButton = findViewById(R.id.agreeButton);
    }

    @Override
    public void onClick(View v) {
        showAgreementDialog();
    }
}
