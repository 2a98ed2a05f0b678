/*
 * Drives the Pokemon bag end to end against the test server: openBag reaches it through the
 * profile's Pokemon menu, and each test then checks the tile list, the active Pokemon image and
 * the account record on the server. The confirm helper always acts on tile 0, so the use and
 * evolve tests rely on that tile holding an owned Bulbasaur.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Pokemon bag (profile → Pokemon menu → bag): owned and unknown Pokemon, the active one, use and evolve. */
public class BagActivityTest extends ProfileJobTest {
    /**
     * Set by openBag, which each test calls first.
     */
    private BagActivity bag;
    private RecyclerView list;

    private void openBag(int userId, String username) {
        Intent intent = pokemonMenu(openProfile(userId, username), 1);
        assertEquals(BagActivity.class.getName(), intent.getComponent().getClassName());
        bag = open(BagActivity.class, intent);
        list = bag.findViewById(R.id.listItem);
        // The adapter is set only once the bag's data has arrived, so its presence marks the bag
        // as loaded.
        waitFor("the bag", () -> list.getAdapter() != null);
    }

    private String name(int position) {
        return ((TextView) row(list, position).findViewById(R.id.labelName)).getText().toString();
    }

    /** The active Pokemon: the screen's own imageView (the rows below have one too). */
    private int activeImage() {
        ViewGroup root = (ViewGroup) ((ViewGroup) bag.findViewById(android.R.id.content)).getChildAt(0);
        // The active image is taken as the last child of the layout root; the id check below
        // fails, rather than reading a row's image, if the layout changes.
        ImageView active = (ImageView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(R.id.imageView, active.getId());
        return shadowOf(active.getDrawable()).getCreatedFromResId();
    }

    /** Opens the modal of the owned Bulbasaur (first tile) and confirms the chosen action. */
    private Dialog confirm(int action, int yes) {
        click(row(list, 0));
        Dialog modal = ShadowDialog.getLatestDialog();
        assertEquals("Bulbasaur", text(modal, R.id.labelMessage));
        click(modal.findViewById(action));
        click(modal.findViewById(yes));
        return modal;
    }

    @Test
    public void bagShowsOwnedAndUnknownPokemonAndTheActiveOne() throws Exception {
        openBag(1, "budi");
        // Unowned Pokemon are still listed as ???, so a tile's position is its number less one:
        // Pikachu, number 25, sits at 24.
        assertEquals(151, list.getAdapter().getItemCount());
        assertEquals("Bulbasaur", name(0));
        assertEquals("???", name(1));
        assertEquals("Pikachu", name(24));
        assertEquals(R.drawable.pk_004, activeImage());
        assertEquals("004", account("1").getString("pokemon"));
    }

    @Test
    public void usePokemonAsAvatar() throws Exception {
        openBag(1, "budi");
        // A reload installs a new adapter, so comparing with the old one detects it.
        RecyclerView.Adapter<?> before = list.getAdapter();
        Dialog modal = confirm(R.id.btnUse, R.id.btnUseYes);
        waitFor("the bag to reload", () -> list.getAdapter() != before);
        assertFalse(modal.isShowing());
        assertEquals(R.drawable.pk_001, activeImage());
        assertEquals("001", account("1").getString("pokemon"));
    }

    @Test
    public void evolvePokemonPayingItsPrice() throws Exception {
        openBag(1, "budi");
        RecyclerView.Adapter<?> before = list.getAdapter();
        Dialog modal = confirm(R.id.btnEvo, R.id.btnEvoYes);
        // The price shown in the modal, 350, is what the server takes: 1500 becomes 1150.
        assertEquals("350C", text(modal, R.id.labelCoin2));
        waitFor("the bag to reload", () -> list.getAdapter() != before);
        assertFalse(modal.isShowing());
        assertEquals("Ivysaur", name(1));
        JSONObject budi = account("1");
        assertEquals(1500 - 350, budi.getInt("money_coin"));
        assertTrue(budi.getJSONArray("bag").toString(), budi.getJSONArray("bag").toString().contains("\"002\""));
    }

    @Test
    public void evolveWithoutEnoughCoinsIsRefused() throws Exception {
        openBag(3, "joko");
        Dialog modal = confirm(R.id.btnEvo, R.id.btnEvoYes);
        // A refusal shows in the same modal's message label and leaves the modal open.
        waitFor("the refusal", () -> text(modal, R.id.labelMessage).startsWith("Coin tidak cukup"));
        assertEquals("Coin tidak cukup: butuh 350 Coin, kamu punya 40", text(modal, R.id.labelMessage));
        assertTrue(modal.isShowing());
        JSONObject joko = account("3");
        // Nothing is charged or evolved: coins stay at 40 and the bag still holds only 001.
        assertEquals(40, joko.getInt("money_coin"));
        assertEquals("[\"001\"]", joko.getJSONArray("bag").toString());
    }
}
