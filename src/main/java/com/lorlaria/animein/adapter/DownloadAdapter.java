/*
 * Lists downloaded episodes, each with a thumbnail, titles and download time. A thumbnail is read
 * from storage once and then kept on its Download object, so later rebinds reuse it. The delete
 * button opens a confirmation dialog. When it is confirmed, the video at the stored path is
 * removed from disk, then the database row by id, then the entry in the list, and finally every
 * row is rebound. Tapping a row plays the stored video full screen with JzvdStd.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.DownloadViewHolder;
import com.lorlaria.animein.database.Database;
import com.lorlaria.animein.database.DownloadDatabase;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.DownloadDeleteModal;
import com.lorlaria.animein.object.Download;
import com.lorlaria.animein.support.ImageSave;

import java.io.File;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Download> downloads;

    public DownloadAdapter(ArrayList<Download> downloads) {
        this.downloads = downloads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        Typeface custom_font_2 = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Same dark-mode rule as the other adapters: a logged-in user with both the pro and dark
        // flags.
        boolean dark = SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark;
        View view = dark ? inflater.inflate(R.layout.dark_row_item_download, parent, false) : inflater.inflate(R.layout.row_item_download, parent, false);

        DownloadViewHolder viewHolder = new DownloadViewHolder(view);
        viewHolder.labelMovie.setTypeface(custom_font);
        viewHolder.labelEpisode.setTypeface(custom_font_2);
        viewHolder.labelDate.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        DownloadViewHolder vh = (DownloadViewHolder) holder;
        final Download download = downloads.get(position);

        TextView labelMovie = vh.labelMovie;
        TextView labelEpisode = vh.labelEpisode;
        TextView labelDate = vh.labelDate;
        ImageView imageView = vh.imageView;
        ImageView button_delete = vh.btnDelete;

        // There are three cases: a cached bitmap is shown directly; an empty image path clears the
        // view so a recycled row doesn't show an old thumbnail; otherwise the image is loaded from
        // storage and cached on the Download before it is shown.
        if(download.getBitmap() != null) {
            imageView.setImageBitmap(download.getBitmap());
        } else if(download.getEpisode_image().equalsIgnoreCase("")){
            imageView.setImageDrawable(null);
        } else {
            download.setBitmap(ImageSave.loadFromStorage(download.getEpisode_image()));
            imageView.setImageBitmap(download.getBitmap());
        }

        labelMovie.setText(download.getMovie_title());
        labelEpisode.setText(download.getEpisode_title());
        labelDate.setText(download.getTime_download());

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DownloadDeleteModal modal = new DownloadDeleteModal(context);
                // The dismiss listener is attached before show(), so the result is read only after
                // the dialog closes.
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(modal.isOk()){
                            // The path may name a single file or a directory. A regular file is
                            // deleted here, and after that exists() stays true only for a
                            // directory or a file that could not be deleted.
                            File file = new File(download.getVideo_path());
                            if (file.isFile()) {
                                file.delete();
                            }
                            if(file.exists()) {
                                File[] files = file.listFiles();
                                // listFiles returns null when the path is not a readable
                                // directory. The method then returns here, before the database and
                                // list updates, so the entry stays on screen.
                                if (files == null) {
                                    return;
                                }
                                // Only the direct entries of the directory are deleted before the
                                // directory itself.
                                for (File ef : files) {
                                    ef.delete();
                                }
                                file.delete();
                            }
                            // A new Database is opened for each deletion, and the row is removed
                            // by the download's id.
                            Database database = new Database(context);
                            DownloadDatabase downloadDatabase = new DownloadDatabase(database);
                            downloadDatabase.delete_by_id(download.getId());
                            // The entry is removed by object rather than by position, and
                            // notifyDataSetChanged then rebinds every row so the positions stay
                            // right.
                            downloads.remove(download);
                            notifyDataSetChanged();
                        }
                    }
                });
                modal.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored path is handed to the player as the video source, and the episode
                // title is used as the player title.
                JzvdStd.startFullscreen(context, JzvdStd.class, download.getVideo_path(), download.getEpisode_title());
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

}
