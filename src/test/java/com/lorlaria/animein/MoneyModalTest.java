/*
 * Checks the coin-to-gem exchange dialog that the profile tab's coin label opens. exchange opens
 * the dialog, checks the balance it shows and presses yes. Each test then waits for the outcome
 * and compares the server's account row. With 1500 coins the exchange leaves 1400 coins and 26
 * gems (100 coins for one gem); with 40 coins it is refused and both balances stay unchanged.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorlaria.animein.modal.MoneyModal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Money exchange (profile → tap the coin balance): 100 Coin become 1 Gem. */
public class MoneyModalTest extends ProfileJobTest {

    private Dialog exchange(MainActivity main, String coins) {
        click(main.findViewById(R.id.content_5).findViewById(R.id.labelCoin));
        Dialog modal = ShadowDialog.getLatestDialog();
        assertTrue(modal instanceof MoneyModal);
        // The dialog shows the bare number, e.g. 1500, while the profile label reads 1500 Coin.
        assertEquals(coins, text(modal, R.id.labelCoin));
        click(modal.findViewById(R.id.btnYes));
        return modal;
    }

    @Test
    public void exchangeCoinsForAGem() throws Exception {
        MainActivity main = openProfile(1, "budi");
        assertEquals("25 Gem", profileText(main, R.id.labelGem));
        Dialog modal = exchange(main, "1500");
        // The wait is on the gem label because the profile reloads only after the server answers.
        waitFor("the profile to reload", () -> profileText(main, R.id.labelGem).equals("26 Gem"));
        assertEquals("1400 Coin", profileText(main, R.id.labelCoin));
        assertFalse(modal.isShowing());
        JSONObject budi = account("1");
        assertEquals(1400, budi.getInt("money_coin"));
        assertEquals(26, budi.getInt("money_gem"));
    }

    @Test
    public void exchangeWithTooFewCoinsIsRefused() throws Exception {
        MainActivity main = openProfile(3, "joko");
        Dialog modal = exchange(main, "40");
        waitFor("the refusal", () -> text(modal, R.id.labelMessage).equals("Coin tidak cukup, butuh 100 Coin untuk 1 Gem"));
        assertTrue(modal.isShowing());
        JSONObject joko = account("3");
        assertEquals(40, joko.getInt("money_coin"));
        assertEquals(0, joko.getInt("money_gem"));
    }
}
