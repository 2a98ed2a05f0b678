/*
 * Builds one explore list that mixes section headers with genre and year tiles, placing each by
 * fixed position: 0 and 4 are headers, 1 to 3 are genres, and 5 onward are years. getItemViewType
 * maps a position to a view type, onCreateViewHolder inflates a light or dark row for that type,
 * and onBindViewHolder turns the position back into an index into the matching list. The context
 * is captured in onCreateViewHolder and reused by the bind and click code. Tapping a tile opens
 * the movies for that genre or year, and a header's more button opens the full genre or year
 * screen.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlaria.animein.GenreActivity;
import com.lorlaria.animein.MovieGenreActivity;
import com.lorlaria.animein.MovieYearActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.YearActivity;
import com.lorlaria.animein.adapter.viewholder.GenreViewHolder;
import com.lorlaria.animein.adapter.viewholder.MenuViewHolder;
import com.lorlaria.animein.adapter.viewholder.YearViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.object.Year;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * the bind code and the click listeners depend on it.
     */
    private Context context;
    private ArrayList<Genre> genres;
    private ArrayList<Year> years;
    /**
     * Header titles: position 0 shows menu[0] and position 4 shows menu[1].
     */
    private ArrayList<String> menu;

    public static final int VT_ID_GENRE = 0;
    public static final int VT_ID_MENU = 1;
    public static final int VT_ID_YEAR = 2;

    /**
     * The lists are kept by reference, not copied. The item count adds up their sizes, so the
     * fixed layout lines up only when genres has three entries and menu has two, with years
     * filling the rest.
     */
    public ExploreAdapter(ArrayList<Genre> genres, ArrayList<Year> years, ArrayList<String> menu) {
        this.genres = genres;
        this.years = years;
        this.menu = menu;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // The typeface is loaded from assets on every call, so once per created holder, and is
        // applied to the row's label.
        Typeface fontName = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        switch (viewType) {
            case VT_ID_GENRE : {
                // The dark row is used only when user_id is above zero and both pro and dark are
                // set; if any check fails, the light layout is used.
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    View rowItem = inflater.inflate(R.layout.dark_row_item_genre, parent, false);
                    vh = new GenreViewHolder(rowItem);
                } else {
                    View rowItem = inflater.inflate(R.layout.row_item_genre, parent, false);
                    vh = new GenreViewHolder(rowItem);
                }
                ((GenreViewHolder) vh).labelName.setTypeface(fontName);
                break;
            }

            case VT_ID_MENU : {
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    View rowItem = inflater.inflate(R.layout.dark_row_item_menu, parent, false);
                    vh = new MenuViewHolder(rowItem);
                } else {
                    View rowItem = inflater.inflate(R.layout.row_item_menu, parent, false);
                    vh = new MenuViewHolder(rowItem);
                }
                ((MenuViewHolder) vh).labelMenu.setTypeface(fontName);
                break;
            }

            case VT_ID_YEAR : {
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    View rowItem = inflater.inflate(R.layout.dark_row_item_year, parent, false);
                    vh = new YearViewHolder(rowItem);
                } else {
                    View rowItem = inflater.inflate(R.layout.row_item_year, parent, false);
                    vh = new YearViewHolder(rowItem);
                }
                ((YearViewHolder) vh).labelName.setTypeface(fontName);
                break;
            }

        }
        // Stays null for a view type outside the three constants, and getItemViewType never
        // returns one.
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VT_ID_GENRE : {
                GenreViewHolder genreHolder = (GenreViewHolder) holder;
                // position 0 is the genre menu header
                final Genre genre = genres.get(position - 1);

                TextView labelName = genreHolder.labelName;
                ImageView imageView = genreHolder.imageView;
                RelativeLayout content = genreHolder.content;

                labelName.setText(genre.getName());

                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    // Example: "action.jpg" becomes "action_dark.jpg". Every ".jpg" in the string
                    // is replaced, and a path without one loads unchanged.
                    String imageGenre = genre.getImage().replace(".jpg", "_dark.jpg");
                    new PicassoImageLoadingService(context).loadImage(imageGenre, imageView);
                } else {
                    new PicassoImageLoadingService(context).loadImage(genre.getImage(), imageView);
                }

                // The listener is set again on each bind, so a recycled row opens the genre it now
                // shows; the genre is passed by name and id.
                genreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MovieGenreActivity.class);
                        intent.putExtra("name", genre.getName());
                        intent.putExtra("id", genre.getId());

                        context.startActivity(intent);
                    }
                });

                break;
            }

            case VT_ID_MENU : {
                MenuViewHolder menuHolder = (MenuViewHolder) holder;

                TextView labelMenu = menuHolder.labelMenu;
                ImageView btnMore = menuHolder.btnMore;

                // Integer division maps position 0 to menu index 0 and position 4 to index 1, the
                // only positions with this type.
                final String menuName = menu.get(position / 4);

                labelMenu.setText(menuName);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Matching ignores case, so "genre" also opens GenreActivity; a title
                        // other than GENRE or TAHUN leaves the button doing nothing.
                        if (menuName.equalsIgnoreCase("GENRE")) {
                            Intent intent = new Intent(context, GenreActivity.class);

                            context.startActivity(intent);
                        } else if (menuName.equalsIgnoreCase("TAHUN")) {
                            Intent intent = new Intent(context, YearActivity.class);

                            context.startActivity(intent);
                        }
                    }
                });

                break;
            }

            case VT_ID_YEAR : {
                // Example: position 5 reads years[0] and position 7 reads years[2].
                YearViewHolder yearHolder = (YearViewHolder) holder;
                // years start after the second menu header at position 4
                final Year year = years.get(position - 5);

                TextView labelName = yearHolder.labelName;
                ImageView imageView = yearHolder.imageView;
                RelativeLayout content = yearHolder.content;

                labelName.setText(year.getName());

                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    String imageYear = year.getImage().replace(".jpg", "_dark.jpg");
                    new PicassoImageLoadingService(context).loadImage(imageYear, imageView);
                } else {
                    new PicassoImageLoadingService(context).loadImage(year.getImage(), imageView);
                }

                yearHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MovieYearActivity.class);
                        // Only the year's name is passed, under the key "year".
                        intent.putExtra("year", year.getName());

                        context.startActivity(intent);
                    }
                });

                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // Headers count as rows too, so three genres, two headers and N years give N + 5 rows.
        return genres.size() + menu.size() + years.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions are fixed and not derived from list sizes: position 3 is always a genre row
        // and position 6 always a year row.
        if (position == 0 || position == 4) {
            return VT_ID_MENU;
        } else if (position >= 1 && position <= 3) {
            return VT_ID_GENRE;
        } else {
            return VT_ID_YEAR;
        }

    }
}
