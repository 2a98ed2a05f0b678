/*
 * Caches the menu label and the btnMore image of one menu row, found by ID once when the holder is
 * built.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public TextView labelMenu;
    public ImageView btnMore;

    public MenuViewHolder(View itemView) {
        super(itemView);

        labelMenu = itemView.findViewById(R.id.labelMenu);
        btnMore = itemView.findViewById(R.id.btnMore);

    }
}
