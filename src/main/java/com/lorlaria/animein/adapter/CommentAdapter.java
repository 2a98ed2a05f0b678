/*
 * Binds a list of Comment objects into RecyclerView rows. It picks a dark or light row layout from
 * the SessionManager flags and applies a font from assets to every label. Each bound row wires up
 * its clicks: the username opens a profile screen, the reply button hands the comment to
 * ReplayActivity through a static field, and the thumb icons toggle the like state. When a
 * signed-in user likes or dislikes, the Comment object and its labels change at once, and the new
 * state is then posted to the server in a background task. A signed-out user (user_id 0) gets a
 * login dialog instead. The context is captured in onCreateViewHolder, so binding relies on that
 * having run first.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.LoginActivity;
import com.lorlaria.animein.ProfileActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.ReplayActivity;
import com.lorlaria.animein.adapter.viewholder.CommentViewHolder;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the parent view in onCreateViewHolder and reused by the bind-time click handlers to
     * start activities and show dialogs.
     */
    private Context context;
    /**
     * Kept by reference; like and dislike clicks change the Comment objects in it directly, so the
     * new counts and state show again when the row is rebound.
     */
    private ArrayList<Comment> comments;

    public CommentAdapter(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        // The font is loaded from assets each time a holder is created, then applied to all six
        // labels below.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        // The dark layout is used only when a user is signed in (user_id > 0), has pro and has
        // dark enabled; otherwise the light layout is used.
        boolean dark = SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark;
        View view = dark ? inflater.inflate(R.layout.dark_row_item_comment, parent, false) : inflater.inflate(R.layout.row_item_comment, parent, false);

        CommentViewHolder viewHolder = new CommentViewHolder(view);
        viewHolder.labelUsername.setTypeface(custom_font);
        viewHolder.labelTime.setTypeface(custom_font);
        viewHolder.labelComment.setTypeface(custom_font);
        viewHolder.labelLike.setTypeface(custom_font);
        viewHolder.labelDisLike.setTypeface(custom_font);
        viewHolder.labelReplay.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommentViewHolder vh = (CommentViewHolder) holder;
        // Final so the click listeners can capture it; they read and change this object, not the
        // list slot.
        final Comment comment = comments.get(position);

        TextView labelUsername = vh.labelUsername;
        TextView labelTime = vh.labelTime;
        TextView labelComment = vh.labelComment;
        TextView labelLike = vh.labelLike;
        TextView labelDisLike = vh.labelDisLike;
        TextView labelReplay = vh.labelReplay;
        ImageView imageView = vh.imageView;
        final ImageView imageLike = vh.imageLike;
        final ImageView imageDisLike = vh.imageDisLike;
        LinearLayout btnReplay = vh.btnReplay;

        labelUsername.setText(comment.getUsername());
        labelTime.setText(comment.getTime());
        labelComment.setText(comment.getText());
        labelLike.setText(comment.getLike());
        labelDisLike.setText(comment.getDislike());
        labelReplay.setText(comment.getReplay()+" Balasan");

        // The avatar view is sized first and then given its drawable, both looked up in
        // PokemonStorage by the comment's pokemon value.
        PokemonStorage.setSize(PokemonStorage.getSize(comment.getPokemon()),imageView,context);
        imageView.setImageResource(PokemonStorage.getImage(comment.getPokemon()));

        // Both icons are reset to inactive first, because a recycled holder may still show an
        // active icon from an earlier comment.
        imageLike.setImageResource(R.drawable.ic_thumb_up);
        imageDisLike.setImageResource(R.drawable.ic_thumb_down);

        // is_like holds "Y" for liked and "N" for disliked; any other value (the handlers write
        // "-") means neither. The comparison ignores case.
        if(comment.getIs_like().equalsIgnoreCase("Y")){
            imageLike.setImageResource(R.drawable.ic_thumb_up_active);
        } else if(comment.getIs_like().equalsIgnoreCase("N")){
            imageDisLike.setImageResource(R.drawable.ic_thumb_down_active);
        }

        labelUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user",comment.getId_user());
                intent.putExtra("username",comment.getUsername());
                context.startActivity(intent);
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReplayActivity.class);
                // The comment goes through a static field on ReplayActivity rather than the
                // intent, so it must be set before startActivity.
                ReplayActivity.comment = comment;
                context.startActivity(intent);
            }
        });

        imageLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // user_id 0 means signed out: show the login dialog, and open LoginActivity only
                // if the dialog reports isOk after it is dismissed.
                if(SessionManager.user_id == 0){
                    final LoginModal loginModal = new LoginModal(context);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(loginModal.isOk()){
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    // This is a three-way toggle of counts stored as strings. Liked goes to
                    // neutral (like-1); disliked goes to liked (like+1, dislike-1); neutral goes
                    // to liked (like+1). For example, like "5", dislike "2", state "N" becomes
                    // "6", "1", "Y". Integer.parseInt throws NumberFormatException if a count is
                    // not numeric.
                    if(comment.getIs_like().equalsIgnoreCase("Y")){
                        imageLike.setImageResource(R.drawable.ic_thumb_up);
                        comment.setIs_like("-");
                        comment.setLike(String.valueOf(Integer.parseInt(comment.getLike())-1));
                    } else if(comment.getIs_like().equalsIgnoreCase("N")){
                        imageLike.setImageResource(R.drawable.ic_thumb_up_active);
                        comment.setIs_like("Y");
                        comment.setLike(String.valueOf(Integer.parseInt(comment.getLike())+1));
                        comment.setDislike(String.valueOf(Integer.parseInt(comment.getDislike())-1));
                    } else {
                        imageLike.setImageResource(R.drawable.ic_thumb_up_active);
                        comment.setIs_like("Y");
                        comment.setLike(String.valueOf(Integer.parseInt(comment.getLike())+1));
                    }
                    // Whatever the new state, the dislike icon ends up inactive, and both count
                    // labels are refreshed from the model.
                    imageDisLike.setImageResource(R.drawable.ic_thumb_down);
                    labelLike.setText(comment.getLike());
                    labelDisLike.setText(comment.getDislike());
                    // Sends the comment id and the new state ("Y" or "-"). The local change has
                    // already been made and does not wait on the reply.
                    new doAction().execute(comment.getId(),comment.getIs_like());
                }

            }
        });

        imageDisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(SessionManager.user_id == 0){
                    final LoginModal loginModal = new LoginModal(context);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(loginModal.isOk()){
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    // Mirrors the like handler. Disliked goes to neutral (dislike-1); liked goes
                    // to disliked (dislike+1, like-1); neutral goes to disliked (dislike+1).
                    if(comment.getIs_like().equalsIgnoreCase("N")){
                        imageDisLike.setImageResource(R.drawable.ic_thumb_down);
                        comment.setIs_like("-");
                        comment.setDislike(String.valueOf(Integer.parseInt(comment.getDislike())-1));
                    } else if(comment.getIs_like().equalsIgnoreCase("Y")){
                        imageDisLike.setImageResource(R.drawable.ic_thumb_down_active);
                        comment.setIs_like("N");
                        comment.setDislike(String.valueOf(Integer.parseInt(comment.getDislike())+1));
                        comment.setLike(String.valueOf(Integer.parseInt(comment.getLike())-1));
                    } else {
                        imageDisLike.setImageResource(R.drawable.ic_thumb_down_active);
                        comment.setIs_like("N");
                        comment.setDislike(String.valueOf(Integer.parseInt(comment.getDislike())+1));
                    }
                    imageLike.setImageResource(R.drawable.ic_thumb_up);
                    labelLike.setText(comment.getLike());
                    labelDisLike.setText(comment.getDislike());
                    // The type sent here is "N" or "-".
                    new doAction().execute(comment.getId(),comment.getIs_like());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Posts one user action on one comment. params[0] is the comment id and params[1] is the type
     * value; the result is true only when the reply parses and its "error" flag is false.
     */
    private class doAction extends AsyncTask<String,Void,Boolean> {

        /**
         * Set to 3 when the server reports an error and to 2 when the reply cannot be parsed; it
         * stays 0 otherwise.
         */
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            HttpHandler sh = new HttpHandler();

            String URL = "http://app.example/animein/api/2_1/comment/action";
            Log.e("INTERNET url",URL);

            HashMap<String, String> map = new HashMap<>();
            // The user id is read from the static SessionManager on the background thread when the
            // task runs, not when the click happened.
            map.put("id_user",String.valueOf(SessionManager.user_id));
            map.put("id_comment", params[0]);
            map.put("type", params[1]);

            // A null reply skips parsing and returns false without setting either error field.
            String jsonStr = sh.makeServiceCallPost(URL, map);

            if (jsonStr != null) {

                try {
                    Log.e("INTERNET resp",jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which lands in the catch below.
                    boolean error = jsonObject.getBoolean("error");

                    if (!error) {
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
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

    }

}
