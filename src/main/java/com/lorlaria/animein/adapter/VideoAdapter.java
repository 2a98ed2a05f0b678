/*
 * Fills one list row per Video using the layout ID passed in, and marks the row whose link matches
 * the adapter's link. ArrayAdapter supplies the items. getView inflates a row only when no
 * recycled one is given, then sets the font, the icon and both labels on every call, so a reused
 * row keeps nothing from its previous item.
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
import com.lorlaria.animein.object.Video;

import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<Video> {

    private Context context;
    private String link;
    private ArrayList<Video> videos;
    int layout;

    public VideoAdapter(Context context, ArrayList<Video> videos, String link, int layout) {
        super(context, layout, videos);
        this.context = context;
        this.videos = videos;
        this.link = link;
        this.layout = layout;
    }

    @Override
    public Video getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Video video = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }

        final Typeface defaultFont = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        ImageView imageView = convertView.findViewById(R.id.imageView);
        TextView labelQuality = convertView.findViewById(R.id.labelQuality);
        TextView labelName = convertView.findViewById(R.id.labelName);

        labelQuality.setTypeface(defaultFont);
        labelName.setTypeface(defaultFont);

        // The comparison ignores case and is called on link, so link must not be null; a video
        // whose link differs gets the plain play icon.
        if(link.equalsIgnoreCase(video.getLink()))
        {
            // In the matching row, quality "1080p" or "720P" picks the HD icon, and any other
            // quality, such as "480p", picks the active play icon.
            if(video.getQuality().equalsIgnoreCase("1080p") || video.getQuality().equalsIgnoreCase("720p"))
            {
                imageView.setImageResource(R.drawable.ic_hd);
            }
            else
            {
                imageView.setImageResource(R.drawable.ic_play_circle_active);
            }
        }
        else
        {
            imageView.setImageResource(R.drawable.ic_play_circle);
        }

        labelQuality.setText(video.getQuality());
        labelName.setText(video.getName());

        return convertView;
    }
}
