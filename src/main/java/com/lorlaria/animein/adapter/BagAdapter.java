/*
 * Shows a list of Bag entries as rows. Owned entries get their name and a sized image from
 * PokemonStorage; entries not owned get "???" and a placeholder image. The Context is captured in
 * onCreateViewHolder and later used by onBindViewHolder and the click handlers, so it is always
 * the one from the most recently created holder. Tapping an owned row opens a BagModal that is
 * given the same list; when the modal is dismissed and reports a change, the hosting BagActivity
 * is asked to refresh.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.BagActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.BagViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.BagModal;
import com.lorlaria.animein.object.Bag;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

public class BagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Bag> bags;

    /**
     * Set each time a holder is created, so the font assets are loaded again for every new row
     * view.
     */
    Typeface custom_font,custom_font_2,custom_font_3;

    public BagAdapter(ArrayList<Bag> bags) {
        this.bags = bags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        custom_font_2 = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        custom_font_3 = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Dark rows need all three conditions: a logged-in user (positive id), the pro flag and
        // the dark flag. Otherwise the light layout is used.
        boolean dark = SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark;
        View view = dark ? inflater.inflate(R.layout.dark_row_item_bag, parent, false) : inflater.inflate(R.layout.row_item_bag, parent, false);
        BagViewHolder viewHolder = new BagViewHolder(view);

        viewHolder.labelName.setTypeface(custom_font);
        viewHolder.labelCode.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BagViewHolder vh = (BagViewHolder) holder;
        final Bag bag = bags.get(position);

        TextView labelName = vh.labelName;
        TextView labelCode = vh.labelCode;
        ImageView imageView = vh.imageView;

        // The number is set whether or not the entry is owned, so unowned rows still show which
        // slot they are.
        labelCode.setText(bag.getPokemon().getNo());

        if(bag.getOwn()){
            labelName.setText(bag.getPokemon().getName());
            // The image is sized before its resource is set, using the size PokemonStorage keeps
            // for this number.
            PokemonStorage.setSize(PokemonStorage.getSize(bag.getPokemon().getNo()),imageView,context);
            imageView.setImageResource(PokemonStorage.getImage(bag.getPokemon().getNo()));
        } else {
            labelName.setText("???");
            imageView.setImageResource(R.drawable.pk_0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // If the context is not a BagActivity, this cast throws and the surrounding
                    // catch ends the click with no dialog.
                    final BagActivity activity = (BagActivity) context;
                    if(bag.getOwn()){
                        final BagModal bagModal = new BagModal(context,bag,bags);
                        bagModal.show();
                        bagModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The refresh happens only when the modal reports a change. A
                                // plain dismissal leaves the list as it is.
                                if(bagModal.isUpdate()){
                                    ((BagActivity) context).refresh();
                                }
                            }
                        });
                    }
                } catch (Exception e){}
            }
        });

    }

    @Override
    public int getItemCount() {
        return bags.size();
    }

}
