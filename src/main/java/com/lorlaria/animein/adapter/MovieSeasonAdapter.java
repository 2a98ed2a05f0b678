/*
 * Shows a list of Movie seasons as RecyclerView rows, each with a cover or poster image, the
 * season label and grouped view and favorite counts. onCreateViewHolder picks a dark or light row
 * layout from the SessionManager flags, applies asset fonts and stores the parent Context.
 * onBindViewHolder then reuses that Context to load images and to open EpisodeActivity on a click.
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

import com.lorlaria.animein.EpisodeActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.MovieSeasonViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MovieSeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference rather than copied; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<Movie> movies;
    private Context context;

    Typeface custom_font, custom_font_2, custom_font_3;

    public MovieSeasonAdapter(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because onBindViewHolder and the click listener get no Context of their own;
        // RecyclerView creates a holder before binding it, so this is set by then.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // get fonts
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        custom_font_2 = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        custom_font_3 = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The dark layout needs all three at once: a logged-in user id above zero, a pro account
        // and the dark setting; otherwise the light layout is used.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            view = inflater.inflate(R.layout.dark_row_item_movie_session, parent, false);
        } else
            view = inflater.inflate(R.layout.row_item_movie_session, parent, false);
        MovieSeasonViewHolder viewHolder = new MovieSeasonViewHolder(view);
        viewHolder.labelSeason.setTypeface(custom_font_3);
        viewHolder.labelViews.setTypeface(custom_font);
        viewHolder.labelFavorites.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MovieSeasonViewHolder movieSeasonViewHolder = (MovieSeasonViewHolder) holder;
        final Movie movie = movies.get(position);
        TextView labelSeason = movieSeasonViewHolder.labelSeason;
        TextView labelViews = movieSeasonViewHolder.labelViews;
        TextView labelFavorites = movieSeasonViewHolder.labelFavorites;
        ImageView imageView = movieSeasonViewHolder.imageView;

        // Uses the poster when the cover URL is empty and the cover otherwise; a null cover would
        // throw here.
        if (movie.getImage_cover().equalsIgnoreCase("")) {
            PicassoImageLoadingService pils = new PicassoImageLoadingService(context);
            pils.loadImage(movie.getImage_poster(), imageView);
        } else {
            PicassoImageLoadingService pils = new PicassoImageLoadingService(context);
            pils.loadImage(movie.getImage_cover(), imageView);
        }
        labelSeason.setText(movie.getSeason());
        labelViews.setText(numberFormat(movie.getViews()) + " views");
        labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EpisodeActivity.class);
                // Only the id travels as an extra, so the full Movie is handed over through a
                // static field that must be set before startActivity.
                EpisodeActivity.movie = movie;  // pass object to activity
                intent.putExtra("id_movie", movie.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Parses the count as a double and prints it with grouping and no decimals, e.g. "1234567"
     * becomes "1,234,567" and "1234.5" rounds half-even to "1,234"; a non-numeric string throws
     * NumberFormatException. The separator follows the default locale.
     */
    private String numberFormat(String s) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        double myNumber = Double.parseDouble(s);
        String formattedNumber = formatter.format(myNumber);
        return formattedNumber;
    }
}
