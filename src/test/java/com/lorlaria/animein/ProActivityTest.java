/*
 * Tests ProActivity, opened from the profile tab's PRO button, first for an account that is not
 * PRO and then for one the server has made PRO. openPro stores the opened activity in the pro
 * field, which label, tap and the checks read, so a second openPro replaces it. For a non-PRO
 * account, taps lead to an offer dialog, a wa.me link, or a server refusal that leaves gems, bag
 * and coin claims untouched. For a PRO account, they claim the daily coin, catch at the discounted
 * price, upload a picture or switch to the dark theme, and each result is checked in the dialog
 * text and in the server's rows.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.modal.ProCoinModal;
import com.lorlaria.animein.modal.ProDarkModal;
import com.lorlaria.animein.modal.ProImageModal;
import com.lorlaria.animein.modal.ProMarketingModal;
import com.lorlaria.animein.modal.ProShopModal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The PRO page (profile → PRO): the offer for others, and for a PRO account its coin, catch, picture and dark mode. */
public class ProActivityTest extends ProfileJobTest {
    /**
     * This field is set by each openPro and read by label, tap and the assertions; it is null
     * until a test opens the page.
     */
    private ProActivity pro;

    private ProActivity openPro(MainActivity main) {
        // The test checks that the PRO button starts ProActivity, then builds that activity from
        // the same intent, so whatever the profile put in it reaches the page.
        click(main.findViewById(R.id.content_5).findViewById(R.id.btnPro));
        Intent intent = nextStarted(main);
        assertEquals(ProActivity.class.getName(), intent.getComponent().getClassName());
        pro = open(ProActivity.class, intent);
        // Waits for the header text before any test reads the page's labels.
        waitFor("the PRO page", () -> label(R.id.labelHeader).equals("AnimeIn PRO"));
        return pro;
    }

    private ProActivity openPro(int userId, String username) {
        return openPro(openProfile(userId, username));
    }

