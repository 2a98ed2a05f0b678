/*
 * Lists anime release years in a single-column list, loaded from the explore/year endpoint without
 * any user id. onCreate chooses a dark or normal layout from SessionManager flags and attaches an
 * empty YearAdapter. It then starts one getData task; later reloads come only from
 * swipe-to-refresh. The task parses name and image pairs into Year objects in the background. On
 * success it rebinds a new adapter to that list; otherwise it reports through
 * HttpHandler.setErrorMessage on labelInternet.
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

import com.lorlaria.animein.adapter.YearAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Year;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearActivity extends AppCompatActivity {
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv;
    private ArrayList<Year> years = new ArrayList<>();
    private YearAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark layout only for a logged-in pro user with dark set; both layouts must provide the
        // same view ids.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_year);
        } else {
            setContentView(R.layout.activity_year);
        }

        Typeface tf;
        tf = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        // Applies the Carlito-Bold face to the header.
        labelHeader.setTypeface(tf);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv = (RecyclerView) findViewById(R.id.listItem);
        // Binds an empty adapter so the list is set up before any data arrives; a successful load
        // replaces it.
        adapter = new YearAdapter(years);
        rv.setAdapter(adapter);
        // A grid with one span lays items out as a single column.
        GridLayoutManager llm = new GridLayoutManager(this, 1);
        rv.setLayoutManager(llm);

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe needs a new task because an AsyncTask instance runs only once.
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // The only automatic load; unlike a resume-driven refresh, returning to this screen does
        // not re-fetch.
        new getData().execute();
    }

    /**
     * Same flow as the shop loader: fetch and parse in the background, then update the UI in
     * onPostExecute from the fields below.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        /**
         * Left at 0 and null if the request returns nothing, and passed to setErrorMessage as they
         * are.
         */
        int error_code;
        String error_message;

        ArrayList<Year> tempYear = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            String url = "http://api.example/animein/api/2_1/explore/year";
            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean err = jsonObj.getBoolean("error");
                    if (!err) {
                        String data = jsonObj.getString("data");
                        JSONObject jsonObjData = new JSONObject(data);
                        // The year array arrives as a string inside data and is parsed again; a
                        // missing name or image key throws and leads to code 2.
                        String year = jsonObjData.getString("year");

                        JSONArray jsonArrayYear = new JSONArray(year);
                        for (int i=0; i< jsonArrayYear.length(); i++) {
                            JSONObject jsonObjectYear = jsonArrayYear.getJSONObject(i);

                            Year d = new Year(
                                    jsonObjectYear.getString("name"),
                                    jsonObjectYear.getString("image")
                            );
                            // Filled only in this task's own list, so a failed load never touches
                            // the list currently shown.
                            tempYear.add(d);
                        }
                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        // The server flagged an error; its message is shown with code 3.
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_code = 2;
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner stops on both success and failure.
            swipeLayout.setRefreshing(false);

            if (result) {
                // Swaps in the new list and a new adapter, so the list shows exactly the latest
                // response.
                years = tempYear;
                adapter = new YearAdapter(years);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);

        }
    }
}
