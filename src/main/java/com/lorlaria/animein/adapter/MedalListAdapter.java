/*
 * Shows each medal as a row with its image, name and description, using a row layout chosen by the
 * caller. The ArrayAdapter superclass holds the list and gives items by position. getView inflates
 * or reuses a row, applies a bold asset font to both labels and fills all three views from the
 * medal at that position.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Medal;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class MedalListAdapter extends ArrayAdapter<Medal> {
    private Context             context;
    private ArrayList<Medal>    medals;
    /**
     * This layout resource id serves two purposes: it is given to the superclass, and getView uses
     * it to inflate rows. It must therefore contain views with the ids imageView, labelDesc and
     * labelName.
     */
    int                         layout;

    public MedalListAdapter(Context context, ArrayList<Medal> medals, int layout) {
        super(context, layout, medals);
        this.context    = context;
        this.medals     = medals;
        this.layout     = layout;
    }

    @Override
    public Medal getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Medal medal = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }

        // The font is read from the app's assets on every getView call, not once per adapter. The
        // asset must exist at this path, or creating the typeface fails.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        ImageView   imageView   = (ImageView) convertView.findViewById(R.id.imageView);
        TextView    labelDesc   = (TextView) convertView.findViewById(R.id.labelDesc);
        TextView    labelName   = (TextView) convertView.findViewById(R.id.labelName);

        // The typeface, image and both texts are reset on each bind, so a recycled row never keeps
        // another medal's content.
        labelDesc.setTypeface(font);
        labelName.setTypeface(font);
        new PicassoImageLoadingService(context).loadImage(medal.getImage(), imageView);
        labelDesc.setText(medal.getDesc());
        labelName.setText(medal.getName());

        return convertView;

    }
}
