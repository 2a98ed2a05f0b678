/*
 * Caches the image, name label and content layout of one genre row, looked up by ID once when the
 * holder is built so that binding does not repeat the search.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView labelName;
    public RelativeLayout content;

    public GenreViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.imageView);
        labelName = itemView.findViewById(R.id.labelName);
        content = itemView.findViewById(R.id.content);
    }
}
