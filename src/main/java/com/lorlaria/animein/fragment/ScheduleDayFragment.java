/*
 * Shows one day's anime schedule as a grid or a list of movies, loaded from the schedule API for
 * the day given in the fragment's arguments. Loading runs when the view is created and again on
 * each pull-to-refresh. The getData task parses the movie array in the background and, on success,
 * swaps in a new adapter and sets the column count to match SessionManager.view_grid. Failures
 * show the error label through HttpHandler.setErrorMessage.
 */
package com.lorlaria.animein.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.MovieAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDayFragment extends Fragment {

    private RecyclerView rv;
    private ArrayList<Movie> movies = new ArrayList<>();
    private MovieAdapter adapter;
    private GridLayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeLayout;

    private TextView labelInternet;

    private String day;

    public ScheduleDayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with arguments; the day string is put into the query
        // unchanged.
        day = getArguments().getString("day");

        View vw;
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            vw = inflater.inflate(R.layout.dark_fragment_schedule_day, container, false);
        } else {
            vw = inflater.inflate(R.layout.fragment_schedule_day, container, false);
        }

        labelInternet = (TextView) vw.findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        rv = (RecyclerView) vw.findViewById(R.id.listItem);
        // view_grid 0 gives 3 columns and any other value gives 1 per row; it is set again when
        // data arrives.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        if (SessionManager.view_grid == 0) {
            mLayoutManager.setSpanCount(3);
        } else {
            mLayoutManager.setSpanCount(1);
        }
        rv.setLayoutManager(mLayoutManager);

        swipeLayout = (SwipeRefreshLayout) vw.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a new task each time; the spinner shows until onPostExecute runs.
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));

        // Loads once per view creation; there is no reload on resume.
        new getData().execute();

        return vw;
    }

    private class getData extends AsyncTask<String, Void, Boolean> {

        /**
         * Stays 0 with no reply, so the no-connection text is shown; it is 2 on a parse failure
         * and 3 when the server reports an error.
         */
        int error_code;
        String error_message;

        /**
         * Moved to movies only on success, so a failed load keeps the list already shown.
         */
        ArrayList<Movie> tempMovie = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = "http://server.example/animein/api/2_1/home/schedule?day=" + day;

            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {

                    Log.e("INTERNET resp", jsonStr);

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    boolean error = jsonObj.getBoolean("error");
                    if (!error) {

                        String data = jsonObj.getString("data");
                        JSONObject objectData = new JSONObject(data);

                        // data.movie holds the day's movies as an array; an empty array gives an
                        // empty list and counts as success.
                        String today = objectData.getString("movie");
                        JSONArray arrayToday = new JSONArray(today);

                        for (int i = 0; i < arrayToday.length(); i++) {
                            JSONObject jsonObject = arrayToday.getJSONObject(i);
                            // Every listed key must be present in each entry; one missing key
                            // aborts the whole list with code 2.
                            Movie movie = new Movie(jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("synopsis"),
                                    jsonObject.getString("synonyms"),
                                    jsonObject.getString("image_poster"),
                                    jsonObject.getString("image_cover"),
                                    jsonObject.getString("type"),
                                    jsonObject.getString("year"),
                                    jsonObject.getString("day"),
                                    jsonObject.getString("status"),
                                    jsonObject.getString("views"),
                                    jsonObject.getString("favorites"),
                                    jsonObject.getString("genre")
                            );
                            tempMovie.add(movie);
                        }
                        return true;
                    } else {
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
            } else {

                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            swipeLayout.setRefreshing(false);

            if (result) {

                movies = tempMovie;

                adapter = new MovieAdapter(movies);
                // The view type and column count are read from SessionManager when the reply
                // arrives, so a change to view_grid since creation is applied here.
                adapter.setViewType(SessionManager.view_grid);
                if (adapter.getViewType() == 0) {
                    mLayoutManager.setSpanCount(3);
                } else {
                    mLayoutManager.setSpanCount(1);
                }
                // A new adapter is set because movies now points to a new list.
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else {

                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);

            }

        }

    }

}
