/*
 * Caches the text labels and the GIF image view of one bag row, found by ID once when the holder
 * is built, so binding code can reuse them without searching the row again.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class BagViewHolder extends RecyclerView.ViewHolder {

    public TextView labelName;
    public TextView labelCode;
    public GifImageView imageView;

    public BagViewHolder(View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelCode = itemView.findViewById(R.id.labelCode);
        imageView = itemView.findViewById(R.id.imageView);

    }
}
