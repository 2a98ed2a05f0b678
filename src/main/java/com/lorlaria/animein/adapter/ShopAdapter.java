/*
 * Lists shop items as RecyclerView rows showing a Pokémon's name, coin price, gem price and image,
 * using the dark or light row layout per the SessionManager flags. Tapping a row opens a ShopModal
 * for that Shop. When the modal is dismissed after reporting an update, the hosting ShopActivity
 * is told to refresh. The Context comes from onCreateViewHolder and is reused during binding and
 * clicks.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.ShopActivity;
import com.lorlaria.animein.adapter.viewholder.ShopViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.ShopModal;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Shop> shops;
    private Context context;

    public ShopAdapter(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        View view;

        // Same rule as the other adapters: a logged-in user id above zero, a pro account and dark
        // mode together select the dark layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            view = inflater.inflate(R.layout.dark_row_item_shop, parent, false);
        } else
            view = inflater.inflate(R.layout.row_item_shop, parent, false);

        ShopViewHolder viewHolder = new ShopViewHolder(view);

        // bind view holder
        viewHolder.labelName.setTypeface(custom_font);
        viewHolder.labelCoin.setTypeface(custom_font);
        viewHolder.labelBag.setTypeface(custom_font);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        final Shop shop = shops.get(position);
        final TextView labelName = shopViewHolder.labelName;
        TextView labelCoin = shopViewHolder.labelCoin;
        TextView labelBag = shopViewHolder.labelBag;
        final LinearLayout contentBag = shopViewHolder.contentBag;
        ImageView imageView = shopViewHolder.imageView;

        labelName.setText(shop.getPokemon().getName());
        // Prices get a "C" suffix for coins and "G" for gems, e.g. a coin price of "50" shows as
        // "50C".
        labelCoin.setText(shop.getPokemon().getPrice_coin() + "C");
        labelBag.setText(shop.getPokemon().getPrice_gem() + "G");

        // The gem block is hidden only when the gem price is exactly the string "0". Both branches
        // are needed because recycled rows keep the visibility set for an earlier item.
        if (shop.getPokemon().getPrice_gem().equalsIgnoreCase("0"))
            contentBag.setVisibility(View.GONE);
        else
            contentBag.setVisibility(View.VISIBLE);

        // Sizing before setting the drawable gives each recycled image view the dimensions for
        // this Pokémon number.
        PokemonStorage.setSize(PokemonStorage.getSize(shop.getPokemon().getNo()), imageView, context);
        imageView.setImageResource(PokemonStorage.getImage(shop.getPokemon().getNo()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ShopModal shopModal = new ShopModal(context, shop);
                shopModal.show();
                // Do something when dismiss dialog
                shopModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The cast needs the adapter to be hosted in a ShopActivity; any other
                        // Context would throw ClassCastException when an update is reported.
                        if (shopModal.isUpdate())
                            ((ShopActivity) context).refresh();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return shops.size();
    }
}
