/*
 * Shows a list of Episode objects as RecyclerView rows, choosing a dark or light layout from the
 * SessionManager flags and setting a bold asset font on the episode label. Binding fills the
 * label, toggles the new and bookmark badges, and loads the thumbnail through
 * PicassoImageLoadingService. Tapping a row opens VideoActivity. The episode id and row position
 * go as intent extras, and the whole list goes through VideoActivity's static episodes field.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.VideoActivity;
import com.lorlaria.animein.adapter.viewholder.EpisodeViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Episode;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured in onCreateViewHolder; used for image loading and to start VideoActivity.
     */
    private Context context;
    private ArrayList<Episode> episodes;

    public EpisodeAdapter(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        Typeface cutom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Uses the same dark-mode rule as the comment list: signed in, pro and dark must all hold.
        boolean dark = SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark;
        View view = dark ? inflater.inflate(R.layout.dark_row_item_episode, parent, false) : inflater.inflate(R.layout.row_item_episode, parent, false);

        EpisodeViewHolder viewHolder = new EpisodeViewHolder(view);
        viewHolder.labelEpisode.setTypeface(cutom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        EpisodeViewHolder vh = (EpisodeViewHolder) holder;
        final Episode episode = episodes.get(position);

        TextView labelEpisode = vh.labelEpisode;
        ImageView imageView = vh.imageView;
        ImageView imageNew = vh.imageNew;
        ImageView imageBook = vh.imageBook;

        labelEpisode.setText(episode.getIndex());

        // Each badge is set to VISIBLE or GONE explicitly, so a recycled row does not keep the
        // previous episode's badge.
        if(episode.getNew()) {
            imageNew.setVisibility(ImageView.VISIBLE);
        } else {
            imageNew.setVisibility(ImageView.GONE);
        }

        if(episode.getBook()) {
            imageBook.setVisibility(ImageView.VISIBLE);
        } else {
            imageBook.setVisibility(ImageView.GONE);
        }

        // A new loader is created on every bind.
        PicassoImageLoadingService pils = new PicassoImageLoadingService(context);
        pils.loadImage(episode.getImage(), imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("id_episode", episode.getId());
                // index is the bind-time position, which matches this episode's slot in the list
                // handed over below.
                intent.putExtra("index", position);
                // The static field is set before the activity starts and receives this adapter's
                // own list object.
                VideoActivity.episodes = episodes;
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

}
