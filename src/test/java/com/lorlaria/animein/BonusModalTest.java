/*
 * Tests the daily bonus reached from the profile's Pokemon menu: claim opens the BonusModal, waits
 * for the offer and presses its yes button, after which the tests check the modal's text, the
 * account's coins and the bonus_claims rows on the server. A second claim on the same day must be
 * refused with nothing added.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorlaria.animein.modal.BonusModal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Daily bonus (profile → Pokemon menu → bonus): the next bonus, the claim through the ad stand-in, once a day. */
public class BonusModalTest extends ProfileJobTest {

    /** Opens the bonus from the profile, waits for the next bonus and claims it ("watching" the ad). */
    private Dialog claim(MainActivity main) {
        // The bonus entry starts no activity, so no intent comes back; a BonusModal is the latest
        // dialog instead.
        assertNull(pokemonMenu(main, 3));
        Dialog modal = ShadowDialog.getLatestDialog();
        assertTrue(modal instanceof BonusModal);
        waitFor("the next bonus", () -> text(modal, R.id.labelCoin).equals("Bonus berikutnya +50 Coin"));
        click(modal.findViewById(R.id.btnYes));
        return modal;
    }

    @Test
    public void claimDailyBonus() throws Exception {
        MainActivity main = openProfile(1, "budi");
        Dialog modal = claim(main);
        waitFor("the bonus", () -> text(modal, R.id.labelMessage).equals("Selamat! Kamu mendapat +50 Coin"));
        assertEquals("Selesai", text(modal, R.id.btnYes));
        // 1500 coins plus the 50 bonus, with exactly one claim row recorded.
        assertEquals(1550, account("1").getInt("money_coin"));
        assertEquals(1, dbRows("bonus_claims"));
        // The claim request is expected to be logged with an https URL.
        assertTrue(loggedUrl("/user/bonus/do").startsWith("https://"));
        click(modal.findViewById(R.id.btnYes));
        waitFor("the profile to reload", () -> profileText(main, R.id.labelCoin).equals("1550 Coin"));
    }

    @Test
    public void secondClaimTheSameDayIsRefused() throws Exception {
        MainActivity main = openProfile(1, "budi");
        Dialog first = claim(main);
        waitFor("the first bonus", () -> text(first, R.id.btnYes).equals("Selesai"));
        // The first modal is closed and the profile reloaded before the second claim, so that
        // claim starts from the updated state.
        click(first.findViewById(R.id.btnYes));
        waitFor("the profile to reload", () -> profileText(main, R.id.labelCoin).equals("1550 Coin"));

        Dialog second = claim(main);
        waitFor("the refusal", () -> text(second, R.id.labelMessage).equals("Bonus hari ini sudah diambil, kembali lagi besok"));
        assertTrue(second.isShowing());
        assertEquals(1550, account("1").getInt("money_coin"));
        assertEquals(1, dbRows("bonus_claims"));
    }
}
