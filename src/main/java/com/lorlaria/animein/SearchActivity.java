/*
 * Searches the movie catalogue by keyword and shows the results as a paged grid or list. Each
 * search, refresh or sort change resets page to 0 and runs getData, whose result replaces the
 * list; scrolling to the last fully visible item runs getData without resetting page, so its
 * result is appended. page advances by one after each successful load, and isLoading stops the
 * scroll listener from starting a second request while one is in flight. loadTask tracks the
 * newest load so an older one is cancelled, and the grid or list choice lives in
 * SessionManager.view_grid and in preferences.
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.MovieAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.Keyboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * Movies shown so far across all loaded pages; a page-0 result swaps in a new list, and later
     * pages are added to it.
     */
    private ArrayList<Movie> movies;
    MovieAdapter adapter;

    /**
     * Sort order sent to the server: 0 for views, 1 for alphabet.
     */
    int sort;

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;
    RecyclerView rv;

    /**
     * Next page to request; reset to 0 by every action that starts a fresh search, and incremented
     * only after a successful load.
     */
    private int page;
    /**
     * True from the moment the scroll listener starts a load until any getData finishes, so
     * repeated onScrolled calls at the end of the list start only one request.
     */
    boolean isLoading;
    /**
     * Most recently started getData, kept so the next one can cancel it.
     */
    private getData loadTask;

    FloatingActionButton fab;
    FloatingActionButton fabSort;
    GridLayoutManager mLayoutManager;

    public SearchActivity() {
        movies = new ArrayList<>();
        sort = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark){
            setContentView(R.layout.dark_activity_search);
        }else{
            setContentView(R.layout.activity_search);
        }

        // The first load at the end of onCreate therefore requests page 0 and replaces the empty
        // list.
        page = 0;

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");

        final EditText edSearch = findViewById(R.id.edSearch);
        edSearch.setTypeface(fontLight);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword  = edSearch.getText().toString();
                    // Reset before the task runs, since doInBackground reads page to build the URL
                    // and onPostExecute checks it to choose between replacing and appending.
                    page = 0;
                    new getData().execute(keyword);
                    Keyboard.close(SearchActivity.this);

                    return true; // consume.
                }

                return false; // pass on to other listeners.
            }
        });

        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                page = 0;
                String keyword  = edSearch.getText().toString();
                new getData().execute(keyword);
            }
        });

        swipeLayout.setColorSchemeColors( getResources().getColor(R.color.main));

        isLoading = false;

        rv = findViewById(R.id.listItem);

        adapter = new MovieAdapter(movies);
        rv.setAdapter(adapter);

        mLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(mLayoutManager);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(!isLoading) {
                    // Fires when the last item is fully in view. Example: after a first page of 30
                    // movies page is 1, so seeing position 29 requests page 1 with the current
                    // text of edSearch, appends its results and leaves page at 2.
                    if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == movies.size() - 1) {
                        String keyword  = edSearch.getText().toString();
                        isLoading = true;
                        new getData().execute(keyword);
                    }
                }
            }
        });

        ImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword  = edSearch.getText().toString();
                page = 0;
                new getData().execute(keyword);
                Keyboard.close(SearchActivity.this);
            }
        });

        // Restores the saved layout: view type 0 is a three-column grid with the grid icon, 1 a
        // single-column list with the list icon.
        adapter.setViewType(SessionManager.view_grid);
        fab = findViewById(R.id.fab);
        if(adapter.getViewType()==0){
            fab.setImageResource(R.drawable.ic_type_grid_c);
            mLayoutManager.setSpanCount(3);
        }else {
            fab.setImageResource(R.drawable.ic_type_list_c);
            mLayoutManager.setSpanCount(1);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter.getViewType()==0){
                    fab.setImageResource(R.drawable.ic_type_list_c);
                    mLayoutManager.setSpanCount(1);
                    adapter.setViewType(1);
                } else {
                    fab.setImageResource(R.drawable.ic_type_grid_c);
                    mLayoutManager.setSpanCount(3);
                    adapter.setViewType(0);
                }

                // Stored both in SessionManager and in preferences under VIEW_GRID; commit writes
                // synchronously, and page-0 results read view_grid when they build their new
                // adapter, so the choice survives a new search.
                SessionManager.view_grid = adapter.getViewType();
                SharedPreferences.Editor editor = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE).edit();
                editor.putInt("VIEW_GRID", SessionManager.view_grid);
                editor.commit();

                Keyboard.hide(SearchActivity.this, edSearch);
                adapter.notifyDataSetChanged();
            }
        });

        fabSort = findViewById(R.id.fabSort);
        fabSort.setImageResource(R.drawable.ic_sort_1_c);
        fabSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text;
                // Toggles between the two orders, shows a short snackbar with white text naming
                // the new one, and restarts from page 0 so the list holds only one order.
                if(sort==0) {
                    fabSort.setImageResource(R.drawable.ic_sort_a_c);
                    sort = 1;
                    text = "alphabet";
                } else {
                    fabSort.setImageResource(R.drawable.ic_sort_1_c);
                    sort = 0;
                    text = "views";
                }

                final Snackbar mySnackbar = Snackbar.make(findViewById(R.id.swipe_container),
                        "Mengurutkan anime berdasarkan " + text, Snackbar.LENGTH_SHORT);
                View snackbarView = mySnackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                mySnackbar.show();

                page = 0;
                String keyword  = edSearch.getText().toString();
                new getData().execute(keyword);
            }
        });

        // Focuses the search box and loads the first page unfiltered, with an empty keyword.
        edSearch.requestFocus();
        new getData().execute("");
    }

    /**
     * Fetches one page of movies for the given keyword, using the page and sort values current
     * when doInBackground runs, and merges it into the list on the main thread.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        private String error_message;
        private int error_code;
        ArrayList<Movie> tempMovie;

        public getData(){
            tempMovie = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // a newer load replaces the one still running
            if (loadTask != null) loadTask.cancel(false);
            // AsyncTask.cancel(false) lets the old request finish in the background, but its
            // onPostExecute is then not run, so only the newest load changes the list, page and
            // isLoading.
            loadTask = this;
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String stype = "";
            // sort only ever holds 0 or 1 in this class, so one of these two values is always
            // chosen.
            if(sort==0) {
                stype = "views";
            } else if(sort==1) {
                stype = "alphabet";
            }
            // The keyword is URL-encoded so spaces and symbols survive as a query value; an empty
            // keyword leaves keyword= with nothing after it.
            String url = "http://anime-api.example/animein/api/2_1/explore/movie?page=" + page + "&sort=" + stype + "&keyword="+Uri.encode(arg0[0]);
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    boolean error = jsonObject.getBoolean("error");

                    if(!error) {
                        String data = jsonObject.getString("data");

                        JSONObject jsonObject2 = new JSONObject(data);
                        String temp = jsonObject2.getString("movie");
                        JSONArray array = new JSONArray(temp);

                        // Each entry needs all thirteen keys; a missing one throws JSONException,
                        // which fails the whole page with error_code 2.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);
                            Movie movie = new Movie(c.getString("id"),
                                    c.getString("title"),
                                    c.getString("synopsis"),
                                    c.getString("synonyms"),
                                    c.getString("image_poster"),
                                    c.getString("image_cover"),
                                    c.getString("type"),
                                    c.getString("year"),
                                    c.getString("day"),
                                    c.getString("status"),
                                    c.getString("views"),
                                    c.getString("favorites"),
                                    c.getString("genre")
                            );

                            tempMovie.add(movie);
                        }

                        // An empty array still succeeds, so page still advances.
                        return true;
                    }else{
                        // Code 3 carries the server's own message; code 2 marks an unparsable
                        // response; a null response leaves 0 and a null message.
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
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
                // A fresh search gets a new list and a new adapter, and the saved view type is set
                // on that adapter explicitly.
                if(page == 0) {
                    movies = tempMovie;
                    adapter = new MovieAdapter(movies);
                    adapter.setViewType(SessionManager.view_grid);
                    rv.setAdapter(adapter);
                } else {
                    movies.addAll(tempMovie);
                }
                adapter.notifyDataSetChanged();

                // Advances only on success, so a failed page is requested again on the next scroll
                // to the end.
                page++;
            }else{
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
            // Cleared on both outcomes so scrolling can retry or continue.
            isLoading = false;
        }
    }
}
