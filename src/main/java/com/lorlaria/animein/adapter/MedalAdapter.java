/*
 * Shows each medal as a single image row in a list-backed view. The ArrayAdapter superclass holds
 * the medal list and supplies items by position, and getView fills one inflated row per medal with
 * that medal's image.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Medal;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class MedalAdapter extends ArrayAdapter<Medal> {
    private Context             context;
    private ArrayList<Medal>    medals;

    /**
     * The row layout is fixed, and the same medal list is handed to the superclass, which serves
     * getItem and the item count.
     */
    public MedalAdapter(Context context, ArrayList<Medal> medals) {
        super(context, R.layout.row_item_medal, medals);
        this.context    = context;
        this.medals     = medals;
    }

    @Override
    public Medal getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Medal medal = getItem(position);

        // A recycled row is reused as is and only a missing one is inflated; passing false leaves
        // attaching the row to the parent list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_medal, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // The image is set on every call, so a reused row shows the current medal rather than the
        // previous one; a new loading service is built for each bind.
        new PicassoImageLoadingService(context).loadImage(medal.getImage(), imageView);

        return convertView;
    }
}
