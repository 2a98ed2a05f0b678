/*
 * Caches the views of one chat row, found by ID once per holder, so an adapter can fill the
 * username, message, time and image of each recycled row directly.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    public TextView labelUsername;
    public TextView labelMessage;
    public TextView labelTime;
    public GifImageView imageView;
    /**
     * The row's container layout is exposed so binding code can reach the whole box as well as its
     * labels.
     */
    public LinearLayout chatBox;

    public ChatViewHolder(View itemView) {
        super(itemView);

        labelUsername = itemView.findViewById(R.id.labelUsername);
        labelMessage = itemView.findViewById(R.id.labelMessage);
        labelTime = itemView.findViewById(R.id.labelTime);
        imageView = itemView.findViewById(R.id.imageView);
        chatBox = itemView.findViewById(R.id.chatBox);

    }
}
