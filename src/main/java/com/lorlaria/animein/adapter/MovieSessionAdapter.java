/*
 * Supplies Movie rows to an AdapterView through ArrayAdapter, always using the light session row
 * layout whatever the dark setting used by the other adapters.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;

public class MovieSessionAdapter extends ArrayAdapter<Movie> {

    private Context context;
    private ArrayList<Movie> movies;

    public MovieSessionAdapter(Context context, ArrayList<Movie> movies) {
        super(context, R.layout.row_item_movie_session, movies);

        this.context = context;
        this.movies = movies;
    }

    @Override
    public Movie getItem(int position) {
        // Defers to ArrayAdapter, so position must fall within the list given to the constructor.
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Movie movie = this.getItem(position);

        // A null convertView means there is no row to reuse, so one is inflated; a recycled view
        // is returned unchanged.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_movie_session, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        final Typeface custom_font_3 = Typeface.createFromAsset(getContext().getAssets(), "fonts/Carlito-Bold.ttf");

        return convertView;
    }
}
