/*
 * Shows Replay entries as RecyclerView rows with username, time, text and a Pokémon image.
 * onCreateViewHolder chooses the dark or light layout from the SessionManager flags, sets one
 * asset font on the three labels and stores the parent Context. onBindViewHolder fills the labels,
 * sizes and sets the image through PokemonStorage, and makes the username open ProfileActivity.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.ProfileActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.ReplayViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Replay;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

public class ReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Replay> replays;
    /**
     * Set in onCreateViewHolder and reused by binding and by the click listener, which get no
     * Context of their own.
     */
    private Context context;

    public ReplayAdapter(ArrayList<Replay> replays) {
        this.replays = replays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        View view;

        // Dark layout only for a logged-in user (id above zero) with a pro account and dark mode
        // on.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            view = inflater.inflate(R.layout.dark_row_item_replay, parent, false);
        } else
            view = inflater.inflate(R.layout.row_item_replay, parent, false);

        ReplayViewHolder viewHolder = new ReplayViewHolder(view);

        // bind view holder
        viewHolder.labelUsername.setTypeface(custom_font);
        viewHolder.labelTime.setTypeface(custom_font);
        viewHolder.labelComment.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReplayViewHolder replayViewHolder = (ReplayViewHolder) holder;
        // Final so the anonymous click listener can capture this row's Replay.
        final Replay replay = replays.get(position);
        TextView labelUsername = replayViewHolder.labelUsername;
        TextView labelTime = replayViewHolder.labelTime;
        TextView labelComment = replayViewHolder.labelComment;
        ImageView imageView = replayViewHolder.imageView;

        // set value element
        labelUsername.setText(replay.getUsername());
        labelTime.setText(replay.getTime());
        labelComment.setText(replay.getText());
        // The image view is resized from the Pokémon's stored size before the drawable is set, so
        // each row gets the dimensions for its own Pokémon even when the view is recycled.
        PokemonStorage.setSize(PokemonStorage.getSize(replay.getPokemon()), imageView, context);
        imageView.setImageResource(PokemonStorage.getImage(replay.getPokemon()));

        // IMPLEMENT CLICK EVENTS
        labelUsername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", replay.getId_user());
                intent.putExtra("username", replay.getUsername());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return replays.size();
    }
}
