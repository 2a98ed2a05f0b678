/*
 * Builds the signed-in user's profile screen and fills it first from values cached on the
 * fragment, then reloads them from the profile API on every resume or pull-to-refresh. The getData
 * task fetches the user, the active Pokemon, the medals and the PRO flag in the background. On
 * success it copies them into the fragment's fields and redraws the labels, the Pokemon image, the
 * PRO picture and the medal grid; on failure it shows the error label. Menu buttons open dialogs,
 * and each dialog's dismiss listener reads the choice and starts the matching screen; the coin and
 * bonus dialogs trigger a refresh when they report an update. Logout clears the session and its
 * saved preferences before restarting at StartActivity.
 */
package com.lorlaria.animein.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.BagActivity;
import com.lorlaria.animein.FavoriteActivity;
import com.lorlaria.animein.HistoryActivity;
import com.lorlaria.animein.HistoryDownloadActivity;
import com.lorlaria.animein.InfoActivity;
import com.lorlaria.animein.PasswordActivity;
import com.lorlaria.animein.ProActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.ShopActivity;
import com.lorlaria.animein.StartActivity;
import com.lorlaria.animein.adapter.MedalAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.BonusModal;
import com.lorlaria.animein.modal.LegalModal;
import com.lorlaria.animein.modal.MedalModal;
import com.lorlaria.animein.modal.MenuHelpModal;
import com.lorlaria.animein.modal.MenuPokemonModal;
import com.lorlaria.animein.modal.MenuProfileModal;
import com.lorlaria.animein.modal.MoneyModal;
import com.lorlaria.animein.object.Medal;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 5 of MainActivity: the logged-in user's own profile (MainActivity only shows it when
 * SessionManager.user_id > 0). Shows username, email, active Pokemon, coin/gem balance, medals
 * and the PRO picture, and is the entry point to the account, Pokemon, favorite, history,
 * download, PRO and help screens, and to logout.
 */
public class ProfileFragment extends Fragment {

    /**
     * Hidden at creation and before each load; HttpHandler.setErrorMessage makes it visible when a
     * load fails.
     */
    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    private ImageView imageView;
    private ImageView imagePokemon;
    private TextView labelUsername;
    private TextView labelEmail;
    private TextView labelCoin;
    private TextView labelGem;

    private GridView listMedal;
    private MedalAdapter medalAdapter;
    /**
     * Starts empty so the grid can be built before any reply; each successful load replaces the
     * list instead of filling it.
     */
    private ArrayList<Medal> medals = new ArrayList<>();

    // Last values received from the server
    private String username;
    private String email;
    /**
     * Kept as the text the server sends; while null, before the first successful load, it is shown
     * and passed on as "0".
     */
    private String coin;
    private String gem;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // The dark layout is used only when all three SessionManager conditions hold: signed in,
        // PRO and dark mode on.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            rootView = inflater.inflate(R.layout.dark_fragment_profile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        }

        // Typefaces are loaded from assets each time the view is created.
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Light.ttf");
        Typeface fontBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Book.ttf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Carlito-Bold.ttf");

