/*
 * Shows the explore screen: a search entry plus two browse sections, genres and years, filled from
 * one backend call. onCreateView sets up the view, the fixed section labels, pull-to-refresh and a
 * first load. The getData task downloads and parses both lists off the main thread. It then hands
 * them, with the labels, to a new ExploreAdapter. The refresh spinner and error label are shared
 * between the view setup and the task.
 */
package com.lorlaria.animein.fragment;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.lorlaria.animein.SearchActivity;
import com.lorlaria.animein.adapter.ExploreAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.object.Year;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment {
    private RecyclerView rv;
    private ArrayList<Genre> genres = new ArrayList<Genre>();
    private ArrayList<Year> years = new ArrayList<Year>();
    private ArrayList<String> menu = new ArrayList<>();
    private ExploreAdapter adapter;
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // The dark layout is used only when the user id is positive and both pro and dark are set.
        // Otherwise the normal layout is inflated.
        if(SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark) {
            rootView = inflater.inflate(R.layout.dark_fragment_explore, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        }

        // menu is a field that outlives the view, so it is cleared first to keep the two labels
        // from piling up each time the view is recreated. Without the clear, a second creation
        // would give 4 entries instead of 2.
        menu.clear();
        menu.add("GENRE");
        menu.add("TAHUN");
        rv = (RecyclerView)rootView.findViewById(R.id.listItem);
        GridLayoutManager llm = new GridLayoutManager(getActivity(),1);
        rv.setLayoutManager(llm);

        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Light.ttf");
        TextView labelSearch = (TextView)rootView.findViewById(R.id.labelSearch);
        labelSearch.setTypeface(fontLight);
        // Tapping the search label opens SearchActivity rather than searching inside this
        // fragment.
        labelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Internet Warning
        labelInternet = (TextView)rootView.findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        // Mengatur Refresh
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new getData().execute();
            }
        });

        // Scheme colors for animation
        swipeLayout.setColorSchemeColors(
                getContext().getResources().getColor(R.color.main)
        );

        new getData().execute();

        return rootView;
    }

    /**
     * Fetches genres and years in one request. Both lists are built in temporaries and replace the
     * shown ones together, and only on success, so a failed refresh keeps the previous screen
     * intact.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        String error_message;
        int error_code;
        ArrayList<Genre> tempGenre = new ArrayList<>();
        ArrayList<Year> tempYear = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing( true );
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean success = false;

            HttpHandler sh = new HttpHandler();
            String url = "http://app-backend.example/animein/api/2_1/explore/data?limit=3";
            Log.e("INTERNET url", url);

            // A null body leaves success false and error_code at its default 0, which
            // setErrorMessage then receives with a null message.
            String data = sh.makeServiceCall(url);

            if (data != null) {
                try {
                    Log.e("INTERNET resp", data);
                    JSONObject obj = new JSONObject(data);
                    boolean error = obj.getBoolean("error");
                    if (!error) {
                        // The data, genre and year nodes are read with getString and parsed again,
                        // which works whether they arrive as nested JSON or as JSON text.
                        String dataNode = obj.getString("data");
                        JSONObject dataJSON = new JSONObject(dataNode);

                        String genreNode = dataJSON.getString("genre");
                        JSONArray genre = new JSONArray(genreNode);
                        // A missing id, name or image in any entry throws JSONException and fails
                        // the whole load. Genres already parsed are discarded along with it.
                        for(int i=0;i<genre.length();i++) {
                            JSONObject c = genre.getJSONObject(i);
                            Genre newGenre = new Genre(c.getString("id"),
                                                       c.getString("name"),
                                                       c.getString("image"));
                            tempGenre.add(newGenre);
                        }

                        String yearNode = dataJSON.getString("year");
                        JSONArray year = new JSONArray(yearNode);
                        // Year entries are read with only a name and an image, no id.
                        for(int i=0;i<year.length();i++) {
                            JSONObject c = year.getJSONObject(i);
                            Year newYear = new Year(c.getString("name"),
                                                    c.getString("image"));
                            tempYear.add(newYear);
                        }

                        success = true;
                    } else {
                        error_message = obj.getString("message");
                        // Code 3 marks an error the server reported with its own message. Code 2
                        // marks a body that could not be parsed, which gets a fixed message.
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }

            return success;
        }

        /**
         * Runs on the main thread, so the spinner, label and list can be updated here.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            swipeLayout.setRefreshing( false );

            if(success) {
                // Both lists are swapped in and a fresh adapter is built from them plus the menu
                // labels, instead of updating the previous adapter.
                genres = tempGenre;
                years = tempYear;
                adapter = new ExploreAdapter(genres, years, menu);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
