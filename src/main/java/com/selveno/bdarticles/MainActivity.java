/*
 * Starts the app by inflating a layout and placing a new DigitalLnFragment into its f1 container.
 */
package com.selveno.bdarticles;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.DigitalLnFragment;
import com.selveno.bdbase.activity.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The layout is set first because replace needs the f1 container to already be in the view
        // hierarchy.
        setContentView(R.layout.activity_main);

        DigitalLnFragment fragment = new DigitalLnFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Using replace rather than add means any fragment already in f1 is removed before this
        // one is shown.
        transaction.replace(R.id.f1, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
