/*
 * Caches the views of one comment row: its text labels, a GIF image, like and dislike icons and
 * the btnReplay container. Each view is found by ID once in the constructor, so an adapter binding
 * many recycled rows does not search the view tree on every bind. An ID missing from the inflated
 * layout leaves its field null.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public TextView labelUsername;
    public TextView labelTime;
    public TextView labelComment;
    public TextView labelLike;
    public TextView labelDisLike;
    public TextView labelReplay;
    public GifImageView imageView;
    /**
     * The like and dislike icons are plain ImageViews, separate from the count labels above, so an
     * icon and its count can be set independently.
     */
    public ImageView imageLike;
    public ImageView imageDisLike;
    public LinearLayout btnReplay;

    public CommentViewHolder(View itemView) {
        super(itemView);

        labelUsername = itemView.findViewById(R.id.labelUsername);
        labelTime = itemView.findViewById(R.id.labelTime);
        labelComment = itemView.findViewById(R.id.labelComment);
        labelLike = itemView.findViewById(R.id.labelLike);
        labelDisLike = itemView.findViewById(R.id.labelDisLike);
        labelReplay = itemView.findViewById(R.id.labelReplay);
        imageView = itemView.findViewById(R.id.imageView);
        imageLike = itemView.findViewById(R.id.imageLike);
        imageDisLike = itemView.findViewById(R.id.imageDisLike);
        btnReplay = itemView.findViewById(R.id.btnReplay);

    }
}
