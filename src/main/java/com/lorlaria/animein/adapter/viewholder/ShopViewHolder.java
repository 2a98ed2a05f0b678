/*
 * Caches the views of one shop row, found by ID once in the constructor, so binding code can set
 * the name, coin and bag labels and the GIF image directly.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class ShopViewHolder extends RecyclerView.ViewHolder {

    public TextView labelName;
    public TextView labelCoin;
    public TextView labelBag;
    /**
     * The contentBag layout wraps the bag part of the row, so binding code can reach that part as
     * a whole.
     */
    public LinearLayout contentBag;
    public GifImageView imageView;

    public ShopViewHolder(View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelCoin = itemView.findViewById(R.id.labelCoin);
        labelBag = itemView.findViewById(R.id.labelBag);
        contentBag = itemView.findViewById(R.id.contentBag);
        imageView = itemView.findViewById(R.id.imageView);

    }
}
