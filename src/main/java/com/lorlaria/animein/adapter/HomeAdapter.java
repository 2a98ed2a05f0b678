/*
 * Builds a home screen as a fixed list of seventeen RecyclerView rows: one image slider, then four
 * sections, each a header followed by three movie rows taken from one of four movie lists.
 * getItemViewType maps each position to a view type. onCreateViewHolder inflates a dark or light
 * layout for that type and applies fonts. onBindViewHolder subtracts each section's start offset
 * from the position to pick a movie, and hides the row if anything in that lookup or fill throws.
 * Movie clicks pass the Movie through the static EpisodeActivity.movie field as well as an intent
 * extra. The context field is only set in onCreateViewHolder, so binding and every click handler
 * depend on a holder having been created first.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.EpisodeActivity;
import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.MovieHotActivity;
import com.lorlaria.animein.MovieNewActivity;
import com.lorlaria.animein.MoviePopularActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.MenuViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieLongViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.Slider;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * Adapter over six lists supplied by the caller; it keeps the references it is given, so later
 * changes to those lists show up the next time a row is bound.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned from the parent view in onCreateViewHolder and stays null until then; bind code
     * uses it to load images, start activities, and is cast to MainActivity for one header button.
     */
    private Context                         context;
    /**
     * Each section reads only indices 0 to 2 of its list, so extra entries are never shown, and a
     * list with fewer than three entries leaves the missing rows hidden.
     */
    private ArrayList<Movie>                moviesHot, moviesNew, moviesToday, moviesPopular;
    /**
     * Header titles, read at index position/4 for the four header rows; the same text is matched
     * case-insensitively in the header button listener to decide where that button leads.
     */
    private ArrayList<String>               menu;
    /**
     * Given to SliderAdapter when the slider holder is created, and read again by slide index when
     * a slide is clicked.
     */
    private ArrayList<Slider>               sliders;

    /**
     * Returned by getItemViewType and switched on in both onCreateViewHolder and onBindViewHolder,
     * so the six values must stay distinct.
     */
    public static final int VT_ID_MOVIE_HOT         = 0;
    public static final int VT_ID_MOVIE_NEW         = 1;
    public static final int VT_ID_MOVIE_TODAY       = 2;
    public static final int VT_ID_MOVIE_POPULAR     = 3;
    public static final int VT_ID_MENU              = 4;
    public static final int VT_ID_SLIDER            = 5;

    /**
     * Stores the lists without checking them; a null movie list does not fail here but only when
     * its rows are bound, where the exception hides the row.
     */
    public HomeAdapter(ArrayList<Movie> moviesHot, ArrayList<Movie> moviesNew, ArrayList<Movie> moviesToday, ArrayList<Movie> moviesPopular , ArrayList<String> menu, ArrayList<Slider> sliders) {
        this.moviesHot      = moviesHot;
        this.moviesNew      = moviesNew;
        this.moviesToday    = moviesToday;
        this.moviesPopular  = moviesPopular;
        this.moviesPopular  = moviesPopular;
        this.sliders        = sliders;
        this.menu           = menu;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor receives no context.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both typefaces are loaded from assets on every holder creation; the menu header uses the
        // title font and every other text view uses the book font.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        Typeface fontTitle = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        View view;

        switch (viewType) {
            //MOVIE
            case VT_ID_MOVIE_HOT:
                // The dark layout is chosen only when user_id is positive and both pro and dark
                // are true. These static flags are read only when a holder is created, so recycled
                // holders keep whichever layout they were inflated with.
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_movie, parent, false);
                }
                // Hot and today rows share the short movie layout; new and popular rows use the
                // long layout, which adds a description label.
                MovieViewHolder movieHot = new MovieViewHolder(view);
                movieHot.labelGenre.setTypeface(font);
                movieHot.labelTitle.setTypeface(font);
                movieHot.labelViews.setTypeface(font);
                movieHot.labelFavorites.setTypeface(font);
                return movieHot;
            case VT_ID_MOVIE_NEW:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie_long, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_movie_long, parent, false);
                }
                MovieLongViewHolder movieNew = new MovieLongViewHolder(view);
                movieNew.labelGenre.setTypeface(font);
                movieNew.labelTitle.setTypeface(font);
                movieNew.labelDesc.setTypeface(font);
                movieNew.labelViews.setTypeface(font);
                movieNew.labelFavorites.setTypeface(font);
                return movieNew;
            case VT_ID_MOVIE_TODAY:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_movie, parent, false);
                }
                MovieViewHolder movieToday = new MovieViewHolder(view);
                movieToday.labelGenre.setTypeface(font);
                movieToday.labelTitle.setTypeface(font);
                movieToday.labelViews.setTypeface(font);
                movieToday.labelFavorites.setTypeface(font);
                return movieToday;
            case VT_ID_MOVIE_POPULAR:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_movie_long, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_movie_long, parent, false);
                }
                MovieLongViewHolder moviePopular = new MovieLongViewHolder(view);
                moviePopular.labelGenre.setTypeface(font);
                moviePopular.labelTitle.setTypeface(font);
                moviePopular.labelDesc.setTypeface(font);
                moviePopular.labelViews.setTypeface(font);
                moviePopular.labelFavorites.setTypeface(font);
                return moviePopular;
            //MENU
            case VT_ID_MENU:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_menu, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_menu, parent, false);
                }
                MenuViewHolder menuViewHolder = new MenuViewHolder(view);
                menuViewHolder.labelMenu.setTypeface(fontTitle);
                return menuViewHolder;
            //SLIDER
            case VT_ID_SLIDER:
                if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
                    view = inflater.inflate(R.layout.dark_row_item_slider, parent, false);
                } else {
                    view = inflater.inflate(R.layout.row_item_slider, parent, false);
                }
                ViewHolderSlider sliderViewHolder = new ViewHolderSlider(view);
                // The banner library is given its image loading service before its adapter is set,
                // so the slider has a loader when it starts loading slide images.
                ss.com.bannerslider.Slider.init(new PicassoImageLoadingService(context));
                sliderViewHolder.slider.setAdapter(new SliderAdapter(sliders));
                return sliderViewHolder;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created with, which for any position matches what
        // getItemViewType returns.
        switch (holder.getItemViewType()) {
            //MOVIE
            case VT_ID_MOVIE_HOT:
                MovieViewHolder movieHot = (MovieViewHolder) holder;
                try {
                    // The hot section starts at position 2, so positions 2, 3 and 4 read indices
                    // 0, 1 and 2. A shorter list throws IndexOutOfBoundsException, which the catch
                    // below turns into a hidden row.
                    final Movie movie = moviesHot.get(position-2);
                    // Made visible again because a recycled holder may have been hidden while
                    // bound to an earlier position.
                    movieHot.content.setVisibility(View.VISIBLE);
                    final TextView labelGenre       = movieHot.labelGenre;
                    final TextView labelTitle       = movieHot.labelTitle;
                    final TextView labelViews       = movieHot.labelViews;
                    final TextView labelFavorites   = movieHot.labelFavorites;
                    final ImageView imageView       = movieHot.imageView;
                    // Short rows pass 1 to getGenre while the long rows below pass 3.
                    labelGenre.setText(movie.getGenre(1));
                    labelTitle.setText(movie.getTitle());
                    // numberFormat throws on a null or non-numeric count, and that also lands in
                    // the catch and hides the whole row.
                    labelViews.setText(numberFormat(movie.getViews()) + " views");
                    labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");
                    new PicassoImageLoadingService(context).loadImage(movie.getImage_poster(), imageView);
                    movieHot.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EpisodeActivity.class);
                            // The static field is set before the activity starts so
                            // EpisodeActivity can read the full Movie, and the id is sent as an
                            // extra as well.
                            EpisodeActivity.movie = movie;
                            intent.putExtra("id_movie", movie.getId());
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // The row keeps its slot in the list; only its content view is set to GONE.
                    movieHot.content.setVisibility(View.GONE);
                }
                break;
            case VT_ID_MOVIE_NEW:
                MovieLongViewHolder movieNew = (MovieLongViewHolder) holder;
                try {
                    // The new section starts at position 6: position 7 reads index 1.
                    final Movie movie = moviesNew.get(position-6);
                    movieNew.content.setVisibility(View.VISIBLE);
                    final TextView labelGenre       = movieNew.labelGenre;
                    final TextView labelTitle       = movieNew.labelTitle;
                    final TextView labelDesc        = movieNew.labelDesc;
                    final TextView labelViews       = movieNew.labelViews;
                    final TextView labelFavorites   = movieNew.labelFavorites;
                    final ImageView imageView       = movieNew.imageView;
                    // Long rows also fill the description label with the synopsis.
                    labelGenre.setText(movie.getGenre(3));
                    labelTitle.setText(movie.getTitle());
                    labelDesc.setText(movie.getSynopsis());
                    labelViews.setText(numberFormat(movie.getViews()) + " views");
                    labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");
                    new PicassoImageLoadingService(context).loadImage(movie.getImage_poster(), imageView);
                    movieNew.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EpisodeActivity.class);
                            EpisodeActivity.movie = movie;
                            intent.putExtra("id_movie", movie.getId());
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    movieNew.content.setVisibility(View.GONE);
                }
                break;
            case VT_ID_MOVIE_TODAY:
                MovieViewHolder movieToday = (MovieViewHolder) holder;
                try {
                    // The today section starts at position 10: position 12 reads index 2.
                    final Movie movie = moviesToday.get(position-10);
                    movieToday.content.setVisibility(View.VISIBLE);
                    final TextView labelGenre       = movieToday.labelGenre;
                    final TextView labelTitle       = movieToday.labelTitle;
                    final TextView labelViews       = movieToday.labelViews;
                    final TextView labelFavorites   = movieToday.labelFavorites;
                    final ImageView imageView       = movieToday.imageView;
                    labelGenre.setText(movie.getGenre(1));
                    labelTitle.setText(movie.getTitle());
                    labelViews.setText(numberFormat(movie.getViews()) + " views");
                    labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");
                    new PicassoImageLoadingService(context).loadImage(movie.getImage_poster(), imageView);
                    movieToday.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EpisodeActivity.class);
                            EpisodeActivity.movie = movie;
                            intent.putExtra("id_movie", movie.getId());
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    movieToday.content.setVisibility(View.GONE);
                }
                break;
            case VT_ID_MOVIE_POPULAR:
                MovieLongViewHolder moviePopular = (MovieLongViewHolder) holder;
                try {
                    // The popular section starts at position 14: position 14 reads index 0.
                    final Movie movie = moviesPopular.get(position-14);
                    moviePopular.content.setVisibility(View.VISIBLE);
                    final TextView labelGenre       = moviePopular.labelGenre;
                    final TextView labelTitle       = moviePopular.labelTitle;
                    final TextView labelDesc        = moviePopular.labelDesc;
                    final TextView labelViews       = moviePopular.labelViews;
                    final TextView labelFavorites   = moviePopular.labelFavorites;
                    final ImageView imageView       = moviePopular.imageView;
                    labelGenre.setText(movie.getGenre(3));
                    labelTitle.setText(movie.getTitle());
                    labelDesc.setText(movie.getSynopsis());
                    labelViews.setText(numberFormat(movie.getViews()) + " views");
                    labelFavorites.setText(numberFormat(movie.getFavorites()) + " favorites");
                    new PicassoImageLoadingService(context).loadImage(movie.getImage_poster(), imageView);
                    moviePopular.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EpisodeActivity.class);
                            EpisodeActivity.movie = movie;
                            intent.putExtra("id_movie", movie.getId());
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    moviePopular.content.setVisibility(View.GONE);
                }
                break;
            //MENU
            case VT_ID_MENU:
                MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                final TextView labelMenu    = menuViewHolder.labelMenu;
                final ImageView btnMore     = menuViewHolder.btnMore;
                // Integer division maps the header positions 1, 5, 9 and 13 to indices 0, 1, 2 and
                // 3. This line is outside any try, so the menu list must hold at least four
                // entries or binding throws.
                final String menuName       = menu.get(position/4);
                labelMenu.setText(menuName);
                // Only the more button reacts to clicks; the header text itself does nothing when
                // tapped.
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Three of the titles open their own activity. The third instead casts the
                        // context to MainActivity and calls eventMenuBarSpecial(1), which needs
                        // this list to sit inside a MainActivity or the cast throws
                        // ClassCastException. A title that matches none of the four makes the
                        // button do nothing.
                        if (menuName.equalsIgnoreCase("SEDANG HANGAT")) {
                            Intent intent = new Intent(context, MovieHotActivity.class);
                            context.startActivity(intent);
                        } else if (menuName.equalsIgnoreCase("BARU DITAMBAHKAN")) {
                            Intent intent = new Intent(context, MovieNewActivity.class);
                            context.startActivity(intent);
                        } else if (menuName.equalsIgnoreCase("ANIME HARI INI")) {
                            MainActivity mainActivity = (MainActivity) context;
                            mainActivity.eventMenuBarSpecial(1);
                        } else if (menuName.equalsIgnoreCase("POPULER")) {
                            Intent intent = new Intent(context, MoviePopularActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            //SLIDER
            case VT_ID_SLIDER:
                ViewHolderSlider sliderViewHolder = (ViewHolderSlider) holder;
                // Replaces the listener on every bind. The position inside the callback is the
                // slide index, not the adapter position it shadows.
                sliderViewHolder.slider.setOnSlideClickListener(new OnSlideClickListener() {
                    @Override
                    public void onSlideClick(int position) {
                        try
                        {
                            // A WEB slide opens its link with ACTION_VIEW. An ANDROID slide sends
                            // the link string as the id_movie extra and clears
                            // EpisodeActivity.movie so that activity starts without a Movie
                            // object. Any other type does nothing.
                            if (sliders.get(position).getType().equalsIgnoreCase("WEB")) {
                                Intent slide = new Intent(Intent.ACTION_VIEW, Uri.parse(sliders.get(position).getLink()));
                                context.startActivity(slide);
                            } else if(sliders.get(position).getType().equalsIgnoreCase("ANDROID")) {
                                Intent slide = new Intent(context, EpisodeActivity.class);
                                slide.putExtra("id_movie", sliders.get(position).getLink());
                                // Cleared because movie rows set this static field on click, and
                                // without the reset a slide could carry over the last movie a user
                                // tapped.
                                EpisodeActivity.movie = null;
                                context.startActivity(slide);
                            }
                        } catch (Exception e) {
                            // When handling the clicked slide throws, for example a null type or
                            // link on slide 2, the same rules are applied to slide 0 instead. This
                            // fallback has no catch of its own, so an exception here leaves the
                            // click handler.
                            if (sliders.get(0).getType().equalsIgnoreCase("WEB")) {
                                Intent slide = new Intent(Intent.ACTION_VIEW, Uri.parse(sliders.get(0).getLink()));
                                context.startActivity(slide);
                            } else if(sliders.get(0).getType().equalsIgnoreCase("ANDROID")) {
                                Intent slide = new Intent(context, EpisodeActivity.class);
                                slide.putExtra("id_movie", sliders.get(0).getLink());
                                EpisodeActivity.movie = null;
                                context.startActivity(slide);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One slider plus four sections of four rows gives 17, so positions run from 0 to 16.
        // Raising the count without changing getItemViewType would send the extra positions to the
        // slider branch.
        return 17; // the fixed layout of getItemViewType: slider, then 4 x (menu header + three movies)
    }

    /**
     * Parses the string as a double and formats it with grouping and no decimals, using the
     * default locale's separators and DecimalFormat's default half-even rounding. For example,
     * "1234567" becomes "1,234,567" with comma grouping, and "12.6" becomes "13". A null input
     * throws NullPointerException and a non-numeric one throws NumberFormatException.
     */
    private String numberFormat(String integer) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        double result = Double.parseDouble(integer);
        return formatter.format(result);
    }

    // Fixed layout: slider first, then a menu header before each block of three movies.
    @Override
    public int getItemViewType(int position) {
        // Headers are tested first; any position outside 1 to 16, which within the item count
        // means only position 0, falls through to the slider type.
        if (position == 1 || position == 5 || position == 9 || position == 13) {
            return VT_ID_MENU;
        } else if (position >= 2 && position <= 4) {
            return VT_ID_MOVIE_HOT;
        } else if (position >= 6 && position <= 8) {
            return VT_ID_MOVIE_NEW;
        } else if (position >= 10 && position <= 12) {
            return VT_ID_MOVIE_TODAY;
        } else if (position >= 14 && position <= 16) {
            return VT_ID_MOVIE_POPULAR;
        } else {
            return VT_ID_SLIDER;
        }
    }

    /**
     * Holder for the slider row. It is an inner class, so each instance keeps a reference to the
     * adapter that created it.
     */
    class ViewHolderSlider extends RecyclerView.ViewHolder {
        public ss.com.bannerslider.Slider slider;

        public ViewHolderSlider(View itemView) {
            super(itemView);
            // The slider layouts must contain a view with id slider of the banner library's Slider
            // type, or this cast throws.
            slider = (ss.com.bannerslider.Slider) itemView.findViewById(R.id.slider);
        }
    }

}
