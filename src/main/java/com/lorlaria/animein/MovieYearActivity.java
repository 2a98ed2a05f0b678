/*
 * Shows the movies of one year, taken from the "year" intent extra, in a RecyclerView that
 * switches between a three-column grid and a one-column list, loading pages from a JSON endpoint.
 * Each load runs as a getData AsyncTask that reads the shared page, sort and year fields on its
 * background thread. On success it either replaces the list (page 0) or appends to it, and then
 * advances page. Loads start on creation, on swipe-to-refresh, on each sort toggle, and when
 * scrolling reaches the last item; isLoading guards only the scroll trigger, and each new task
 * cancels the previous one through loadTask.
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class MovieYearActivity extends AppCompatActivity {
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    /**
     * Zero-based page index sent with each request; reset to 0 before a reload and incremented
     * only after a successful load, so a failed request leaves the same page to be asked for
     * again.
     */
    private int page;
    /**
     * 0 asks the server to sort by views, 1 by alphabet; flipped by the sort button and read by
     * doInBackground when it builds the query.
     */
    int sort;
    /**
     * Set by the scroll listener before it starts a load and cleared in onPostExecute, so further
     * scrolling does not launch another request while one is pending.
     */
    boolean isLoading;
    /**
     * The most recently started getData task, kept so that the next one can cancel it.
     */
    private getData loadTask;
    private String year;

    /**
     * Backing list held by the adapter; a page-0 result replaces this reference and the adapter
     * together.
     */
    ArrayList<Movie> movies = new ArrayList<>();
    RecyclerView rv;
    GridLayoutManager mLayoutManager;
    MovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark layout needs all three: a logged-in user (positive user_id), pro and dark; the
        // same test picks every dark icon below.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
            setContentView(R.layout.dark_activity_movie_year);
        else
            setContentView(R.layout.activity_movie_year);

        page = 0;
        sort = 0;
        isLoading = false;

        Typeface nameFont = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelHeader.setTypeface(nameFont);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieYearActivity.this.finish();
            }
        });

        rv = (RecyclerView)findViewById(R.id.listItem);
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
                if(!isLoading){
                    if(mLayoutManager != null &&
                            mLayoutManager.findLastCompletelyVisibleItemPosition() == movies.size()-1){
                        isLoading = true;
                        new getData().execute();
                    }
                }
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Going back to page 0 makes onPostExecute swap in a fresh list instead of
                        // appending to the old one.
                        page = 0;
                        new getData().execute();
                    }
                }
        );
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // The extra is both the header text and the year query parameter, concatenated into the
        // URL without encoding.
        year = getIntent().getStringExtra("year");
        labelHeader.setText(year);

        // The stored choice decides the start state: view type 0 is a grid with span 3, any other
        // value a list with span 1.
        adapter.setViewType(SessionManager.view_grid);
        final ImageView btnView = (ImageView) findViewById(R.id.btnView);
        if(adapter.getViewType() == 0){
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_grid_dark);
            }
            else {
                btnView.setImageResource(R.drawable.ic_type_grid);
            }
            mLayoutManager.setSpanCount(3);
        }else{
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_list_dark);
            }
            else {
                btnView.setImageResource(R.drawable.ic_type_list);
            }
            mLayoutManager.setSpanCount(1);
        }

        // Flips between view types 0 and 1, changing the icon and span count together, then saves
        // the new choice.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getViewType() == 0){
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_list_dark);
                    }
                    else {
                        btnView.setImageResource(R.drawable.ic_type_list);
                    }
                    mLayoutManager.setSpanCount(1);
                    adapter.setViewType(1);
                }else{
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_grid_dark);
                    }
                    else {
                        btnView.setImageResource(R.drawable.ic_type_grid);
                    }
                    mLayoutManager.setSpanCount(3);
                    adapter.setViewType(0);
                }
                // save
                SessionManager.view_grid = adapter.getViewType();
                SharedPreferences sharedpreferences = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("VIEW_GRID", SessionManager.view_grid);
                editor.commit();
                // Rebinds every item so rows already on screen take the new view type.
                adapter.notifyDataSetChanged();
            }
        });

        final ImageView btnSort = (ImageView) findViewById(R.id.btnSort);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
            btnSort.setImageResource(R.drawable.ic_sort_1_dark);
        else
            btnSort.setImageResource(R.drawable.ic_sort_1);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text only feeds the snackbar; the request reads the sort field instead.
                String berdasarkan = "";
                if(sort == 0){
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
                        btnSort.setImageResource(R.drawable.ic_sort_a_dark);
                    else
                        btnSort.setImageResource(R.drawable.ic_sort_a);
                    sort = 1;
                    berdasarkan = "alphabet";
                }else{
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
                        btnSort.setImageResource(R.drawable.ic_sort_1_dark);
                    else
                        btnSort.setImageResource(R.drawable.ic_sort_1);
                    sort = 0;
                    berdasarkan = "views";
                }

                Snackbar snackbar = Snackbar.make(findViewById(R.id.swipe_container), "Mengurutkan anime berdasarkan "+berdasarkan, Snackbar.LENGTH_SHORT);
                View sbView = snackbar.getView();
                // The snackbar's text view is found through the design library's id so its text
                // can be set to white.
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

                // reload from the first page
                page = 0;
                new getData().execute();
            }
        });

        // First load of page 0 with views sorting.
        new getData().execute();
    }

    /**
     * One request per instance; tempMovie collects parsed movies off the UI thread, so the shared
     * list is only changed in onPostExecute.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;
        ArrayList<Movie> tempMovie = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // a newer load replaces the one still running
            if (loadTask != null) loadTask.cancel(false);
            // cancel(false) does not stop the older task's network call, but AsyncTask then runs
            // onCancelled instead of onPostExecute, so its results never reach the list.
            loadTask = this;
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // Example: year "2015", page 2 and sort 1 give a query ending
            // ?year=2015&page=2&sort=alphabet; a sort value other than 0 or 1 sends an empty sort
            // parameter.
            String urlJsonObj = "http://api.example/api/2_1/explore/movie_year?year="+year+"&page="+page;
            String s_sort = "";
            if(sort == 0){
                s_sort = "views";
            }else if(sort == 1){
                s_sort = "alphabet";
            }
            urlJsonObj = urlJsonObj+"&sort="+s_sort;
            Log.e("INTERNET url", urlJsonObj);
            String jsonStr = sh.makeServiceCall(urlJsonObj);
            // A null response skips parsing and returns false with error_code still 0 and
            // error_message null, which are passed on to HttpHandler.setErrorMessage.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // "error" false means success; "data" and "movie" are read as strings with
                    // getString and then parsed again as an object and an array.
                    Boolean error = jsonObj.getBoolean("error");
                    if(!error){
                        // request success
                        String data = jsonObj.getString("data");
                        JSONObject objData = new JSONObject(data);

                        // parsing array of movies
                        String data_movie = objData.getString("movie");
                        JSONArray objMovie = new JSONArray(data_movie);
                        for (int i = 0; i < objMovie.length(); i++) {
                            JSONObject objectMovie = objMovie.getJSONObject(i);
                            // Each key listed must be present; a missing one throws JSONException
                            // and drops the whole page with error code 2.
                            Movie dataMovie = new Movie(
                                    objectMovie.getString("id"),
                                    objectMovie.getString("title"),
                                    objectMovie.getString("synopsis"),
                                    objectMovie.getString("synonyms"),
                                    objectMovie.getString("image_poster"),
                                    objectMovie.getString("image_cover"),
                                    objectMovie.getString("type"),
                                    objectMovie.getString("year"),
                                    objectMovie.getString("day"),
                                    objectMovie.getString("status"),
                                    objectMovie.getString("views"),
                                    objectMovie.getString("favorites"),
                                    objectMovie.getString("genre")
                            );
                            tempMovie.add(dataMovie);
                        }

                        return true;

                    }else{
                        // request failed
                        error_message = jsonObj.getString("message");
                        // Code 3 carries the server's own message, code 2 a parse failure, code 0
                        // no response at all.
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
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            swipeLayout.setRefreshing(false);
            isLoading = false;

            if (success) {
                // Page 0 also replaces the adapter, because movies is reassigned and the old
                // adapter would keep showing the old list; the new one takes its view type from
                // SessionManager.view_grid.
                if(page == 0){
                    movies = tempMovie;
                    adapter = new MovieAdapter(movies);
                    adapter.setViewType(SessionManager.view_grid);
                    rv.setAdapter(adapter);
                } else {
                    // Later pages are appended to the list the current adapter already holds.
                    movies.addAll(tempMovie);
                }
                adapter.notifyDataSetChanged();
                // Example: after page 0 loads successfully page becomes 1, so the next
                // scroll-triggered load asks for page=1.
                page = page + 1;
            } else {
                // Errors are shown through labelInternet, which onPreExecute hides again at the
                // start of the next load.
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
