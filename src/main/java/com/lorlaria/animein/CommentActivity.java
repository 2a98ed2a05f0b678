/*
 * Lists the comments on one episode and lets a signed-in user post a new one. The episode id comes
 * from the launching Intent and is shared by both tasks. getData fetches the comments with
 * sort=new and swaps in a new CommentAdapter. doPost sends the typed text and, on success, starts
 * getData and clears the input. A guest pressing send gets a LoginModal instead, and confirming it
 * opens LoginActivity; the header grows or shrinks as the cursor leaves or returns to the first
 * line of the message box.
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

import com.lorlaria.animein.adapter.CommentAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.Keyboard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {

    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private CommentAdapter adapter;

    private RecyclerView rv;
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Read in onCreate before the first getData runs, and put unchanged into both the fetch query
     * and the post parameters.
     */
    String id_episode;

    EditText edMessage;
    /**
     * Its height is switched by the text watcher on edMessage.
     */
    LinearLayout header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same rule as elsewhere: the dark layout is used only for a signed-in pro user with dark
        // enabled.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_comment);
        } else {
            setContentView(R.layout.activity_comment);
        }

        header = (LinearLayout) findViewById(R.id.header);
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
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
        labelInternet.setVisibility(View.GONE);


        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the comment list; the spinner is stopped in getData's
                // onPostExecute.
                new getData().execute();
            }
        });


        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        // A one-column grid with vertical dividers, so the comments read as a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));

        edMessage = (EditText) findViewById(R.id.edMessage);
        edMessage.setTypeface(robotoLight);
        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getCurrentCursorLine(edMessage)==0){
                    header.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header);
                    header.requestLayout();
                } else {
                    header.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header_max);
                    header.requestLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView btnSend = (ImageView) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user_id of 0 means nobody is signed in. The message is not sent and the typed
                // text is kept.
                if(SessionManager.user_id==0){
                    final LoginModal loginModal = new LoginModal(CommentActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Only a confirmed modal opens LoginActivity. Nothing here resends the
                            // message after login, so the user must press send again.
                            if (loginModal.isOk()) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    // The text is sent exactly as typed, empty text included, as the task's first
                    // argument.
                    new doPost().execute(edMessage.getText().toString());
                }

                // The keyboard closes in both branches, whether the message was sent or the login
                // modal was shown.
                Keyboard.close(CommentActivity.this);
            }
        });

        id_episode = getIntent().getStringExtra("id_episode");
        new getData().execute();
    }

    /**
     * Returns the zero-based layout line that holds the selection start, or -1 when the text has
     * no selection.
     */
    public int getCurrentCursorLine(EditText editText)
    {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if (!(selectionStart == -1))
        {

            // Maps a character offset to its line index, counting wrapped lines. For example, a
            // cursor in the second visual line returns 1.
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
    }

    /**
     * Async task class to post a comment by making HTTP call
     * */
    private class doPost extends AsyncTask<String, Void, Boolean> {
        String error_message;
        /**
         * Stays 0 with a null message when the POST returns null, since neither branch sets it.
         */
        int error_code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            labelInternet.setVisibility(View.GONE);
            // Shows the spinner while the post is in flight.
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response

            String url = "https://appserver.example/animein/api/2_1/comment/do";
            Log.e("INTERNET url", url);
            HashMap<String, String> params = new HashMap<>();
            params.put("id_user", String.valueOf(SessionManager.user_id));
            // arg0[0] is the message text handed to execute.
            params.put("text", arg0[0]);
            params.put("id_episode", id_episode);
            // Sent as a POST with form parameters, unlike getData, which uses a GET with a query
            // string.
            String jsonStr = sh.makeServiceCallPost(url, params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    boolean error = jsonObj.getBoolean("error");

                    if(!error){

                        // A successful post reads nothing back but the error flag.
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
                    // Code 2 marks an unparseable response, paired with a fixed message.
                    error_code = 2;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                // The spinner is left on here: the follow-up getData turns it on again and stops
                // it when the reload ends, so the new comment appears in the refreshed list. The
                // input is cleared only on success, so a failed message stays in the box for
                // another try.
                new getData().execute();
                edMessage.setText("");

            }else {
                // No follow-up task runs on failure, so the spinner must be stopped here.
                swipeLayout.setRefreshing(false);
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }

        }

    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class getData extends AsyncTask<String, Void, Boolean> {
        /**
         * Each task has its own buffer, so a partial parse never replaces comments.
         */
        ArrayList<Comment> tempComment = new ArrayList<>();
        String error_message;
        /**
         * Defaults to 0 with a null message when makeServiceCall returns null.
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

            String url = "http://appserver.example/animein/api/2_1/comment/data" + "?id_user=" + SessionManager.user_id + "&id_episode=" + id_episode + "&sort=new";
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

                        String comment = jsonData.getString("comment");
                        JSONArray jsonComments = new JSONArray(comment);
                        for (int i = 0; i < jsonComments.length(); i++) {
                            JSONObject c = jsonComments.getJSONObject(i);

                            String id = c.getString("id");
                            String user_id = c.getString("user_id");

                            String user_name = c.getString("user_name");
                            String user_pokemon = c.getString("user_pokemon");
                            String text = c.getString("text");
                            String time = c.getString("time");
                            String like = c.getString("like");
                            String dislike = c.getString("dislike");
                            String replay = c.getString("replay");
                            String is_like = c.getString("is_like");

                            // Every field, counts included, is kept as the string the server sent.
                            Comment comments = new Comment(id, user_id, user_name, user_pokemon, text, time, like, dislike, replay, is_like);

                            tempComment.add(comments);
                        }

                        // Reached only if every comment parsed. One missing key throws and
                        // discards the whole list.
                        return true;
                    }  else {
                        error_message = jsonObj.getString("message");
                        // Code 3 marks a server-reported error, and code 2 below marks an
                        // unparseable response.
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);


            // The spinner stops on both outcomes, which also ends the spinner left running by
            // doPost.
            swipeLayout.setRefreshing(false);

            if (success) {
                // The old list and adapter are replaced rather than updated in place.
                comments = tempComment;
                adapter = new CommentAdapter(comments);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }

        }

    }


}
