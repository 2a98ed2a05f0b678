/*
 * Shows the movies of one genre as a paged grid or list loaded from a web API, taking the genre
 * from the launching intent's "id" and "name" extras. Each load runs in the getData background
 * task, which builds the request from the shared fields id_genre, page and sort, parses the JSON
 * reply into Movie objects and hands them back on the main thread. A result for page 0 replaces
 * the list and adapter, a later page is appended, and page advances only after a successful load.
 * Loads start on creation, on swipe-to-refresh, on each sort toggle and when scrolling fully shows
 * the last item, and starting one cancels the one still running.
 */
package com.lorlaria.animein;

import android.content.Intent;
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

public class MovieGenreActivity extends AppCompatActivity {
    /**
     * Genre id from the intent's "id" extra, inserted unchanged into the request URL.
     */
    private String id_genre;
    /**
     * Set when scrolling reaches the end and cleared in onPostExecute; it only stops the scroll
     * listener from starting a second load, while refresh and sort start loads regardless.
     */
    boolean isLoading;
    /**
     * The most recently started load; onPreExecute cancels it before replacing it, so only the
     * newest task delivers its result.
     */
    private getData loadTask;
    GridLayoutManager mLayoutManager;
    RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;

    MovieAdapter adapter;
    /**
     * Replaced by a new list on every page-0 load; the scroll listener reads this field each time,
     * so it always measures the current list.
     */
    ArrayList<Movie> movies = new ArrayList<>();
    /**
     * 0 requests ordering by views and 1 alphabetical; toggled by the sort button and read by
     * doInBackground when building the URL.
     */
    int sort = 0;
    /**
     * Next page to request; starts at 0, is reset to 0 by refresh and sort, and is incremented
     * after each successful load.
     */
    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark layout and dark icons are used only when a user is logged in (user_id above 0),
        // is pro and has dark enabled; the same three-part test repeats for every icon below.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_movie_genre);
        } else {
            setContentView(R.layout.activity_movie_genre);
        }

        page = 0;
        isLoading = false;

        //region setToolbar
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView title = (TextView)findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView)findViewById(R.id.btnBack);
        title.setTypeface(typefaceBold);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //endregion

        //region Setup RecyclerView
        rv = (RecyclerView)findViewById(R.id.listItem);
        // The adapter starts on the empty list and is replaced in onPostExecute once page 0
        // arrives.
        adapter = new MovieAdapter(movies);
        rv.setAdapter(adapter);
        mLayoutManager = new GridLayoutManager(this,3);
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
                    if(mLayoutManager != null){
                        // Example: with 30 movies loaded, a load starts when item 29 is fully
                        // visible. With an empty list size()-1 is -1, the same value the layout
                        // manager returns when no item is fully visible.
                        if(mLayoutManager.findLastCompletelyVisibleItemPosition() == movies.size()-1){
                            //bottom of list!
                            isLoading = true;
                            new getData().execute();

                        }
                    }
                }
            }

        });
        //endregion

        //region Internet
        labelInternet = (TextView)findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        //endregion

        //region Setup SwipeLayout
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the next result replace the list instead of being appended.
                page = 0;
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        //endregion

        //region Get Genre Detail
        Intent i = getIntent();
        title.setText(i.getStringExtra("name"));
        // The id is read before the first load at the end of onCreate, which needs it for its URL.
        id_genre = i.getStringExtra("id");
        //endregion

        //region Setup View Type
        adapter.setViewType(SessionManager.view_grid);
        final ImageView btnView = findViewById(R.id.btnView);
        // View type 0 means a grid of three columns; any other value means a single-column list.
        if(adapter.getViewType()==0){
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_grid_dark);
            } else {
                btnView.setImageResource(R.drawable.ic_type_grid);
            }
            mLayoutManager.setSpanCount(3);
        }else{
            if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                btnView.setImageResource(R.drawable.ic_type_list_dark);
            } else {
                btnView.setImageResource(R.drawable.ic_type_list);
            }
            mLayoutManager.setSpanCount(1);
        }
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(adapter.getViewType()==0){
                    // List View

                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_list_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_list);
                    }
                    mLayoutManager.setSpanCount(1);
                    adapter.setViewType(1);
                }else{
                    // Grid View
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnView.setImageResource(R.drawable.ic_type_grid_dark);
                    } else {
                        btnView.setImageResource(R.drawable.ic_type_grid);
                    }
                    mLayoutManager.setSpanCount(3);
                    adapter.setViewType(0);
                }

                // Stored under "VIEW_GRID" in the app's private preferences as well as in
                // SessionManager; commit writes before returning.
                SessionManager.view_grid = adapter.getViewType();
                SharedPreferences prefs = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("VIEW_GRID", SessionManager.view_grid);
                editor.commit();

                // Rebinding every item lets the adapter redraw it with the new view type.
                adapter.notifyDataSetChanged();
            }
        });
        //endregion

        //region btn sort
        final ImageView btnSort = (ImageView)findViewById(R.id.btnSort);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            btnSort.setImageResource(R.drawable.ic_sort_1_dark);
        } else {
            btnSort.setImageResource(R.drawable.ic_sort_1);
        }
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only labels the new order in the snackbar text.
                String a = "";
                if(sort == 0){

                    // Sort alphabetically
                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnSort.setImageResource(R.drawable.ic_sort_a_dark);
                    } else {
                        btnSort.setImageResource(R.drawable.ic_sort_a);
                    }

                    sort = 1;
                    a = "alphabet";
                }else{

                    // Sort by views

                    if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                        btnSort.setImageResource(R.drawable.ic_sort_1_dark);
                    } else {
                        btnSort.setImageResource(R.drawable.ic_sort_1);
                    }
                    a = "views";
                    sort = 0;

                }


                Snackbar snackbar = Snackbar.make(findViewById(R.id.swipe_container), "Mengurutkan anime berdasarkan "+a, Snackbar.LENGTH_SHORT);
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
                // A new order applies from the first page, so the list is rebuilt rather than
                // appended to.
                page = 0;
                new getData().execute();
            }
        });
        //endregion

        new getData().execute();
    }



    /**
     * Fetches one page for the current genre, page and sort off the main thread and reports
     * success as a Boolean, keeping parsed rows and any error in its own fields until
     * onPostExecute applies them.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        /**
         * 3 means the server replied with "error" true and its own message, 2 means the reply
         * could not be parsed; a null response leaves it at 0 and error_message null.
         */
        int error_code;
        String error_message;
        /**
         * Filled only by this task; onPostExecute uses it only when doInBackground returned true,
         * so a partly parsed page is dropped.
         */
        ArrayList<Movie> tempMovie = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // a newer load replaces the one still running
            if (loadTask != null) loadTask.cancel(false);
            // cancel(false) does not interrupt the older request, but a cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so its rows and its isLoading reset are
            // skipped.
            loadTask = this;
            labelInternet.setVisibility(View.GONE);
            // The spinner stays on until this task's onPostExecute.
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            HttpHandler sh = new HttpHandler();

            String s = "";
            // A sort value other than 0 or 1 would leave the sort parameter empty.
            if(sort == 0){
                s = "views";
            }else if(sort == 1){
                s = "alphabet";
            }



            // page and sort are read here, on the background thread when the task runs, not when
            // it was created. Example: after the first successful load page is 1, so the next
            // scroll requests page=1.
            String url = "http://media-api.example/app/api/2_1/explore/movie_genre?id_genre="+id_genre+"&page="+page+"&sort="+s;
            Log.e("INTERNET url", url);
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            // A null response skips parsing and falls through to return false.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if(!jsonObj.getBoolean("error")) {
                        // "data" is read as a string and parsed again, so it must hold a JSON
                        // object whose "movie" entry is an array.
                        String jsonData = jsonObj.getString("data");
                        JSONObject jsonDataObj = new JSONObject(jsonData);
                        String jsonMovie = jsonDataObj.getString("movie");
                        JSONArray jsonArray = new JSONArray(jsonMovie);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objData = jsonArray.getJSONObject(i);
                            Movie movie;

                            // getString throws JSONException when any of these thirteen keys is
                            // missing, which abandons the whole page through the catch below.
                            movie = new Movie(objData.getString("id"), objData.getString("title"), objData.getString("synopsis"),
                                    objData.getString("synonyms"), objData.getString("image_poster"), objData.getString("image_cover"),
                                    objData.getString("type"), objData.getString("year"), objData.getString("day"), objData.getString("status"),
                                    objData.getString("views"),objData.getString("favorites"),objData.getString("genre"));

                            tempMovie.add(movie);
                        }
                        return true;
                    }else {
                        // The server's own message is shown as-is.
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                        return false;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                    return false;
                }
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // Runs on the main thread, so the list, adapter and views can be changed here.
            swipeLayout.setRefreshing(false);
            isLoading = false;
            if (b) {
                if(page==0){
                    // Page 0 swaps in the new list and a fresh adapter, dropping rows from earlier
                    // pages; the fresh adapter needs the saved view type because the old adapter's
                    // setting is lost.
                    movies = tempMovie;
                    adapter = new MovieAdapter(movies);
                    adapter.setViewType(SessionManager.view_grid);
                    rv.setAdapter(adapter);
                }else{
                    movies.addAll(tempMovie);
                }
                adapter.notifyDataSetChanged();
                // Incremented only on success, so a failed page is requested again by the next
                // load.
                page++;
            }else{
                // Uses the code and message set in doInBackground, which are 0 and null when the
                // response was null.
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);
            }
        }
    }
}
