/*
 * Caches the image and the season, views and favorites labels of one season row, looked up by ID
 * once in the constructor.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class MovieSeasonViewHolder extends RecyclerView.ViewHolder {

    public TextView labelSeason;
    public TextView labelViews;
    public TextView labelFavorites;
    public ImageView imageView;

    public LinearLayout content;

    public MovieSeasonViewHolder(View itemView) {
        super(itemView);

        // Each lookup searches only this row's own view tree, so these IDs must exist in whichever
        // layout the adapter inflates for this holder.
        imageView = itemView.findViewById(R.id.imageView);
        labelSeason = itemView.findViewById(R.id.labelSeason);
        labelViews = itemView.findViewById(R.id.labelViews);
        labelFavorites = itemView.findViewById(R.id.labelFavorites);
    }
}
