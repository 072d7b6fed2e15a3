/*
 * Channel editor screen with two grids: the user's channels and the remaining channels. initViews
 * fills them through three asynchronous ChannelDao loads, and taps move a Page between the two
 * adapters while setting the shared changed flag. Both the close button and a selection end in
 * finish. It renumbers both lists, saves them when something changed, and returns the user's list
 * plus the selected page id. initViews uses the views found in initData, so initData must run
 * first.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.image.BaseImageView;

import app.adapter.MoreChannelAdapter;
import app.adapter.MyChannelAdapter;

import channel.ChannelDao;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的栏目
 */
public class ChannelEditActivity extends BaseActivity {
    public Button editButton;
    public MyChannelAdapter myChannelAdapter;
    public MoreChannelAdapter moreChannelAdapter;

    public GridView myChannelGrid;
    public GridView moreChannelGrid;
    public BaseImageView closeButton;
    /**
     * Set once any page moves between grids; decides both whether positions are saved and which
     * result code is returned.
     */
    public boolean changed = false;
    /**
     * Id of the page tapped outside edit mode, or -1 when the screen closes without a selection.
     */
    public long selectedId = -1;

    @Override
    public void initViews() {
        ChannelDao loader = new ChannelDao(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        init();

        /*
          type 2: put in front of my channels
         */
        loader.load(2, new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> dataList) {
                // Loader callbacks may arrive off the main thread, so adapter changes are posted
                // to the UI thread.
                ChannelEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Prepending keeps type 2 pages ahead of type 1 pages whichever load
                        // finishes first.
                        getMyChannelAdapter(ChannelEditActivity.this).prependPages(dataList);
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void error() {

            }
        });

        /*
          type 1: appended to my channels
         */
        loader.load(1, new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> dataList) {
                ChannelEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMyChannelAdapter(ChannelEditActivity.this).appendPages(dataList);
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void error() {

            }
        });

