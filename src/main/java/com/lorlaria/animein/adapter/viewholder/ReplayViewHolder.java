/*
 * Caches the username, time and comment labels and the GIF image of one replay row, found by ID
 * once when the holder is built. Unlike CommentViewHolder, it has no like, dislike or replay
 * controls.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class ReplayViewHolder extends RecyclerView.ViewHolder {

    public TextView labelUsername;
    public TextView labelTime;
    public TextView labelComment;
    public GifImageView imageView;

    public ReplayViewHolder(View itemView) {
        super(itemView);

        labelUsername = itemView.findViewById(R.id.labelUsername);
        labelTime = itemView.findViewById(R.id.labelTime);
        labelComment = itemView.findViewById(R.id.labelComment);
        imageView = itemView.findViewById(R.id.imageView);

    }

}
