/*
 * Builds a home screen made of a slider, four titled movie sections and a three-column grid, all
 * loaded from a web API. onCreateView inflates a light or dark layout, sets the grid's span rules
 * and starts a getData task; a swipe-to-refresh starts the task again. getData fetches JSON for
 * the current weekday, which getDay supplies, and parses it off the main thread into its own
 * temporary lists. On success it moves those lists into the fragment's fields and builds a new
 * HomeAdapter. On failure it passes an error code and message to HttpHandler, which shows them in
 * labelInternet.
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
import com.lorlaria.animein.adapter.HomeAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private RecyclerView rv;
    /**
     * These five lists are replaced as whole objects by each successful getData run, not filled in
     * place, so each adapter keeps the lists it was built with.
     */
    private ArrayList<Movie> moviesHot=new ArrayList<>();
    private ArrayList<Movie> moviesNew=new ArrayList<>();
    private ArrayList<Movie> moviesToday=new ArrayList<>();
    private ArrayList<Movie> moviesPopular=new ArrayList<>();
    private ArrayList<Slider> sliders=new ArrayList<>();
    /**
     * Section titles passed to every HomeAdapter; they are rebuilt in onCreateView, not fetched.
     */
    private ArrayList<String> menu=new ArrayList<>();

    /**
     * Null until the first successful load; the span lookup and onPostExecute both use whatever
     * adapter was assigned last.
     */
    private HomeAdapter adapter;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Hidden until a load fails, when HttpHandler.setErrorMessage writes the error into it.
     */
    private TextView labelInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vw;
        // The dark layout is used only when all three session flags agree: a logged-in user (id
        // above zero), a pro account and dark mode switched on. Any one failing gives the normal
        // layout.
        if(SessionManager.user_id>0 && SessionManager.pro==true && SessionManager.dark==true){
            vw = inflater.inflate(R.layout.dark_fragment_home, container, false);
        }else{
            vw = inflater.inflate(R.layout.fragment_home, container, false);
        }

        // Hidden here and again in onPreExecute, so an error from an earlier load never stays
        // visible during a new one.
        labelInternet = (TextView) vw.findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        // Clearing first keeps the list at exactly four titles if this method runs again on the
        // same fragment instance.
        menu.clear();
        menu.add("SEDANG HANGAT");
        menu.add("BARU DITAMBAHKAN");
        menu.add("ANIME HARI INI");
        menu.add("POPULER");

        rv=(RecyclerView) vw.findViewById(R.id.listItem);
        // Three columns; the span lookup below decides whether an item fills one cell or the whole
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // View types 0 and 2 take one column, so three such items share a row. Types 1, 3
                // and any other type span all three columns. For example, six type-0 items in a
                // row give two full rows of three.
                switch(adapter.getItemViewType(position))
                {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                    case 3:
                        return 3;
                    default:
                        return 3;
                }
            }
        });
        rv.setLayoutManager(layoutManager);

        swipeLayout = (SwipeRefreshLayout) vw.findViewById(R.id.swipe_container);
        // Each pull starts a new getData task; the spinner then stays on until that task's
        // onPostExecute runs.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));

        // The first load runs on every view creation, with no wait for a refresh gesture.
        new getData().execute();

        return vw;
    }

    /**
     * Fetches and parses the home data on a background thread, then updates the views on the main
     * thread. Each execute needs a new instance.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        /**
         * Read in onPostExecute when the load fails: 3 means the server reported an error and sent
         * its message, 2 means the JSON could not be parsed. When no response arrives, both fields
         * keep their defaults, 0 and null.
         */
        int error_code;
        String error_message;

        /**
         * Results collect here, not in the fragment's fields, so a parse that fails halfway never
         * reaches the screen.
         */
        ArrayList<Movie> tempMovieHot=new ArrayList<>();
        ArrayList<Movie> tempMovieNew=new ArrayList<>();
        ArrayList<Movie> tempMovieToday=new ArrayList<>();
        ArrayList<Movie> tempMoviePopular=new ArrayList<>();
        ArrayList<Slider> tempSliders=new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            // Covers both the first load and refresh loads, whether or not the user pulled the
            // list.
            swipeLayout.setRefreshing(true);

        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = "http://server.example/animein/api/2_1/home/data?day="+getDay();

            Log.e("INTERNET url", url);
            // A null result means no response came back; the else branch then returns false
            // without setting an error code.
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {

                    Log.e("INTERNET resp", jsonStr);

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // A missing "error" key throws JSONException, which leads to error code 2 and
                    // not code 3.
                    boolean error= jsonObj.getBoolean("error");
                    if(!error){

                        String data=jsonObj.getString("data");
                        // "data" is read as a string and then parsed again, so it must hold a JSON
                        // object or the catch block runs.
                        JSONObject objectData = new JSONObject(data);

                        String slider=objectData.getString("slider");
                        JSONArray arraySlider = new JSONArray(slider);

                        for (int i = 0; i < arraySlider.length(); i++) {
                            JSONObject jsonObject=arraySlider.getJSONObject(i);
                            // Every slider needs all four keys; if any key is missing, the whole
                            // load fails with code 2.
                            Slider sliderItem = new Slider(jsonObject.getString("id"),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("type"),
                                    jsonObject.getString("link"));
                            tempSliders.add(sliderItem);
                        }

                        String hot=objectData.getString("hot");
                        JSONArray arrayHot = new JSONArray(hot);

                        for (int i = 0; i < arrayHot.length(); i++) {
                            JSONObject jsonObject=arrayHot.getJSONObject(i);
                            // The same 13 keys, in this constructor order, are read for every
                            // movie in all four sections. A single missing key in any item fails
                            // the whole load.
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
                            tempMovieHot.add(movie);
                        }

                        // The source key is "new"; each of the four arrays fills only its matching
                        // temporary list.
                        String neww=objectData.getString("new");
                        JSONArray arrayNew = new JSONArray(neww);

                        for (int i = 0; i < arrayNew.length(); i++) {
                            JSONObject jsonObject=arrayNew.getJSONObject(i);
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
                            tempMovieNew.add(movie);
                        }

                        String today=objectData.getString("today");
                        JSONArray arrayToday = new JSONArray(today);

                        for (int i = 0; i < arrayToday.length(); i++) {
                            JSONObject jsonObject=arrayToday.getJSONObject(i);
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
                            tempMovieToday.add(movie);
                        }

                        String pop=objectData.getString("popular");
                        JSONArray arrayPopular = new JSONArray(pop);

                        for (int i = 0; i < arrayPopular.length(); i++) {
                            JSONObject jsonObject=arrayPopular.getJSONObject(i);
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
                            tempMoviePopular.add(movie);
                        }
                        // Reached only when all five arrays parsed in full.
                        return true;
                    }else{
                        // The server's own message is shown, with code 3 to tell it apart from
                        // local failures.
                        error_message=jsonObj.getString("message");
                        error_code=3;
                        return false;
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                    // Whatever items were parsed before the exception stay in the temporary lists
                    // but are dropped, because the result is false.
                    error_message="Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code=2;

                    return false;
                }
            } else {

                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            // The spinner stops whether the load succeeded or failed.
            swipeLayout.setRefreshing(false);

            if (result) {

                // The fragment's fields now point at this task's lists, so the screen shows only
                // the data from the latest successful load.
                moviesHot=tempMovieHot;
                moviesNew=tempMovieNew;
                moviesToday=tempMovieToday;
                moviesPopular=tempMoviePopular;
                sliders=tempSliders;

                // A new adapter is built on every success instead of updating the old one; the
                // span lookup reads this field, so it matches the new adapter at once.
                adapter=new HomeAdapter(moviesHot, moviesNew, moviesToday, moviesPopular, menu, sliders);

                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else {

                // The current views are left as they are on failure, so data from an earlier load
                // stays on screen under the error label.
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);

            }

        }

    }

    /**
     * Turns today's weekday into the upper-case Indonesian name that the API's day parameter
     * expects. For example, on a Wednesday the formatter gives "Wednesday", which matches the
     * fourth test, so the method returns "RABU".
     */
    public String getDay(){
        // The English locale fixes the day-name language whatever the device language is; the date
        // itself comes from the device clock in its default time zone.
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        // This value is returned only if the formatted name matches none of the seven days.
        String new_day="RANDOM";

        if(day.equalsIgnoreCase("sunday") || day.equalsIgnoreCase("minggu")){
            new_day="MINGGU";
        } else if(day.equalsIgnoreCase("monday") || day.equalsIgnoreCase("senin")){
            new_day="SENIN";
        } else if(day.equalsIgnoreCase("tuesday") || day.equalsIgnoreCase("selasa")){
            new_day="SELASA";
        } else if(day.equalsIgnoreCase("wednesday") || day.equalsIgnoreCase("rabu")){
            new_day="RABU";
        } else if(day.equalsIgnoreCase("thursday") || day.equalsIgnoreCase("kamis")){
            new_day="KAMIS";
        } else if(day.equalsIgnoreCase("friday") || day.equalsIgnoreCase("jumat")){
            new_day="JUMAT";
        } else if(day.equalsIgnoreCase("saturday") || day.equalsIgnoreCase("sabtu")){
            new_day="SABTU";
        }

        return new_day;
    }

}
