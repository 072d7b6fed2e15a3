/*
 * Shows UserRead entries as rows of avatar, display name and department. There is no constructor:
 * the owner assigns context and users directly, and both must be set before the list is measured
 * or bound, since getItemCount and onBindViewHolder read them without checks.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.UserRead;
import com.selveno.bdviews.image.CircleImageView;

import java.util.List;

import image.ImageLoader;

public class UserReadAdapter extends RecyclerView.Adapter<UserReadAdapter.UserReadViewHolder> {

    public Context context;
    public List<UserRead> users;

    @NonNull
    @Override
    public UserReadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_read_item, parent, false);
        return new UserReadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserReadViewHolder holder, int position) {
        UserRead user = users.get(position);
        // The avatar is loaded from the user's head picture, with the loading image passed for
        // both image arguments.
        ImageLoader.loadWithPlaceholder(context, user.getHeadPic(), holder.avatar, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.name.setText(user.getShowName());
        // The department text is written when the department is non-empty, and cleared otherwise.
        if(!TextUtils.isEmpty(user.getDepartment()))
        {
            // Clearing in the other branch matters because holders are reused; without it a user
            // with no department would show the previous row's text.
            holder.department.setText(user.getDepartment());
        }
        else
        {
            holder.department.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class UserReadViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatar;
        public TextView name, department;
        public UserReadViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_head);
            name = itemView.findViewById(R.id.user_name);
            department = itemView.findViewById(R.id.user_depart);
        }
    }
}
