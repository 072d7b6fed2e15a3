/*
 * Shows one content channel: it reads a channel id from the launching intent and then puts an
 * article, video or short-video fragment into R.id.fragment_container. For id -1 it skips the
 * network and uses a fixed title with an article list. For any other id, loadChannel fetches the
 * channel's details and then applies the title, the optional read-count header and a fragment
 * chosen by type. initViews reads views that initData looks up, so initData must run first. The
 * channel id is also saved and restored under the "channel" key.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import app.api.ArticleApi;
import format.NumberFormatter;
import image.ImageLoader;
import app.network.RetrofitManager;
import app.theme3.StatusBarUtil;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ArticleListActivity extends BaseActivity {

    /**
     * 返回
     */
    public BaseImageView backButton;
    /**
     * 频道标题
     */
    public TextView titleView;
    public CircleImageView channelIcon;
    public TextView readText;
    public NetErrView netErrView;
    /**
     * Header that holds channelIcon and readText, hidden until a loaded channel has showCount
     * equal to 1.
     */
    public RelativeLayout readTopView;

    /**
     * Stays 0 when the intent has no "data" extra, and loadChannel is then called with 0.
     */
    public int channelId = 0;

    /**
     * Launches this screen for a channel; the id goes in the same "data" extra that initViews
     * reads back.
     */
    public static void start2(Context context, int channelId){
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("data", channelId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        channelId = getIntent().getIntExtra("data", 0);
        // For -1 there is no request, so netErrView and readTopView stay hidden as initData left
        // them.
        if(channelId == -1){
            titleView.setText("推荐");
            Fragment fragment = createFragment(channelId, 1);
            FragmentManager childFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }else {
            loadChannel();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Sets the layout and finds the views; both optional panels start as GONE so nothing flashes
     * before data arrives.
     */
    @Override
    public void initData() {
        setContentView(R.layout.activity_article_list);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        channelIcon = findViewById(R.id.channel_icon);
        readText = findViewById(R.id.read_text);
        readTopView = findViewById(R.id.read_top_view);
        readTopView.setVisibility(View.GONE);
        netErrView = findViewById(R.id.net_err_view);
        netErrView.setVisibility(View.GONE);
    }

    @Override
    public void checkLogin() {

    }

    public void goBack(){
        finish();
    }

    /**
     * Maps a content type to a fragment and passes the channel id to it under "channelid"; for
     * example, type 2 gives a VideoFragment with channelid set.
     */
    public final Fragment createFragment(int channelId, int contentType){
        Bundle bundle = new Bundle();
        bundle.putInt("channelid", channelId);
        Fragment fragment;
        switch (contentType){
            case 1:
                fragment = new ArticleFragment();
                break;
            case 2:
                fragment = new VideoFragment();
                break;
            case 3:
                fragment = new ShortVideoFragment();
                break;
            // Unknown types, including 0 or a missing type, fall back to the article list so the
            // container is never left empty.
            default:
                fragment = new ArticleFragment();
                break;
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The request runs on the IO scheduler and its result is delivered on the main thread, so the
     * callbacks can touch views directly. AutoDispose disposes the subscription with the
     * activity's lifecycle, so a late reply does not reach a finished screen.
     */
    public final void loadChannel() {
        RetrofitManager.getInstance(ArticleListActivity.this).getRetrofit()
                .create(ArticleApi.class)
                .getChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ArticleListActivity.this)))
                .subscribe(new BaseObserver<Result<Channel>>(ArticleListActivity.this) {
                    @Override
                    public void onFinished() {

                    }

                    // Shows the error view and makes a tap on it call loadChannel again; each
                    // retry installs a new listener in place of the old one.
                    @Override
                    public void onConnectError() {
                        netErrView.setVisibility(View.VISIBLE);
                        netErrView.setClickListener(new NetErrView.ClickListener() {
                            @Override
                            public void onClick() {
                                loadChannel();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Result<Channel> result) {
                        // Any code other than 200 is ignored, leaving the screen as it was, with
                        // the error view unchanged.
                        if(result.getCode() != 200){
                            return;
                        }
                        Channel data = result.getData();
                        // When data is null the error view is not hidden, so a visible error from
                        // an earlier failed try stays up.
                        if(null != data){
                            netErrView.setVisibility(View.GONE);
                            titleView.setText(data.getName());

                            if(data.getShowCount() == 1){
                                readTopView.setVisibility(View.VISIBLE);
                                // The raw count goes through NumberFormatter before it is shown.
                                readText.setText(NumberFormatter.format(data.getCount()));

                                // The icon is loaded only when a URL is present; the default
                                // mipmap serves as both the placeholder and the error image.
                                if(!TextUtils.isEmpty(data.getIcon())){
                                    ImageLoader.loadImage(ArticleListActivity.this,
                                            data.getIcon(), channelIcon,
                                            R.mipmap.channel_read_top_icon_default,
                                            R.mipmap.channel_read_top_icon_default);
                                }

                            }else {
                                readTopView.setVisibility(View.GONE);
                            }

                            // The fragment is added only after the channel has loaded, because its
                            // type decides which fragment is used.
                            Fragment fragment = createFragment(channelId, data.getType());
                            FragmentManager childFragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, fragment);
                            fragmentTransaction.show(fragment);
                            fragmentTransaction.commit();
                        }
                    }
                });
    }

    /**
     * Restores the id saved by onSaveInstanceState under the "channel" key.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.channelId = savedInstanceState.getInt("channel");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channel", this.channelId);
    }

}
