/*
 * Asks the user to confirm uploading the image file at a given path as their profile image, then
 * runs the upload and reports the outcome in the same dialog. Tapping yes starts an AsyncTask. It
 * opens the URL and file on the UI thread, posts a multipart body with the session user id and the
 * file bytes in the background, and then reads a JSON reply whose "error" flag chooses between
 * success, a message sent by the server, or a fixed gray message. The process flag, shared by the
 * click handler and the task, stops a second upload while one is running. The done flag is set
 * only on success, so callers can check isDone after the dialog closes.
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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProImageModal extends Dialog {
    public Context context;
    public TextView btnYes, btnNo, btnDone;
    boolean ok;
    /**
     * Set true only by showMessageSuccess and exposed through isDone.
     */
    Boolean done;
    TextView txtMessage;
    ProgressBar loading;
    /**
     * True from onPreExecute until onPostExecute, so it marks an upload in flight.
     */
    Boolean process;
    /**
     * Local file path, used both to open the upload stream and as the filename in the multipart
     * part header.
     */
    String gambar;

    public ProImageModal(Context c, String gambar) {
        super(c);
        this.context = c;
        ok = false;
        done = false;
        this.gambar = gambar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dark layout is used only when all three hold: logged in (user_id > 0), pro and dark;
        // otherwise the light layout is used.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_pro_image);
        } else {
            setContentView(R.layout.modal_pro_image);
        }

        this.btnYes = (TextView) findViewById(R.id.btnYes);
        this.btnNo = (TextView) findViewById(R.id.btnNo);
        this.btnDone = (TextView) findViewById(R.id.btnDone);

        // process is a Boolean object, so it must be set before any click, because unboxing null
        // in the yes handler would throw.
        process = false;
        // The done button stays hidden until showMessageSuccess swaps it in for yes and no.
        btnDone.setVisibility(View.GONE);

        this.loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(bold);
        btnNo.setTypeface(bold);
        btnDone.setTypeface(bold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an upload runs, a second tap shows the warning text instead of starting
                // another task.
                if (!process) {
                    new doUpload().execute();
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

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(light);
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
     * On success only the done button remains, so the user cannot start the same upload again from
     * this dialog.
     */
    public void showMessageSuccess() {
        txtMessage.setText("Berhasil memperbarui");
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

    /**
     * The String parameters are unused. error_code 3 means the server answered with error true,
     * and any other value means a transport or parse failure.
     */
    private class doUpload extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;
        URL connectURL;
        /**
         * Stays null if opening the file fails; the body then carries the part headers without
         * file bytes or a closing boundary.
         */
        FileInputStream fileInputStream = null;

        @Override
        protected void onPreExecute() {

            Log.e("waktu mau upload photo", gambar);
            // Any failure here is only logged and the task still continues into doInBackground.
            try {
                connectURL = new URL(HttpHandler.url("http://server.example/animein/api/2_1/user/profile/image"));
                fileInputStream = new FileInputStream(gambar);
                Log.e("httypmyupload", "constructor done ");
            } catch (Exception ex) {
                Log.i("HttpFileUpload", "URL Malformatted" + gambar);
            }
            showMessageLoading();
            // Set before the background step begins, so taps made during the upload hit the
            // warning branch.
            process = true;
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... values) {
            String fileName = gambar;

            try {
                Log.e("fSnd", "Starting Http File Sending to URL");

                HttpURLConnection urlConnection = (HttpURLConnection) connectURL.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                // Each part starts with "--" plus this boundary, and the body ends with "--" plus
                // the boundary plus "--".
                String boundary = "*****";
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());

                // multipart body: user id field, then the image file
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "id" + "\"" + "\r\n");
                outputStream.writeBytes("\r\n");
                // The user id is sent as decimal text in the "id" field.
                outputStream.writeBytes(SessionManager.user_id + "");
                outputStream.writeBytes("\r\n");
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "userfile" + "\";filename=\"" + fileName + "\"\r\n");
                outputStream.writeBytes("\r\n");
                if (fileInputStream != null) {
                    // Copies the file in chunks of at most 1024 bytes, sized by available(). For a
                    // 2500-byte file the reads are 1024, 1024 and 452; then available() is 0, so a
                    // zero-length read returns 0 and the loop stops.
                    int bytesAvailable = fileInputStream.available();
                    int maxBufferSize = 1024;
                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    outputStream.writeBytes("\r\n");
                    outputStream.writeBytes("--" + boundary + "--" + "\r\n");
                    fileInputStream.close();
                }
                outputStream.flush();

                // Asking for the response code sends the request if it has not been sent yet.
                Log.e("fSnd", "File Sent, Response: " + String.valueOf(urlConnection.getResponseCode()));

                // For error HTTP statuses getInputStream throws IOException, which is caught
                // below, so the method returns false with error_code left at 0.
                InputStream responseStream = urlConnection.getInputStream();

                int b;
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // The whole reply is buffered one byte at a time and then decoded as UTF-8.
                while ((b = responseStream.read()) != -1)
                    buf.write(b);
                String stringResponse = buf.toString("UTF-8");
                responseStream.close();
                urlConnection.disconnect();
                Log.i("Response", stringResponse + " // " + gambar);

                if (stringResponse != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(stringResponse);

                        // A missing "error" key or a non-JSON reply throws JSONException, which is
                        // logged, so the method falls through to false.
                        if(!jsonObj.getBoolean("error")){
                            return true;
                        } else {
                            error_message = jsonObj.getString("message");
                            // Keeps the server's text so onPostExecute shows it instead of the
                            // generic message.
                            error_code = 3;
                        }

                    } catch (final JSONException e) {
                        Log.e("fSnd", "Json parsing error: " + e.getMessage());
                    }

                } else {
                    Log.e("fSnd", "Couldn't get json from server.");
                }

                // Reached only on failed paths, since success returns above.
                outputStream.close();

            } catch (MalformedURLException e) {

                Log.e("fSnd", "URL error: " + e.getMessage(), e);

            } catch (IOException e) {

                Log.e("fSnd", "IO error: " + e.getMessage(), e);

            }

            // Every failure ends here: I/O errors, a bad URL, unparseable JSON, or an error
            // reported by the server.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The outcome is chosen by result first, then by error_code; 3 shows the server's
            // message and anything else shows the fixed gray text.
            if (result) {
                showMessageSuccess();
            } else {
                if(error_code == 3){
                    showMessageError(error_message);
                } else {
                    showMessageServer();
                }
            }
            // Clearing process lets yes start a new upload after a failure.
            process = false;
            loading.setVisibility(View.GONE);
        }
    }

}
