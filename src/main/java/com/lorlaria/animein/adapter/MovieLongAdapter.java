/*
 * Binds the full Movie list to RecyclerView rows in a short or long layout, chosen for the whole
 * list by viewType, with no filtering. onCreateViewHolder inflates a dark or light row and applies
 * the bundled font. onBindViewHolder fills in the text and poster and makes a tap open
 * EpisodeActivity with the tapped movie. Its type codes are the reverse of MovieAdapter's, with
 * long as 0 and short as 1, so values passed to setViewType must use this class's constants.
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
import com.lorlaria.animein.adapter.viewholder.MovieLongViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MovieLongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only VT_ID_LONG (0) renders long rows, so the default of 1 and any unknown value give short
     * rows.
     */
    public static final int VT_ID_SHORT = 1;
    public static final int VT_ID_LONG = 0;

    private ArrayList<Movie> movies;
    private int viewType = VT_ID_SHORT;
    /**
     * Set from the parent in onCreateViewHolder and used later by binding and clicks, so it stays
     * null until the first holder exists.
     */
    private Context context;

    public MovieLongAdapter(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored; only an exact 0 selects the long layout.
        if (viewType == VT_ID_LONG) {
            return VT_ID_LONG;
        } else return VT_ID_SHORT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The font is read from assets on every holder creation and applied to each label of the
        // chosen holder.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        View view;

        switch (viewType) {
            case VT_ID_LONG:
                // The dark row is inflated only when user_id is above zero and both pro and dark
                // are set.
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie_long, parent, false);
                } else
                    view = inflater.inflate(R.layout.row_item_movie_long, parent, false);
                viewHolder = new MovieLongViewHolder(view);
                ((MovieLongViewHolder) viewHolder).labelGenre.setTypeface(custom_font);
                ((MovieLongViewHolder) viewHolder).labelTitle.setTypeface(custom_font);
                ((MovieLongViewHolder) viewHolder).labelDesc.setTypeface(custom_font);
                ((MovieLongViewHolder) viewHolder).labelViews.setTypeface(custom_font);
                ((MovieLongViewHolder) viewHolder).labelFavorites.setTypeface(custom_font);
                break;
            case VT_ID_SHORT:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie, parent, false);
                } else
                    view = inflater.inflate(R.layout.row_item_movie, parent, false);
                viewHolder = new MovieViewHolder(view);
                ((MovieViewHolder) viewHolder).labelGenre.setTypeface(custom_font);
                ((MovieViewHolder) viewHolder).labelTitle.setTypeface(custom_font);
                ((MovieViewHolder) viewHolder).labelViews.setTypeface(custom_font);
                ((MovieViewHolder) viewHolder).labelFavorites.setTypeface(custom_font);
                break;
            default:
                // getItemViewType returns only the two codes above, so no value from it reaches
                // this branch.
                viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions come from getItemCount, which reports this same list's size. Changing the list
        // without notifying the adapter can leave positions out of range.
        final Movie movie = movies.get(position);
        ImageView imageView;
        String genre;
        // Casts are sound because the holder type recorded at creation decides both the class
        // built and this branch.
        switch (holder.getItemViewType()) {
            case VT_ID_LONG:
                MovieLongViewHolder movieLongholder = (MovieLongViewHolder) holder;
                TextView labelGenreLong = movieLongholder.labelGenre;
                TextView labelTitleLong = movieLongholder.labelTitle;
                TextView labelDesc = movieLongholder.labelDesc;
                TextView labelViewsLong = movieLongholder.labelViews;
                TextView labelFavoritesLong = movieLongholder.labelFavorites;
                imageView = movieLongholder.imageView;
                genre = movie.getGenre(3);
                labelGenreLong.setText(genre);
                labelTitleLong.setText(movie.getTitle());
                labelDesc.setText(movie.getSynopsis());
                // numberFormat parses the count string, so text that is not a number makes binding
                // throw.
                labelViewsLong.setText(numberFormat(movie.getViews()) + " views");
                labelFavoritesLong.setText(numberFormat(movie.getFavorites()) + " favorites");
                // Each bind builds a fresh loading service from the saved context.
                PicassoImageLoadingService pilsL = new PicassoImageLoadingService(context);
                pilsL.loadImage(movie.getImage_poster(), imageView);
                movieLongholder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EpisodeActivity.class);
                        // The object itself goes through EpisodeActivity's static field, and the
                        // Intent carries only the id under "id_movie".
                        EpisodeActivity.movie = movie;  // pass object to activity
                        intent.putExtra("id_movie", movie.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case VT_ID_SHORT:
                MovieViewHolder movieViewholder = (MovieViewHolder) holder;
                TextView labelGenre = movieViewholder.labelGenre;
                TextView labelTitle = movieViewholder.labelTitle;
                TextView labelViews = movieViewholder.labelViews;
                TextView labelFavorites = movieViewholder.labelFavorites;
                imageView = movieViewholder.imageView;
                genre = movie.getGenre(1);
                labelGenre.setText(genre);
                labelTitle.setText(movie.getTitle());
                labelViews.setText(numberFormat(movie.getViews()) + " views");
                labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");
                PicassoImageLoadingService pils = new PicassoImageLoadingService(context);
                pils.loadImage(movie.getImage_poster(), imageView);
                movieViewholder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EpisodeActivity.class);
                        EpisodeActivity.movie = movie;  // pass object to activity
                        intent.putExtra("id_movie", movie.getId());
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Formats a numeric string with thousands grouping and no fraction. For example, "98765"
     * becomes "98,765" and "999.5" rounds to "1,000"; text that does not parse throws
     * NumberFormatException.
     */
    private String numberFormat(String s) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        double myNumber = Double.parseDouble(s);
        String formattedNumber = formatter.format(myNumber);
        return formattedNumber;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only stores the new code. The caller must notify the adapter before rows already shown
     * switch layout.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
