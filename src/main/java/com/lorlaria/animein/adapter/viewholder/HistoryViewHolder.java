/*
 * Caches the four text labels and the image of one history row, found by ID once in the
 * constructor. Binding code then writes straight to these fields, and any ID the inflated layout
 * lacks leaves its field null.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView labelMovie;
    public TextView labelEpisode;
    public TextView labelDate;
    public TextView labelViews;
    public ImageView imageView;

    public HistoryViewHolder(View itemView) {
        super(itemView);

        labelMovie = itemView.findViewById(R.id.labelMovie);
        labelEpisode = itemView.findViewById(R.id.labelEpisode);
        labelDate = itemView.findViewById(R.id.labelDate);
        labelViews = itemView.findViewById(R.id.labelViews);
        imageView = itemView.findViewById(R.id.imageView);

    }
}
