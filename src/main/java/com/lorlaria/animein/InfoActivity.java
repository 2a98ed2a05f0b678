/*
 * Shows the signed-in user's username and email for editing, checks the new values on the device,
 * and posts them with the session user id to the profile info endpoint. The button's click handler
 * validates input and starts a doPost task. onPreExecute shows the loading message and raises the
 * process flag, doInBackground sends the form and reads the JSON reply, and onPostExecute picks
 * the success, server-message or generic failure text and clears the flag. The process flag is
 * what blocks a second submission while one is running.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity {
    private TextView btnEdit;
    private ProgressBar loading;
    private TextView txtMessage;
    /**
     * Primitive flag that defaults to false, so the first tap can submit without any setup in
     * onCreate; only doPost's pre and post hooks change it.
     */
    private boolean process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //CHANGE MODE
        if(SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark){
            // Reached only when a user is logged in (id above zero) and both the pro and dark
            // session flags are set; any other mix gets the light layout.
            setContentView(R.layout.dark_activity_info);
        } else {
            setContentView(R.layout.activity_info);
        }

        // Fonts are loaded from assets again on every onCreate and applied by hand to each view
        // below.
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
        final EditText edUsername = (EditText) findViewById(R.id.edUsername);
        final EditText edEmail = (EditText) findViewById(R.id.edEmail);
        btnEdit = (TextView) findViewById(R.id.btnEdit);
        loading = (ProgressBar) findViewById(R.id.loading);
        btnEdit.setTypeface(bold);
        edUsername.setTypeface(extralight);
        edEmail.setTypeface(extralight);
        txtMessage.setTypeface(light);

        // Starting state: neutral grey prompt with the spinner hidden until a request begins.
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Yuk info nya guys.");
        loading.setVisibility(View.GONE);

        // Fields are filled from the extras the caller put on the intent, so this screen shows
        // whatever values it was started with.
        Intent i = getIntent();
        String username = i.getStringExtra("username");
        String email = i.getStringExtra("email");
        edUsername.setText(username);
        edEmail.setText(email);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!process) {
                    final String username = edUsername.getText().toString();
                    final String email = edEmail.getText().toString();
                    // Checks run in order and stop at the first failure. Empty fields are caught
                    // first, then the username, then the email, so "ash_99" with a valid email is
                    // rejected for its underscore before the email is looked at.
                    if (username.equalsIgnoreCase("") || email.equalsIgnoreCase("")) {
                        showMessageError("Data harus lengkap");
                    } else if(!isAlphanumeric(username)){
                        showMessageError("Nama Pokemon hanya boleh menggunakan huruf dan angka");
                    } else if(!isEmailValid(email)) {
                        showMessageError("Format email tidak valid");
                    } else {
                        //If okay pass
                        //Starting Edit
                        new doPost().execute(username, email);
                    }
                } else {
                    // A tap while a request is running only shows the warning and keeps the
                    // spinner on; no second request starts.
                    showMessageWarning();
                }
            }
        });
    }

    /**
     * Hides the spinner as well, so the same call ends the loading state when onPostExecute
     * reports a server error.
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
     * Both this and showMessageWarning turn the spinner on; they differ only in text and colour.
     */
    public void showMessageLoading(){
        txtMessage.setText("Memperoses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil merubah info");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public Boolean isAlphanumeric(String text){
        // String.matches must match the whole text, and the star allows zero characters, so an
        // empty string passes here; the empty-field check before it is what rejects blanks.
        return text.matches("[A-Za-z0-9]*");
    }

    public Boolean isEmailValid(String email) {
        boolean isValid = false;
        String emailRegEx;
        emailRegEx = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"; //Simple regular expression(regex) for email.
        Pattern p = Pattern.compile(emailRegEx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(email);
        if (matcher.matches())
            isValid = true;
        return isValid;
    }

    /**
     * Each tap that passes validation creates a new instance, since an AsyncTask can execute only
     * once.
     */
    private class doPost extends AsyncTask<String, Void, Boolean> {
        String username;
        /**
         * Stays 0 unless the server answers with error set to true and a readable message, and 3
         * then sends onPostExecute to showMessageError instead of the generic server text.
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
            // The session id is read when the task runs, not when the button was tapped.
            int id_user = SessionManager.user_id;
            String nick = strings[0];
            String email = strings[1];
            String urlpost = "https://anime-api.example/animein/api/2_1/user/profile/info";

            HttpHandler sh = new HttpHandler();
            Log.e("INTERNET url", urlpost);
            // Making a request to url and getting response
            HashMap<String, String> postData = new HashMap<String, String>();
            // The server gets the id as text plus the two already-validated values under the keys
            // id, username and email.
            postData.put("id", String.valueOf(id_user));
            postData.put("username", nick);
            postData.put("email", email);
            String jsonStr = sh.makeServiceCallPost(urlpost, postData);

            String data;
            // A null reply skips parsing and falls through to false with error_code still 0, which
            // shows the generic server message.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // On success nothing from the body is read; the caller only learns that it
                    // worked.
                    if(!jsonObject.getBoolean("error")){// CONNECTED
                        return true;
                    } else {// POST ERROR
                        // The data member is taken as a string and parsed again, so it works
                        // whether the server nests an object or sends it as encoded JSON text.
                        data = jsonObject.getString("data");
                        JSONObject objData = new JSONObject(data);
                        error_message = objData.getString("message");
                        // Set after the message is read, so a reply without a message throws first
                        // and leaves the code at 0.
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
            // Runs on the UI thread, so it can touch the views and read the fields written in
            // doInBackground.
            if(stats){// SUCCESS
                showMessageSuccess();
            } else {
                if(error_code == 3){
                    //ERROR MESSAGE FROM SERVER
                    showMessageError(error_message);
                } else {
                    //SERVER ISSUE
                    showMessageServer();
                }
            }

            // Cleared on every outcome so the button works again after success or failure.
            process = false;
        }
    }
}
