/*
 * Shows the PRO membership screen: it fetches the user's PRO data from a backend endpoint when
 * created and on swipe-to-refresh, then fills the labels and three item images from the reply. The
 * getData task parses the JSON off the UI thread into this activity's fields and a fresh shop
 * list, updates SessionManager.pro and persists it, and onPostExecute swaps the list in and
 * redraws. The click handlers stay inert until pro_name is set by a load, then branch on
 * SessionManager.pro: PRO users get dialogs for the profile image, dark mode and the coin bonus,
 * and others get a marketing dialog that can open an external URI. A cropped image returned by the
 * crop activity is held in gambar until the image dialog takes it.
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.ProCoinModal;
import com.lorlaria.animein.modal.ProDarkModal;
import com.lorlaria.animein.modal.ProImageModal;
import com.lorlaria.animein.modal.ProMarketingModal;
import com.lorlaria.animein.modal.ProShopModal;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network reply lands in the fields below; the UI reads them only after getData finishes or
 * from click handlers.
 */
public class ProActivity extends AppCompatActivity {

    FloatingActionButton btnPokemon1, btnPokemon2, btnPokemon3;
    ImageView imagePokemon1, imagePokemon2, imagePokemon3;
    /**
     * Local file path of the last successful crop, set in onActivityResult and handed to
     * ProImageModal; null until a crop succeeds.
     */
    String gambar;
    ImageView imageView, imageReady, imageEdit;
    LinearLayout btnDarkMode, btnCoin;
    TextView labelDarkMode, labelDetailDarkMode;
    TextView labelCoin, labelDetailCoin;
    TextView labelPokemon, labelDetailPokemon;
    TextView labelStatus;

    /**
     * Written by getData.doInBackground. Every handler except labelStatus checks pro_name, so a
     * null pro_name means no data has loaded yet and taps do nothing.
     */
    String pro_name = null;
    String pro_bonus_coin = null;
    String pro_bonus_discount = null;
    String pokemon_status = null;
    String pokemon_image = null;
    String pro_text_marketing = null;

    /**
     * Set only when the reply's user_pro is not the string "null"; otherwise they keep earlier
     * values. A flag_coin of "Y" is treated as the coin bonus already taken, and a finished coin
     * dialog also sets it to "Y".
     */
    String user_pro_id = null;
    String user_pro_image = null;
    String user_pro_flag_coin = null;

    /**
     * Replaced as a whole in onPostExecute. The three item buttons read fixed indexes 0, 1 and 2.
     */
    ArrayList<Shop> shops = new ArrayList<>();

    private TextView labelInternet;
    private SwipeRefreshLayout swipeLayout;

    // USER INTERFACE
    TextView labelHeader;
    ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark layout needs a logged-in user (user_id above 0), PRO and dark all true. The
        // layout is chosen once here, which is why toggling dark mode restarts the app instead of
        // redrawing.
        if (SessionManager.user_id>0 && SessionManager.pro && SessionManager.dark)
            setContentView(R.layout.dark_activity_pro);
        else setContentView(R.layout.activity_pro);

        Typeface t = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface t2 = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface tb = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        labelHeader = (TextView) findViewById(R.id.labelHeader);
        btnBack = (ImageView) findViewById(R.id.btnBack);

        labelHeader.setTypeface(tb);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Each refresh starts a new getData task, and each task builds its own tempShops list.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new getData().execute();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // Detail Pro
        labelDarkMode = (TextView) findViewById(R.id.labelDarkMode);
        labelDetailDarkMode = (TextView) findViewById(R.id.labelDetailDarkMode);
        labelCoin = (TextView) findViewById(R.id.labelCoin);
        labelDetailCoin = (TextView) findViewById(R.id.labelDetailCoin);
        labelPokemon = (TextView) findViewById(R.id.labelPokemon);
        labelDetailPokemon = (TextView) findViewById(R.id.labelDetailPokemon);

        labelDarkMode.setTypeface(tb);
        labelDetailDarkMode.setTypeface(tb);
        labelCoin.setTypeface(tb);
        labelDetailCoin.setTypeface(tb);
        labelPokemon.setTypeface(tb);
        labelDetailPokemon.setTypeface(tb);

        imageView = (ImageView) findViewById(R.id.imageView);
        imageReady = (ImageView) findViewById(R.id.imageReady);
        imageEdit = (ImageView) findViewById(R.id.imageEdit);

