/*
 * Shows Album entries in a RecyclerView, each row bound to an AlbumListItemView that receives the
 * same width and height, computed once in the constructor from the screen width. setAlbums
 * replaces the list contents and redraws all rows, and onBindViewHolder hands the stored sizes to
 * the item view every time a row is bound.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dimen.DimenUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.view.AlbumListItemView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Owned by the adapter: setAlbums copies the elements into this list instead of keeping the
     * caller's list, so later changes to the caller's list do not reach it.
     */
    public final List<Album> albums = new ArrayList<>();

    public final int itemWidth;
    public final int itemHeight;

    public AlbumAdapter(Activity activity) {
        int screenWidth = DimenUtil.getScreenWidth(activity);
        int width = screenWidth - DimenUtil.dpToPx(activity, 24.0F);
        // Example: on a 1080 px screen where 24 dp is 72 px, width is 1008, so itemWidth = 1008 *
        // 395 / 702 = 567 with integer division.
        itemWidth = width * 395 / 702;
        // half of the remaining width, scaled to a 171:121 aspect ratio
        itemHeight = (width - DimenUtil.dpToPx(activity, 9.0F)) / 2 * 121 / 171;
    }


    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        holder.albumItemView.bind(album, itemWidth, itemHeight);
    }

    @NonNull
    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Clearing before adding means items from earlier calls never pile up, and
     * notifyDataSetChanged redraws every row because no per-item differences are worked out.
     */
    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumListItemView albumItemView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            albumItemView = itemView.findViewById(R.id.album_item);
        }
    }

}
