/*
 * Shows a coin amount passed in by the caller and, when the user confirms, posts the current
 * SessionManager user id to the server in a background task. The reply is reported through the
 * message label. The process flag is raised in onPreExecute and cleared in onPostExecute, so a
 * confirm tap during a request shows a warning instead of starting a second one. On success the
 * update flag is set and the dialog dismisses itself, so callers read isUpdate() after dismissal
 * to tell a completed exchange from a cancel.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyModal extends Dialog {
    public Context context;
    TextView btnYes, btnNo, txtMessage;
    ProgressBar loading;
    /**
     * Set to true by doBuy.onPreExecute and back to false in onPostExecute after every outcome;
     * while it is true, the confirm button only shows the warning text.
     */
    Boolean process;
    String coin;
    /**
     * Becomes true only in showMessageSuccess, just before the dialog closes itself, so a dismiss
     * listener can tell success from a plain close.
     */
    boolean update;

    /**
     * coin is shown as given in the labelCoin view; the request itself sends only
     * SessionManager.user_id, not this value.
     */
    public MoneyModal(Context c, String coin) {
        super(c);
        this.context = c;
        update = false;
        this.coin = coin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is used only when the user is logged in (user_id above zero) and both
        // pro and dark are set; every other combination gets the default layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_money);
        } else {
            setContentView(R.layout.modal_money);
        }

        process = false;

        this.loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        this.btnNo = (TextView) findViewById(R.id.btnNo);
        this.btnYes = (TextView) findViewById(R.id.btnYes);
        TextView txtCoin = (TextView) findViewById(R.id.labelCoin);
        TextView txtGem = (TextView) findViewById(R.id.labelGem);
        TextView txtLine = (TextView) findViewById(R.id.labelLine);
        LinearLayout contentBag = (LinearLayout) findViewById(R.id.contentBag);
        txtMessage = (TextView) findViewById(R.id.labelMessage);

        btnNo.setTypeface(bold);
        btnYes.setTypeface(bold);
        txtCoin.setTypeface(light);
        txtGem.setTypeface(light);
        txtLine.setTypeface(light);

        txtMessage.setTypeface(light);

        txtCoin.setText(coin);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (process) {
                    showMessageWarning();
                } else {
                    // A new task is created on each tap because an AsyncTask instance can be
                    // executed only once.
                    new doBuy().execute();
                }
            }
        });
    }

    public boolean isUpdate() {
        return update;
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
        txtMessage.setText("Memperoses penukaran...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses penukaran..");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess() {
        txtMessage.setText("Berhasil menukar");
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        // The dialog closes right after the success text is set, so the text is seen only briefly;
        // callers act on isUpdate() instead.
        dismiss();
    }

    /**
     * Maps the server reply to one of three outcomes: success, a server-reported error with its
     * own message, or any other failure shown as a generic server fault.
     */
    private class doBuy extends AsyncTask<String, Void, Boolean> {
        String user_id;
        /**
         * Stays 0 unless the reply had error true and a readable data.message; onPostExecute uses
         * the value 3 to pick the server's own message.
         */
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showMessageLoading();
            process = true;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();

            Log.e("INTERNET url", "http://server.example/animein/api/2_1/user/profile/money");

            HashMap<String, String> par = new HashMap<>();

            par.put("id", String.valueOf(SessionManager.user_id));

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCallPost("http://server.example/animein/api/2_1/user/profile/money", par);

            // A null reply skips parsing and returns false with error_code still 0, which leads to
            // the generic server message.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    if(!jsonObj.getBoolean("error")){
                        return true;
                    } else {
                        // data is fetched as a string and parsed again; if data or its message is
                        // missing, the JSONException is caught before error_code is set, so the
                        // reply counts as a server fault.
                        String data = jsonObj.getString("data");
                        JSONObject dataObj = new JSONObject(data);

                        error_message = dataObj.getString("message");
                        error_code = 3;
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                showMessageSuccess();
            } else {
                // Example: {"error":true,"data":{"message":"m"}} gives code 3 and shows "m" in the
                // danger colour, while an unparseable body leaves code 0 and shows the grey server
                // text.
                if (error_code == 3) {
                    showMessageError(error_message);
                } else {
                    showMessageServer();
                }
            }
            process = false;
        }
    }
}
