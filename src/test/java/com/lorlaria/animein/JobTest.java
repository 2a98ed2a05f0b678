package com.lorlaria.animein;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.internet.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import animein.server.ApiServer;

/** Base of the job tests: a fresh API server stand-in per test, the app pointed at it, a guest session. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so tests running side by side do not clash.
        server = ApiServer.start(0);
        // The app's base URL is taken from this property; it is set before any activity opens.
        System.setProperty("animein.server", server.url());
        // SessionManager fields are static and outlive a test within one JVM, so each test resets
        // them to a guest with default settings.
        SessionManager.user_id = 0;
        SessionManager.pro = false;
        SessionManager.dark = false;
        SessionManager.legal = false;
        SessionManager.view_grid = 0;
    }

    @After
    public void stopServer() {
        // Cleared before the stop, so no later request is aimed at a server that is gone.
        System.clearProperty("animein.server");
        server.stop();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lorlaria.animein", Activity.MODE_PRIVATE);
    }

    /** Logs the user in the way LoginActivity leaves it: USER_ID stored, legal terms accepted. */
    protected void loginAs(int userId) {
        SessionManager.user_id = userId;
        SessionManager.legal = true;
        // commit() writes synchronously, so the next activity sees the login when it starts.
        prefs().edit().putInt("USER_ID", userId).putBoolean("LEGAL_ID", true).commit();
    }

    protected <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start, resume and visible in one call.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper.
        idle();
    }

    /** Lets the app's AsyncTasks talk to the server until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15 s ceiling, polling every 20 ms; each round idles the main looper so results handed to
        // the UI thread are applied.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets the background work the app has started so far finish, leaving what it hands the UI thread unhandled. */
    protected static void backgroundDone() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker runs only after
        // everything queued on it before; results posted to the main looper stay unhandled because
        // the looper is not idled here.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(15, java.util.concurrent.TimeUnit.SECONDS)) fail("Timed out waiting for the background work");
    }

    /** Waits until a paged list shows its first page and is no longer refreshing. */
    protected static void waitForFirstPage(RecyclerView list) {
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && !((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).isRefreshing());
    }

    /** Opens a tab of MainActivity, then detaches and re-attaches its fragment, as a pager or back stack rebuilds its view. */
    protected static android.support.v4.app.Fragment shownAgain(MainActivity main, int tabButton, int content) {
        click(main.findViewById(tabButton));
        android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentById(content);
        // commitNow applies each transaction at once, so the view is destroyed and rebuilt before
        // this returns.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        return fragment;
    }

    /** Scrolls a paged list to its end once, so the next page loads, and checks the list changes only once that page is handed over. */
    protected static void nextPageChangesTheListOnlyOnTheUiThread(RecyclerView list) throws InterruptedException {
        int shown = list.getAdapter().getItemCount();
        // 100000 px is far past any list, so this one scroll reaches the end.
        list.scrollBy(0, 100000);
        backgroundDone();
        // The count is unchanged while the fetched page waits on the main looper; after idling it
        // must grow.
        org.junit.Assert.assertEquals(shown, list.getAdapter().getItemCount());
        idle();
        org.junit.Assert.assertTrue(list.getAdapter().getItemCount() > shown);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays a list out tall (a RecyclerView lays out only what fits) and returns the row shown at a position. */
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        // 480 x 20000 px; a row beyond 20000 px still has no holder, and the line below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many rows of server.db[key] match all the field/value pairs, read under the server's lock. */
    protected int dbRows(String key, String... fieldValues) {
        synchronized (server) {
            // The key must exist: optJSONArray gives null otherwise, and the loop throws.
            org.json.JSONArray a = server.db.optJSONArray(key);
            int n = 0;
            for (int i = 0; i < a.length(); i++) {
                boolean all = true;
                // fieldValues alternate field, value; an odd count runs past the array, and no
                // pairs counts every row.
                for (int j = 0; j < fieldValues.length; j += 2) all &= a.optJSONObject(i).optString(fieldValues[j]).equals(fieldValues[j + 1]);
                if (all) n++;
            }
            return n;
        }
    }

    /** A field of the server.db[key] row with this id, read under the server's lock ("" when there is none). */
    protected String dbField(String key, String id, String field) {
        synchronized (server) {
            org.json.JSONArray a = server.db.optJSONArray(key);
            for (int i = 0; i < a.length(); i++)
                if (a.optJSONObject(i).optString("id").equals(id)) return a.optJSONObject(i).optString(field);
            return "";
        }
    }

    /** MainActivity as a returning user opens it: the legal terms already accepted. */
    protected MainActivity openMain() {
        prefs().edit().putBoolean("LEGAL_ID", true).commit();
        return open(MainActivity.class);
    }

    /** The home tab's list, once the feed is in. */
    protected static RecyclerView homeFeed(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.content_1).findViewById(R.id.listItem);
        waitFor("the home feed", () -> home.getAdapter() != null);
        return home;
    }

    /** The text of the view with this id in each row of a list, laid out tall. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(id);
            // Rows without this view, such as headers, are skipped, so the result can be shorter
            // than the item count.
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The "more" button of the section header with this title in a list (home, explore). */
    protected static View moreButton(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView label = row(list, i).findViewById(R.id.labelMenu);
            // contentEquals compares the String with whatever CharSequence getText returns,
            // spanned or not.
            if (label != null && title.contentEquals(label.getText())) return row(list, i).findViewById(R.id.btnMore);
        }
        throw new AssertionError("no section " + title);
    }

    /** Titles of the anime a MovieAdapter list holds. */
    protected static List<String> movieTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // moviesFilter holds every loaded title, including rows that are not laid out.
        for (com.lorlaria.animein.object.Movie m : ((com.lorlaria.animein.adapter.MovieAdapter) list.getAdapter()).moviesFilter) out.add(m.getTitle());
        return out;
    }

    /** Scrolls a paged list down as a user does until a scroll brings no more: every page the server has is in. */
    protected static void scrollToEnd(RecyclerView list) {
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) list.getParent();
        // Starts at -1 so the first check never matches; the array lets the lambda keep the count
        // between calls.
        int[] count = {-1};
        waitFor("the last page", () -> {
            if (swipe.isRefreshing()) return false;
            // A count unchanged after a finished scroll means the server has no further page.
            if (list.getAdapter().getItemCount() == count[0]) return true;
            count[0] = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
            return false;
        });
    }

    /** The rows of server.db[key], read under the server's lock. */
    protected List<JSONObject> dbList(String key) {
        synchronized (server) {
            List<JSONObject> out = new ArrayList<>();
            // The objects returned are the server's own, not copies; a later put on one, done
            // inside the lock, changes the server's data.
            for (int i = 0; i < server.db.optJSONArray(key).length(); i++) out.add(server.db.optJSONArray(key).optJSONObject(i));
            return out;
        }
    }

    /** The last URL the app logged ("INTERNET url") for a request to this path, or null. */
    protected static String loggedUrl(String path) {
        String url = null;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("INTERNET url"))
            if (item.msg.contains(path)) url = item.msg;
        return url;
    }

    /** Titles of the server's anime that pass the filter, most viewed first. */
    protected List<String> dbTitles(java.util.function.Predicate<JSONObject> filter) {
        List<String> out = new ArrayList<>();
        // Sorted by views, highest first; the stream sort is stable, so ties keep db order.
        dbList("anime").stream().filter(filter).sorted((a, b) -> b.optInt("views") - a.optInt("views")).forEach(a -> out.add(a.optString("title")));
        return out;
    }

    /** Puts n more anime of this genre and year on the server ("Tambahan 1".., little viewed). */
    protected void addAnime(int n, String genre, String year) throws org.json.JSONException {
        synchronized (server) {
            org.json.JSONArray anime = server.db.getJSONArray("anime");
            for (int i = 1; i <= n; i++)
                anime.put(new JSONObject(anime.getJSONObject(0).toString()).put("id", String.valueOf(100 + i))
                        .put("title", "Tambahan " + i).put("genre", genre).put("year", year).put("views", i));
        }
    }
}
