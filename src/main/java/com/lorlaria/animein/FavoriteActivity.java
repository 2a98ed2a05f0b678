/*
 * Loads the logged-in user's favorite movies from a backend endpoint and shows them in a
 * pull-to-refresh RecyclerView as a 3-column grid or a 1-column list. onCreate picks a dark or
 * light layout and icons from SessionManager flags, then wires the back, view-toggle and sort
 * buttons, and starts a getData task; pulling to refresh and tapping sort also start one. getData
 * reads the activity's sort field to build the query, parses the JSON on a background thread into
 * its own list, and on the UI thread swaps that list in behind a new MovieAdapter, or passes an
 * error code to HttpHandler. The grid/list choice is shared through SessionManager.view_grid and
 * saved to shared preferences under "VIEW_GRID".
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.MovieAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends AppCompatActivity {
    RecyclerView rv;
    MovieAdapter adapter;
    GridLayoutManager mLayoutManager;
    ArrayList<Movie> movies = new ArrayList<>();
    ImageView btnView;

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Sort order sent to the server: -1 means none chosen yet, 0 is views and 1 is alphabet;
     * getData reads it when it builds the URL, so it must be set before the task starts.
     */
    int sort = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark variant needs all three flags: a positive user_id, pro and dark; every icon
        // choice below repeats this test so the icons match the layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_favorite);
        } else {
            setContentView(R.layout.activity_favorite);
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
        mLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(mLayoutManager);
        // This adapter wraps the still-empty list and is not attached to rv here, so nothing is
        // shown until a getData run succeeds and attaches its own adapter.
        adapter = new MovieAdapter(movies);
        adapter.setViewType(SessionManager.view_grid);
        btnView = findViewById(R.id.btnView);

        // View type 0 means grid with 3 columns; any other value is treated as list with 1 column.
        if (adapter.getViewType() == 0) {
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_grid_dark);
            } else {
                btnView.setImageResource(R.drawable.ic_type_grid);
            }
            mLayoutManager.setSpanCount(3);
        } else {
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_list_dark);
            } else {
                btnView.setImageResource(R.drawable.ic_type_list);
            }
            mLayoutManager.setSpanCount(1);
        }

        // Flips the view type between 0 and 1, updates the icon to show the mode now in use, and
        // changes the span count to match.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.getViewType() == 0) {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_list_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_list);
                    }
                    mLayoutManager.setSpanCount(1);
                    adapter.setViewType(1);
                } else {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_grid_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_grid);
                    }
                    mLayoutManager.setSpanCount(3);
                    adapter.setViewType(0);
                }

                // ADD STATE TO SHAREDPREF
                SessionManager.view_grid = adapter.getViewType();
                // commit writes synchronously, so the new view type is stored before the handler
                // returns and is read again through SessionManager on later loads.
                SharedPreferences sharedPref = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("VIEW_GRID", SessionManager.view_grid);
                editor.commit();

                // Rebinds every item so the rows redraw in the new view type after the span
                // change.
                adapter.notifyDataSetChanged();
            }
        });

        // SETUP SORT BUTTON
        final ImageView btnSort = findViewById(R.id.btnSort);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            btnSort.setImageResource(R.drawable.ic_sort_a_dark);
        } else {
            btnSort.setImageResource(R.drawable.ic_sort_a);
        }
        // Each tap alternates the order: from -1 or 1 it moves to 0 (views), from 0 it moves to 1
        // (alphabet); so the first tap always picks views. The icon shows the order just chosen,
        // and the starting icon belongs to the unsorted state.
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sortName = "";
                if (sort == 0) {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnSort.setImageResource(R.drawable.ic_sort_a_dark);
                    } else {
                        btnSort.setImageResource(R.drawable.ic_sort_a);
                    }
                    sort = 1;
                    sortName = "alphabet";
                } else {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnSort.setImageResource(R.drawable.ic_sort_1_dark);
                    } else {
                        btnSort.setImageResource(R.drawable.ic_sort_1);
                    }
                    sort = 0;
                    sortName = "views";
                }
                String message = "Mengurutkan anime berdasarkan " + sortName;
                // The Snackbar is anchored to the swipe container and its text is forced to white.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.swipe_container), message, Snackbar.LENGTH_SHORT);
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();

                // Reloads from the server with the new order instead of sorting the current list
                // locally.
                new getData().execute();
            }
        });

        new getData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs the request off the UI thread. error_code and error_message are set in doInBackground
     * and read in onPostExecute, and tempMovie keeps the parsed items away from the adapter's list
     * until the UI thread swaps them in.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;
        ArrayList<Movie> tempMovie = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();

            // With sort still at -1 the parameter stays empty and the URL ends with "&sort=".
            String param_sort = "";
            if (sort == 0) {
                param_sort = "views";
            } else if (sort == 1) {
                param_sort = "alphabet";
            }

            // For example, user_id 12 with sort 1 gives "...?id_user=12&sort=alphabet".
            String url = "http://backend.example/animein/api/2_1/user/favorite/movie" + "?id_user=" + SessionManager.user_id + "&sort=" + param_sort;

            Log.e("INTERNET url", url);

            // When the call returns null, neither error field is set, so error_code stays 0 and
            // error_message stays null for onPostExecute.
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Expected shape: an "error" boolean and a "data" object that holds a "movie"
                    // array.
                    Boolean error = jsonObj.getBoolean("error");

                    if (!error) {
                        // JSON BERHASILL DI PARSING

                        String data = jsonObj.getString("data");

                        // UNTUK BEBERAPA LAPIS PARSING, BIARKAN BERULANG
                        JSONObject json = new JSONObject(data);
                        // Reading "data" and "movie" as strings and then parsing them again works
                        // whether the server sends them as nested JSON or as strings that contain
                        // JSON.
                        String tempArray = json.getString("movie");
                        JSONArray array = new JSONArray(tempArray);

                        // Every listed key must be present in every item; one missing key throws a
                        // JSONException that discards the whole list and sets code 2.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Movie movie = new Movie(
                                    object.getString("id"),
                                    object.getString("title"),
                                    object.getString("synopsis"),
                                    object.getString("synonyms"),
                                    object.getString("image_poster"),
                                    object.getString("image_cover"),
                                    object.getString("type"),
                                    object.getString("year"),
                                    object.getString("day"),
                                    object.getString("status"),
                                    object.getString("views"),
                                    object.getString("favorites"),
                                    object.getString("genre")
                            );
                            tempMovie.add(movie);
                        }

                        return true;
                    } else {
                        // The server reported an error, so its own message is shown with code 3.
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }

            // Reached on a null response, a server error or a parse failure; only a fully parsed
            // list returns true.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner stops whatever the result.
            swipeLayout.setRefreshing(false);

            if (result) {
                // The list and adapter are replaced instead of updated in place. The view type is
                // read again from SessionManager, so a toggle made during loading carries over,
                // and the icon and span count are set again to match it.
                movies = tempMovie;
                adapter = new MovieAdapter(movies);
                adapter.setViewType(SessionManager.view_grid);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                if (adapter.getViewType() == 0) {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_grid_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_grid);
                    }
                    mLayoutManager.setSpanCount(3);
                } else {
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_list_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_list);
                    }
                    mLayoutManager.setSpanCount(1);
                }
            } else {
                // Passes code 3 with the server's message, 2 after a parse failure, or 0 with a
                // null message when no response came back.
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
