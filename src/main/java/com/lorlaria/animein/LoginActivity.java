/*
 * Logs a user in by posting a username or email and a password to the login endpoint, then stores
 * the returned user id in the session and in shared preferences. The login button's handler checks
 * for empty fields and starts a doPost task. onPreExecute raises the process flag, doInBackground
 * parses the user id out of the reply, and onPostExecute saves it and closes the screen or shows
 * an error. A register button swaps this screen for RegisterActivity, and an email extra on the
 * incoming intent pre-fills the form with a success note.
 */
package com.lorlaria.animein;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.Keyboard;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private TextView btnLogIn;
    private ProgressBar loading;
    private TextView txtMessage;
    /**
     * Boxed Boolean that is null until the end of onCreate, where it is set to false; the click
     * handler unboxes it, so it must be set before any tap is handled.
     */
    private Boolean process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //CHANGE MODE
        if(SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark){
            // Chosen only when a user id above zero, the pro flag and the dark flag are all set in
            // the session.
            setContentView(R.layout.dark_activity_login);
        } else {
            setContentView(R.layout.activity_login);
        }

        // Fonts are built from assets on every onCreate and set on each view by hand.
        Typeface extralight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView)findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView)findViewById(R.id.btnBack);
        labelHeader.setTypeface(bold);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        final EditText edEmail = (EditText) findViewById(R.id.edEmail);
        final EditText edPass = (EditText) findViewById(R.id.edPass);
        btnLogIn = (TextView) findViewById(R.id.btnLogIn);
        TextView labelAsk = (TextView) findViewById(R.id.labelAsk);
        TextView btnRegister = (TextView) findViewById(R.id.btnRegister);
        loading = (ProgressBar) findViewById(R.id.loading);
        edEmail.setTypeface(extralight);
        edPass.setTypeface(extralight);
        btnLogIn.setTypeface(bold);
        labelAsk.setTypeface(bold);
        btnRegister.setTypeface(bold);
        txtMessage.setTypeface(light);

        //onClick Listener
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register replaces this screen rather than stacking on it, because finish()
                // removes the login activity from the back stack.
                Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against double submission: while a login request runs, taps only show the
                // warning.
                if(!process) {
                    String user = edEmail.getText().toString();
                    String pass = edPass.getText().toString();

                    // Only emptiness is checked on the device; the server decides whether the pair
                    // is valid.
                    if (user.equalsIgnoreCase("") || pass.equalsIgnoreCase("")) {
                        showMessageError("Data harus lengkap");
                    } else {
                        //PROCEED LOGIN
                        new doPost().execute(user, pass);
                    }
                } else {
                    showMessageWarning();
                }
                // Called after every tap, whether a request started, a field was empty, or a
                // request was already running.
                Keyboard.close(LoginActivity.this);
            }
        });

        // Default grey prompt with the spinner hidden; the email-extra branch below may overwrite
        // the text and colour.
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Yuk login dulu Guys.");
        loading.setVisibility(View.GONE);

        //FORWARD FROM REGISTER
        Intent i = getIntent();
        // An email extra is taken as the sign that registration just succeeded: it fills the email
        // field and turns the message green.
        String email = i.getStringExtra("email");
        if(email != null) {
            edEmail.setText(email);
            txtMessage.setText("Berhasil mendaftar, silahkan login");
            txtMessage.setTextColor(getResources().getColor(R.color.success));
        }

        // Placed last in onCreate, so the flag holds false before the user can tap login.
        process = false;
    }

    /**
     * Also hides the spinner, so onPostExecute uses it to end the loading state.
     */
    public void showMessageError(String text){
        txtMessage.setText(text);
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
     * Both this and showMessageWarning show the spinner; only the text and colour differ.
     */
    public void showMessageLoading(){
        txtMessage.setText("Memperoses login...");
        txtMessage.setTextColor(getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses login...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil login");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private class doPost extends AsyncTask<String, Void, Boolean> {

        /**
         * Filled from the reply's data.user.id in doInBackground and read in onPostExecute; it is
         * only set on the success path.
         */
        String user_id;
        /**
         * 0 by default; 3 means the server sent error true with a readable message, which
         * onPostExecute shows as-is.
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
        protected Boolean doInBackground(String... strings) {
            String nick = strings[0];
            String pass = strings[1];
            String urlpost = "https://anime-api.example/animein/api/2_1/user/auth/login";

            HttpHandler sh = new HttpHandler();
            Log.e("INTERNET url", urlpost);
            // Making a request to url and getting response
            HashMap<String, String> postData = new HashMap<String, String>();
            // The first field goes under username_or_email, so the server receives whatever was
            // typed, username or email.
            postData.put("username_or_email", nick);
            postData.put("password", pass);
            String jsonStr = sh.makeServiceCallPost(urlpost, postData);

            String data;
            // A null reply skips parsing and returns false with error_code at 0, giving the
            // generic server message.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if(!jsonObject.getBoolean("error")){// CONNECTED

                        //POST SUCCESS
                        data = jsonObject.getString("data");
                        // data and then user are each read as strings and parsed again, which
                        // handles both nested objects and JSON sent as encoded text. A missing
                        // user or id throws and ends in false with the generic server message.
                        JSONObject objData = new JSONObject(data);
                        String userRaw = objData.getString("user");
                        JSONObject userData = new JSONObject(userRaw);
                        user_id = userData.getString("id");

                        return true;
                    } else {// POST ERROR
                        // The error path reads data.message; error_code is set only after that
                        // read, so a reply without a message keeps the code at 0.
                        data = jsonObject.getString("data");
                        JSONObject objData = new JSONObject(data);
                        error_message = objData.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean stats) {
            super.onPostExecute(stats);
            // Runs on the UI thread, after doInBackground has set user_id on success.
            if(stats){// SUCCESS
                showMessageSuccess();
                //SAVE USER
                SessionManager.user_id = Integer.parseInt(user_id);
                SharedPreferences.Editor editor = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE).edit();
                editor.putInt("USER_ID", SessionManager.user_id);
                // commit() writes synchronously before finish() runs, so the stored id is on disk
                // when the screen closes.
                editor.commit();

                //finish
                finish();
            } else {
                if(error_code == 3){
                    //ERROR MESSAGE FROM SERVER
                    showMessageError(error_message);
                } else {
                    //SERVER ISSUE
                    showMessageServer();
                }
            }

            // Reset on every outcome, including after finish() on success, so a failed attempt can
            // be retried.
            process = false;
        }
    }
}
