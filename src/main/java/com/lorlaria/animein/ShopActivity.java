/*
 * Shows the Pokemon the signed-in user can buy as a three-column grid, with the user's coin and
 * gem balances shown as labels. onCreate picks a dark or normal layout from SessionManager flags
 * and wires up the views. Each onResume and each swipe-down starts a new getData task. That task
 * fetches the shop JSON for SessionManager.user_id off the main thread and builds Shop items into
 * its own list. Only on success does it swap that list into a fresh ShopAdapter; on failure it
 * passes an error code and message to HttpHandler.setErrorMessage along with labelInternet.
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

import com.lorlaria.animein.adapter.ShopAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.object.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends AppCompatActivity {
    private TextView labelInternet;
    /**
     * Left package-visible and written by getData.onPostExecute with the balances from the latest
     * successful load.
     */
    TextView labelCoin, labelBag;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv;
    /**
     * Replaced as a whole by each successful load rather than appended to, so repeated refreshes
     * never duplicate items.
     */
    private ArrayList<Shop> shops = new ArrayList<>();
    private ShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark layout is used only when all three hold: a user is logged in (user_id above 0),
        // pro is set and dark is set. Both layouts must supply the view ids looked up below.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_shop);
        } else {
            setContentView(R.layout.activity_shop);
        }

        Typeface tf;
        tf = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        tf = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        // After these assignments tf holds the Carlito-Bold face, which is the one applied to the
        // header, coin and bag labels.
        tf = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        labelHeader.setTypeface(tf);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        // Stays hidden until a failed load hands it to HttpHandler.setErrorMessage; onPreExecute
        // hides it again on the next attempt.
        labelInternet.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An AsyncTask instance can run only once, so each swipe creates a fresh task.
                new ShopActivity.getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        // Three items per row.
        GridLayoutManager llm = new GridLayoutManager(ShopActivity.this, 3);
        rv.setLayoutManager(llm);

        labelCoin = (TextView) findViewById(R.id.labelCoin);
        labelBag = (TextView) findViewById(R.id.labelBag);

        labelCoin.setTypeface(tf);
        labelBag.setTypeface(tf);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start right after onCreate and again on every return to this screen, so
        // onCreate needs no load of its own and the balances are re-fetched each time.
        refresh();
    }

    public void refresh(){
        new ShopActivity.getData().execute();
    }

    /**
     * The network call and JSON parsing run in doInBackground on a worker thread; the results pass
     * to onPostExecute on the UI thread through this task's fields.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        String coin, gem;

        /**
         * Both keep their defaults (0 and null) when makeServiceCall returns null, and are passed
         * to setErrorMessage that way.
         */
        int error_code;
        String error_message;
        ArrayList<Shop> tempShop = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            String url = "http://api.example/animein/api/2_1/user/shop/pokemon?id_user=" + SessionManager.user_id;
            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean err = jsonObj.getBoolean("error");
                    if (!err) {
                        // data, user and pokemon are each read as strings and parsed again; any
                        // missing key throws JSONException and takes the code-2 path.
                        String data = jsonObj.getString("data");
                        JSONObject jsonObjData = new JSONObject(data);
                        String coba = jsonObjData.getString("user");
                        JSONObject jsonObjCoba = new JSONObject(coba);
                        coin = jsonObjCoba.getString("money_coin");
                        gem = jsonObjCoba.getString("money_gem");
                        String pokemon = jsonObjData.getString("pokemon");

                        JSONArray ja = new JSONArray(pokemon);
                        for (int i=0; i< ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);

                            Pokemon data_pokemon = new Pokemon(
                                    jo.getString("id"),
                                    jo.getString("no"),
                                    jo.getString("name"),
                                    jo.getString("image_gif"),
                                    jo.getString("price_coin"),
                                    jo.getString("price_gem"),
                                    jo.getString("no_pokemon_evo"));
                            // If item i fails to parse, tempShop keeps the earlier items, but the
                            // task returns false, so they are never shown.
                            tempShop.add(new Shop(data_pokemon));
                        }
                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        // The server reported an error, so its own message is shown with code 3.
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
            // The spinner stops whether the load succeeded or failed.
            swipeLayout.setRefreshing(false);

            if (result) {
                labelCoin.setText(coin + "C");
                labelBag.setText(gem + "G");

                // A new adapter over the new list replaces the old one, so the grid shows exactly
                // the latest response.
                shops = tempShop;
                adapter = new ShopAdapter(shops);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
        }
    }
}
