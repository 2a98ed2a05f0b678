/*
 * Caches the episode label and three image views of one episode row, found by ID once when the
 * holder is built.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public TextView labelEpisode;
    public ImageView imageView;
    public ImageView imageNew;
    public ImageView imageBook;

    public EpisodeViewHolder(View itemView) {
        super(itemView);

        labelEpisode = itemView.findViewById(R.id.labelEpisode);
        imageView = itemView.findViewById(R.id.imageView);
        // The IDs are epNew and epBook, not imageNew and imageBook, so any layout used with this
        // holder must define those two IDs.
        imageNew = itemView.findViewById(R.id.epNew);
        imageBook = itemView.findViewById(R.id.epBook);

    }
}
