/*
 * Shows chat messages in three row layouts, chosen by each message's type letter. getItemViewType
 * maps the letter to a view-type constant, and onCreateViewHolder inflates the matching layout.
 * All three layouts go into the same ChatViewHolder, whose username, message and time labels are
 * then given one font. Binding fills the text, adds an avatar for non-admin rows, and makes both
 * the bubble and the avatar open ProfileActivity for the sender.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.ProfileActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.ChatViewHolder;
import com.lorlaria.animein.object.Chat;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants are returned by getItemViewType and switched on in onCreateViewHolder, so
     * the two must stay in step.
     */
    public static final int VT_ID_ME = 0;
    public static final int VT_ID_YOU = 1;
    public static final int VT_ID_ADMIN = 2;

    private Context context;
    private ArrayList<Chat> chats;

    public ChatAdapter(ArrayList<Chat> chats) {
        this.chats = chats;
    }

    @Override
    public int getItemViewType(int position) {

        Chat chat = chats.get(position);
        // The type must not be null, because equalsIgnoreCase is called on it.
        String type = chat.getType();

        // Matching ignores case, so "a" and "A" both give the admin layout and "i" gives the
        // own-message layout. Any other letter, for example "B", falls through to VT_ID_YOU.
        if(type.equalsIgnoreCase("A")){
            return VT_ID_ADMIN;
        } else if(type.equalsIgnoreCase("I")) {
            return VT_ID_ME;
        } else {
            return VT_ID_YOU;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        // view stays null only for a type outside the three cases, and getItemViewType returns
        // none of those.
        View view = null;
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        switch (viewType){
            case VT_ID_ME:
                view = inflater.inflate(R.layout.row_item_chat_me, parent, false);
                break;
            case VT_ID_YOU:
                view = inflater.inflate(R.layout.row_item_chat_you, parent, false);
                break;
            case VT_ID_ADMIN:
                view = inflater.inflate(R.layout.row_item_chat_admin, parent, false);
                break;
        }

        ChatViewHolder viewHolder = new ChatViewHolder(view);
        // All three layouts have to provide these labels, because they are used without a null
        // check.
        viewHolder.labelUsername.setTypeface(custom_font);
        viewHolder.labelMessage.setTypeface(custom_font);
        viewHolder.labelTime.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ChatViewHolder vh = (ChatViewHolder) holder;
        final Chat chat = chats.get(position);

        TextView labelUsername = vh.labelUsername;
        TextView labelMessage = vh.labelMessage;
        TextView labelTime = vh.labelTime;
        ImageView imageView = vh.imageView;
        LinearLayout chatBox = vh.chatBox;

        labelUsername.setText(chat.getUsername());
        labelMessage.setText(chat.getText());
        labelTime.setText(chat.getTime());

        // Admin rows skip the avatar step, so their image view keeps whatever the admin layout
        // sets.
        if(!chat.getType().equalsIgnoreCase("A")){
            PokemonStorage.setSize(PokemonStorage.getSize(chat.getPokemon()),imageView,context);
            imageView.setImageResource(PokemonStorage.getImage(chat.getPokemon()));
        }

        // The bubble and the avatar start the same profile screen. Both pass the sender's id and
        // username as the "id_user" and "username" extras.
        chatBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user",chat.getId_user());
                intent.putExtra("username",chat.getUsername());
                context.startActivity(intent);
            }
        });

        // This handler is a copy of the bubble handler, so tapping the avatar behaves the same as
        // tapping the message.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user",chat.getId_user());
                intent.putExtra("username",chat.getUsername());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

}