        // Starts the crop activity with guidelines; its result comes back through onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(ProActivity.this);
                }
            }
        });

        // imageReady only becomes visible after a successful crop, so this handler normally runs
        // with gambar set.
        imageReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    if (SessionManager.pro) {
                        final ProImageModal modal = new ProImageModal(ProActivity.this, gambar);
                        // A cancelled Dialog is also dismissed, so both listeners can run for one
                        // close; hiding the button twice has no further effect. Once isDone is
                        // true the button stays hidden until another crop succeeds.
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (modal.isDone()) {
                                    imageReady.setVisibility(View.GONE);
                                }
                            }
                        });
                        modal.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                if (modal.isDone()) {
                                    imageReady.setVisibility(View.GONE);
                                }
                            }
                        });
                        modal.show();
                    }
                    else {
                        // Non-PRO users see the backend's marketing text; only an OK (isOk) opens
                        // the external URI through an ACTION_VIEW intent.
                        final ProMarketingModal modal = new ProMarketingModal(ProActivity.this, pro_text_marketing);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (modal.isOk()) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000?text=Min,%20Aku%20mau%20Akun%20PRO.."));
                                    startActivity(browserIntent);
                                }
                            }
                        });
                        modal.show();
                    }
                }
            }
        });

        // Hidden at start because no crop exists yet.
        imageReady.setVisibility(View.GONE);

        btnDarkMode = (LinearLayout) findViewById(R.id.btnDarkMode);
        btnDarkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    if (SessionManager.pro){
                        final ProDarkModal modal = new ProDarkModal(ProActivity.this);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Flips the dark flag, saves it under DARK_ID with a synchronous
                                // commit, then launches StartActivity with NEW_TASK and
                                // CLEAR_TASK. Every activity is then recreated, so onCreate picks
                                // the layout again from the new flag.
                                if (modal.isOk()){
                                    if (SessionManager.dark){
                                        SessionManager.dark = false;
                                    }
                                    else {
                                        SessionManager.dark = true;
                                    }
                                    SharedPreferences preferences = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("DARK_ID", SessionManager.dark);
                                    editor.commit();
                                    Intent intent = new Intent(ProActivity.this, StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                        modal.show();
                    }
                    else {
                        final ProMarketingModal modal = new ProMarketingModal(ProActivity.this, pro_text_marketing);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (modal.isOk()) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000?text=Min,%20Aku%20mau%20Akun%20PRO.."));
                                    startActivity(browserIntent);
                                }
                            }
                        });
                        modal.show();
                    }
                }
            }
        });

        // Shows ON only when dark and PRO are both set, which matches the condition onCreate uses
        // to pick the dark layout.
        if (SessionManager.dark && SessionManager.pro) {
            // Mode gelap
            labelDetailDarkMode.setText("ON");
            labelDetailDarkMode.setTextColor(getApplicationContext().getResources().getColor(R.color.main));
        }
        else {
            // Mode Biasa
            labelDetailDarkMode.setText("OFF");
            labelDetailDarkMode.setTextColor(getApplicationContext().getResources().getColor(R.color.text_secondary));
        }

        btnCoin = (LinearLayout) findViewById(R.id.btnCoin);
        btnCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    if (SessionManager.pro){
                        // The dialog gets the PRO record id and the current coin flag. On
                        // completion the label changes to "- COIN" and the flag becomes "Y", so
                        // reopening the dialog before a refresh passes "Y".
                        final ProCoinModal modal = new ProCoinModal(ProActivity.this, user_pro_id, user_pro_flag_coin);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (modal.isDone()){
                                    labelDetailCoin.setText("- COIN");
                                    labelDetailCoin.setTextColor(getApplicationContext().getResources().getColor(R.color.text_secondary));
                                    user_pro_flag_coin = "Y";
                                }
                            }
                        });
                        modal.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                if (modal.isDone()){
                                    labelDetailCoin.setText("- COIN");
                                    labelDetailCoin.setTextColor(getApplicationContext().getResources().getColor(R.color.text_secondary));
                                    user_pro_flag_coin = "Y";
                                }
                            }
                        });
                        modal.show();
                    }
                    else {
                        final ProMarketingModal modal = new ProMarketingModal(ProActivity.this, pro_text_marketing);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (modal.isOk()) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000?text=Min,%20Aku%20mau%20Akun%20PRO.."));
                                    startActivity(browserIntent);
                                }
                            }
                        });
                        modal.show();
                    }
                }
            }
        });

        btnPokemon1 = (FloatingActionButton) findViewById(R.id.btnPokemon1);
        btnPokemon2 = (FloatingActionButton) findViewById(R.id.btnPokemon2);
        btnPokemon3 = (FloatingActionButton) findViewById(R.id.btnPokemon3);

        btnPokemon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    try {
                        // Each button uses a fixed index. If the reply had fewer items, get throws
                        // IndexOutOfBoundsException, which is caught and logged, and no dialog
                        // opens.
                        ProShopModal modal = new ProShopModal(ProActivity.this, shops.get(0));
                        modal.show();
                    } catch (Exception e) {
                        Log.e("PRO_POKEMON", e.getMessage());
                    }
                }
            }
        });

        btnPokemon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    try {
                        ProShopModal modal = new ProShopModal(ProActivity.this, shops.get(1));
                        modal.show();
                    } catch (Exception e) {
                        Log.e("PRO_POKEMON", e.getMessage());
                    }
                }
            }
        });

        btnPokemon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pro_name!=null) {
                    try {
                        ProShopModal modal = new ProShopModal(ProActivity.this, shops.get(2));
                        modal.show();
                    } catch (Exception e) {
                        Log.e("PRO_POKEMON", e.getMessage());
                    }
                }
            }
        });

        imagePokemon1 = (ImageView) findViewById(R.id.imagePokemon1);
        imagePokemon2 = (ImageView) findViewById(R.id.imagePokemon2);
        imagePokemon3 = (ImageView) findViewById(R.id.imagePokemon3);

        labelStatus = (TextView) findViewById(R.id.labelStatus);
        labelStatus.setTypeface(tb);

        // Uses the cached PRO flag before any data loads; onPostExecute sets it again from the
        // server's answer.
        if (SessionManager.pro) labelStatus.setVisibility(View.GONE);
        else labelStatus.setVisibility(View.VISIBLE);
        labelStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000?text=Min,%20Aku%20mau%20Akun%20PRO.."));
                startActivity(browserIntent);
            }
        });

        // First load. Later loads come only from swipe-to-refresh.
        new getData().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                gambar = resultUri.getPath();
                imageView.setImageURI(resultUri);
                imageReady.setVisibility(View.VISIBLE);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                HttpHandler.setErrorMessage(labelInternet, 3, "Gagal memotong gambar: " + error.getMessage());
            }
        }
    }

    /**
     * Runs in AsyncTask order: onPreExecute on the UI thread hides the error and shows the
     * spinner, doInBackground does the request and parsing, and onPostExecute updates the UI with
     * the Boolean result.
     */
    private class getData extends AsyncTask<String, Void, Boolean> {

        /**
         * error_code stays 0 when there is no response or the JSON fails to parse, and becomes 3
         * only when the server reports error=true. message stays null in the first two cases.
         */
        int error_code;
        String message;
        ArrayList<Shop> tempShops = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            HttpHandler httpHandler = new HttpHandler();
            // The current SessionManager.user_id is sent as the id parameter.
            String url = "https://backend.example/animein/api/2_1/user/pro/data?id=" + SessionManager.user_id;
            Log.e("INTERNET url", url);
            String jsonStr = httpHandler.makeServiceCall(url);
            String error_message = null;

            // A null response skips parsing and falls through to return false with no message.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonDataObj = new JSONObject(jsonStr);
                    boolean error = jsonDataObj.getBoolean("error");

                    if(!error){
                        String data;

                        // Nested values are read with getString and parsed again. Android's
                        // JSONObject coerces a nested object to its JSON text, so this works
                        // whether the server nests objects or sends them as encoded strings.
                        data = jsonDataObj.getString("data");
                        JSONObject data_obj = new JSONObject(data);

                        JSONObject pro_obj = new JSONObject(data_obj.getString("pro"));
                        // These assignments happen on the background thread. Click handlers and
                        // onPostExecute read them later on the UI thread.
                        pro_name = pro_obj.getString("name");
                        pro_bonus_coin = pro_obj.getString("bonus_coin");
                        pro_bonus_discount = pro_obj.getString("bonus_discount");
                        pro_text_marketing = pro_obj.getString("text_marketing");

                        pokemon_status = data_obj.getString("pokemon_status");
                        pokemon_image = data_obj.getString("pokemon_image");

                        // Shop Item
                        JSONArray json_array = new JSONArray(data_obj.getString("pokemon"));
                        // Each array element becomes a Pokemon, wrapped in a Shop with the plan's
                        // bonus_discount, so every item shares the same discount string. An empty
                        // array leaves tempShops empty.
                        for (int i=0; i<json_array.length(); i++) {
                            JSONObject objectJSON = json_array.getJSONObject(i);
                            Pokemon pokemon = new Pokemon(
                                    objectJSON.getString("id"),
                                    objectJSON.getString("no"),
                                    objectJSON.getString("name"),
                                    objectJSON.getString("image_gif"),
                                    objectJSON.getString("price_coin"),
                                    objectJSON.getString("price_gem"),
                                    objectJSON.getString("no_pokemon_evo")
                            );
                            tempShops.add(new Shop(pokemon, pro_bonus_discount));
                        }

                        // A JSON null coerces through getString to the text "null", so this test
                        // detects a user without a PRO record. The PRO flag is saved under PRO_ID
                        // in both branches, so the next launch starts from the server's answer.
                        if (data_obj.getString("user_pro").equalsIgnoreCase("null")){
                            SessionManager.pro = false;
                            SharedPreferences preferences = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("PRO_ID", SessionManager.pro);
                            editor.commit();
                        }
                        else {
                            SessionManager.pro = true;
                            SharedPreferences preferences = getSharedPreferences("com.lorlaria.animein", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("PRO_ID", SessionManager.pro);
                            editor.commit();
                            // Only PRO users have these fields. onPostExecute reads
                            // user_pro_flag_coin only when SessionManager.pro is true, which this
                            // branch ensures.
                            JSONObject user_pro_obj = new JSONObject(data_obj.getString("user_pro"));
                            user_pro_id = user_pro_obj.getString("id");
                            user_pro_flag_coin = user_pro_obj.getString("flag_coin");
                            user_pro_image = user_pro_obj.getString("image");
                        }

                        // True is returned only after every field above parsed without an
                        // exception.
                        return true;
                    } else {
                        // On error=true the message comes from data.message. Error code 3 marks a
                        // failure the server reported, as opposed to a network or parse failure.
                        String data = jsonDataObj.getString("data");
                        JSONObject data_obj = new JSONObject(data);
                        error_message = data_obj.getString("message");
                        error_code = 3;
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            message = error_message;

            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            // The spinner is stopped on both outcomes.
            swipeLayout.setRefreshing(false);
            if (status){
                labelHeader.setText(pro_name);
                // For example, a bonus_coin of "50" shows "50++ COIN" in the success color. It is
                // replaced below by "- COIN" if the bonus is already taken.
                labelDetailCoin.setText(pro_bonus_coin + "++ COIN");
                labelDetailCoin.setTextColor(getApplicationContext().getResources().getColor(R.color.success));
                labelDetailPokemon.setText(pokemon_status);
                // The list is swapped only here, on the UI thread, so the item buttons never see a
                // half-built list.
                shops = tempShops;
                try {
                    // Each image URL is the pokemon_image prefix plus the item's no plus ".jpg"; a
                    // prefix "p/" and no "25" give "p/25.jpg". With fewer than three items, the
                    // earlier images load and the first missing index throws. That exception is
                    // logged and the remaining loads are skipped.
                    new PicassoImageLoadingService(ProActivity.this).loadImage(pokemon_image + shops.get(0).getPokemon().getNo() + ".jpg", imagePokemon1);
                    new PicassoImageLoadingService(ProActivity.this).loadImage(pokemon_image + shops.get(1).getPokemon().getNo() + ".jpg", imagePokemon2);
                    new PicassoImageLoadingService(ProActivity.this).loadImage(pokemon_image + shops.get(2).getPokemon().getNo() + ".jpg", imagePokemon3);
                }
                catch (Exception e){
                    Log.e("PRO_POKEMON", e.getMessage());
                }
                // SessionManager.pro now holds the fresh reply's answer, so the profile image and
                // status label follow the server rather than the cached flag.
                if (SessionManager.pro){
                    new PicassoImageLoadingService(ProActivity.this).loadImage(user_pro_image, imageView);
                    labelStatus.setVisibility(View.GONE);
                    // "Y" means the coin bonus was already taken. The label then shows "- COIN" in
                    // the default color instead of the bonus amount.
                    if (user_pro_flag_coin.equalsIgnoreCase("Y")){
                        labelDetailCoin.setText("- COIN");
                        labelDetailCoin.setTextColor(getApplicationContext().getResources().getColor(R.color.def));
                    }
                }
                else {
                    labelStatus.setVisibility(View.VISIBLE);
                }
            }
            else {
                // HttpHandler shows the failure with error_code 0 for network or parse failures,
                // or 3 with the server's message. The status label is hidden because the PRO state
                // is unknown.
                HttpHandler.setErrorMessage(labelInternet, error_code, message);
                labelStatus.setVisibility(View.GONE);
            }
        }
    }
}
