/*
 * Asks whether to download a video and, if so, whether to do it inside the app or through the
 * browser. It performs no download itself; the caller reads the choice through isOk and getVia
 * after the dialog is dismissed. Yes gives ok true with via 0, Web gives ok true with via 1, and
 * No or a plain dismissal leaves ok false.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

public class VideoDownloadModal extends Dialog {
    public Context context;
    boolean ok;
    /**
     * 0 means in the app and 1 means through the web; the value only matters when ok is true.
     */
    int via;
    public TextView btnNo, btnYes, btnWeb;
    public VideoDownloadModal(Context context) {
        super(context);
        this.context = context;
        this.ok = false;
        this.via = 0;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set custom font
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(),  "fonts/Carlito-Bold.ttf");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is used only for a logged-in pro user with dark mode on, and both
        // layouts must provide the same ids.
        if ((SessionManager.user_id > 0) && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_video_download);
        } else {
            setContentView(R.layout.modal_video_download);
        }
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnWeb = (TextView) findViewById(R.id.btnWeb);

        //Set font
        btnYes.setTypeface(bold);
        btnNo.setTypeface(bold);
        btnWeb.setTypeface(bold);


        btnYes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok = true;
                dismiss();
            }
        });
        btnWeb.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are set before dismiss so that a dismiss listener reading isOk and
                // getVia sees the final choice.
                ok = true;
                via = 1;
                dismiss();
            }
        });

        btnNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView labelMessage = (TextView) findViewById(R.id.labelMessage);
        labelMessage.setTypeface(light);
        // The text explains the two download options and is set in code, so it overrides whatever
        // the layout defines for this label.
        labelMessage.setText("Download Video ?\r\n\r\n" +
                "Via Aplikasi : (Cek Notifikasi) File download hanya bisa dilihat dalam aplikasi (di beberapa HP fitur ini masih bermasalah) Jika terjadi error pada saat proses download, lakukan download ulang maka download akan berlanjut, tidak ulang dari awal." +
                "\r\n\r\nVia Web : Membuka Browser yang menampilkan video untuk di download (tahan lama video atau tekan titik 3 dibawah video lalu berikan nama pada video. pastikan format akhir video .mp4). File akan tersedia di galery HP teman-teman.");
    }

    public boolean isOk() {
        return ok;
    }
    public int getVia() {
        return via;
    }
}
