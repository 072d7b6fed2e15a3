/*
 * A three-column staggered grid of channel domains for one live group. initView builds the list
 * and adapter once. loadDomains fetches the group's domains over Retrofit on the IO scheduler and
 * delivers the result on the main thread. It then hands the list, with the group's has-program
 * flag, to the adapter.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.ChannelSquareGridAdapter;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.LiveGroup;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.List;

import app.live2.ProgramDomainApi;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class LiveSquareView extends LinearLayout {

    public NoScrollListview gridList;
    public ChannelSquareGridAdapter gridAdapter;
    public Context context;

    public LiveSquareView(Context context) {
        this(context,null);
    }

    public LiveSquareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveSquareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public LiveSquareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_live_square,this);

        gridList = findViewById(R.id.grid);
        // Three columns laid out vertically, with SpaceItemDecoration(5) spacing added below.
        gridList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        gridAdapter = new ChannelSquareGridAdapter(context);
        gridList.setAdapter(gridAdapter);
        gridList.addItemDecoration(new SpaceItemDecoration(5));
    }

    public void loadDomains(final LiveGroup group) {
        // The group's id and a fixed 1 go to fetchGroupDomains; the adapter is only touched from
        // onSuccess, which runs on the main thread because of observeOn.
        RetrofitManager.getInstance(context).getRetrofit().create(ProgramDomainApi.class).fetchGroupDomains(group.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<Domain>>>(context) {

            @Override
            public void onSuccess(Result<List<Domain>> result) {
                // Any code other than 200 leaves the grid showing whatever it had before, so a
                // failed reload does not clear it.
                if(result.getCode() != 200) {
                    return;
                }
                List<Domain> domains = result.getData();
                // The flag comes from the group passed to loadDomains, captured as final for this
                // callback.
                gridAdapter.setDomains(domains, group.isHasProgram());
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