        // Internet Warning
        labelInternet = (TextView) rootView.findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        // Mengatur Refresh
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shares refresh() with onResume and the dialogs, so every reload runs through the
                // same task.
                refresh();
            }
        });
        swipeLayout.setColorSchemeColors(
                getContext().getResources().getColor(R.color.main)
        );

        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        imagePokemon = (ImageView) rootView.findViewById(R.id.imagePokemon);

        labelUsername = (TextView) rootView.findViewById(R.id.labelUsername);
        labelEmail = (TextView) rootView.findViewById(R.id.labelEmail);
        labelCoin = (TextView) rootView.findViewById(R.id.labelCoin);
        labelGem = (TextView) rootView.findViewById(R.id.labelGem);

        labelUsername.setTypeface(fontBold);
        labelEmail.setTypeface(fontLight);
        labelCoin.setTypeface(fontBook);
        labelGem.setTypeface(fontBook);

        // Values from a previous load (the instance is cached by MainActivity)
        showUser();

        // Medal
        listMedal = (GridView) rootView.findViewById(R.id.listMedal);
        // This adapter wraps the initial list; after a successful load getData sets a new adapter
        // on the grid in its place.
        medalAdapter = new MedalAdapter(getContext(), medals);
        listMedal.setAdapter(medalAdapter);
        medalAdapter.notifyDataSetChanged();
        listMedal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any cell opens the same dialog with the whole medal list; the clicked position
                // is not used.
                new MedalModal(getContext(), medals).show();
            }
        });

        // Coin -> Gem
        labelCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCoin gives "0" before the first load, so the dialog never receives null.
                final MoneyModal modal = new MoneyModal(getContext(), getCoin());
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Reloads only when the dialog reports a change, so closing it without
                        // changes sends no request.
                        if (modal.isUpdate()) {
                            refresh();
                        }
                    }
                });
                modal.show();
            }
        });

        // All eight menu entries get the bold font; each id must be a TextView in both layouts or
        // the cast throws.
        int[] buttons = new int[]{R.id.btnMenuProfile, R.id.btnMenuPokemon, R.id.btnFavorite,
                R.id.btnHistory, R.id.btnDownload, R.id.btnPro, R.id.btnMenuHelp, R.id.btnLogout};
        for (int id : buttons) {
            TextView button = (TextView) rootView.findViewById(id);
            button.setTypeface(fontBold);
        }

        rootView.findViewById(R.id.btnMenuProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuProfile();
            }
        });
        rootView.findViewById(R.id.btnMenuPokemon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPokemon();
            }
        });
        rootView.findViewById(R.id.btnMenuHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuHelp();
            }
        });
        // Plain launches with no extras go through openOnClick.
        openOnClick(rootView.findViewById(R.id.btnFavorite), FavoriteActivity.class);
        openOnClick(rootView.findViewById(R.id.btnHistory), HistoryActivity.class);
        openOnClick(rootView.findViewById(R.id.btnDownload), HistoryDownloadActivity.class);
        openOnClick(rootView.findViewById(R.id.btnPro), ProActivity.class);
        rootView.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        return rootView;
    }

    /**
     * The activity class is captured, and the Context is read when the click happens.
     */
    private void openOnClick(View button, final Class<?> activity) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), activity));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so coming back from the shop, bag or PRO screen
        // shows current balances.
        refresh();
    }

    /**
     * Each call starts a new task; the spinner is turned on in onPreExecute and off in
     * onPostExecute.
     */
    public void refresh() {
        new getData().execute();
    }

    private String getCoin() {
        return coin != null ? coin : "0";
    }

    /**
     * Writes the cached fields to the labels, using empty text or 0 for values not yet loaded;
     * runs in onCreateView, where the instance may already hold values, and after each successful
     * load.
     */
    private void showUser() {
        labelUsername.setText(username != null ? username : "");
        labelEmail.setText(email != null ? email : "");
        labelCoin.setText((coin != null ? coin : "0") + " Coin");
        labelGem.setText((gem != null ? gem : "0") + " Gem");
    }

    //region Menu
    private void showMenuProfile() {
        final MenuProfileModal modal = new MenuProfileModal(getContext());
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Context context = getContext();
                // Nothing happens if the dialog was closed without confirming a choice.
                if (!modal.isOk()) return;
                if (modal.getMenu() == 1) {
                    Intent intent = new Intent(context, InfoActivity.class);
                    // Passes the cached values, which are still null if no load has succeeded yet.
                    intent.putExtra("username", username);
                    intent.putExtra("email", email);
                    startActivity(intent);
                } else if (modal.getMenu() == 2) {
                    startActivity(new Intent(context, PasswordActivity.class));
                }
            }
        });
        modal.show();
    }

    private void showMenuPokemon() {
        final MenuPokemonModal modal = new MenuPokemonModal(getContext());
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Context context = getContext();
                if (!modal.isOk()) return;
                if (modal.getMenu() == 1) {
                    startActivity(new Intent(context, BagActivity.class));
                } else if (modal.getMenu() == 2) {
                    startActivity(new Intent(context, ShopActivity.class));
                } else if (modal.getMenu() == 3) {
                    // The bonus dialog receives the current coin balance; a reported update
                    // triggers a reload, as with the coin dialog.
                    final BonusModal bonusModal = new BonusModal(context, getCoin());
                    bonusModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (bonusModal.isUpdate()) {
                                refresh();
                            }
                        }
                    });
                    bonusModal.show();
                }
            }
        });
        modal.show();
    }

    private void showMenuHelp() {
        final MenuHelpModal modal = new MenuHelpModal(getContext());
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Context context = getContext();
                if (!modal.isOk()) return;
                if (modal.getMenu() == 1) {
                    // Menu 1 shows the legal text and menu 2 opens the web page in a browser.
                    new LegalModal(context).show();
                } else if (modal.getMenu() == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://server.example/animein"));
                    startActivity(intent);
                }
            }
        });
        modal.show();
    }
    //endregion

    private void logout() {
        // The in-memory session is reset first, so the dark-theme checks fail for every screen
        // built afterwards.
        SessionManager.user_id = 0;
        SessionManager.pro = false;
        SessionManager.dark = false;

        // Removes the three saved keys from the app's private preferences file.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("USER_ID");
        editor.remove("PRO_ID");
        editor.remove("DARK_ID");
        // commit writes synchronously, so the keys are gone before the new activity starts.
        editor.commit();

        Intent intent = new Intent(getActivity(), StartActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so back
        // cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private class getData extends AsyncTask<String, Void, Boolean> {

        /**
         * Stays 0 when there is no reply, is 2 when the reply cannot be parsed, and is 3 when the
         * server reports an error; these are the codes HttpHandler.setErrorMessage handles.
         */
        int error_code;
        String error_message;

        String user_username;
        String user_email;
        String user_image;
        String user_coin;
        String user_gem;
        String user_pokemon;
        boolean pro;

        /**
         * Filled in the background and moved into medals only on success, so a failed load leaves
         * the shown grid as it was.
         */
        ArrayList<Medal> tempMedals = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();

            // user_id is read when the task runs, so the request always uses the current session.
            String url = "http://game-api.example/animein/api/2_1/user/profile/data?id=" + SessionManager.user_id;
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // When error is false, the keys data, user, pokemon_active, medal and pro must
                    // all exist; any missing key throws JSONException and ends as code 2.
                    if (!jsonObj.getBoolean("error")) {
                        // getString returns the nested value as JSON text, which is then parsed
                        // again as an object.
                        String data = jsonObj.getString("data");
                        JSONObject dataJson = new JSONObject(data);

                        String user = dataJson.getString("user");
                        JSONObject userObject = new JSONObject(user);
                        user_username = userObject.getString("username");
                        user_email = userObject.getString("email");
                        user_image = userObject.getString("image");
                        user_coin = userObject.getString("money_coin");
                        user_gem = userObject.getString("money_gem");

                        String pokemon_active = dataJson.getString("pokemon_active");
                        JSONObject pokemonActiveObject = new JSONObject(pokemon_active);
                        // Only the active Pokemon's "no" is kept; PokemonStorage uses it as the
                        // key for both size and image.
                        user_pokemon = pokemonActiveObject.getString("no");

                        String medal = dataJson.getString("medal");
                        JSONArray medalArray = new JSONArray(medal);
                        // Each medal needs id, name, desc and image; one bad entry aborts the
                        // whole load.
                        for (int i = 0; i < medalArray.length(); i++) {
                            JSONObject objMedal = medalArray.getJSONObject(i);
                            String id = objMedal.getString("id");
                            String name = objMedal.getString("name");
                            String desc = objMedal.getString("desc");
                            String image = objMedal.getString("image");
                            tempMedals.add(new Medal(id, name, desc, image));
                        }

                        pro = dataJson.getBoolean("pro");
                        return true;
                    } else {
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                    return false;
                }
            } else {
                // No reply: error_code keeps its default of 0, so the label shows the
                // no-connection message.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The spinner stops on success and on failure alike.
            swipeLayout.setRefreshing(false);

            if (result) {
                // Fields are overwritten only on success, so after a failed load the cached values
                // stay on screen.
                username = user_username;
                email = user_email;
                coin = user_coin;
                gem = user_gem;
                showUser();

                // Size is applied before the image, and both are looked up by the same Pokemon
                // number.
                PokemonStorage.setSize(PokemonStorage.getSize(user_pokemon), imagePokemon, getActivity());
                imagePokemon.setImageResource(PokemonStorage.getImage(user_pokemon));

                // The picture is shown only for PRO; otherwise it is cleared and hidden so an
                // earlier PRO image does not remain.
                if (pro) {
                    imageView.setVisibility(View.VISIBLE);
                    new PicassoImageLoadingService(getActivity()).loadImage(user_image, imageView);
                } else {
                    imageView.setImageDrawable(null);
                    imageView.setVisibility(View.GONE);
                }

                // A new adapter is needed because medals now points to a new list while the old
                // adapter still holds the old one.
                medals = tempMedals;
                medalAdapter = new MedalAdapter(getActivity(), medals);
                listMedal.setAdapter(medalAdapter);
                medalAdapter.notifyDataSetChanged();
            } else {
                // Error codes 2 and 3 show error_message; code 0 shows the fixed no-connection
                // text.
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);
            }
        }
    }
}
