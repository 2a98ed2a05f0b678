/*
 * Shows every genre as a tile in a plain list whose positions map one to one onto the genres list.
 * onCreateViewHolder picks a light or dark row layout from the session flags and stores the
 * context. onBindViewHolder then uses that context to load the tile image and, on tap, to start
 * MovieGenreActivity.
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

import com.lorlaria.animein.MovieGenreActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.GenreViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; the item count and each bound position read it directly.
     */
    private ArrayList<Genre> genres;

    public GenreAdapter(ArrayList<Genre> genres) {
        this.genres = genres;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // Captured here because the bind and click code have no other context, and RecyclerView
        // creates a holder before binding it.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        Typeface fontName = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The dark layout is used only when user_id is above zero and both pro and dark are set.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            View rowItem = inflater.inflate(R.layout.dark_row_item_genre, parent, false);
            vh = new GenreViewHolder(rowItem);
        } else {
            View rowItem = inflater.inflate(R.layout.row_item_genre, parent, false);
            vh = new GenreViewHolder(rowItem);
        }
        ((GenreViewHolder) vh).labelName.setTypeface(fontName);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreViewHolder genreHolder = (GenreViewHolder) holder;
        final Genre genre = genres.get(position);

        TextView labelName = genreHolder.labelName;
        ImageView imageView = genreHolder.imageView;

        labelName.setText(genre.getName());

        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            // Dark mode swaps each ".jpg" for "_dark.jpg", so "drama.jpg" becomes
            // "drama_dark.jpg".
            String imageGenre = genre.getImage().replace(".jpg", "_dark.jpg");
            new PicassoImageLoadingService(context).loadImage(imageGenre, imageView);
        } else {
            new PicassoImageLoadingService(context).loadImage(genre.getImage(), imageView);
        }

        // Set on every bind, so a recycled row launches the genre it currently shows, passing its
        // name and id.
        genreHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MovieGenreActivity.class);
                intent.putExtra("name", genre.getName());
                intent.putExtra("id", genre.getId());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }
}
