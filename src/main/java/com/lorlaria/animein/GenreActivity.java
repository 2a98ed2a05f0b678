/*
 * Shows the genre list from the remote explore endpoint as a single-column RecyclerView with
 * pull-to-refresh. onCreate picks a dark or normal layout, wires the back button and swipe
 * listener, then starts one getData task, and each swipe starts another. Each task fills its own
 * list off the main thread. On success it swaps that list into genres behind a new GenreAdapter;
 * on failure it hands a code and message to HttpHandler to show in labelInternet.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.GenreAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Genre;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreActivity extends AppCompatActivity {
    private RecyclerView rv;
    private GenreAdapter adapter;
    private ArrayList<Genre> genres = new ArrayList<>();

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark layout is used only when all three session values agree: a user id above zero,
        // a pro account and dark mode on. Any other combination, such as dark set with user id 0,
        // gets the normal layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_genre);
        } else {
            setContentView(R.layout.activity_genre);
        }

        // SET FONT
        Typeface fontApp = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = findViewById(R.id.labelHeader);
        ImageView btnBack = findViewById(R.id.btnBack);
        labelHeader.setTypeface(fontApp);

        // ONCLICK BACK
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // SETUP GRIDVIEW
        rv = findViewById(R.id.listItem);
        // A grid with a span count of 1 lays the genres out as one vertical column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(mLayoutManager);

        // SETUP ERROR
        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        // SETUP SWIPE REFRESH
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // The first load runs once per activity creation; later loads come only from the swipe
        // listener above.
        new getData().execute();
    }

    /**
     * Holds one fetch from start to finish. error_code and error_message are written in
     * doInBackground and read in onPostExecute. tempGenre is created fresh per task, so a running
     * task never touches the list the adapter is currently showing.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;
        ArrayList<Genre> tempGenre = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();

            String url = "http://backend.example/animein/api/2_1/explore/genre";

            Log.e("INTERNET url", url);

            // A null response skips parsing and falls through to return false with error_code
            // still 0 and error_message null.
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    Boolean error = jsonObj.getBoolean("error");

                    if (!error) {
                        // JSON BERHASILL DI PARSING

                        String data = jsonObj.getString("data");
                        JSONObject json = new JSONObject(data);
                        String tempArray = json.getString("genre");
                        JSONArray array = new JSONArray(tempArray);

                        // If any element lacks id, name or image, getString throws JSONException,
                        // which abandons the whole list and reports code 2 rather than skipping
                        // that one genre.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Genre genre = new Genre(
                                    object.getString("id"),
                                    object.getString("name"),
                                    object.getString("image")
                            );
                            tempGenre.add(genre);
                        }

                        return true;
                    } else {
                        // Code 3 marks a response the server itself flagged as an error, paired
                        // with the server's own message.
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 2 marks a response that could not be read as the expected JSON, paired
                    // with a fixed message.
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            swipeLayout.setRefreshing(false);

            if (result) {
                // Replacing the list and the adapter, rather than editing the old list, drops
                // every earlier genre on each successful refresh.
                genres = tempGenre;
                adapter = new GenreAdapter(genres);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
