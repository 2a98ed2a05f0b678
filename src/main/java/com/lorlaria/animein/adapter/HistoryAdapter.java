/*
 * Lists watch-history entries, each showing the movie, episode title, stream time, view count and
 * episode image. Rows use a light or dark layout, chosen from the session flags when holders are
 * created, with one typeface for the episode label and another for the rest. Tapping a row hands
 * its episode to VideoActivity through that activity's static episodes field, then starts it with
 * the episode id, the row position and a history flag.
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

import com.lorlaria.animein.R;
import com.lorlaria.animein.VideoActivity;
import com.lorlaria.animein.adapter.viewholder.HistoryViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.History;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each entry must carry an episode, because binding reads its title, views, image and id.
     */
    private ArrayList<History> histories;

    public HistoryAdapter(ArrayList<History> histories) {
        this.histories = histories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Both typefaces are loaded from assets each time a holder is created.
        Typeface fontMain = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        Typeface fontEpisode = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The dark layout is used only when user_id is above zero and both pro and dark are set.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            View rowItem = inflater.inflate(R.layout.dark_row_item_history, parent, false);
            vh = new HistoryViewHolder(rowItem);
        } else {
            View rowItem = inflater.inflate(R.layout.row_item_history, parent, false);
            vh = new HistoryViewHolder(rowItem);
        }
        ((HistoryViewHolder) vh).labelMovie.setTypeface(fontMain);
        ((HistoryViewHolder) vh).labelEpisode.setTypeface(fontEpisode);
        ((HistoryViewHolder) vh).labelDate.setTypeface(fontMain);
        ((HistoryViewHolder) vh).labelViews.setTypeface(fontMain);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
        final History history = histories.get(position);

        TextView labelMovie = historyHolder.labelMovie;
        TextView labelEpisode = historyHolder.labelEpisode;
        TextView labelDate = historyHolder.labelDate;
        TextView labelViews = historyHolder.labelViews;
        ImageView imageView = historyHolder.imageView;

        labelMovie.setText(history.getMovie());
        labelEpisode.setText(history.getEpisode().getTitle());
        labelDate.setText(history.getTime_stream());
        // The view count is joined as text, so 120 gives "120 views".
        labelViews.setText(history.getEpisode().getViews() + " views");

        // Unlike the genre and year tiles, the episode image is not swapped for a dark variant.
        new PicassoImageLoadingService(context).loadImage(history.getEpisode().getImage(), imageView);

        historyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("id_episode", history.getEpisode().getId());
                intent.putExtra("index", position);
                // The "history" extra is always true when the launch comes from this adapter.
                intent.putExtra("history", true);

                // A one-element list holding only this row's episode replaces
                // VideoActivity.episodes, a static field shared with that activity, before the
                // activity is started.
                ArrayList episodes = new ArrayList<>();
                episodes.add(history.getEpisode());

                VideoActivity.episodes = episodes;

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }
}
