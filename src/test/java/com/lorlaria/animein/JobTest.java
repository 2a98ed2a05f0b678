package com.lorlaria.animein;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.lorlaria.animein.internet.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import animein.server.ApiServer;

/** Base of the job tests: a fresh API server stand-in per test, the app pointed at it, a guest session. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("animein.server", server.url());
        SessionManager.user_id = 0;
        SessionManager.pro = false;
        SessionManager.dark = false;
        SessionManager.legal = false;
        SessionManager.view_grid = 0;
    }

    @After
    public void stopServer() {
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
        prefs().edit().putInt("USER_ID", userId).putBoolean("LEGAL_ID", true).commit();
    }

    protected <T extends Activity> T open(Class<T> activity, Intent intent) {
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
        idle();
    }

    /** Lets the app's AsyncTasks talk to the server until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
