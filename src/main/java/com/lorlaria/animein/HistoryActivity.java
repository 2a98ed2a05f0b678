/*
 * Lists the episodes recorded in the history of the user in SessionManager.user_id, fetched from
 * the history endpoint and shown in a single-column RecyclerView with pull-to-refresh. onCreate
 * chooses the dark or normal layout, wires back and swipe, and starts one getData task; each swipe
 * starts another. A task turns each entry into an Episode wrapped in a History together with the
 * entry's movie and key_time_stream strings. On success it replaces histories behind a new
 * HistoryAdapter; on failure it passes error_code and error_message to HttpHandler for
 * labelInternet.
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

import com.lorlaria.animein.adapter.HistoryAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Episode;
import com.lorlaria.animein.object.History;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView rv;
    private HistoryAdapter adapter;
    private ArrayList<History> histories = new ArrayList<>();

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark layout needs a user id above zero, a pro account and dark mode all at once;
        // otherwise the normal layout is used.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_history);
        } else {
            setContentView(R.layout.activity_history);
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

        // SETUP GRIDVIEW
        rv = findViewById(R.id.listItem);
        // A span count of 1 gives a single vertical column of history entries.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(mLayoutManager);

        new getData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds one fetch: the error fields are set in doInBackground and read in onPostExecute.
     * tempHistory is new for each task, so the list on screen is never changed while a load runs.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;
        ArrayList<History> tempHistory = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();

            // Whatever value user_id holds is appended unchanged, so with user_id 0 the request is
            // still sent with id_user=0.
            String url = "http://backend.example/animein/api/2_1/user/history/episode" + "?id_user=" + SessionManager.user_id;

            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    Boolean error = jsonObj.getBoolean("error");

                    if (!error) {
                        // JSON BERHASILL DI PARSING

                        String data = jsonObj.getString("data");
                        // getString gives the data value as JSON text, so re-parsing works whether
                        // the server sends data as an object or as a string containing one.
                        JSONObject json = new JSONObject(data);

                        String tempArray = json.getString("episode");
                        JSONArray array = new JSONArray(tempArray);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // The two false arguments are the same for every history entry. The
                            // key_time passed here is the episode's own field, separate from the
                            // key_time_stream read below for the History.
                            Episode episode = new Episode(
                                    object.getString("id"),
                                    object.getString("index"),
                                    object.getString("title"),
                                    object.getString("image"),
                                    object.getString("views"),
                                    object.getString("key_time"),
                                    false,
                                    false,
                                    object.getString("id_movie"));

                            String movie = object.getString("movie");
                            String key_time = object.getString("key_time_stream");

                            // A missing field in any element throws JSONException, which abandons
                            // the whole list instead of skipping that entry.
                            History history = new History(movie, key_time, episode);
                            tempHistory.add(history);
                        }

                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        // Code 3 marks a response the server flagged as an error, carrying the
                        // server's message.
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace, so the task returns false with
                    // error_code at its default 0 and error_message null, the same values a null
                    // response leaves.
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            swipeLayout.setRefreshing(false);

            if (result) {
                // Swapping in the new list and a new adapter replaces every earlier entry on each
                // successful load.
                histories = tempHistory;

                adapter = new HistoryAdapter(histories);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
