/*
 * Shows a confirmation dialog for catching a Pokemon from a shop entry, with its coin price and
 * its gem price after the shop's discount. Tapping Yes starts a doCatch background task that posts
 * the user and Pokemon ids, and the shared process flag blocks a second request while one is
 * running. When the server reports success, the Yes and No buttons are swapped for a done button
 * and update is set to true. The caller can read that flag through isUpdate after the dialog
 * closes.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.lorlaria.animein.object.Shop;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProShopModal extends Dialog {
    public Context context;
    TextView btnSelesai, btnNo, btnYes, txtMessage;
    ProgressBar loading;
    Boolean process;
    /**
     * Becomes true only in showMessageSuccess, so a false value after dismissal means no catch was
     * confirmed by the server.
     */
    boolean update = false;
    Shop shop;

    public ProShopModal(Context context,Shop shop) {
        super(context);
        this.context = context;
        this.update = false;
        this.shop = shop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set custom font
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Android requires a window feature to be requested before setContentView, so this call
        // must stay ahead of the layout choice.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is used only for a logged-in pro user with dark mode on; every other
        // case gets the default layout, and both must define the same view ids looked up below.
        if ((SessionManager.user_id > 0) && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_pro_shop);
        } else {
            setContentView(R.layout.modal_pro_shop);
        }

        // Guard for btnYes: false means no request is in flight; doCatch sets it true before its
        // request and false when the result arrives.
        process = false;
        //UI VARIBLE
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnSelesai = (TextView) findViewById(R.id.btnSelesai);
        TextView labelCoin = (TextView) findViewById(R.id.labelCoin);
        TextView labelGem = (TextView) findViewById(R.id.labelGem);
        TextView labelGemDisc = (TextView) findViewById(R.id.labelGemDisc);
        LinearLayout contentBag = (LinearLayout) findViewById(R.id.contentBag);
        txtMessage = (TextView) findViewById(R.id.labelMessage);

        //Set font
        btnNo.setTypeface(bold);
        btnYes.setTypeface(bold);
        btnSelesai.setTypeface(bold);
        labelCoin.setTypeface(light);
        labelGem.setTypeface(light);
        labelGemDisc.setTypeface(light);
        // OR-ing the flag keeps the label's existing paint flags and adds strike-through, marking
        // this as the original gem price.
        labelGemDisc.setPaintFlags(labelGemDisc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtMessage.setTypeface(light);
        //Content
        txtMessage.setText("Yakin ingin menagkap " + shop.getPokemon().getName() + " ?");
        String price_coin = shop.getPokemon().getPrice_coin();
        String price_gem = shop.getPokemon().getPrice_gem();
        labelCoin.setText(price_coin + "C");
        labelGemDisc.setText(price_gem + "G");
        // Both the gem price and the discount must parse as integers; for example, a price of 50
        // with a discount of 20 gives 30, while a discount of 70 gives -20, which the next line
        // raises to 0.
        int diff = Integer.parseInt(shop.getPokemon().getPrice_gem()) - Integer.parseInt(shop.getDiscount_gem());
        String new_price = "" + ((diff<0)?0:diff);
        labelGem.setText(new_price + "G");

        //Listener
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //Proses popup
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a request is running, a repeated tap only shows the warning message
                // instead of sending a duplicate catch request.
                if (process){
                    showMessageWarning();
                } else {
                    // An AsyncTask instance can run only once, so each accepted tap builds a new
                    // one.
                    new doCatch().execute();
                }
            }
        });

        //Proses popup
        btnSelesai.setVisibility(View.GONE);
        btnSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * Shows a message from the server in the danger colour and stops the spinner; the buttons stay
     * as they are so the user can retry.
     */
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
        txtMessage.setText("Peroses menangkap " + shop.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses menangkap " + shop.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the flow: Yes and No are hidden so the catch cannot be repeated from this dialog, and
     * update tells the caller to refresh.
     */
    public void showMessageSuccess(){
        txtMessage.setText("Berhasil menangkap " + shop.getPokemon().getName());
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnSelesai.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        update = true;
    }

    /**
     * Runs the catch request off the UI thread; error_message and error_code are written in
     * doInBackground and read in onPostExecute.
     */
    private class doCatch extends AsyncTask<String, Void, Boolean> {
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
            String link = "http://server.example/animein/api/2_1/user/pro/catch";
            Log.e("INTERNET url", link);
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("id_user", String.valueOf(SessionManager.user_id));
            nameValuePairs.put("id_pokemon", shop.getPokemon().getId());
            String jsonStr = sh.makeServiceCallPost(link, nameValuePairs);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject response = new JSONObject(jsonStr);
                    // The request counts as successful only when the JSON parses and its error
                    // field is false.
                    Boolean error = response.getBoolean("error");
                    if (!error) {
                        return true;
                    } else {
                        // On a server error, the data field holds a JSON object encoded as a
                        // string, so it is parsed a second time to read the message.
                        JSONObject isi = new JSONObject(response.getString("data"));
                        error_message = isi.getString("message");
                        // error_code is set only after the message is read, so a parse failure
                        // leaves it at 0 and onPostExecute falls back to the generic server
                        // message.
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
            // The flag is reset in every outcome, so after an error the user can tap Yes again.
            process = false;
        }
    }
}