        /**** more pages ****/
        loader.load(0, new ChannelDao.Callback() {
            @Override
            public void onLoaded(List<Page> dataList) {
                ChannelEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMoreChannelAdapter(ChannelEditActivity.this).addPages(dataList);
                        // The more grid's height depends on its item count, so it is recomputed
                        // after pages arrive.
                        refreshGridHeight(ChannelEditActivity.this);
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void error() {

            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_channel_edit);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        editButton = findViewById(R.id.edit_btn);
        myChannelGrid = findViewById(R.id.my_channel_grid);
        moreChannelGrid = findViewById(R.id.more_channel_grid);
        closeButton = findViewById(R.id.close_btn);
    }

    @Override
    public void checkLogin() {
    }

    public void toggleEditMode() {
        // Flips edit mode on the my-channels adapter; in edit mode taps remove channels instead of
        // selecting them.
        if (myChannelAdapter.isEditing()) {
            editButton.setText("");
            myChannelAdapter.setEditing(false);
        } else {
            editButton.setText("");
            myChannelAdapter.setEditing(true);
        }
    }

    public void onCloseClicked() {
        finish();
    }

    public final Intent buildResultIntent() {
        List<Page> myPages = myChannelAdapter.getPages();
        // Positions are 1-based and follow current grid order, e.g. the third page in the user's
        // list gets position 3; this runs on every finish, saved or not.
        for (int i = 0; i < myPages.size(); i++) {
            Page d = myPages.get(i);
            d.setPosition(i + 1);
        }
        List<Page> moreCells = moreChannelAdapter.getPages();
        for (int i = 0; i < moreCells.size(); i++) {
            Page d = moreCells.get(i);
            d.setPosition(i + 1);
        }
        // persist positions
        if (changed) {
            ChannelDao cacheMgr = new ChannelDao(ChannelEditActivity.this);
            // Each list is copied into an array of its exact size for savePages, first the user's
            // channels and then the rest.
            Page[] data = new Page[myPages.size()];
            myPages.toArray(data);
            cacheMgr.savePages(data);
            data = new Page[moreCells.size()];
            moreCells.toArray(data);
            cacheMgr.savePages(data);
        }


        // return
        Intent intent = new Intent();
        // The cast requires getPages to return an ArrayList; selectedId stays -1 unless a page was
        // tapped outside edit mode.
        intent.putParcelableArrayListExtra("mychannels", (ArrayList<? extends Parcelable>) myPages);
        intent.putExtra("selected", selectedId);
        return intent;
    }

    public final void updateMoreGridHeight() {
        ViewGroup.LayoutParams params = moreChannelGrid.getLayoutParams();
        int height;
        int count = moreChannelAdapter.getCount();
        // Rows are count / 4 rounded up for a 4-column grid, each 62 dp tall; e.g. 9 pages give
        // quotient 2 with remainder 1, so 3 rows, while 0 pages give height 0.
        int quotient = count / 4;
        int remainder = count % 4;
        if (remainder == 0) {
            height = quotient;
        } else {
            height = ++quotient;
        }
        height = height * DimenUtil.dpToPx(this, 62.0F);
        params.height = height;
        moreChannelGrid.setLayoutParams(params);
    }

    @Override
    public void finish() {
        // The result intent is built, and positions saved, before the activity closes.
        Intent data = buildResultIntent();
        if (changed) {
            // Result code 200 reports edited channels and 201 no edits; both carry the same
            // extras.
            setResult(200, data);
        } else {
            setResult(201, data);
        }
        super.finish();
    }

    public final void init() {
        myChannelAdapter = new MyChannelAdapter(this);
        myChannelGrid.setAdapter(myChannelAdapter);
        myChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getMyChannelAdapter(ChannelEditActivity.this).isEditing()) {
                    Page data = getMyChannelAdapter(ChannelEditActivity.this).getPages().get(position);
                    // Pages with commended 2 cannot be removed, and the last remaining channel is
                    // kept with a toast.
                    if (data.getCommended() == 2) {
                        return;
                    }
                    if (getMyChannelAdapter(ChannelEditActivity.this).getCount() <= 1) {
                        ToastUtil.showToast("请至少保留一个栏目");
                        return;
                    }
                    // A removed page is marked commended 0 and moved to the end of the other grid;
                    // the reverse move below marks it 1.
                    data.setCommended(0);
                    getMyChannelAdapter(ChannelEditActivity.this).removePage(position);
                    getMoreChannelAdapter(ChannelEditActivity.this).addPage(data);
                    setChanged(ChannelEditActivity.this, true);
                    refreshGridHeight(ChannelEditActivity.this);
                } else {
                    // Outside edit mode a tap records the page id and closes the screen, returning
                    // that id to the caller.
                    setSelectedId(ChannelEditActivity.this, getMyChannelAdapter(ChannelEditActivity.this).getItem(position).getId());
                    finish();
                }
            }
        });

        moreChannelAdapter = new MoreChannelAdapter(this);
        moreChannelGrid.setAdapter(moreChannelAdapter);
        moreChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Page data = getMoreChannelAdapter(ChannelEditActivity.this).getPages().get(position);
                data.setCommended(1);
                getMoreChannelAdapter(ChannelEditActivity.this).removePage(position);
                getMyChannelAdapter(ChannelEditActivity.this).addPage(data);
                setChanged(ChannelEditActivity.this, true);
                refreshGridHeight(ChannelEditActivity.this);
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners reach this instance's fields.
     */
    public static MoreChannelAdapter getMoreChannelAdapter(ChannelEditActivity ch) {
        return ch.moreChannelAdapter;
    }

    public static MyChannelAdapter getMyChannelAdapter(ChannelEditActivity ch) {
        return ch.myChannelAdapter;
    }

    public static void setChanged(ChannelEditActivity ch, boolean c) {
        ch.changed = c;
    }

    public static void setSelectedId(ChannelEditActivity ch, long pageId) {
        ch.selectedId = pageId;
    }

    public static void refreshGridHeight(ChannelEditActivity ch) {
        ch.updateMoreGridHeight();
    }
}