    private String label(int id) {
        return ((TextView) pro.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest dialog of any type; callers check its type themselves.
     */
    private Dialog tap(int id) {
        click(pro.findViewById(id));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertWhatsApp(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("wa.me", intent.getData().getHost());
    }

    /**
     * Dark mode is read from the root view: it counts as dark only if it is a FrameLayout with a
     * solid background equal to R.color.dark_bg. Any other root or background reads as not dark.
     */
    private static boolean dark(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root instanceof FrameLayout && root.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) root.getBackground()).getColor() == activity.getResources().getColor(R.color.dark_bg);
    }

    @Test
    public void nonProUserSeesTheOfferAndGetProOpensWhatsApp() {
        openPro(1, "budi");
        assertEquals("50++ COIN", label(R.id.labelDetailCoin));
        assertEquals("Pokemon legendaris khusus PRO", label(R.id.labelDetailPokemon));
        assertEquals("OFF", label(R.id.labelDetailDarkMode));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.labelStatus).getVisibility());
        // The default is true, so this passes only when PRO_ID was stored as false, not when the
        // key is absent.
        assertFalse(prefs().getBoolean("PRO_ID", true));
        click(pro.findViewById(R.id.labelStatus));
        assertWhatsApp(nextStarted(pro));
    }

    @Test
    public void proOnlyActionsStayClosedToNonPro() throws Exception {
        openPro(1, "budi");
        // For a non-PRO account, dark mode shows the offer instead; declining it must leave
        // DARK_ID unwritten.
        Dialog offer = tap(R.id.btnDarkMode);
        assertTrue(offer instanceof ProMarketingModal);
        assertTrue(text(offer, R.id.labelMessage).startsWith("Jadi PRO"));
        click(offer.findViewById(R.id.btnNo));
        assertFalse(prefs().contains("DARK_ID"));

        offer = tap(R.id.btnCoin);
        assertTrue(offer instanceof ProMarketingModal);
        click(offer.findViewById(R.id.btnYes));
        assertWhatsApp(nextStarted(pro));

        // The catch dialog still opens for a non-PRO account. The refusal comes from the server
        // after yes, which is why it is waited for.
        Dialog tryCatch = tap(R.id.btnPokemon1);
        assertTrue(tryCatch instanceof ProShopModal);
        click(tryCatch.findViewById(R.id.btnYes));
        waitFor("the refusal", () -> text(tryCatch, R.id.labelMessage).equals("Fitur ini khusus akun PRO"));
        JSONObject budi = account("1");
        // The gem balance stays at 25, item 144 is not in the bag, and the earlier coin tap added
        // no claim row.
        assertEquals(25, budi.getInt("money_gem"));
        assertFalse(budi.getJSONArray("bag").toString().contains("144"));
        assertEquals(0, dbRows("pro_coin_claims"));
    }

    @Test
    public void proUserSeesTheProPage() {
        server.makePro("1");
        openPro(1, "budi");
        assertEquals(View.GONE, pro.findViewById(R.id.labelStatus).getVisibility());
        assertTrue(prefs().getBoolean("PRO_ID", false));
        assertEquals("50++ COIN", label(R.id.labelDetailCoin));
        assertEquals("OFF", label(R.id.labelDetailDarkMode));
    }

    @Test
    public void dailyProCoin() throws Exception {
        server.makePro("1");
        openPro(1, "budi");
        Dialog modal = tap(R.id.btnCoin);
        assertTrue(modal instanceof ProCoinModal);
        click(modal.findViewById(R.id.btnYes));
        waitFor("the coin", () -> text(modal, R.id.labelMessage).equals("Berhasil mengambil 50 Coin PRO"));
        click(modal.findViewById(R.id.btnDone));
        // After the dialog closes, the coin detail shows a dash, marking today's coin as taken.
        assertEquals("- COIN", label(R.id.labelDetailCoin));
        // 50 coins added to the starting 1500 give 1550.
        assertEquals(1550, account("1").getInt("money_coin"));
        assertEquals(1, dbRows("pro_coin_claims"));
    }

    @Test
    public void proCoinTakenTodayStaysClosed() throws Exception {
        server.makePro("1");
        MainActivity main = openProfile(1, "budi");
        openPro(main);
        Dialog first = tap(R.id.btnCoin);
        click(first.findViewById(R.id.btnYes));
        // The wait is for the done button, which appears once the claim has been answered.
        waitFor("the coin", () -> first.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        click(first.findViewById(R.id.btnDone));

        // Reopening from the same MainActivity gives a new ProActivity, and the test waits until
        // it shows the coin as taken.
        openPro(main);
        waitFor("today's flag", () -> label(R.id.labelDetailCoin).equals("- COIN"));
        Dialog again = tap(R.id.btnCoin);
        // This time the message shows at once with no yes button; the balance stays at 1550 and
        // the claim count at 1.
        assertEquals("Coin gratis hari ini telah diambil, coba lagi besok.. hehe", text(again, R.id.labelMessage));
        assertEquals(View.GONE, again.findViewById(R.id.btnYes).getVisibility());
        assertEquals(1550, account("1").getInt("money_coin"));
        assertEquals(1, dbRows("pro_coin_claims"));
    }

    @Test
    public void proCatchAtTheDiscountedGemPrice() throws Exception {
        server.makePro("1");
        openPro(1, "budi");
        Dialog modal = tap(R.id.btnPokemon1);
        assertTrue(modal instanceof ProShopModal);
        // The dialog shows the full price of 30 gems beside the discounted 20.
        assertEquals("30G", text(modal, R.id.labelGemDisc));
        assertEquals("20G", text(modal, R.id.labelGem));
        click(modal.findViewById(R.id.btnYes));
        waitFor("the catch", () -> text(modal, R.id.labelMessage).equals("Berhasil menangkap Articuno"));
        JSONObject budi = account("1");
        // 25 gems minus the 20-gem price leaves 5.
        assertEquals(5, budi.getInt("money_gem"));
        assertTrue(budi.getJSONArray("bag").toString().contains("\"144\""));
    }

    @Test
    public void proCatchWithoutEnoughGemsIsRefused() throws Exception {
        // User 2 holds 3 gems, fewer than the 20 needed, so the refusal names both numbers and
        // nothing changes.
        server.makePro("2");
        openPro(2, "sari");
        Dialog modal = tap(R.id.btnPokemon1);
        click(modal.findViewById(R.id.btnYes));
        waitFor("the refusal", () -> text(modal, R.id.labelMessage).startsWith("Gem tidak cukup"));
        assertEquals("Gem tidak cukup: butuh 20 Gem, kamu punya 3", text(modal, R.id.labelMessage));
        JSONObject sari = account("2");
        assertEquals(3, sari.getInt("money_gem"));
        assertFalse(sari.getJSONArray("bag").toString().contains("144"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proProfilePicture() throws Exception {
        server.makePro("1");
        openPro(1, "budi");
        click(pro.findViewById(R.id.imageEdit));
        // The edit button starts a GET_CONTENT picker for a result; the test answers it with a
        // file URI.
        ShadowActivity.IntentForResult picker = shadowOf(pro).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File picked = new File(pro.getFilesDir(), "foto.png");
        // A 7 by 5 image makes the final size check meaningful.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(pro).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picked image makes the upload control visible.
        assertEquals(View.VISIBLE, pro.findViewById(R.id.imageReady).getVisibility());

        Dialog modal = tap(R.id.imageReady);
        assertTrue(modal instanceof ProImageModal);
        click(modal.findViewById(R.id.btnYes));
        waitFor("the upload", () -> text(modal, R.id.labelMessage).equals("Berhasil memperbarui"));
        click(modal.findViewById(R.id.btnDone));
        assertEquals(View.GONE, pro.findViewById(R.id.imageReady).getVisibility());

        // The account row points at the stored file. The bytes served back must equal the picked
        // PNG despite the .jpg name, so the file is stored byte for byte.
        assertEquals("/upload/1-1.jpg", account("1").getString("image"));
        try (InputStream in = new URL(server.url() + "/upload/1-1.jpg").openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }

        // A fresh profile screen has to load the new picture from the server.
        MainActivity main = openProfile(1, "budi");
        ImageView picture = main.findViewById(R.id.content_5).findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Picasso hands its results over in batches 200 ms apart: let that time pass
        waitFor("the picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Width 7 and height 5 match the picked image, so the picture shown is the uploaded one at
        // its own size.
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
    }

    @Test
    public void darkModeRestartsTheAppInTheDarkTheme() {
        server.makePro("1");
        openPro(1, "budi");
        assertFalse(dark(pro));
        Dialog modal = tap(R.id.btnDarkMode);
        assertTrue(modal instanceof ProDarkModal);
        // With dark mode off, the dialog's button offers to turn it on.
        assertEquals("Nyalakan", text(modal, R.id.btnYes));
        click(modal.findViewById(R.id.btnYes));
        // DARK_ID is already stored before any restart happens.
        assertTrue(prefs().getBoolean("DARK_ID", false));

        Intent restart = nextStarted(pro);
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // The restart goes to StartActivity with CLEAR_TASK, so the old screens are cleared and
        // the app comes up again in the new theme.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        StartActivity start = open(StartActivity.class, restart);
        // Advancing the main looper by three seconds lets StartActivity start MainActivity, whose
        // intent is taken next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = open(MainActivity.class, nextStarted(start));
        assertTrue(dark(main));

        // The profile has to load again before openPro, because the PRO button sits in the profile
        // tab.
        click(main.findViewById(R.id.btnMenu5));
        waitFor("the profile", () -> profileText(main, R.id.labelUsername).equals("budi"));
        openPro(main);
        // Both the restarted MainActivity and the newly opened ProActivity must use the dark
        // background, and the dark-mode detail must read ON.
        assertTrue(dark(pro));
        assertEquals("ON", label(R.id.labelDetailDarkMode));
    }
}
