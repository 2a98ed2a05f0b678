/*
 * Drives the whole start. The splash hands off to MainActivity after three seconds, the legal
 * dialog is accepted, and the home tab's RecyclerView fills from the server. The test then lays
 * the list out and collects every visible, non-empty text. It prints them with the server's
 * address and checks that two expected entries are among them.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: splash, MainActivity past the legal terms, and the home tab read from the server. Prints what it shows. */
public class StartTest extends JobTest {

    @Test
    public void startShowsTheHomeFeedFromTheServer() {
        StartActivity start = open(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = nextStarted(start);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity activity = open(MainActivity.class, main);
        // Pressing Yes on the legal-terms dialog is what stores LEGAL_ID as true, which the next
        // line checks.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertTrue(prefs().getBoolean("LEGAL_ID", false));

        RecyclerView home = activity.findViewById(R.id.content_1).findViewById(R.id.listItem);
        waitFor("the home feed", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 5);
        // An exact size of 480 by 20000 pixels makes the RecyclerView bind and lay out rows far
        // below one screen. Without it, texts() could not reach items the list would otherwise
        // never create.
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 480, 20000);
        List<String> shown = new ArrayList<>();
        texts(home, shown);
        System.out.println("AnimeIn home screen, read from " + server.url() + ":");
        for (String line : shown) System.out.println("  " + line);
        // Passing the collected texts as the message prints everything that was shown when the
        // check fails.
        assertTrue(shown.toString(), shown.contains("SEDANG HANGAT"));
        assertTrue(shown.toString(), shown.contains("Hantu Sekolah"));
    }

    /**
     * Depth-first walk. An invisible or gone view is dropped together with its whole subtree, and
     * an empty TextView adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
