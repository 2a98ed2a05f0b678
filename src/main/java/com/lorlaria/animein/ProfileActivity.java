/*
 * Shows another user's profile, whose id and username arrive in the launching Intent. Each time
 * the screen resumes, and on each pull-to-refresh, a background task fetches the profile as JSON.
 * It parses the user's image, active Pokemon, Pokemon bag, medals and pro flag into task-local
 * lists. Only after a fully successful parse are these swapped into the activity's fields and
 * adapters on the UI thread. Any failure instead shows an error through the internet label.
 */
package com.lorlaria.animein;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.adapter.BagAdapter;
import com.lorlaria.animein.adapter.MedalAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.MedalModal;
import com.lorlaria.animein.object.Bag;
import com.lorlaria.animein.object.Medal;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity{

    /**
     * Replaced wholesale by each successful fetch, never appended to, so a refresh cannot
     * duplicate entries.
     */
    private ArrayList<Bag> bags = new ArrayList<Bag>();
    private BagAdapter adapter;
    /**
     * Sent as the id query parameter of every fetch; it is read once in onCreate, so each refresh
     * asks for the same user.
     */
    private String id_user;
    private TextView labelInternet;
    private ImageView imageView;
    private ImageView imagePokemon;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv;

    GridView listMedal;
    MedalAdapter medalAdapter;
    /**
     * Starts empty so the grid has an adapter before data arrives; later reassigned to each
     * fetch's freshly parsed list.
     */
    ArrayList<Medal> medals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark layout is used only when all three session conditions hold; any other
        // combination falls back to the normal layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark)
            setContentView(R.layout.dark_activity_profile);
        else
            setContentView(R.layout.activity_profile);

        Typeface f = Typeface.createFromAsset(getAssets(),"fonts/Hanken-Light.ttf");
        Typeface f2 = Typeface.createFromAsset(getAssets(),"fonts/Hanken-Book.ttf");
        Typeface f3 = Typeface.createFromAsset(getAssets(),"fonts/Carlito-Bold.ttf");

        TextView labelUsername = (TextView) findViewById(R.id.labelUsername);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        labelUsername.setTypeface(f3);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        // Hidden at start; it becomes visible only through the error path of a failed fetch.
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh builds a new task, because an AsyncTask instance can run only once.
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        // Three columns, so a bag of seven entries fills two full rows and one cell of a third.
        rv.setLayoutManager(new GridLayoutManager(this,3));
        imageView = (ImageView) findViewById(R.id.imageView);
        imagePokemon = (ImageView) findViewById(R.id.imagePokemon);

        Intent extra = getIntent();
        id_user = extra.getStringExtra("id_user");
        labelUsername.setText(extra.getStringExtra("username"));

        listMedal = (GridView) findViewById(R.id.listMedal);

        medalAdapter = new MedalAdapter(ProfileActivity.this, medals);
        listMedal.setAdapter(medalAdapter);
        // The list is still empty here, so the grid shows nothing until the first fetch succeeds.
        medalAdapter.notifyDataSetChanged();
        // Click listener
        listMedal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The clicked position is ignored and every medal is passed to the dialog. The
                // listener reads the medals field at click time, so it sees the list from the
                // latest successful fetch.
                new MedalModal(ProfileActivity.this,medals).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is also the first load, and it reloads whenever the
        // user returns to this screen.
        refresh();
    }

    public void refresh()
    {
        new getData().execute();
    }

    /**
     * Fetch-and-bind task: doInBackground fills only its own fields, and onPostExecute copies them
     * into the activity. Overlapping refreshes therefore never mix their lists.
     */
    private class getData extends AsyncTask<String,Void,Boolean> {
        /**
         * Stays 0 with a null message when no response arrives, and those defaults are what the
         * error display receives in that case.
         */
        int error_code;
        String error_message;

        String user_image;
        String user_pokemon;
        boolean pro;

        ArrayList<Bag> tempBag = new ArrayList<>();
        ArrayList<Medal> tempMedals = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            // Shows the spinner for manual and automatic refreshes alike; onPostExecute always
            // clears it, on success and on failure.
            swipeLayout.setRefreshing(true);
        }

        protected Boolean doInBackground(String... params){
            HttpHandler sh = new HttpHandler();

            String url = "http://game-api.example/animein/api/2_1/user/profile/data_other?id="+id_user;
            Log.e("INTERNET url",url);
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp",jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The server signals failure with an error flag and a message rather than by
                    // omitting data, so that path gets its own code, 3.
                    if(!jsonObj.getBoolean("error")){
                        String data = jsonObj.getString("data");
                        // Nested objects are read as text and parsed again; getString on an object
                        // value yields its JSON text.
                        JSONObject dataJson = new JSONObject(data);

                        String user = dataJson.getString("user");
                        JSONObject userObject = new JSONObject(user);
                        user_image = userObject.getString("image");

                        String pokemon_active = dataJson.getString("pokemon_active");
                        JSONObject pokemonActiveObject = new JSONObject(pokemon_active);
                        user_pokemon = pokemonActiveObject.getString("no");

                        String pokemon = dataJson.getString("pokemon");
                        JSONArray pokemonArray = new JSONArray(pokemon);
                        for (int i = 0; i < pokemonArray.length(); i++) {
                            JSONObject pokemonObj = pokemonArray.getJSONObject(i);
                            Pokemon pokemonItem = new Pokemon(
                                    pokemonObj.getString("id"),
                                    pokemonObj.getString("no"),
                                    pokemonObj.getString("name"),
                                    pokemonObj.getString("image_gif"),
                                    pokemonObj.getString("price_coin"),
                                    pokemonObj.getString("price_gem"),
                                    pokemonObj.getString("no_pokemon_evo"));
                            // Ownership is true only for the exact value "1", with case ignored;
                            // "0", "true" or an empty value all mean not owned.
                            boolean is_own = pokemonObj.getString("is_own").equalsIgnoreCase("1");
                            // If a later field is missing, the exception discards this partly
                            // filled list, because it is assigned only on success.
                            tempBag.add(new Bag(pokemonItem, is_own));
                        }

                        String medal = dataJson.getString("medal");
                        JSONArray medalArray = new JSONArray(medal);
                        for (int i = 0; i < medalArray.length(); i++) {
                            JSONObject objMedal = medalArray.getJSONObject(i);
                            String id = objMedal.getString("id");
                            String name = objMedal.getString("name");
                            String desc = objMedal.getString("desc");
                            String image = objMedal.getString("image");
                            Medal medalItem = new Medal(id,name,desc,image);
                            tempMedals.add(medalItem);
                        }


                        // Read last, so a missing pro key still fails the whole fetch even after
                        // every list has parsed.
                        pro = dataJson.getBoolean("pro");
                    }else{
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                    // Any missing key or malformed JSON anywhere above lands here with code 2 and
                    // a fixed message.
                    return false;
                }
            }else{
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
            // Runs on the UI thread, so stopping the spinner and touching views is allowed here.
            swipeLayout.setRefreshing(false);

            if(result){
                // Both size and drawable are chosen from the active Pokemon's number, not its id.
                PokemonStorage.setSize(PokemonStorage.getSize(user_pokemon),ProfileActivity.this.imagePokemon,ProfileActivity.this);
                ProfileActivity.this.imagePokemon.setImageResource(PokemonStorage.getImage(user_pokemon));

                // Non-pro users keep whatever image the layout supplies; nothing is loaded over
                // it.
                if(pro)
                    new PicassoImageLoadingService(ProfileActivity.this).loadImage(user_image, imageView);

                bags = tempBag;
                // A new adapter is built each time rather than updating the old one in place, so
                // the view drops any earlier list.
                adapter = new BagAdapter(bags);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                medals = tempMedals;
                // Reassigning the medals field as well keeps the click listener's dialog in step
                // with the grid.
                medalAdapter = new MedalAdapter(ProfileActivity.this, medals);
                listMedal.setAdapter(medalAdapter);
                medalAdapter.notifyDataSetChanged();
            }else{
                // Leaves the previous lists and adapters untouched, so data from an earlier fetch
                // stays on screen under the error.
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
