/*
 * Lets the logged-in user change their password: three fields are checked on the UI thread, and
 * then a doPost AsyncTask posts the old and new passwords with SessionManager.user_id. The process
 * flag, set in onPreExecute and cleared in onPostExecute, blocks a second submission while one is
 * running and shows a warning instead. Each showMessage method sets the text, color and visibility
 * of txtMessage and the visibility of the loading bar to match one state: error, server failure,
 * loading, warning or success.
 */
package com.lorlaria.animein;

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

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity {
    private TextView txtMessage, btnEdit;
    private ProgressBar loading;
    /**
     * True from doPost's onPreExecute until its onPostExecute; both run on the UI thread, like the
     * click handler that reads it.
     */
    private boolean process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
            setContentView(R.layout.dark_activity_password);
        else
            setContentView(R.layout.activity_password);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface nameFont = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelHeader.setTypeface(nameFont);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordActivity.this.finish();
            }
        });

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        final EditText edPasswordOld = (EditText) findViewById(R.id.edPasswordOld);
        final EditText edPasswordNew = (EditText) findViewById(R.id.edPasswordNew);
        final EditText edPasswordNewRe = (EditText) findViewById(R.id.edPasswordNewRe);
        btnEdit = (TextView) findViewById(R.id.btnEdit);
        loading = (ProgressBar) findViewById(R.id.loading);

        // Set font type
        edPasswordOld.setTypeface(font);
        edPasswordNew.setTypeface(font);
        edPasswordNewRe.setTypeface(font);
        btnEdit.setTypeface(nameFont);
        txtMessage.setTypeface(fontLight);

        txtMessage.setTextColor(Color.GRAY);
        // Start state is a gray hint with the progress bar hidden.
        txtMessage.setText("Isi password baru nya guys.");
        loading.setVisibility(View.GONE);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!process){
                    String password_old = edPasswordOld.getText().toString();
                    String password_new = edPasswordNew.getText().toString();
                    String password_new_re = edPasswordNewRe.getText().toString();

                    // Comparing against "" with equalsIgnoreCase is just an emptiness test, so
                    // input made only of spaces passes; the emptiness test runs first, and only
                    // then must the two new entries match exactly and case-sensitively.
                    if(password_old.equalsIgnoreCase("") || password_new.equalsIgnoreCase("") || password_new_re.equalsIgnoreCase("")){
                        showMessageError("Data harus lengkap");
                    }else if(!password_new.equals(password_new_re)){
                        showMessageError("Password baru tidak cocok");
                    } else {
                        // Argument order matters: doInBackground reads the old password at index 0
                        // and the new one at index 1.
                        new doPost().execute(
                                password_old,
                                password_new
                        );
                    }
                }else{
                    // A tap while a request is pending only shows the warning and sends nothing.
                    showMessageWarning();
                }
            }
        });
    }

    /**
     * Used both for local validation errors and for messages the server returns with error code 3.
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

    public void showMessageLoading(){
        txtMessage.setText("Memperoses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Like showMessageLoading but in the warning color, shown when the user taps again during a
     * request.
     */
    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil merubah password");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * error_code stays 0 unless the server reports an error, and onPostExecute uses that to choose
     * between the server's message and the generic one.
     */
    private class doPost extends AsyncTask<String, Void, Boolean> {
        String username;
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
            String urlJsonObj = "https://api.example/api/2_1/user/profile/password";
            Log.e("INTERNET url", urlJsonObj);

            HashMap<String, String> param = new HashMap<String, String>();
            // The user id goes as a string form field beside both passwords in the POST body.
            param.put("id", String.valueOf(SessionManager.user_id));
            param.put("pass_old", arg0[0]);
            param.put("pass_new", arg0[1]);

            String jsonStr = sh.makeServiceCallPost(urlJsonObj, param);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Boolean error = jsonObj.getBoolean("error");
                    // On failure the message sits inside the "data" object, unlike the movie list
                    // endpoint, where it is top-level.
                    if(!error){
                        // request success
                        return true;
                    }else{
                        // request failed
                        String data = jsonObj.getString("data");
                        JSONObject objData = new JSONObject(data);
                        error_message = objData.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    // A parse error, like a null response, leaves error_code at 0, so the generic
                    // server message is shown.
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (success) {
                showMessageSuccess();
            }else{
                if(error_code == 3){
                    showMessageError(error_message);
                }else{
                    showMessageServer();
                }
            }

            // Cleared only after the result is shown, which allows the next submission.
            process = false;
        }
    }
}
