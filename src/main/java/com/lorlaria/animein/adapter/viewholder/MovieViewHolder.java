/*
 * Caches the views of one movie row, found by ID once in the constructor, so recycled rows are
 * bound without fresh lookups.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class MovieViewHolder extends RecyclerView.ViewHolder {

    public TextView labelGenre;
    public TextView labelTitle;
    public TextView labelViews;
    public TextView labelFavorites;
    public ImageView imageView;

    public LinearLayout content;

    public MovieViewHolder(View itemView) {
        super(itemView);

        labelGenre = itemView.findViewById(R.id.labelGenre);
        labelTitle = itemView.findViewById(R.id.labelTitle);
        labelViews = itemView.findViewById(R.id.labelViews);
        labelFavorites = itemView.findViewById(R.id.labelFavorites);
        imageView = itemView.findViewById(R.id.imageView);

        // The content layout is the row's container, kept so binding code can act on the whole row
        // area and not just its labels.
        content = itemView.findViewById(R.id.content);
    }
}
