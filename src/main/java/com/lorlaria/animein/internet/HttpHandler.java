package com.lorlaria.animein.internet;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    // System property naming the API server to use instead of the one written in the URL,
    // e.g. "http://127.0.0.1:8123". Set by tests and the start command; unset in the app.
    private static final String SERVER_PROPERTY = "animein.server";

    private static final Pattern SCHEME_HOST = Pattern.compile("^[hH][tT][tT][pP][sS]?://[^/?#]*");

    public HttpHandler() {
    }

    // Replaces the scheme and host (with any port) of reqUrl by the "animein.server" property,
    // keeping the path and query. Without the property the URL is returned unchanged.
    public static String url(String reqUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (reqUrl == null || server == null || server.isEmpty()) {
            return reqUrl;
        }
        Matcher matcher = SCHEME_HOST.matcher(reqUrl);
        if (!matcher.find()) {
            return reqUrl;
        }
        return server + reqUrl.substring(matcher.end());
    }

    // GET: returns the reply's body, or null when there is no reply
    public String makeServiceCall(String reqUrl) {
        return request(reqUrl, null);
    }

    // POST application/x-www-form-urlencoded: returns the reply's body, or null when there is no reply
    public String makeServiceCallPost(String reqUrl, HashMap<String, String> params) {
        try {
            return request(reqUrl, getPostDataString(params).getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
            return null;
        }
    }

    // GET when body is null, else a form POST of body
    private String request(String reqUrl, byte[] body) {
        String response = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(url(reqUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (body == null) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            response = convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    // Shows an error on the label: 0 = no reply, 2 = local parse failure, 3 = server-reported error
    public static void setErrorMessage(TextView label, int code, String message) {
        if (code == 0) {
            label.setText("Tidak ada koneksi internet. Tarik ke bawah untuk memuat ulang.");
        } else {
            label.setText(message);
        }
        label.setVisibility(View.VISIBLE);
    }

    private String getPostDataString(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        try {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            }
        }
        return sb.toString();
    }
}
