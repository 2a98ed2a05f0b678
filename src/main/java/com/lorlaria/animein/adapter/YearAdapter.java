/*
 * Shows one row per Year in a RecyclerView, and switches to a dark layout and dark image variants
 * when SessionManager reports a logged-in pro user with dark mode on. onCreateViewHolder inflates
 * the row and stores the parent's context in a field. onBindViewHolder then uses that context to
 * load the image through PicassoImageLoadingService and to start MovieYearActivity when a row is
 * tapped.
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

import com.lorlaria.animein.MovieYearActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.YearViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Year;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class YearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before it binds one, so the field
     * is filled before onBindViewHolder reads it.
     */
    private Context context;
    private ArrayList<Year> years;

    // Constructors
    public YearAdapter(ArrayList<Year> years) {
        this.years = years;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Get Context
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Set Font
        final Typeface defaultFont = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // All three must hold: user_id above zero, pro and dark; any other case takes the light
        // layout. The same test in onBindViewHolder picks the matching image, so the two tests
        // must change together.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            view = inflater.inflate(R.layout.dark_row_item_year, parent, false);
            viewHolder = new YearViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.row_item_year, parent, false);
            viewHolder = new YearViewHolder(view);
        }

        // Assign font to controls
        ((YearViewHolder) viewHolder).labelName.setTypeface(defaultFont);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        YearViewHolder holder = (YearViewHolder) viewHolder;
        Year year = years.get(i);

        //Assign data to controls
        final TextView labelName = holder.labelName;
        final ImageView imageView = holder.imageView;

        labelName.setText(year.getName());

        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            // Every ".jpg" in the path is replaced, so "covers/2019.jpg" becomes
            // "covers/2019_dark.jpg"; a path without ".jpg" loads unchanged.
            String image = year.getImage().replace(".jpg", "_dark.jpg");
            new PicassoImageLoadingService(context).loadImage(image, imageView);
        } else {
            new PicassoImageLoadingService(context).loadImage(year.getImage(), imageView);
        }

        // Open the movies of the selected year
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year's name travels as the "year" extra, the only extra this tap puts on the
                // intent.
                Intent intent = new Intent(context, MovieYearActivity.class);
                intent.putExtra("year", year.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is the list passed to the constructor, not a copy, so changes to it show here once
        // the adapter is notified.
        return years.size();
    }
}
