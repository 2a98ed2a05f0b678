/*
 * Shows a refreshable list of new movies fetched from the server. onCreate picks a light or dark
 * layout, wires the back, refresh and grid/list toggle controls, then starts the getData task. The
 * task downloads and parses the movie JSON off the UI thread. Its onPostExecute builds a new
 * MovieLongAdapter, or shows an error label through HttpHandler. The toggle and the refresh share
 * the adapter's view type and the layout manager's span count, which must stay in step.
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

import com.lorlaria.animein.adapter.MovieLongAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieNewActivity extends AppCompatActivity {
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    /**
     * Created with one span; the toggle switches between one and three spans.
     */
    RecyclerView rv;
    MovieLongAdapter adapter;
    ArrayList<Movie> movies = new ArrayList<>();
    GridLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cek saat user pro dan setting dark true
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_movie_new);
        } else {
            setContentView(R.layout.activity_movie_new);
        }

        // set font
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        labelHeader.setTypeface(bold);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Each swipe starts a fresh getData task, which replaces the whole list rather than
        // appending to it.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // execute async
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        mLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(mLayoutManager);

        // onClick grid/linear toggle
        final ImageView btnView = (ImageView) findViewById(R.id.btnView);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens before the first successful load, since the adapter is created
                // in onPostExecute.
                if (adapter == null) {
                    return;
                }
                // View type 1 pairs with three spans (grid) and 0 with one span (list). The icon
                // shows the mode the next tap will switch to.
                if (adapter.getViewType() == 1) {
                    btnView.setImageResource(R.drawable.ic_type_grid);
                    mLayoutManager.setSpanCount(1);
                    adapter.setViewType(0);
                } else {
                    btnView.setImageResource(R.drawable.ic_type_list);
                    mLayoutManager.setSpanCount(3);
                    adapter.setViewType(1);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // for first load, use async
        new getData().execute();
    }

    // async class get the data
    private class getData extends AsyncTask<String, Void, Boolean> {
        /**
         * If the server gives no response, no branch below sets these, so the code stays 0 and the
         * message stays null when they reach HttpHandler.setErrorMessage.
         */
        int error_code;
        String error_message;
        /**
         * Filled on the background thread and handed to the activity only when the load succeeds,
         * so a failed or partial parse never reaches the visible list.
         */
        ArrayList<Movie> tempMovie = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides any error left by an earlier failed load before the spinner is shown.
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();

            // make request servicenya di cek disni, klo sukses return true, gagal return false
            String url = "http://media-api.example/animein/api/2_1/home/new?limit=13";
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean error = jsonObj.getBoolean("error");
                    if (!error) {
                        // The data field is read as a string and parsed again. getString returns a
                        // nested object as JSON text, so this works whether the server sends an
                        // object or an encoded string.
                        String data = jsonObj.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        String m = jsonData.getString("movie");
                        JSONArray datas = new JSONArray(m);

                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject dt = datas.getJSONObject(i);

                            // Every field is required. One missing key throws JSONException, which
                            // abandons the whole batch and takes the error branch.
                            Movie movie = new Movie(dt.getString("id"),
                                    dt.getString("title"),
                                    dt.getString("synopsis"),
                                    dt.getString("synonyms"),
                                    dt.getString("image_poster"),
                                    dt.getString("image_cover"),
                                    dt.getString("type"),
                                    dt.getString("year"),
                                    dt.getString("day"),
                                    dt.getString("status"),
                                    dt.getString("views"),
                                    dt.getString("favorites"),
                                    dt.getString("genre"));
                            tempMovie.add(movie);
                        }

                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        // The server's own message is shown with code 3, while a parse failure
                        // below uses a fixed message with code 2.
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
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
                // The reference is swapped, so the new list replaces the old one.
                movies = tempMovie;
                // Keeps the current mode across a refresh. For example, in grid mode the span
                // count is still 3, so the new adapter must also be set to view type 1 to match.
                int view_type = 0;
                if (adapter != null) {
                    view_type = adapter.getViewType();
                }

                // init adapter
                adapter = new MovieLongAdapter(movies);
                adapter.setViewType(view_type);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);
            }
        }
    }
}
