/*
 * Shows a dialog for one bag entry that offers two actions, use or evolve, each behind a confirm
 * step. onCreate picks a light or dark layout, hides both confirm panels and fills in evolution
 * prices by looking up the evolved form in the bags list. A confirm tap starts doUse or doEvo,
 * which posts the user and pokemon ids to the server off the UI thread and reports back through
 * the showMessage methods. The shared process flag blocks a second request while one runs. Success
 * sets update and closes the dialog, and callers read the outcome through isUpdate.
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
import com.lorlaria.animein.object.Bag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BagModal extends Dialog {

    public Context context;
    /**
     * Becomes true only after a use or evolve request succeeds, just before dismissal; it starts
     * false for each new dialog.
     */
    boolean update;
    TextView txtMessage;
    Bag bag;
    /**
     * Full bag list that getPokemonEvoCoin and getPokemonEvoGem search for the evolved form's
     * prices; it is only read here.
     */
    ArrayList<Bag> bags;
    ProgressBar loading;
    /**
     * True while a doUse or doEvo task is in flight; as a boxed Boolean it is null until onCreate
     * assigns false.
     */
    Boolean process;

    public BagModal(Context context, Bag bag, ArrayList<Bag> bags) {
        super(context);

        this.context = context;
        this.update = false;
        this.bag = bag;
        this.bags = bags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // requestWindowFeature has to come before setContentView, which Android rejects otherwise;
        // the dark layout is used only for a logged-in pro user with dark mode on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark){
            setContentView(R.layout.dark_modal_bag_pokemon);
        }else{
            setContentView(R.layout.modal_bag_pokemon);
        }
        // Reset on every onCreate so a new dialog never starts out blocked.
        process = false;

        loading = (ProgressBar) findViewById(R.id.loading);
        // The spinner stays hidden until a request starts.
        loading.setVisibility(View.GONE);

        TextView btnNo = (TextView) findViewById(R.id.btnNo);
        TextView btnUseYes = (TextView) findViewById(R.id.btnUseYes);
        TextView btnUseNo = (TextView) findViewById(R.id.btnUseNo);
        TextView btnEvoYes = (TextView) findViewById(R.id.btnEvoYes);
        TextView btnEvoNo = (TextView) findViewById(R.id.btnEvoNo);
        TextView btnUse = (TextView) findViewById(R.id.btnUse);
        LinearLayout btnEvo = (LinearLayout) findViewById(R.id.btnEvo);
        TextView labelEvo = (TextView) findViewById(R.id.labelEvo);
        TextView labelCoin = (TextView) findViewById(R.id.labelCoin);
        TextView labelCoin2 = (TextView) findViewById(R.id.labelCoin2);
        TextView labelGem = (TextView) findViewById(R.id.labelGem);
        TextView labelGem2 = (TextView) findViewById(R.id.labelGem2);
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        LinearLayout contentEvo = (LinearLayout) findViewById(R.id.contentEvo);
        LinearLayout contentUse = (LinearLayout) findViewById(R.id.contentUse);
        LinearLayout contentButton = (LinearLayout) findViewById(R.id.contentButton);
        LinearLayout contentEvo2 = (LinearLayout) findViewById(R.id.contentEvo2);
        LinearLayout line = (LinearLayout) findViewById(R.id.line);

        // HIDE CONTENT
        contentEvo.setVisibility(View.GONE);
        contentUse.setVisibility(View.GONE);
        contentEvo2.setVisibility(View.GONE);

        // FONTS
        btnNo.setTypeface(tfBold);
        btnUseYes.setTypeface(tfBold);
        btnUseNo.setTypeface(tfBold);
        btnEvoYes.setTypeface(tfBold);
        btnEvoNo.setTypeface(tfBold);
        btnUse.setTypeface(tfBold);
        labelEvo.setTypeface(tfBold);
        labelEvo.setTypeface(tfBold);
        labelEvo.setTypeface(tfBold);
        labelCoin.setTypeface(tfRegular);
        labelCoin2.setTypeface(tfRegular);
        labelGem.setTypeface(tfRegular);
        labelGem2.setTypeface(tfRegular);
        txtMessage.setTypeface(tfRegular);

        // SET TEXT
        txtMessage.setText(bag.getPokemon().getName());
        // An empty evolution number means there is no evolution, so the evolve button and its
        // separator line are hidden and the price labels keep their layout text.
        if (bag.getPokemon().getNo_pokemon_evo().equalsIgnoreCase("")) {
            btnEvo.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            // Both lookups scan bags for the entry whose number matches the evolution number; with
            // no match each returns "0", so the labels read 0C and 0G.
            String evo_coin = getPokemonEvoCoin(bag.getPokemon().getNo_pokemon_evo());
            String evo_gem = getPokemonEvoGem(bag.getPokemon().getNo_pokemon_evo());

            // Each price is written to two labels with a C or G suffix, so a coin price of "150"
            // shows as 150C.
            labelCoin.setText(evo_coin + "C");
            labelGem.setText(evo_gem + "G");

            labelCoin2.setText(evo_coin + "C");
            labelGem2.setText(evo_gem + "G");
        }


        // Switches to the evolve confirm view: hides the main button row and the close button,
        // shows both evolve panels and puts the question in txtMessage.
        btnEvo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEvo.setVisibility(View.VISIBLE);
                contentButton.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);

                txtMessage.setText("Lakukan Evolusi pada " + bag.getPokemon().getName() + " ?");

                contentEvo2.setVisibility(View.VISIBLE);
            }
        });

        // Same switch for use, except that only contentUse is shown.
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentUse.setVisibility(View.VISIBLE);
                contentButton.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);

                txtMessage.setText("Gunakan " + bag.getPokemon().getName() + " ?");
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Declining either confirmation closes the whole dialog instead of returning to the first
        // choice, and update stays false.
        btnEvoNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnUseNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The task sets process to true in onPreExecute, which runs on the UI thread inside
        // execute(), so a repeat tap before the reply arrives takes the warning branch instead of
        // sending a second request.
        btnUseYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (process) {
                    showMessageWarningUse();
                } else {
                    new doUse().execute();
                }
            }
        });

        // Evolve confirm uses the same guard; because both tasks share process, a running use also
        // blocks evolve and vice versa.
        btnEvoYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (process) {
                    showMessageWarningEvo();
                } else {
                    new doEvo().execute();
                }
            }
        });

    }

    /**
     * Returns true only if a use or evolve call succeeded before this dialog closed.
     */
    public boolean isUpdate() {
        return update;
    }

    /**
     * Linear scan for the first bag entry whose number equals pokemon_evo, ignoring case, and
     * returns its coin price; for example, an entry numbered "2" priced "300" makes
     * getPokemonEvoCoin("2") return "300". Without a match the result is "0".
     */
    public String getPokemonEvoCoin(String pokemon_evo) {
        String price_coin = "0";
        for (int i = 0; i < bags.size(); i++) {
            if (bags.get(i).getPokemon().getNo().equalsIgnoreCase(pokemon_evo)) {
                price_coin = bags.get(i).getPokemon().getPrice_coin();
                break;
            }
        }
        return price_coin;
    }

    /**
     * Same scan as getPokemonEvoCoin but returns the gem price; a real price shows only if the
     * evolved form is present in bags.
     */
    public String getPokemonEvoGem(String pokemon_evo) {
        String price_gem = "0";
        for (int i = 0; i < bags.size(); i++) {
            if (bags.get(i).getPokemon().getNo().equalsIgnoreCase(pokemon_evo)) {
                price_gem = bags.get(i).getPokemon().getPrice_gem();
                break;
            }
        }
        return price_gem;
    }

    /**
     * Shows a server-supplied reason in the danger color and stops the spinner; the dialog and the
     * confirm panel stay open, so Yes can be tapped again.
     */
    public void showMessageError(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);

        // hide loading
        loading.setVisibility(View.GONE);
    }

    /**
     * Fallback for any failure without a server reason: no response, unparsable JSON or a missing
     * key.
     */
    public void showMessageServer() {
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);

        // hide loading
        loading.setVisibility(View.GONE);
    }


    /**
     * Called from onPreExecute, so it runs on the UI thread before the request is sent.
     */
    public void showMessageLoadingUse() {
        txtMessage.setText("Memperoses menggunakan " + bag.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));

        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when Yes is tapped again during a request; it leaves the running task alone.
     */
    public void showMessageWarningUse() {
        txtMessage.setText("Sedang dalam proses menggunakan " + bag.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));

        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Sets update before dismiss so that isUpdate reports true once the dialog is gone; the
     * success text is visible only briefly, if at all.
     */
    public void showMessageSuccessUse() {
        txtMessage.setText("Berhasil menggunakan " + bag.getPokemon().getName());
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        dismiss();
    }


    /**
     * Evolution counterpart of showMessageLoadingUse, also called from onPreExecute.
     */
    public void showMessageLoadingEvo() {
        txtMessage.setText("Memperoses evolusi " + bag.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));

        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarningEvo() {
        txtMessage.setText("Sedang dalam proses evolusi " + bag.getPokemon().getName() + "...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Like showMessageSuccessUse, it marks update and then closes the dialog.
     */
    public void showMessageSuccessEvo() {
        txtMessage.setText("Berhasil evolusi " + bag.getPokemon().getName());
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        dismiss();
    }

    /**
     * Background task for the use action; error_code stays 0 unless the server reports an error,
     * and onPostExecute uses it to choose which message to show.
     */
    private class doUse extends AsyncTask<String, Void, Boolean> {
        String user_id;
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            process = true;
            showMessageLoadingUse();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Runs on a worker thread; it reads bag and SessionManager.user_id but touches no
            // views.
            HttpHandler sh = new HttpHandler();
            String url = "http://server.example/animein/api/2_1/user/bag/use";
            Log.e("INTERNET url", url);
            // Form fields sent: id_user is the session user id as text, "0" when no user is set,
            // and id_pokemon is the bag pokemon's id.
            HashMap<String, String> params = new HashMap<>();
            params.put("id_user", String.valueOf(SessionManager.user_id));
            params.put("id_pokemon", bag.getPokemon().getId());
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCallPost(url, params);

            // A null reply skips parsing and falls through to false with error_code 0, which ends
            // in the generic server message.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject object = new JSONObject(jsonStr);
                    // A reply like {"error":true,"data":{"message":"..."}} takes the error branch:
                    // data is fetched as a string, parsed again for message, and error_code 3
                    // marks it as a server-stated reason. A missing key throws JSONException and
                    // ends like a null reply.
                    boolean error = object.getBoolean("error");
                    if (error) {
                        String data = object.getString("data");
                        JSONObject object1 = new JSONObject(data);
                        error_message = object1.getString("message");
                        error_code = 3;
                    } else {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // True leads to success and dismissal; false with error_code 3 shows the server's
            // message, and any other false shows the generic server text.
            if (bool) {
                showMessageSuccessUse();
            } else {
                if (error_code == 3) {
                    showMessageError(error_message);
                } else {
                    showMessageServer();
                }
            }
            // Cleared after every result so a failed request can be retried from the same panel.
            process = false;
        }
    }

    /**
     * Evolve task with the same flow as doUse; only the endpoint and the loading and success
     * messages differ.
     */
    private class doEvo extends AsyncTask<String, Void, Boolean> {
        String user_id;
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            process = true;
            showMessageLoadingEvo();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // The same id_user and id_pokemon fields are posted as for use, only to the evo path.
            String url = "http://server.example/animein/api/2_1/user/bag/evo";
            Log.e("INTERNET url", url);
            HashMap<String, String> params = new HashMap<>();
            params.put("id_user", String.valueOf(SessionManager.user_id));
            params.put("id_pokemon", bag.getPokemon().getId());
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCallPost(url, params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject object = new JSONObject(jsonStr);
                    boolean error = object.getBoolean("error");
                    // The same nested data parse as in doUse; error_code 3 is the only value that
                    // makes onPostExecute show the server's own message.
                    if (error) {
                        String data = object.getString("data");
                        JSONObject object1 = new JSONObject(data);
                        error_message = object1.getString("message");
                        error_code = 3;
                    } else {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (bool) {
                showMessageSuccessEvo();
            } else {
                if (error_code == 3) {
                    showMessageError(error_message);
                } else {
                    showMessageServer();
                }
            }
            // Also reset after success, although the dialog has already been dismissed by then.
            process = false;
        }
    }
}
