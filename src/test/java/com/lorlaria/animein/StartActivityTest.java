/*
 * Checks the splash screen: the background is one of three start drawables, and MainActivity is
 * started only once the main looper passes three seconds. The splash then finishes.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** The splash screen. */
public class StartActivityTest extends JobTest {

    @Test
    public void splashShowsABackgroundAndOpensMainAfterThreeSeconds() {
        StartActivity start = open(StartActivity.class);
        ImageView background = start.findViewById(R.id.imageView);
        // The shadow reports which drawable resource the ImageView's picture was built from, so
        // the test can accept any of the three choices.
        int shown = shadowOf(background.getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.bg_start_1, R.drawable.bg_start_2, R.drawable.bg_start_3).contains(shown));

        // 2900 ms is just short of the delay, so nothing may have started yet. The next 200 ms
        // brings the clock to 3100 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent main = nextStarted(start);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
