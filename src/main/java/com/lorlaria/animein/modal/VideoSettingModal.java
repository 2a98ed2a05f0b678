/*
 * Dialog that lists other servers or qualities for a video and records the user's choice in fields
 * that are read after it closes. Picking a row stores that video's link and sets ok; the yes
 * button sets report instead; the no button closes with both flags false. The choice is read back
 * through isOk, isReport and getLink once the dialog has been dismissed.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.VideoAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Video;

import java.util.ArrayList;

public class VideoSettingModal extends Dialog {

    public Context context;
    public ArrayList<Video> videos;
    public TextView btnYes;
    public TextView btnNo;
    /**
     * Starts as the link passed in and is given to VideoAdapter; only a row click replaces it, so
     * after yes or no getLink still returns the original link.
     */
    String link;
    boolean ok;
    boolean report;

    public VideoSettingModal(Context context, ArrayList<Video> videos, String link, String id_episode) {
        super(context);
        this.context = context;
        // Both flags start false, so closing the dialog any other way counts as no choice.
        this.ok = false;
        this.report = false;
        this.videos = videos;
        this.link = link;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isReport() {
        return report;
    }

    public String getLink() {
        return link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface light = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hanken-Light.ttf");

        Typeface fontmed = Typeface.createFromAsset(context.getAssets(),
                "fonts/Carlito-Bold.ttf");

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_video_setting);
        } else {
            setContentView(R.layout.modal_video_setting);
        }

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(fontmed);
        btnNo.setTypeface(fontmed);

        // report the episode: the caller opens VideoReportModal
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report = true;
                VideoSettingModal.this.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSettingModal.this.dismiss();
            }
        });

        TextView labelMessage = (TextView) findViewById(R.id.labelMessage);
        labelMessage.setTypeface(light);
        // With an empty list, only the message changes; the buttons still work.
        if (videos.isEmpty()) {
            labelMessage.setText("Tidak ada server atau kualitas video lain.");
        } else {
            labelMessage.setText("Pilih server atau kualitas video.");
        }

        // Row layouts follow the same signed-in, PRO and dark conditions as the dialog layout.
        int theme = R.layout.row_item_video;
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            theme = R.layout.dark_row_item_video;
        }
        VideoAdapter list_adapter = new VideoAdapter(context, videos, link, theme);
        ListView listView = (ListView) findViewById(R.id.listItem);
        listView.setAdapter(list_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes videos directly, because the adapter is built on the same
                // list.
                link = videos.get(position).getLink();
                ok = true;
                VideoSettingModal.this.dismiss();
            }
        });
        list_adapter.notifyDataSetChanged();
    }
}
