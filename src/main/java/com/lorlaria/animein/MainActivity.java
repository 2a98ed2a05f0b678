/*
 * MainActivity loads saved session flags from shared preferences into SessionManager's static
 * fields, picks a dark or light layout, and builds a five-tab bottom bar whose taps swap fragments
 * into one container per tab. On first run a legal dialog must be accepted, and declining finishes
 * the activity; on later runs a background task fetches the newest apk id and shows an update
 * dialog when it differs from the running one. For a stored user, it obtains a Firebase instance
 * ID token and posts it with the user id and apk version, and the reply rewrites the stored pro
 * flag. Fragments are created lazily and cached by tab index, and currentIndex records which tab
 * is shown.
 */
package com.lorlaria.animein;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lorlaria.animein.fragment.ChatFragment;
import com.lorlaria.animein.fragment.ExploreFragment;
import com.lorlaria.animein.fragment.HomeFragment;
import com.lorlaria.animein.fragment.ProfileFragment;
import com.lorlaria.animein.fragment.ScheduleFragment;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.ApkModal;
import com.lorlaria.animein.modal.LegalModal;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.support.Keyboard;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Lazy cache with one slot per tab, in the order home, schedule, explore, chat, profile;
     * getFragment fills a slot on first use, so later visits to that tab reuse the same instance.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Index of the visible tab; eventMenuBar compares against it to skip re-selecting the current
     * tab.
     */
    private int currentIndex;

    /**
     * Static so it outlives this activity; it stays null until the Firebase task succeeds.
     */
    public static String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Firebase
        FirebaseApp.initializeApp(this);

        //region USER SESSION
        SharedPreferences pref = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE);
        // A missing key yields user id 0, which the code treats as logged out: it blocks the
        // profile tab and skips device registration.
        SessionManager.user_id = pref.getInt("USER_ID",0);
        SessionManager.view_grid = pref.getInt("VIEW_GRID",0);
        SessionManager.legal = pref.getBoolean("LEGAL_ID",false);
        SessionManager.pro = pref.getBoolean("PRO_ID",false);
        SessionManager.dark = pref.getBoolean("DARK_ID",false);
        //endregion

        //region Theme
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_main);
        } else {
            setContentView(R.layout.activity_main);
        }
        //endregion

        setMenuBar();

        // The update check runs only when the legal flag was already stored, so the launch on
        // which the dialog is first accepted does no update check.
        if (!SessionManager.legal) {
            final LegalModal modal = new LegalModal(this);
            modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (modal.isOk()) {
                        SessionManager.legal = true;
                        SharedPreferences prefs = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("LEGAL_ID", SessionManager.legal);
                        // commit writes synchronously before returning, so the flag is on disk
                        // before the user continues.
                        editor.commit();
                    } else {
                        finish();
                    }
                }
            });
            modal.show();
        } else {
            new getNewApk().execute();
        }

        // Device registration depends only on a stored user id, not on the legal dialog's outcome.
        if (SessionManager.user_id != 0) {

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {
                                // Get new Instance ID token
                                token = task.getResult().getToken();
                                // The token goes to the server through doDevice and is also kept
                                // in the static field.
                                new doDevice().execute(token);
                                Log.e("TOKEN", "Token received");
                            } else {
                                Log.e("TOKEN", "Token : HAHAHA");
                            }
                        }
                    });

        }
    }

    @Override
    public void onBackPressed() {

        // Back on any other tab returns to home; only from home does the default back action run.
        if(currentIndex != 0){
            eventMenuBar(0);
        }else{
            super.onBackPressed();
        }
    }

    private void setMenuBar(){
        // -1 matches no tab, so the eventMenuBar(0) at the end always passes the equality check
        // and shows home.
        currentIndex = -1;

        final int[] labelList = new int[]{R.id.labelMenu1,R.id.labelMenu2,R.id.labelMenu3,R.id.labelMenu4,R.id.labelMenu5};
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        for (int aLabelList : labelList) {
            TextView label = findViewById(aLabelList);
            label.setTypeface(typefaceBold);
        }

        final int[] btnList = new int[]{R.id.btnMenu1,R.id.btnMenu2,R.id.btnMenu3,R.id.btnMenu4,R.id.btnMenu5};
        for (int i = 0; i< btnList.length;i++) {

            // A final copy of the loop index lets each listener capture the value for its own
            // button.
            final int finalI = i;
            LinearLayout btn = findViewById(btnList[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the soft keyboard before switching tabs.
                    Keyboard.close(MainActivity.this);
                    eventMenuBar(finalI);
                }
            });
        }

        eventMenuBar(0);
    }
    /**
     * Indexes 0 to 3 map to named fragments and any other index falls to ProfileFragment, but an
     * index outside 0 to 4 throws on the array access first.
     */
    public Fragment getFragment(int index){
        if(fragments[index] == null){
            if(index==0){
                fragments[index] = new HomeFragment();
            }else if(index==1){
                fragments[index] = new ScheduleFragment();
            }else if(index==2){
                fragments[index] = new ExploreFragment();
            }else if(index==3) {
                fragments[index] = new ChatFragment();
            }else {
                fragments[index] = new ProfileFragment();
            }
        }
        return fragments[index];
    }
    /**
     * Calls setDay only when the schedule fragment already exists and index is 1. If schedule is
     * already the current tab, eventMenuBar then does nothing, so setDay is the only effect.
     */
    public void eventMenuBarSpecial(int index){
        if(fragments[index] != null){
            if(index==1){
                ((ScheduleFragment)fragments[index]).setDay();
            }
        }
        eventMenuBar(index);
    }
    public void eventMenuBar(int index){


        // Selecting the tab already shown does nothing, so no repeat fragment transaction is made.
        if(currentIndex != index){
            Boolean b = true;
            if(index==4){
                // With user id 0, the profile tab is not shown; a login dialog opens instead,
                // accepting it starts LoginActivity, and currentIndex keeps its old value.
                if(SessionManager.user_id == 0){
                    b = false;
                    final LoginModal loginModal = new LoginModal(MainActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (loginModal.isOk()) {
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    loginModal.show();

                }
            }

            if(b){
                // Set before the loop because getFragment below reads currentIndex to pick the
                // fragment.
                currentIndex = index;


                final int[] iconList = new int[]{R.id.icMenu1,R.id.icMenu2,R.id.icMenu3,R.id.icMenu4,R.id.icMenu5};
                final int[] labelList = new int[]{R.id.labelMenu1,R.id.labelMenu2,R.id.labelMenu3,R.id.labelMenu4,R.id.labelMenu5};
                final int[] imgList = new int[]{R.drawable.ic_home,R.drawable.ic_calendar,R.drawable.ic_search,R.drawable.ic_paperplane,R.drawable.ic_user};
                final int[] imgListActive = new int[]{R.drawable.ic_home_a,R.drawable.ic_calendar_a,R.drawable.ic_search_a,R.drawable.ic_paperplane_a,R.drawable.ic_user_a};
                final int[] contentList = new int[]{R.id.content_1,R.id.content_2,R.id.content_3,R.id.content_4,R.id.content_5};

                // Walks all five tabs. The selected one gets its active icon, the main colour and
                // its fragment, and its container is made visible. Every other tab gets its
                // inactive icon and secondary colour, and its container is hidden.
                for (int i = 0; i<iconList.length;i++) {
                    ImageView btnIcon = findViewById(iconList[i]);
                    TextView btnLabel = findViewById(labelList[i]);
                    if(i==index){
                        btnIcon.setImageResource(imgListActive[i]);
                        btnLabel.setTextColor(getResources().getColor(R.color.main));

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = getFragment(currentIndex);
                        transaction.replace(contentList[i], fragment);
                        transaction.commit();

                        LinearLayout content = findViewById(contentList[i]);
                        content.setVisibility(View.VISIBLE);
                    }else{
                        btnIcon.setImageResource(imgList[i]);
                        btnLabel.setTextColor(getResources().getColor(R.color.text_secondary));
                        LinearLayout content = findViewById(contentList[i]);
                        content.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Background fetch of the latest apk id and message. onPostExecute on the UI thread shows
     * ApkModal when that id differs from SessionManager.apk_ver.
     */
    private class getNewApk extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message,apk_id,apk_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... string) {
            HttpHandler sh = new HttpHandler();
            String url = "http://media-api.example/app/api/2_1//apk/new";
            Log.e("INTERNET url", url);
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            // A null response or any JSONException ends in false, so no dialog is shown.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Expected shape: a top-level "error" boolean; when false, "data" is re-parsed
                    // as an object whose "apk" object holds "id" and "message".
                    if(!jsonObj.getBoolean("error")) {
                        String jsonData = jsonObj.getString("data");
                        JSONObject jsonDataObj = new JSONObject(jsonData);
                        String apk = jsonDataObj.getString("apk");

                        JSONObject jsonApkObj = new JSONObject(apk);
                        apk_id = jsonApkObj.getString("id");
                        apk_message = jsonApkObj.getString("message");

                        return true;
                    }else {
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();


                }
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            if (b) {
                // apk_id is always set on the true path, so it is non-null here. The match ignores
                // case, so for example "2.1A" and "2.1a" count as the same version.
                if(!apk_id.equalsIgnoreCase(SessionManager.apk_ver)){
                    new ApkModal(MainActivity.this,apk_id,apk_message).show();
                }
            }
        }
    }

    /**
     * Posts the stored user id, the token passed as the first argument and the apk version. A
     * successful reply's data.pro replaces the pro flag in SessionManager and in preferences.
     */
    private class doDevice extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... string) {
            HttpHandler sh = new HttpHandler();
            String url = "http://media-api.example/app/api/2_1/user/auth/device";
            Log.e("INTERNET url", url);
            // Making a request to url and getting response
            HashMap<String, String> params = new HashMap<>();
            params.put("id_user", String.valueOf(SessionManager.user_id));
            params.put("token", string[0]);
            params.put("apk", SessionManager.apk_ver);
            // POST form fields are id_user, token and apk; the user id is sent as its decimal
            // string.
            String jsonStr = sh.makeServiceCallPost(url,params);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if(!jsonObj.getBoolean("error")) {
                        String jsonData = jsonObj.getString("data");
                        JSONObject jsonDataObj = new JSONObject(jsonData);
                        // The new pro value reaches the theme only on the next onCreate, because
                        // the layout is chosen there.
                        boolean pro_status = jsonDataObj.getBoolean("pro");
                        if(pro_status){
                            SessionManager.pro = true;
                            // This runs on the background thread, and commit blocks it until the
                            // write finishes.
                            SharedPreferences prefs = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("PRO_ID", SessionManager.pro);
                            editor.commit();
                        }else{
                            SessionManager.pro = false;
                            SharedPreferences prefs = getSharedPreferences("com.lorlaria.animein", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("PRO_ID", SessionManager.pro);
                            editor.commit();
                        }

                        return true;
                    }else {
                        error_message = jsonObj.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();


                }
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
        }
    }

}
