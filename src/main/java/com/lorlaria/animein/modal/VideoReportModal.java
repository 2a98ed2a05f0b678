/*
 * Collects a damage report for a video episode and sends it to the server together with the user
 * id and the episode id. Tapping Yes passes the text from the edit field to a doPost background
 * task, and the shared process flag turns repeated taps into a warning while that task is running.
 * On success, the input and the Yes and No buttons are hidden, a done button appears, and ok
 * becomes true for the caller to read through isOk. A failure shows either the server's message or
 * a generic server message, and the user can send again.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoReportModal extends Dialog {
    public Context context;
    boolean ok;
    public TextView btnNo, btnYes, btnSelesai;
    TextView txtMessage;
    public EditText edMessage;
    ProgressBar loading;
    /**
     * Stays null until onCreate sets it to false, so btnYes can only be tapped after that point.
     */
    Boolean process;
    String id_episode;

    public VideoReportModal(Context context, String id_episode) {
        super(context);
        this.context = context;
        this.ok = false;
        this.id_episode = id_episode;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set custom font
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(),  "fonts/Carlito-Bold.ttf");
        // Set before any listener exists so that the first tap on btnYes sees false rather than
        // null.
        process = false;
        // Must come before setContentView, as Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ((SessionManager.user_id > 0) && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_video_report);
        } else {
            setContentView(R.layout.modal_video_report);
        }
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnSelesai = (TextView) findViewById(R.id.btnSelesai);
        edMessage = (EditText) findViewById(R.id.edMessage);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        //Set font
        btnYes.setTypeface(bold);
        btnNo.setTypeface(bold);
        btnSelesai.setTypeface(bold);
        edMessage.setTypeface(light);


        btnYes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (process){
                    showMessageWarning();
                } else {
                    // The text is read on the UI thread at tap time and handed to the task as
                    // strings[0]; an empty field is still sent.
                    new doPost().execute(edMessage.getText().toString());
                }
            }
        });

        btnNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // txtMessage is looked up after the listeners are attached, which works because a tap can
        // only happen once onCreate has returned.
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(light);

        //Proses popup
        btnSelesai.setVisibility(View.GONE);
        btnSelesai.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public boolean isOk() {
        return ok;
    }

    public void showMessageError(String message){
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }
    public void showMessageServer(){
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageLoading(){
        txtMessage.setText("Memproses pengiriman laporan...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses pengiriman laporan...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the edit field along with Yes and No, so the same report cannot be sent twice from
     * this dialog, and sets ok for the caller.
     */
    public void showMessageSuccess(){
        txtMessage.setText("Terima kasih telah melaporkan kerusakan, kami akan memprosesnya.");
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnSelesai.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        edMessage.setVisibility(View.GONE);
        ok = true;
    }

    private class doPost extends AsyncTask<String, Void, Boolean> {
        String user_id;
        String error_message ;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showMessageLoading();
            process = true;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            String link = "http://server.example/animein/api/2_1/episode/report";
            Log.e("INTERNET url", link);
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("id_user", String.valueOf(SessionManager.user_id));
            nameValuePairs.put("message", strings[0]);
            nameValuePairs.put("id_episode", id_episode);
            String jsonStr = sh.makeServiceCallPost(link, nameValuePairs);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject response = new JSONObject(jsonStr);
                    Boolean error = response.getBoolean("error");
                    if (!error) {
                        return true;
                    } else {
                        // The data field is a JSON string that has to be parsed again before its
                        // message can be read.
                        JSONObject isi = new JSONObject(response.getString("data"));
                        error_message = isi.getString("message");
                        // Set only after the message is read, so any JSON failure leaves
                        // error_code at 0 and the generic server message is shown instead.
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean akar) {
            super.onPostExecute(akar);
            if (akar) {
                showMessageSuccess();
            } else {
                if(error_code==3){
                    showMessageError(error_message);
                } else
                    showMessageServer();
            }
            // Cleared after every result, success or failure, so a failed report can be sent
            // again.
            process = false;
        }
    }
}
