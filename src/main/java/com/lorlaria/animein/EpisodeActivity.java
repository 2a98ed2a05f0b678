/*
 * Shows one title's details and episode grid, loading them from the server when the screen opens
 * and on each swipe-to-refresh, and lets the user favourite the title or play an episode. onCreate
 * binds views and sets up cross-fades between the main, description and season panels. It then
 * fills the labels early from the static movie field and starts getData. getData parses the
 * response off the main thread, and its onPostExecute installs new episode and season adapters and
 * picks indexBook, the episode that btnPlay opens in VideoActivity. doFav and doUnFav send the
 * favourite change after the click handler has already flipped is_fav and the icon.
 */
package com.lorlaria.animein;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaria.animein.adapter.EpisodeAdapter;
import com.lorlaria.animein.adapter.MovieSeasonAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.object.Episode;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeActivity extends AppCompatActivity {

    TextView labelTitle,labelTitleDesc,labelDesc,labelSynonyms,labelGenre,labelType,labelBroadcast,labelViews,labelFavorites,labelEpisode;
    ImageView imageView,btnFavorite,btnInfo,btnSeason;
    RelativeLayout btnPlay;
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Starts empty and is replaced, not filled, by getData's parsed list on success; btnPlay reads
     * it and hands the same list object to VideoActivity.
     */
    ArrayList<Episode> episodes = new ArrayList<>();
    private ArrayList<Movie>moviesSeason;
    /**
     * Taken from the launching intent's "id_movie" extra; it goes into the GET path and into both
     * favourite POST bodies.
     */
    String id_movie;
    /**
     * Static and never assigned in this class; onCreate only reads it to fill the screen before
     * the network data arrives.
     */
    public static Movie movie;
    RecyclerView rv,rvSeason ;
    EpisodeAdapter adapter;
    private MovieSeasonAdapter adapterSeason;
    /**
     * Stays null until getData parses a response. The favourite button stays hidden until that
     * same onPostExecute succeeds, so the click handler only unboxes this after it has been set.
     */
    Boolean is_fav;
    /**
     * Position in episodes of the episode btnPlay opens: the last episode flagged is_book, or else
     * the last episode. It becomes -1 when the loaded list is empty.
     */
    int indexBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark layout is used only when all three hold: a signed-in user (user_id above 0),
        // pro, and dark. Every other case gets the normal layout.
        if(SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_episode);
        }
        else {
            setContentView(R.layout.activity_episode);
        }

        // Both fonts are loaded from the APK assets. The bold face goes on the broadcast, type and
        // episode labels, and the book face on the rest.
        final Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        final Typeface typefaceBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");

        labelBroadcast = (TextView) findViewById(R.id.labelBroadcast);
        labelType = (TextView) findViewById(R.id.labelType);
        labelViews = (TextView) findViewById(R.id.labelViews);
        labelFavorites = (TextView) findViewById(R.id.labelFavorites);
        labelTitle = (TextView) findViewById(R.id.labelTitle);
        labelEpisode = (TextView) findViewById(R.id.labelEpisode);
        labelTitleDesc = (TextView) findViewById(R.id.labelTitleDesc);
        labelSynonyms = (TextView) findViewById(R.id.labelSynonyms);
        labelGenre = (TextView) findViewById(R.id.labelGenre);
        labelDesc = (TextView) findViewById(R.id.labelDesc);
        imageView = (ImageView) findViewById(R.id.imageView);
        btnFavorite = (ImageView) findViewById(R.id.btnFavorite);
        btnPlay = (RelativeLayout) findViewById(R.id.btnPlay);

        final LinearLayout movieMain = (LinearLayout)findViewById(R.id.movieMain);
        final RelativeLayout movieDesc = (RelativeLayout)findViewById(R.id.movieDesc);
        final RelativeLayout movieSeason = (RelativeLayout)findViewById(R.id.movieSeason);

        btnInfo = (ImageView) findViewById(R.id.btnInfo);
        btnSeason = (ImageView) findViewById(R.id.btnSeason);

        ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
        ImageView btnCloseSeason = (ImageView) findViewById(R.id.btnCloseSeason);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelInternet = (TextView) findViewById(R.id.labelInternet);

        // Kept hidden until a failed load calls HttpHandler.setErrorMessage on it; getData hides
        // it again before each new load.
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Each pull starts a fresh getData, which shows the spinner in onPreExecute and stops it
        // in onPostExecute.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the starting state: the description panel fades to transparent over 300 ms, then
        // becomes GONE, and movieMain is shown and faded to full opacity. This leaves alpha at 0,
        // so a later fade-in of this panel starts from transparent.
        movieDesc.animate().alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        super.onAnimationEnd(anim);
                        movieDesc.setVisibility(View.GONE);
                        movieMain.setVisibility(View.VISIBLE);
                        movieMain.animate().alpha(1.0f)
                                .setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                            }
                        });

                    }
                });

        // Same starting fade for the season panel, so after both run only movieMain is visible.
        movieSeason.animate().alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        super.onAnimationEnd(anim);
                        movieSeason.setVisibility(View.GONE);
                        movieMain.setVisibility(View.VISIBLE);
                        movieMain.animate().alpha(1.0f)
                                .setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                            }
                        });

                    }
                });

        // Closing the description reverses the info transition: the panel is set GONE only after
        // its fade-out ends, and only then does movieMain reappear and fade in. The two panels are
        // never visible at once.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieDesc.animate().alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                movieDesc.setVisibility(View.GONE);
                                movieMain.setVisibility(View.VISIBLE);
                                movieMain.animate().alpha(1.0f)
                                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator anim) {
                                        super.onAnimationEnd(anim);
                                    }
                                });

                            }
                        });
            }
        });

        // Closing the season list follows the same order: fade out, set GONE, then show movieMain
        // and fade it back to 1.
        btnCloseSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieSeason.animate().alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                movieSeason.setVisibility(View.GONE);
                                movieMain.setVisibility(View.VISIBLE);
                                movieMain.animate().alpha(1.0f)
                                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator anim) {
                                        super.onAnimationEnd(anim);
                                    }
                                });

                            }
                        });
            }
        });

        // Opens the description: movieMain fades out first, and only at the end of that fade is it
        // set GONE and movieDesc made visible and faded in from the alpha 0 left by its last
        // close.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieMain.animate().alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                movieMain.setVisibility(View.GONE);
                                movieDesc.setVisibility(View.VISIBLE);
                                movieDesc.animate().alpha(1.0f)
                                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator anim) {
                                        super.onAnimationEnd(anim);
                                    }
                                });

                            }
                        });
            }
        });

        // Opens the season list the same way the info button opens the description.
        btnSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieMain.animate().alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                movieMain.setVisibility(View.GONE);
                                movieSeason.setVisibility(View.VISIBLE);
                                movieSeason.animate().alpha(1.0f)
                                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator anim) {
                                        super.onAnimationEnd(anim);
                                    }
                                });

                            }
                        });
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user_id of 0 counts as signed out, so a login prompt is shown instead of
                // sending a request with user 0.
                if(SessionManager.user_id == 0){
                    final LoginModal loginModal = new LoginModal(EpisodeActivity.this);

                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // LoginActivity is opened only when the modal reports isOk on
                            // dismissal; any other way of closing it leaves the user here.
                            if(loginModal.isOk()){
                                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                }
                else if(is_fav){
                    new doUnFav().execute();
                    btnFavorite.setImageResource(R.drawable.ic_movie_fav);
                    is_fav = false;
                }
                else{
                    new doFav().execute();
                    btnFavorite.setImageResource(R.drawable.ic_movie_fav_a);
                    is_fav = true;
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to play when the movie has no episodes
                if(indexBook < 0 || indexBook >= episodes.size()) {
                    return;
                }
                Intent intent = new Intent(EpisodeActivity.this,VideoActivity.class);
                // VideoActivity gets the chosen episode's id and its position in the list, so it
                // can step to neighbouring entries of the shared list.
                intent.putExtra("id_episode",episodes.get(indexBook).getId());
                intent.putExtra("index",indexBook);
                // The static field is set before startActivity, so it holds this screen's current
                // list when VideoActivity starts.
                VideoActivity.episodes = episodes;
                startActivity(intent);
            }
        });

        labelBroadcast.setTypeface(typefaceBold);
        labelType.setTypeface(typefaceBold);
        labelEpisode.setTypeface(typefaceBold);
        labelViews.setTypeface(typefaceBook);
        labelFavorites.setTypeface(typefaceBook);
        labelTitle.setTypeface(typefaceBook);
        labelTitleDesc.setTypeface(typefaceBook);
        labelSynonyms.setTypeface(typefaceBook);
        labelGenre.setTypeface(typefaceBook);
        labelDesc.setTypeface(typefaceBook);

        rv = (RecyclerView) findViewById(R.id.listItem);
        // Episodes are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        rv.setLayoutManager(manager);
        // Starts with an adapter over the still-empty list so the grid has one before any data
        // arrives; getData installs a new one later.
        adapter = new EpisodeAdapter(episodes);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        final EpisodeActivity activity = this;
        // Each touch is offered to the episode grid first, and the refresh layout only handles
        // events the grid does not consume. Scrolls inside the grid are therefore not taken as
        // pull-to-refresh gestures.
        swipeLayout.setOnTouchListener(new RecyclerView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(activity.rv.onTouchEvent(event))
                    return true;

                return v.onTouchEvent(event);
            }
        });


        // Read before the first getData runs, since its URL and both favourite requests use this
        // id.
        id_movie = getIntent().getStringExtra("id_movie");

        // Fills the screen from the static movie right away so something shows while the network
        // request runs.
        try {
            labelTitle.setText(movie.getTitle());
            labelTitleDesc.setText(movie.getTitle());
            labelDesc.setText(movie.getSynopsis());
            labelSynonyms.setText(movie.getSynonyms());
            labelGenre.setText(movie.getGenre());
            // A type of "Unknown", in any letter case, hides the label instead of printing it;
            // status is handled the same way just below.
            if(!movie.getType().equalsIgnoreCase("Unknown")) {
                labelType.setText(movie.getType());
            }
            else{
                labelType.setVisibility(View.GONE);
            }

            if(!movie.getStatus().equalsIgnoreCase("unknown")) {
                labelBroadcast.setText(movie.getStatus());
            }
            else{
                labelBroadcast.setVisibility(View.GONE);
            }
            labelViews.setText(movie.getViews()+" views");
            labelFavorites.setText(movie.getFavorites()+" favorites");

            // An empty cover URL falls back to the poster, so the header image is never loaded
            // from an empty address.
            if(movie.getImage_cover().equalsIgnoreCase("")){
                new PicassoImageLoadingService(getApplicationContext()).loadImage(movie.getImage_poster(), imageView);
            }
            else{
                new PicassoImageLoadingService(getApplicationContext()).loadImage(movie.getImage_cover(), imageView);
            }
            // Favourite, play and season stay hidden until getData succeeds, because is_fav,
            // episodes and the season list are not loaded yet.
            btnFavorite.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            btnSeason.setVisibility(View.GONE);

        }catch (Exception e){
            // Any exception while filling in, such as a NullPointerException when movie is null,
            // hides the title, info button and counters as well. getData's success path makes them
            // visible again.
            labelBroadcast.setVisibility(View.GONE);
            labelType.setVisibility(View.GONE);
            btnFavorite.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
            labelViews.setVisibility(View.GONE);
            labelFavorites.setVisibility(View.GONE);
            labelTitle.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            btnSeason.setVisibility(View.GONE);
        }

        moviesSeason = new ArrayList<>();
        // Reset to 0 before the first load; getData then sets it to the bookmarked or last
        // episode.
        indexBook = 0;

        rvSeason = (RecyclerView)findViewById(R.id.listMovieSeason);
        rvSeason.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adapterSeason = new MovieSeasonAdapter(moviesSeason);
        rvSeason.setAdapter(adapterSeason);
        // Each item's width is forced in checkLayoutParams, and returning true makes RecyclerView
        // keep the changed params. Example: a 1080 px wide list gives 955 px items, so with no
        // margins 125 px of the next season card shows at the edge.
        rvSeason.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                // item width = list width - 125
                layoutParams.width = getWidth() - 125;
                return true;
            }
        });

        // First load; later loads come only from swipe-to-refresh.
        new getData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends id_user and id_movie to the unfavourite endpoint in the background. It returns true
     * only when a response arrives, parses, and has its error flag false.
     */
    private class doUnFav extends AsyncTask<String, Void, Boolean> {
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "http://animein.example/animein/api/2_1/user/favorite/un";

            Log.e("INTERNET url", url);

            HashMap<String,String> data = new HashMap<>();
            data.put("id_user",String.valueOf(SessionManager.user_id));
            data.put("id_movie",id_movie);

            // A null response, or one that is not valid JSON or has no "error" key, ends in false.
            String jsonStr = sh.makeServiceCallPost(url,data);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (!jsonObj.getBoolean("error")) {
                        return true;
                    } else {
                        // When the server sets error, its message is stored with code 3, the same
                        // code getData uses for server errors.
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Same request as doUnFav with the same parameters and result rules, sent to the favourite
     * endpoint instead.
     */
    private class doFav extends AsyncTask<String, Void, Boolean> {
        String error_message;
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "http://animein.example/animein/api/2_1/user/favorite/do";

            Log.e("INTERNET url", url);

            HashMap<String,String> data = new HashMap<>();
            data.put("id_user",String.valueOf(SessionManager.user_id));
            data.put("id_movie",id_movie);

            String jsonStr = sh.makeServiceCallPost(url,data);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (!jsonObj.getBoolean("error")) {
                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the title, its episodes and its seasons. The parsed values are kept in fields and
     * temporary lists on the background thread, and the lists the screen uses are swapped only in
     * onPostExecute on the UI thread.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        String title,synopsis,synonyms,image_poster,image_cover,type,year,day,status,views,favorites,genre;
        Boolean isBook;
        ArrayList<Episode> tempEpisode = new ArrayList<>();
        ArrayList<Movie> tempSeason = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
            isBook = false;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // The movie id goes in the path and the user id in the query string; the user id is 0
            // when signed out.
            String url = "http://animein.example/animein/api/2_1/movie/episode/"+id_movie+"?id_user="+SessionManager.user_id;
            Log.e("INTERNET url", url);

            // A null response skips parsing and returns false with error_code still 0 and
            // error_message null.
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    boolean error = jsonObj.getBoolean("error");
                    if (!error) {
                        // The data, movie, episode and season entries are each read as strings and
                        // then parsed again as JSON.
                        String dataString = jsonObj.getString("data");
                        JSONObject dataObject = new JSONObject(dataString);

                        String movieString = dataObject.getString("movie");
                        JSONObject movieObject = new JSONObject(movieString);
                        title = movieObject.getString("title");
                        synopsis = movieObject.getString("synopsis");
                        synonyms = movieObject.getString("synonyms");
                        image_poster = movieObject.getString("image_poster");
                        image_cover = movieObject.getString("image_cover");
                        type = movieObject.getString("type");
                        year = movieObject.getString("year");
                        day = movieObject.getString("day");
                        status = movieObject.getString("status");
                        views = movieObject.getString("views");
                        genre = movieObject.getString("genre");
                        favorites = movieObject.getString("favorites");
                        // Only the exact text "1", in any case, counts as favourited. The shared
                        // outer field is written here on the background thread and read later on
                        // the UI thread.
                        if(movieObject.getString("is_fav").equalsIgnoreCase("1")){
                            is_fav = true;
                        }
                        else{
                            is_fav = false;
                        }

                        String episodeString = dataObject.getString("episode");
                        JSONArray episodeArray = new JSONArray(episodeString);
                        for(int i = 0; i < episodeArray.length(); i++) {
                            JSONObject object = episodeArray.getJSONObject(i);
                            Boolean b = false;
                            // The is_new and is_book flags follow the same rule as is_fav: only
                            // "1" is true.
                            if (object.getString("is_new").equalsIgnoreCase("1")) {
                                b = true;
                            }
                            Boolean c = false;
                            if (object.getString("is_book").equalsIgnoreCase("1")) {
                                c = true;
                            }
                            Episode episode = new Episode(object.getString("id"), object.getString("index"), object.getString("title"), object.getString("image"), object.getString("views"), object.getString("key_time"), b,c,object.getString("id_movie"));
                            tempEpisode.add(episode);
                            // A later flagged episode overwrites an earlier one, so the last
                            // flagged position wins. Example: flags at positions 2 and 5 give
                            // indexBook 5. This writes the outer field from the background thread.
                            if(c){
                                isBook = true;
                                indexBook = i;
                            }
                        }

                        String seasonString = dataObject.getString("season");
                        JSONArray seasonArray = new JSONArray(seasonString);
                        for(int i = 0; i < seasonArray.length(); i++) {
                            JSONObject object = seasonArray.getJSONObject(i);
                            // Each season entry becomes a full Movie, with its own "season" value
                            // last.
                            Movie movie = new Movie(object.getString("id"),object.getString("title"),object.getString("synopsis"),object.getString("synonyms"),object.getString("image_poster"),object.getString("image_cover"),object.getString("type"),object.getString("year"),object.getString("day"),object.getString("status"),object.getString("views"),object.getString("favorites"),object.getString("genre"),object.getString("season"));
                            tempSeason.add(movie);
                        }

                        // True is returned only after every key has parsed. One missing or
                        // mistyped key throws JSONException and gives false with error_code 0, and
                        // the temporary lists are never shown.
                        return true;
                    } else {
                        // The server reported an error; its message and code 3 are passed to
                        // setErrorMessage in onPostExecute.
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The spinner stops whether the load worked or not.
            swipeLayout.setRefreshing(false);
            if(success){
                labelTitle.setText(title);
                labelTitleDesc.setText(title);
                labelDesc.setText(synopsis);
                labelSynonyms.setText(synonyms);
                // Unlike the early fill in onCreate, the label is made visible again here, so a
                // refresh can bring back a label that an earlier "Unknown" had hidden.
                if(!type.equalsIgnoreCase("Unknown")) {
                    labelType.setText(type);
                    labelType.setVisibility(View.VISIBLE);
                }
                else{
                    labelType.setVisibility(View.GONE);
                }

                if(!status.equalsIgnoreCase("unknown")) {
                    labelBroadcast.setText(status);
                    labelBroadcast.setVisibility(View.VISIBLE);
                }
                else{
                    labelBroadcast.setVisibility(View.GONE);
                }
                labelViews.setText(views+" views");
                labelFavorites.setText(favorites+" favorites");

                // Commas in the genre list get a following space. Example: "Action,Comedy" becomes
                // "Action, Comedy".
                labelGenre.setText(genre.replace(",", ", "));
                if(is_fav){
                    btnFavorite.setImageResource(R.drawable.ic_movie_fav_a);
                }
                else{
                    btnFavorite.setImageResource(R.drawable.ic_movie_fav);
                }

                if(image_cover.equalsIgnoreCase("")){
                    new PicassoImageLoadingService(getApplicationContext()).loadImage(image_poster, imageView);
                }
                else{
                    new PicassoImageLoadingService(getApplicationContext()).loadImage(image_cover, imageView);
                }
                // The list reference changes, so a new adapter is built around it; the old adapter
                // still points at the old list.
                episodes = tempEpisode;
                adapter = new EpisodeAdapter(episodes);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                moviesSeason = tempSeason;
                adapterSeason = new MovieSeasonAdapter(moviesSeason);
                rvSeason.setAdapter(adapterSeason);
                adapterSeason.notifyDataSetChanged();

                // With no bookmarked episode, play defaults to the last one. Example: 12 episodes
                // gives index 11, and an empty list gives -1, which the btnPlay range check
                // refuses.
                if(!isBook){
                    indexBook = episodes.size()-1;
                }
                // Skips the episode label for an empty list, since index -1 would throw.
                if(episodes.size()>0) {
                    labelEpisode.setText("EP "+episodes.get(indexBook).getIndex());
                }

                // The season button appears only when at least one related season was returned.
                if(moviesSeason.size()>0) {
                    btnSeason.setVisibility(View.VISIBLE);
                }
                else{
                    btnSeason.setVisibility(View.GONE);
                }
                // Shows the controls hidden in onCreate; this runs only on success, after is_fav
                // and episodes are set.
                btnFavorite.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                labelViews.setVisibility(View.VISIBLE);
                labelFavorites.setVisibility(View.VISIBLE);
                labelTitle.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
            }
            else{
                // On failure the visible data and lists stay as they were. The code and message go
                // to labelInternet: code 3 with the server's message, or 0 with null after a
                // missing or unparseable response.
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);
            }
        }
    }
}
