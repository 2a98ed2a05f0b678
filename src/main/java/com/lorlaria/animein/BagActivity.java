/*
 * Shows the signed-in user's bag of Pokemon in a three-column grid, with the user's own Pokemon
 * image above it. On each resume and each swipe-to-refresh, a getData task fetches the bag on a
 * background thread and parses it into Bag items. Back on the main thread, the task swaps a new
 * BagAdapter into the grid. The request uses the static SessionManager.user_id, and the same
 * session flags choose a dark or light layout. On failure the current grid stays in place, and an
 * error code and message go to HttpHandler.setErrorMessage along with labelInternet.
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

import com.lorlaria.animein.adapter.BagAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Bag;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BagActivity extends AppCompatActivity {

    /**
     * Each successful fetch replaces this list wholesale; it is never edited in place.
     */
    private ArrayList<Bag> bags = new ArrayList<Bag>();
    private BagAdapter adapter;

    private RecyclerView rv;
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark layout needs all three conditions: a positive user id, pro and dark. A guest
        // with id 0 always gets the light layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_bag);
        } else {
            setContentView(R.layout.activity_bag);
        }


        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelHeader.setTypeface(robotoBold);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        // Stays hidden until a fetch fails; each new fetch hides it again in onPreExecute.
        labelInternet.setVisibility(View.GONE);


        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new task, and that task's onPostExecute stops the spinner the
                // gesture started.
                new getData().execute();
            }
        });


        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(layoutManager);


        // Holds the user's own Pokemon image, which is sized and set only after a successful
        // fetch.
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate starts no fetch, so the first load comes from here, and returning to this
        // screen reloads the bag.
        refresh();
    }

    public void refresh(){
        new getData().execute();
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class getData extends AsyncTask<String, Void, Boolean> {
        /**
         * Each task parses into its own buffer, so a response that fails halfway never reaches
         * bags.
         */
        ArrayList<Bag> tempBag = new ArrayList<>();
        String error_message, user_pokemon;
        /**
         * Defaults to 0, and error_message to null. Both keep these defaults when makeServiceCall
         * returns null, because neither branch below runs.
         */
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response

            String url = "http://appserver.example/animein/api/2_1/user/bag/pokemon" + "?id_user=" + SessionManager.user_id;
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    boolean error = jsonObj.getBoolean("error");

                    if(!error){
                        String data = jsonObj.getString("data");
                        JSONObject jsonData = new JSONObject(data);

                        String user = jsonData.getString("user");
                        JSONObject jsonUser = new JSONObject(user);
                        // The user's own Pokemon number, used in onPostExecute for imageView.
                        user_pokemon = jsonUser.getString("no");

                        String pokemon = jsonData.getString("pokemon");
                        JSONArray jsonPokemon = new JSONArray(pokemon);
                        for (int i = 0; i < jsonPokemon.length(); i++) {
                            JSONObject c = jsonPokemon.getJSONObject(i);

                            String id = c.getString("id");
                            String no = c.getString("no");
                            String name = c.getString("name");

                            String image_gif = c.getString("image_gif");

                            String price_coin = c.getString("price_coin");
                            String price_gem = c.getString("price_gem");

                            String no_pokemon_evo = c.getString("no_pokemon_evo");

                            Pokemon pok = new Pokemon(id, no, name, image_gif, price_coin, price_gem, no_pokemon_evo);

                            String is_own_ = c.getString("is_own");
                            boolean is_own = false;
                            // Only the string 1, compared case-insensitively, marks an entry as
                            // owned; 0, an empty string or any other value gives false.
                            if(is_own_.equalsIgnoreCase("1")){
                                is_own=true;
                            }
                            Bag bag = new Bag(pok, is_own);
                            tempBag.add(bag);
                        }

                        // Reached only after every entry has parsed. A missing key in any entry
                        // throws JSONException and discards the whole list.
                        return true;
                    }  else {
                        error_message = jsonObj.getString("message");
                        // Code 3 marks an error the server reported, with the server's own message
                        // text.
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    // Code 2 marks an unparseable response or a missing key, paired with a fixed
                    // message.
                    error_code = 2;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);


            // The spinner stops whether the fetch succeeded or failed.
            swipeLayout.setRefreshing(false);

            if (success) {

                // The size from getSize for user_pokemon is applied to imageView before its image
                // resource is set.
                PokemonStorage.setSize(PokemonStorage.getSize(user_pokemon), imageView, BagActivity.this);
                imageView.setImageResource(PokemonStorage.getImage(user_pokemon));

                bags = tempBag;
                // A new adapter is built for each refresh instead of notifying the old one of
                // changes.
                adapter = new BagAdapter(bags);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }

        }

    }


}
