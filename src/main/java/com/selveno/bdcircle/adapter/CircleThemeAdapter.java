/*
 * Keeps the theme list that concrete adapters fill through setThemes and addThemes, and edits it
 * in place: it removes a theme by id, collects themes of type 2 and toggles a like locally, each
 * followed by the matching RecyclerView notification.
 */
package com.selveno.bdcircle.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.entity.CircleTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CircleThemeAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public final ArrayList<CircleTheme> mThemes = new ArrayList<>();
    public abstract void setThemes(List<CircleTheme> themes);
    public abstract void addThemes(List<CircleTheme> themes);

    /**
     * Removes only the first theme whose id matches, and refreshes the whole list even when no id
     * matched.
     */
    public void removeTheme(String themeId) {
        if (themeId == null) return;
        Iterator<CircleTheme> iterator = mThemes.iterator();
        while (iterator.hasNext()) {
            CircleTheme next = iterator.next();
            if (next.getId().equals(themeId)) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<CircleTheme> getThemes() {
        return mThemes;
    }

    public ArrayList<CircleTheme> getVideoThemes() {
        ArrayList<CircleTheme> videoList = new ArrayList<>();
        for (CircleTheme theme : mThemes) {
            if (theme.getType() == 2) {
                videoList.add(theme);
            }
        }
        return videoList;
    }

    /**
     * Flips myLike and moves the count by one on each call without reading the old state, so two
     * likes in a row count twice; only the matching row is redrawn.
     */
    public void updateLike(String themeId, boolean isLike) {
        if (themeId == null) return;
        for (CircleTheme theme : mThemes) {
            if (!theme.getId().equals(themeId)) continue;
            theme.setMyLike(isLike?1:0);

            int likes = theme.getLikes();
            if (isLike)
                likes += 1;
            else
                likes -= 1;
            theme.setLikes(likes);

            notifyItemChanged(mThemes.indexOf(theme));
            break;
        }
    }
}
