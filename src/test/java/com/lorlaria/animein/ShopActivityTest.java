/*
 * Tests buying a Pokemon in ShopActivity, reached through item 2 of the profile tab's Pokemon
 * menu. openShop opens the given user's profile, follows the menu Intent into the shop, and waits
 * for the item list. buySquirtle taps the third row, checks its price and the confirmation text,
 * confirms with btnYes, and returns the dialog. The caller then reads the server's answer from
 * that dialog. Balances and bag contents are checked both on screen and in the record that account
 * returns.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Pokemon shop (profile → Pokemon menu → shop): balances, items, buying. */
public class ShopActivityTest extends ProfileJobTest {
    private ShopActivity shop;
    private RecyclerView list;

    private void openShop(int userId, String username) {
        // The Intent from the menu is checked to target ShopActivity before it is opened.
        Intent intent = pokemonMenu(openProfile(userId, username), 2);
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        shop = open(ShopActivity.class, intent);
        list = shop.findViewById(R.id.listItem);
        waitFor("the shop", () -> list.getAdapter() != null);
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps Squirtle (third item, 125 Coin) and confirms the purchase. */
    private Dialog buySquirtle() {
        View squirtle = row(list, 2);
        assertEquals("Squirtle", label(squirtle, R.id.labelName));
        assertEquals("125C", label(squirtle, R.id.labelCoin));
        // Tapping a row raises a confirmation dialog instead of buying at once.
        click(squirtle);
        Dialog modal = ShadowDialog.getLatestDialog();
        assertEquals("Yakin ingin membeli Squirtle ?", text(modal, R.id.labelMessage));
        click(modal.findViewById(R.id.btnYes));
        // The same dialog later shows the server's answer, so it is returned for the caller to
        // wait on.
        return modal;
    }

    @Test
    public void shopShowsBalancesAndItems() {
        openShop(1, "budi");
        // labelBag holds the gem balance: 25G for user 1, matching the profile's "25 Gem".
        assertEquals("1500C", shop.labelCoin.getText().toString());
        assertEquals("25G", shop.labelBag.getText().toString());
        assertEquals("Bulbasaur", label(row(list, 0), R.id.labelName));
        assertEquals("Charmander", label(row(list, 1), R.id.labelName));
        assertTrue(list.getAdapter().getItemCount() > 10);
    }

    @Test
    public void buyPokemon() throws Exception {
        openShop(1, "budi");
        Dialog modal = buySquirtle();
        waitFor("the purchase", () -> text(modal, R.id.labelMessage).equals("Berhasil membeli Squirtle"));
        click(modal.findViewById(R.id.btnSelesai));
        // 1500 - 125 = 1375. The label is checked after btnSelesai closes the result.
        waitFor("the new balance", () -> shop.labelCoin.getText().toString().equals("1375C"));
        JSONObject budi = account("1");
        assertEquals(1375, budi.getInt("money_coin"));
        // Squirtle is stored in the bag under the code "007".
        assertTrue(budi.getJSONArray("bag").toString().contains("\"007\""));
    }

    @Test
    public void tooDearPokemonIsRefused() throws Exception {
        openShop(3, "joko");
        assertEquals("40C", shop.labelCoin.getText().toString());
        Dialog modal = buySquirtle();
        // User 3 has 40 coin, which is below the price of 125, so the purchase is refused and the
        // message carries both amounts.
        waitFor("the refusal", () -> text(modal, R.id.labelMessage).startsWith("Coin tidak cukup"));
        assertEquals("Coin tidak cukup: butuh 125 Coin, kamu punya 40", text(modal, R.id.labelMessage));
        JSONObject joko = account("3");
        assertEquals(40, joko.getInt("money_coin"));
        // Nothing is charged or added: the bag still holds only "001".
        assertEquals("[\"001\"]", joko.getJSONArray("bag").toString());
    }
}
