/*
 * Lets a pro user claim a coin by posting id_upro to the server, or tells them it is already
 * claimed when coin_flag is "Y" in any case. In that case only the Done button is shown and no
 * request can start. Otherwise Yes starts doClaim. A process flag blocks overlapping requests and
 * shows a warning instead. On success the server's data.message becomes the success text, the
 * buttons collapse to Done, and done is set for callers to read through isDone(). Failures show
 * either the server's message or a generic server text.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProCoinModal extends Dialog {
    public Context context;
    public TextView btnYes, btnNo, btnDone;
    boolean ok, done;
    TextView txtMessage;
    ProgressBar loading;
    Boolean process;
    String gambar, id_upro, coin_flag;

    /**
     * coin_flag must be non-null, since onCreate calls equalsIgnoreCase on it; id_user_pro is sent
     * as the id_upro parameter of the claim request.
     */
    public ProCoinModal(Context c, String id_user_pro, String coin_flag) {
        super(c);
        this.context = c;
        ok = false;
        done = false;
        this.id_upro = id_user_pro;
        this.coin_flag = coin_flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is chosen only for a logged-in user (user_id above zero) with both pro
        // and dark set.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_pro_coin);
        } else {
            setContentView(R.layout.modal_pro_coin);
        }

        this.btnYes = (TextView) findViewById(R.id.btnYes);
        this.btnNo = (TextView) findViewById(R.id.btnNo);
        this.btnDone = (TextView) findViewById(R.id.btnDone);

        process = false;
        // Done starts hidden and appears only for an already-claimed flag or after a successful
        // claim, each time replacing Yes and No.
        btnDone.setVisibility(View.GONE);

        this.loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(bold);
        btnNo.setTypeface(bold);
        btnDone.setTypeface(bold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new task, since one AsyncTask instance can run only once;
                // while a request is running the tap only shows the warning.
                if (!process) {
                    new doClaim().execute();
                } else {
                    showMessageWarning();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This is looked up after the listeners are attached, which works because they touch it
        // only on click, after onCreate has returned.
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(light);

        // free coin of today already claimed: only allow closing
        if (coin_flag.equalsIgnoreCase("Y")) {
            btnDone.setVisibility(View.VISIBLE);
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            txtMessage.setText("Coin gratis hari ini telah diambil, coba lagi besok.. hehe");
        }
    }

    public boolean isOk() {
        return ok;
    }

    public void showMessageError(String error) {
        txtMessage.setText(error);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer() {
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageLoading() {
        txtMessage.setText("Memperoses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike a dismissing success, this keeps the dialog open with a single Done button and sets
     * done, so the user sees the server's message before closing.
     */
    public void showMessageSuccess( String msg) {
        txtMessage.setText(msg);

        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

        btnDone.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);

        done = true;
    }

    public boolean isDone() {
        return done;
    }

    private class doClaim extends AsyncTask<String, Void, Boolean> {
        /**
         * Stays 0 unless the server replied with error true and a readable data.message; 3 selects
         * the server's message in onPostExecute.
         */
        int error_code;
        /**
         * Holds the server's data.message on both success and failure; on success it is passed to
         * showMessageSuccess as the text to show.
         */
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showMessageLoading();
            process = true;
            // Shows the spinner here as well, so it is visible for the whole request;
            // onPostExecute hides it again.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();

            Log.e("INTERNET url", "http://server.example/animein/api/2_1/user/pro/coin");

            HashMap<String, String> par = new HashMap<>();
            par.put("id_upro", id_upro);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCallPost("http://server.example/animein/api/2_1/user/pro/coin", par);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // on success the server message is shown as the success text
                    if(!jsonObj.getBoolean("error")){
                        String data = jsonObj.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // A success reply still needs data.message; if it is missing, the
                        // JSONException leads to false with error_code 0, so the generic server
                        // text appears instead of success.
                        error_message = dataObj.getString("message");

                        return true;
                    } else {
                        String data = jsonObj.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        error_message = dataObj.getString("message");
                        error_code = 3;
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on a null reply, on any parse failure, or on a server error; only the last
            // case has error_code set to 3.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                showMessageSuccess(error_message);
            } else {
                // Example: {"error":true,"data":{"message":"m"}} shows "m" in the danger colour; a
                // null reply shows the grey server text.
                if(error_code == 3) {
                    showMessageError(error_message);
                }else {
                    showMessageServer();
                }
            }
            // Cleared after every outcome, so after an error Yes can be tapped again to retry;
            // after success Yes is hidden, so no retry is offered.
            process = false;
            loading.setVisibility(View.GONE);
        }
    }


}
