/*
 * Lists comments, one row each: the user name, the score on a rating bar and the text. setList
 * replaces the adapter's own list with the given comments and redraws every row, so later changes
 * to the caller's list do not show here. Each holder finds its three views once, and binding only
 * sets their values.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mam.model.Comment;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a module: who, the score and what was said.
 */
public class AppCommentAdapter extends RecyclerView.Adapter<AppCommentAdapter.CommentHolder> {
    /**
     * Public and mutable: whoever changes it directly must also notify the adapter.
     */
    public final List<Comment> list = new ArrayList<>();

    public void setList(List<Comment> comments) {
        // Clearing before adding replaces the old comments rather than appending to them. An empty
        // input leaves no rows.
        list.clear();
        list.addAll(comments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_app_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = list.get(position);
        holder.user.setText(comment.getUserName());
        holder.score.setRating(comment.getScore());
        holder.content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final TextView user;
        public final RatingBar score;
        public final TextView content;

        /**
         * The views are looked up once per holder, so each bind only sets text and rating.
         */
        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.comment_user);
            score = itemView.findViewById(R.id.comment_score);
            content = itemView.findViewById(R.id.comment_content);
        }
    }
}
