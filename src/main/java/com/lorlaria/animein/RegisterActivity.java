/*
 * Runs the account sign-up screen: it picks a light or dark layout, lets the user choose one of
 * several starter creatures and fills in username, email and password fields. A hidden fourth
 * choice appears only after a set sequence of taps on the first three. The register button checks
 * the input locally, then runs doPost, which posts the form to the server in the background and
 * reports back through the showMessage methods on the shared txtMessage and loading views. The
 * process flag, set when doPost starts and cleared when it ends, stops a second submission while
 * one is in flight.
 */
package com.lorlaria.animein;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.Keyboard;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RegisterActivity extends AppCompatActivity{

    /**
     * Code of the chosen creature, sent as the fourth register parameter; it starts at "001", the
     * code the first button sets, so a user who taps nothing still submits a value.
     */
    private String pokemon;
    /**
     * True only between doPost.onPreExecute and onPostExecute; the register button reads it to
     * block overlapping requests.
     */
    private Boolean process;
    private TextView txtMessage;
    private TextView btnRegister;
    private ProgressBar loading;
    /**
     * Progress through the hidden-choice tap sequence, from 0 to 6; it only moves forward, one
     * step per correct tap.
     */
    private int ctrPikachu;
    private boolean proses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark layout needs all three session conditions: a logged-in user id above zero, pro
        // and dark. Both layouts must define every view id looked up below, because findViewById
        // runs after this call.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
            setContentView(R.layout.dark_activity_register);
        else
            setContentView(R.layout.activity_register);

        process = false;

        Typeface f = Typeface.createFromAsset(getAssets(),"fonts/Hanken-Light.ttf");
        Typeface f2 = Typeface.createFromAsset(getAssets(),"fonts/Hanken-Book.ttf");
        Typeface f3 = Typeface.createFromAsset(getAssets(),"fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        labelHeader.setTypeface(f3);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        final EditText edUsername = (EditText) findViewById(R.id.edUsername);
        final EditText edEmail = (EditText) findViewById(R.id.edEmail);
        final EditText edPass = (EditText) findViewById(R.id.edPass);
        final EditText edPassRe = (EditText) findViewById(R.id.edPassRe);
        btnRegister = (TextView) findViewById(R.id.btnRegister);
        TextView labelAsk = (TextView) findViewById(R.id.labelAsk);
        TextView btnLogin = (TextView) findViewById(R.id.btnLogin);
        loading = (ProgressBar) findViewById(R.id.loading);

        edUsername.setTypeface(f);
        edEmail.setTypeface(f);
        edPass.setTypeface(f);
        edPassRe.setTypeface(f);

        btnRegister.setTypeface(f3);
        labelAsk.setTypeface(f3);
        btnLogin.setTypeface(f3);
        txtMessage.setTypeface(f2);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Default prompt shown on a fresh open; the block below replaces it when the caller passed
        // an email.
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Pilih Pokemon Mu dan berikan nama");

        loading.setVisibility(View.GONE);

        Intent extra = getIntent();
        String message = extra.getStringExtra("pesan");
        String email = extra.getStringExtra("email");
        // A caller that supplies an "email" extra gets it prefilled, with its "pesan" extra shown
        // in the success colour. A null "pesan" with a non-null email leaves the text empty.
        if(email != null)
        {
            edEmail.setText(email);
            txtMessage.setText(message);
            txtMessage.setTextColor(getResources().getColor(R.color.success));
        }

        proses = false;
        final GifImageView btnBulbasaur = (GifImageView) findViewById(R.id.btnBulbasaur);
        final GifImageView btnCharmander = (GifImageView) findViewById(R.id.btnCharmander);
        final GifImageView btnSquirtle = (GifImageView) findViewById(R.id.btnSquirtle);
        final GifImageView btnPikachu = (GifImageView) findViewById(R.id.btnPikachu);
        final LinearLayout contentPikachu = (LinearLayout) findViewById(R.id.contentPikachu);
        // The fourth choice and its container start hidden and are shown only by the Squirtle
        // handler once ctrPikachu reaches 5.
        ctrPikachu = 0;
        btnPikachu.setVisibility(View.GONE);
        contentPikachu.setVisibility(View.GONE);

        pokemon = "001";

        btnBulbasaur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBulbasaur.setBackgroundResource(R.drawable.border_oc_pokemon_active);
                btnCharmander.setBackgroundResource(R.drawable.border_menu);
                btnSquirtle.setBackgroundResource(R.drawable.border_menu);
                btnPikachu.setBackgroundResource(R.drawable.border_menu);
                // Advances the sequence only at steps 0 and 3, so the full order is Bulbasaur,
                // Charmander, Squirtle, Bulbasaur, Charmander, Squirtle. A tap out of turn leaves
                // the counter unchanged rather than resetting it.
                if(ctrPikachu == 0 || ctrPikachu == 3)
                    ctrPikachu++;
                pokemon = "001";
                Keyboard.close(RegisterActivity.this);
            }
        });
        btnCharmander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCharmander.setBackgroundResource(R.drawable.border_oc_pokemon_active);
                btnBulbasaur.setBackgroundResource(R.drawable.border_menu);
                btnSquirtle.setBackgroundResource(R.drawable.border_menu);
                btnPikachu.setBackgroundResource(R.drawable.border_menu);
                if(ctrPikachu == 1 || ctrPikachu == 4)
                    ctrPikachu++;
                pokemon = "004";
                Keyboard.close(RegisterActivity.this);
            }
        });
        btnSquirtle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSquirtle.setBackgroundResource(R.drawable.border_oc_pokemon_active);
                btnCharmander.setBackgroundResource(R.drawable.border_menu);
                btnBulbasaur.setBackgroundResource(R.drawable.border_menu);
                btnPikachu.setBackgroundResource(R.drawable.border_menu);
                // Two separate checks: at 2 the counter moves to 3 and the second test fails. At 5
                // it moves to 6 and reveals the hidden choice; from 6 no handler advances it, so
                // the reveal happens once.
                if(ctrPikachu == 2)
                    ctrPikachu++;
                if(ctrPikachu == 5)
                {
                    ctrPikachu++;
                    btnPikachu.setVisibility(View.VISIBLE);
                    contentPikachu.setVisibility(View.VISIBLE);
                }
                pokemon = "007";
                Keyboard.close(RegisterActivity.this);
            }
        });
        btnPikachu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPikachu.setBackgroundResource(R.drawable.border_oc_pokemon_active);
                btnCharmander.setBackgroundResource(R.drawable.border_menu);
                btnBulbasaur.setBackgroundResource(R.drawable.border_menu);
                btnSquirtle.setBackgroundResource(R.drawable.border_menu);
                pokemon = "025";
                Keyboard.close(RegisterActivity.this);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request runs, a tap only shows the in-progress warning and sends
                // nothing.
                if(!process)
                {
                    String username = edUsername.getText().toString();
                    String email = edEmail.getText().toString();
                    String pass = edPass.getText().toString();
                    String passRe = edPassRe.getText().toString();

                    // Empty-field check comes first, so the later validators never see an empty
                    // username even though isAlphanumeric would accept one.
                    if(username.equalsIgnoreCase("") || email.equalsIgnoreCase("") || pass.equalsIgnoreCase("") || passRe.equalsIgnoreCase(""))
                        showMessageError("Data harus lengkap");
                    else
                    {
                        // Checks stop at the first failure, in this order: username characters,
                        // email format, then matching passwords. For example, "ash_99" fails at
                        // the first check no matter what the other fields hold.
                        if (!isAlphanumeric(username))
                            showMessageError("Nama Pokemon hanya boleh menggunakan huruf dan angka");
                        else if (!isEmailValid(email))
                            showMessageError("Format email tidak valid");
                        else if(!pass.equals(passRe))
                            showMessageError("Password tidak cocok");
                        else
                            new doPost().execute(username,email,pass,pokemon);
                    }
                }else{
                    showMessageWarning();
                }
                // Runs on every tap, whether the form was sent, rejected or blocked.
                Keyboard.close(RegisterActivity.this);
            }
        });
    }

    /**
     * Hides the spinner too, so it also ends the loading state when doPost reports a server-side
     * rejection.
     */
    public void showMessageError(String message){
        txtMessage.setText(message);
        txtMessage.setTextColor(getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer(){
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }
    /**
     * Shows the spinner; one of the other showMessage methods must follow to hide it again.
     */
    public void showMessageLoading(){
        txtMessage.setText("Memperoses pendaftaran...");
        txtMessage.setTextColor(getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses pendaftaran...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil mendaftar, terima kasih");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Accepts only ASCII letters and digits: "ash99" passes, while "ash 99" or "añil" fail.
     * Because of the * quantifier, the empty string also passes.
     */
    public Boolean isAlphanumeric(String str){
        if(str.matches("[A-Za-z0-9]*"))
            return true;
        else
            return false;
    }

    public Boolean isEmailValid(String email){
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Background submission. Parameters come in the order username, email, password, creature
     * code. The result is true only when the server answers with error false and a parsable user,
     * whose username is kept for onPostExecute.
     */
    private class doPost extends AsyncTask<String,Void,Boolean> {
        /**
         * Stays 0 for a missing response or unparsable JSON; set to 3 only when the server itself
         * reports an error, which selects the message shown in onPostExecute.
         */
        int error_code;
        String error_message;
        String username;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showMessageLoading();
            // Set on the UI thread before doInBackground starts, so a tap arriving during the
            // request is already blocked.
            process = true;
        }

        protected Boolean doInBackground(String... params){
            HttpHandler sh = new HttpHandler();

            String url = "https://game-api.example/animein/api/2_1/user/auth/register";
            Log.e("INTERNET url",url);

            HashMap<String,String> map = new HashMap();
            map.put("username",params[0]);
            map.put("email",params[1]);
            map.put("password",params[2]);
            map.put("pokemon",params[3]);

            // A null reply returns false with error_code still 0, which onPostExecute shows as the
            // generic server message.
            String jsonStr = sh.makeServiceCallPost(url,map);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp",jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if(!jsonObj.getBoolean("error")){
                        // Reads "data" as a string and parses it again. With org.json, getString
                        // on a nested object yields its JSON text, so this works whether the
                        // server sends data as an object or as an encoded string.
                        String data = jsonObj.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        String user = dataJson.getString("user");
                        JSONObject userJson = new JSONObject(user);
                        username = userJson.getString("username");
                    }else{
                        String data = jsonObj.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        error_message = dataJson.getString("message");
                        // Keeps the server's own message so the user sees the server's reason
                        // instead of the generic text.
                        error_code = 3;
                        return false;
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed body ends here with error_code 0, and the user
                    // sees the generic server message.
                    e.printStackTrace();
                    return false;
                }
            }else{
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            // On success this screen finishes and opens the login screen, passing the
            // server-returned username under the "email" extra.
            if(result){
                showMessageSuccess();

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("email",username);
                startActivity(intent);
                finish();
            }else{
                // Only code 3 carries a server-supplied message; every other failure falls back to
                // showMessageServer.
                if(error_code == 3)
                    showMessageError(error_message);
                else
                    showMessageServer();
            }
            // Cleared on both paths, after the UI update, so the register button works again after
            // a failure.
            process = false;
        }
    }
}
