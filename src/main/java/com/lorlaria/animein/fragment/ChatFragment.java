/*
 * Shows a chat feed pulled from the backend and lets a logged-in user post a message to it.
 * onCreateView builds the view, wires pull-to-refresh and the send button, and starts a first
 * load. The getData task fetches and parses the feed off the main thread, then installs a new
 * adapter. The doPost task sends the typed text and, on success, starts getData again so the new
 * message appears. Both tasks share the refresh spinner, the error label and the static login
 * state in SessionManager.
 */
package com.lorlaria.animein.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.LoginActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.ChatAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.object.Chat;
import com.lorlaria.animein.support.Keyboard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {
    private RecyclerView rv;
    private ArrayList<Chat> chats = new ArrayList<Chat>();
    private ChatAdapter adapter;
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    EditText edMessage;
    LinearLayout header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // The dark layout is used only when all three hold: a positive user id, pro and dark. A
        // logged-out user with id 0 always gets the normal layout.
        if(SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark) {
            rootView = inflater.inflate(R.layout.dark_fragment_chat, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        header = (LinearLayout)rootView.findViewById(R.id.header);
        rv = (RecyclerView)rootView.findViewById(R.id.listItem);
        // A one-column grid lays the messages out as a vertical list.
        GridLayoutManager llm = new GridLayoutManager(getActivity(),1);
        rv.setLayoutManager(llm);

        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Light.ttf");

        edMessage = (EditText)rootView.findViewById(R.id.edMessage);
        edMessage.setTypeface(fontLight);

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

        ImageView btnSend = (ImageView) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of 0 means there is no session, so a login prompt is shown instead of
                // posting. LoginActivity opens only if the modal reports isOk when it is
                // dismissed.
                if(SessionManager.user_id==0) {
                    final LoginModal loginModal = new LoginModal(getContext());
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (loginModal.isOk()) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    loginModal.show();
                } else {
                    // The text is passed as the task's first argument and read there as
                    // strings[0]. An empty box is still sent.
                    new doPost().execute(edMessage.getText().toString());
                }

                // Runs in both branches, so the keyboard is hidden whether the user posts or is
                // asked to log in.
                Keyboard.close(getActivity());
            }
        });

        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the header to the taller header_max dimension once the message wraps
                // past one line. It goes back to header for zero or one line. requestLayout is
                // called so the changed LayoutParams height is actually applied.
                int line = edMessage.getLineCount();
                if(line==1 || line==0) {
                    header.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.header);
                    header.requestLayout();
                } else {
                    header.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.header_max);
                    header.requestLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        new getData().execute();

        return rootView;
    }

    /**
     * Loads the chat list for the current user. Parsed messages collect in tempChat and replace
     * the shown list only on success, so a failed refresh leaves the old messages on screen.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        String error_message;
        int error_code;
        /**
         * Each task instance gets a fresh list, so every execute starts from an empty batch.
         */
        ArrayList<Chat> tempChat = new ArrayList<>();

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
            // The user id goes into the query string, and it is 0 when logged out.
            String url = "http://app-backend.example/animein/api/2_1/chat/data?id_user="+SessionManager.user_id;
            Log.e("INTERNET url", url);

            String data = sh.makeServiceCall(url);

            // A null body leaves success false and error_code at its default 0. setErrorMessage
            // then receives that 0 together with a null message.
            if (data != null) {
                try {
                    Log.e("INTERNET resp", data);
                    JSONObject obj = new JSONObject(data);
                    boolean error = obj.getBoolean("error");
                    if (!error) {
                        // The data and chat nodes are read with getString and parsed again, which
                        // works whether the server sends them as nested JSON or as JSON text.
                        String dataNode = obj.getString("data");
                        JSONObject dataJSON = new JSONObject(dataNode);

                        String chatNode = dataJSON.getString("chat");
                        JSONArray chat = new JSONArray(chatNode);

                        for(int i=0;i<chat.length();i++) {
                            JSONObject c = chat.getJSONObject(i);
                            // Every field must be present. A single missing key throws
                            // JSONException and discards the whole batch, not just that one
                            // message.
                            Chat newChat = new Chat(c.getString("user_id"),
                                                    c.getString("user_name"),
                                                    c.getString("user_pokemon"),
                                                    c.getString("text"),
                                                    c.getString("time"),
                                                    c.getString("type"));

                            tempChat.add(newChat);
                        }
                        success = true;
                    } else {
                        error_message = obj.getString("message");
                        // Code 3 marks an error reported by the server with its own message. Code
                        // 2, set below, marks a response that could not be parsed, which is shown
                        // with a fixed message.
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
         * Runs on the main thread, so the list and label can be touched here. A new ChatAdapter is
         * built on every success rather than updating the existing one.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            swipeLayout.setRefreshing( false );

            if(success) {
                chats = tempChat;
                adapter = new ChatAdapter(chats);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }

    /**
     * Posts the typed message for the current user. It turns the spinner on but does not turn it
     * off on success; the follow-up getData does that, while the failure branch here stops it
     * directly.
     */
    private class doPost extends AsyncTask<String, Void, Boolean> {

        String error_message;
        int error_code;
        ArrayList<Chat> tempChat = new ArrayList<>();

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
            String url = "https://app-backend.example/animein/api/2_1/chat/do";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            // The server receives the sender as id_user and the message as text in the POST body.
            params.put("id_user", String.valueOf(SessionManager.user_id));
            params.put("text", strings[0]);
            Log.e("CHAT", strings[0]);

            String data = sh.makeServiceCallPost(url, params);

            if (data != null) {
                try {
                    Log.e("INTERNET resp", data);
                    JSONObject obj = new JSONObject(data);
                    boolean error = obj.getBoolean("error");

                    // Success depends only on the error flag, and nothing else in the response is
                    // read. The new message therefore appears only after the follow-up getData.
                    if (!error) {
                        success = true;
                    } else {
                        error_message = obj.getString("message");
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

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if(success) {
                // The box is cleared only after the server accepts the message, so after a failed
                // post the text stays for another try.
                new getData().execute();
                edMessage.setText("");
            } else {
                swipeLayout.setRefreshing( false );
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);

            }
        }
    }

    /**
     * Returns the zero-based layout line that holds the selection start, or -1 when the text has
     * no selection.
     */
    public int getCurrentCursorLine(EditText editText)
    {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if ((!(selectionStart == -1)))
        {
            return (layout.getLineForOffset(selectionStart));
        }

        return -1;
    }
}
