/*
 * Shows a bonus-coin dialog. On creation it fetches the next bonus amount for the given coin value
 * and writes it into labelCoin. The Yes button plays a rewarded video ad, and the ad's reward
 * callback posts the current user id to claim the bonus. Both requests run as AsyncTasks whose
 * results reach the views on the UI thread through the showMessage helpers. Two flags gate the Yes
 * button: process blocks a second ad while a claim is underway, and update, once set by a
 * successful claim, turns Yes into a plain close that callers can detect through isUpdate.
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

import ads.rewarded.RewardedVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusModal extends Dialog {

    public Context context;

    TextView labelCoin;

    /**
     * Passed unchanged as the coin query parameter of the next-bonus request; with coin "50" the
     * URL ends in "?coin=50".
     */
    String coin;

    TextView btnNo, btnYes, txtMessage;
    ProgressBar loading;

    /**
     * Set only by showMessageSuccess; once true, tapping Yes dismisses instead of starting another
     * claim.
     */
    boolean update;

    /**
     * True from the first Yes tap until doBonus finishes, and while true further Yes taps only
     * show the warning. It is assigned in onCreate before any listener can read it.
     */
    Boolean process;

    /**
     * Set when the ad reports a reward, just before the claim request starts.
     */
    boolean takeIt;

    public BonusModal(Context context, String coin) {
        super(context);
        this.context = context;
        this.update = false;
        this.takeIt = false;
        this.coin = coin;
    }

    /**
     * Lets a caller tell, after the dialog closes, whether a claim succeeded.
     */
    public boolean isUpdate() {
        return update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface fontmed = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        // The no-title feature has to be requested before setContentView, since the framework
        // rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is used only for a logged-in user (user_id above zero) who is pro and
        // has dark mode on; any other combination gets the default layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_bonus);
        } else {
            setContentView(R.layout.modal_bonus);
        }
        process = false;
        loading = findViewById(R.id.loading);
        // The spinner stays hidden until a claim starts or a message asks for it.
        loading.setVisibility(View.GONE);
        btnNo = findViewById(R.id.btnNo);
        btnYes = findViewById(R.id.btnYes);
        labelCoin = findViewById(R.id.labelCoin);
        txtMessage = findViewById(R.id.labelMessage);

        btnNo.setTypeface(fontmed);
        btnYes.setTypeface(fontmed);
        labelCoin.setTypeface(font);
        txtMessage.setTypeface(font);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusModal.this.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. After a successful claim, Yes just closes the dialog.
                // While a claim is running, it only warns. Otherwise it marks the claim as started
                // before showing the ad, so a quick second tap cannot launch another ad.
                if (!update) {
                    if (process) {
                        showMessageWarning();
                    } else {
                        process = true;
                        loadRewardedVideoAd();
                        showMessageLoading();
                    }
                } else {
                    BonusModal.this.dismiss();
                }
            }
        });
        // Started only after the views are bound, because its onPostExecute writes into labelCoin
        // and txtMessage.
        new getNextBonus().execute();
    }

    /**
     * Shows the given text in the danger color and hides the spinner; both tasks use it when the
     * server answers with error set.
     */
    public void showMessageError(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Fallback for when no response arrived or it could not be parsed, so there is no server text
     * to show.
     */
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
     * Keeps whatever text the caller already set and recolors it. It then switches the dialog to
     * its finished state: No hidden, Yes relabeled, coin label cleared, and update set so the next
     * Yes tap dismisses.
     */
    public void showMessageSuccess() {
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        btnYes.setText("Selesai");
        labelCoin.setText("");
        update = true;
    }

    /**
     * The claim request starts only from the reward callback. If the ad closes without a reward,
     * no request is sent and process stays true, so Yes keeps showing the warning.
     */
    private void loadRewardedVideoAd() {
        new RewardedVideoAd().show(new RewardedVideoAd.Listener() {
            @Override
            public void onRewarded() {
                takeIt = true;
                new doBonus().execute();
            }
        });
    }

    /**
     * Posts the user id to claim the bonus and keeps the server's message whether the claim
     * succeeded or was refused. error_code 3 marks a refusal reported by the server, so
     * onPostExecute can tell it apart from a missing or unparsable response, where error_code
     * stays 0.
     */
    private class doBonus extends AsyncTask<String, Void, Boolean> {
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            process = true;
            // Keeps the in-progress state and the spinner up while the request runs on the
            // background thread.
            showMessageLoading();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            boolean status = false;
            HttpHandler sh_data = new HttpHandler();
            String url = "https://server.example/animein/api/2_1/user/bonus/do";
            Log.e("INTERNET url", url);
            HashMap<String, String> param = new HashMap<>();
            param.put("id", String.valueOf(SessionManager.user_id));
            String jsonStr_data = sh_data.makeServiceCallPost(url, param);
            // A null response falls through with status false and error_code 0, which
            // onPostExecute shows as the server-trouble message.
            if (jsonStr_data != null) {
                try {
                    Log.e("INTERNET resp", jsonStr_data);
                    JSONObject eng = new JSONObject(jsonStr_data);
                    boolean error = eng.getBoolean("error");
                    if (!error) {
                        error_message = eng.getString("message");
                        status = true;
                    } else {
                        error_message = eng.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared whatever the outcome, so after a failed claim the user can tap Yes and try
            // again.
            process = false;
            if (result) {
                // On success, the server's message becomes the success text before
                // showMessageSuccess recolors it.
                txtMessage.setText(error_message);
                showMessageSuccess();
            } else if (error_code == 3) {
                showMessageError(error_message);
            } else {
                showMessageServer();
            }
        }
    }

    /**
     * Fetches the next bonus amount for the coin value. Unlike doBonus, it reads the error message
     * from inside the data object. A missing or unparsable response changes nothing on screen.
     */
    private class getNextBonus extends AsyncTask<String, Void, Boolean> {

        String bonus;
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            boolean status = false;
            HttpHandler sh_data = new HttpHandler();
            String url = "http://server.example/animein/api/2_1/user/bonus/next?coin=" + coin;
            Log.e("INTERNET url", url);
            String jsonStr_data = sh_data.makeServiceCall(url);
            if (jsonStr_data != null) {
                try {
                    Log.e("INTERNET resp", jsonStr_data);
                    JSONObject eng = new JSONObject(jsonStr_data);
                    boolean error = eng.getBoolean("error");
                    if (!error) {
                        // data is read as a string and parsed again. With org.json this works both
                        // when data arrives as a nested object and when it arrives as an encoded
                        // JSON string.
                        JSONObject data_1 = new JSONObject(eng.getString("data"));
                        bonus = data_1.getString("bonus");
                        status = true;
                    } else {
                        JSONObject data_1 = new JSONObject(eng.getString("data"));
                        error_message = data_1.getString("message");
                        error_code = 3;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // With bonus "10" the label reads "Bonus berikutnya +10 Coin".
                labelCoin.setText("Bonus berikutnya +" + bonus + " Coin");
            } else if (error_code == 3) {
                showMessageError(error_message);
            }

        }
    }
}
