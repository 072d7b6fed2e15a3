/*
 * A card that shows one album. load asks an AlbumPresenter for albums by category and company
 * number. The listener shows the first result's name, intro, picture and video count, or hides the
 * card when the list is empty or the request fails. Tapping the card starts AlbumActivity with the
 * album id under the extra key "id".
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import presenter.AlbumPresenter;

import image.ImageLoader;

public class AlbumView extends RelativeLayout implements View.OnClickListener {
    public Album album;
    public Context context;
    public TextView nameView, describeView, videoCountView;
    public BaseImageView logoView;
    public AlbumPresenter presenter;

    public AlbumView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(final Context context) {
        this.context = context;
        inflate(context, R.layout.view_album, this);
        nameView = findViewById(R.id.album_name);
        describeView = findViewById(R.id.album_describe);
        logoView = findViewById(R.id.album_logo);
        videoCountView = findViewById(R.id.album_video_count);
        presenter = new AlbumPresenter(context, null, new AlbumPresenter.Listener() {
            @Override
            public void onLoaded(List<Album> albums) {
                // Only the first album is shown; any further results are ignored.
                if (albums.size()==0){
                    setVisibility(GONE);
                }else {
                    setVisibility(VISIBLE);
                    album=albums.get(0);
                    nameView.setText(album.getName());
                    describeView.setText(album.getIntro());
                    ImageLoader.loadWithPlaceholder(context, album.getPic(), logoView, R.drawable.bg_gray, R.drawable.bg_gray);
                    // The count gets a fixed suffix, so 12 becomes "12个视频".
                    videoCountView.setText(album.getVideoCount()+"个视频");
                }
            }

            @Override
            public void onError(int code, String msg) {
                setVisibility(GONE);
            }
        });
        setOnClickListener(this);
    }

    /**
     * May be called again; each non-empty result replaces album and the text shown, so a tap
     * always opens the latest one.
     */
    public void load(String category, String companyNo) {
        presenter.loadAlbums(category, companyNo);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a non-empty load has set album.
        if (album == null) {
            return;
        }
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("id", album.getId());
        context.startActivity(intent);
    }
}
