/*
 * Shows one comment, held in the static comment field, with its replies listed below it, and lets
 * a logged-in user post a new reply. onCreate fills the header from that comment and starts
 * getData, which downloads the reply list for the comment's id and installs a fresh ReplayAdapter
 * on the main thread. The send button either asks a guest to log in or runs doPost, whose success
 * starts another getData so the new reply appears. Both tasks share the swipe spinner and the
 * labelInternet error label, and pull-to-refresh reruns getData.
 */
package com.lorlaria.animein;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.adapter.ReplayAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.object.Replay;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayActivity extends AppCompatActivity {
    LinearLayout header;
    EditText edMessage;

    /**
     * Must be set before this activity starts; onCreate reads its user name, time, text, like and
     * dislike counts and pokemon, and both tasks send its id to the server. Being static, it
     * outlives any one activity and is shared by every instance.
     */
    public static Comment comment;

    /**
     * Current reply list; on success getData swaps in a whole new list rather than filling this
     * one.
     */
    private ArrayList<Replay> replays;
    private ReplayAdapter adapter;

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv;

    public ReplayActivity() {
        replays = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a comment there is nothing to show or reply to, so the activity closes before
        // any layout is inflated, and the return keeps the rest of onCreate from reading the null
        // comment.
        if(comment == null){
            finish();
            return;
        }

        // The dark layout is used only when all three hold: a logged-in user (id above zero), pro,
        // and dark mode on; any other mix gets the default layout.
        if(SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark){
            setContentView(R.layout.dark_activity_replay);
        }else{
            setContentView(R.layout.activity_replay);
        }

        header = findViewById(R.id.header);
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface fontBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface fontMedium= Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = findViewById(R.id.labelHeader);
        ImageView btnBack = findViewById(R.id.btnBack);
        labelHeader.setTypeface(fontMedium);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the whole reply list, since getData always replaces and never
        // appends.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new getData().execute();
            }
        });

        swipeLayout.setColorSchemeColors( getResources().getColor(R.color.main));

        rv = findViewById(R.id.listItem);

        // A grid with one span lays replies out as a single column, separated by vertical
        // dividers.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));

        edMessage = findViewById(R.id.edMessage);
        edMessage.setTypeface(fontLight);
        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int line = getCurrentCursorLine(edMessage);
                if(line==0){
                    header.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header);
                    header.requestLayout();
                }else{
                    header.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header_max);
                    header.requestLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 means no one is logged in, so nothing is sent; the login prompt
                // opens LoginActivity only if the modal was dismissed with isOk true, and the
                // typed text stays in the box.
                if(SessionManager.user_id == 0){
                    final LoginModal loginModal = new LoginModal(ReplayActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(loginModal.isOk()){
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                }else{
                    new doPost().execute(edMessage.getText().toString());
                }

                // Runs after both branches, so the keyboard closes whether a post was sent or the
                // login prompt shown.
                Keyboard.close(ReplayActivity.this);
            }
        });

        TextView labelUsername = findViewById(R.id.labelUsername);
        TextView labelTime = findViewById(R.id.labelTime);
        TextView labelComment = findViewById(R.id.labelComment);
        TextView labelLike = findViewById(R.id.labelLike);
        TextView labelDisLike = findViewById(R.id.labelDisLike);
        ImageView imageView = findViewById(R.id.imageView);

        labelComment.setTypeface(fontBook);
        labelTime.setTypeface(fontBook);
        labelUsername.setTypeface(fontBook);
        labelLike.setTypeface(fontBook);
        labelDisLike.setTypeface(fontBook);

        labelUsername.setText(comment.getUsername());
        labelTime.setText(comment.getTime());
        labelComment.setText(comment.getText());
        labelLike.setText(comment.getLike());
        labelDisLike.setText(comment.getDislike());
        // Sizes the avatar view before setting its image, both looked up from the comment's
        // pokemon value.
        PokemonStorage.setSize(PokemonStorage.getSize(comment.getPokemon()), imageView, this);
        imageView.setImageResource(PokemonStorage.getImage(comment.getPokemon()));

        // First load of replies; getData.onPreExecute turns the spinner on.
        new getData().execute();
    }

    /**
     * Returns the zero-based layout line holding the start of the selection (the cursor when
     * nothing is selected), or -1 when the text has no selection.
     */
    public int getCurrentCursorLine(EditText editText)
    {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if (selectionStart != -1)
        {
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
    }

    /**
     * Downloads the replies for comment.getId() on a background thread and hands them to the list
     * on the main thread. Replies are gathered in tempReplay so the shown list stays untouched
     * until the whole response has parsed.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {
        private String error_message;
        /**
         * Passed to HttpHandler.setErrorMessage: 3 when the server reports an error with its own
         * message, 2 when the response is not the expected JSON; it stays 0, with a null message,
         * when makeServiceCall returns null.
         */
        private int error_code;
        ArrayList<Replay> tempReplay;

        public getData(){
            tempReplay = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hides any earlier error before a new attempt.
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "http://anime-api.example/animein/api/2_1/comment/datareplay?id_comment=" + comment.getId();
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    boolean error = jsonObject.getBoolean("error");

                    if(!error) {
                        // Replies sit under data.comment; each entry needs all six keys, because
                        // getString throws on a missing one and the catch then fails the whole
                        // load with code 2.
                        String data = jsonObject.getString("data");

                        JSONObject jsonObject2 = new JSONObject(data);
                        String commentArray = jsonObject2.getString("comment");
                        JSONArray array = new JSONArray(commentArray);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);
                            Replay replay = new Replay(
                                    c.getString("id"),
                                    c.getString("user_id"),
                                    c.getString("user_name"),
                                    c.getString("user_pokemon"),
                                    c.getString("text"),
                                    c.getString("time")
                            );

                            tempReplay.add(replay);
                        }

                        // An empty array still counts as success and leaves an empty list on
                        // screen.
                        return true;
                    }else{
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            swipeLayout.setRefreshing(false);

            if (result) {
                // List and adapter are replaced together, so the RecyclerView shows exactly the
                // latest successful download.
                replays = tempReplay;

                adapter = new ReplayAdapter(replays);
                rv.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            }else{
                // On failure the previous replies stay on screen and only the error label changes.
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }

    /**
     * Sends the typed reply as the logged-in user under the current comment, as a POST over https
     * with the fields id_user, text and id_comment.
     */
    private class doPost extends AsyncTask<String, Void, Boolean> {
        private String error_message;
        private int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Turns the spinner on; on success it is left running for the getData started in
            // onPostExecute, which turns it off.
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "https://anime-api.example/animein/api/2_1/comment/doreplay";
            Log.e("INTERNET url", url);

            HashMap<String, String> data = new HashMap<>();
            data.put("id_user", String.valueOf(SessionManager.user_id));
            // arg0[0] is the whole text of edMessage when send was pressed; an empty box is sent
            // as it is.
            data.put("text", arg0[0]);
            data.put("id_comment", comment.getId());

            String jsonStr = sh.makeServiceCallPost(url, data);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    boolean error = jsonObject.getBoolean("error");

                    if(!error) {
                        return true;
                    }else{
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                // Reloads from the server rather than inserting locally, so the new reply shows as
                // the server returns it; the input is cleared only once the server has accepted
                // the post.
                new getData().execute();
                edMessage.setText("");
            }else{
                // Failure stops the spinner here because no follow-up load will.
                swipeLayout.setRefreshing(false);
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
