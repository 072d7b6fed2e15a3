/*
 * Shows one server-defined page chosen by an integer id from the intent extra "data". initData
 * inflates the layout and looks up the views, and initViews then uses those fields, so initData
 * has to run first. loadPage hands the id to a PageLoader. Its listener then does one of three
 * things: it puts the page title and a FragmentFactory fragment into the container, shows a retry
 * view on a connection failure, or toasts the error message. The id is also saved and restored
 * under "pageid".
 */
package com.selveno.bdelements.activity;

import factory.FragmentFactory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data2.PageLoader;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;

public class PageActivity extends BaseActivity  {
	public TextView titleView;
	public BaseImageView backButton;
	public int pageId;
	public NetErrView netErrView;
	public PageLoader pageLoader;

    @Override
    public void initViews() {
        if (getIntent() != null) {
	        Intent intent = getIntent();
			// A missing extra yields page id 0, which is still passed to the loader.
			pageId = intent.getIntExtra("data", 0);
        }
	    backButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    exit();
		    }
	    });
	    loadPage();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_page);
	    StatusBarUtil.setLightMode(this);
	    StatusBarUtil.setStatusBarColor(this, R.color.white);
        FrameLayout container = findViewById(R.id.fragment_container);
        titleView = findViewById(R.id.title);
	    backButton = findViewById(R.id.back_btn);
	    netErrView = findViewById(R.id.net_err_view);
	    netErrView.setVisibility(View.GONE);
    }

	public void exit() {
		finish();
	}

	public final void loadPage() {
		pageLoader = new PageLoader(this, this, new PageLoader.Listener() {
			@Override
			public void onConnectError() {
				// Each connection failure sets a fresh click listener that retries with the same
				// loader and the current pageId.
				netErrView.setVisibility(View.VISIBLE);
				netErrView.setClickListener(new NetErrView.ClickListener() {
					@Override
					public void onClick() {
						pageLoader.loadPage(pageId);
					}
				});
			}

			@Override
			public void onLoaded(Page page) {
				// A null page is ignored, so an error view that was showing stays visible.
				if (page == null) {
					return;
				}
				netErrView.setVisibility(View.GONE);
				titleView.setText(page.getTitle());

				FragmentManager fm = PageActivity.this.getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				BaseFragment fragment = FragmentFactory.create(page.getId().intValue(), page.getType(), page.getConfig(), -1);
				// replace swaps out any fragment already in the container, so a reload does not
				// stack pages.
				transaction.replace(R.id.fragment_container, fragment);
				transaction.show(fragment);
				transaction.commit();
			}

			@Override
			public void onError(int code, String message) {
				ToastUtil.showToast(message);
			}
		});
		pageLoader.loadPage(pageId);
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the key "pageid", not the intent key "data"; it must match the key written in
		// onSaveInstanceState.
		pageId = savedInstanceState.getInt("pageid");
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pageid", pageId);
	}

	@Override
    public void checkLogin() {

    }
}
