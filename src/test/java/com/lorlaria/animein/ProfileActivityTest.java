/*
 * Follows one path from the chat tab of MainActivity to another user's ProfileActivity and on to
 * that user's medal dialog. The test opens tab 4 and taps the bubble of the second chat row. It
 * then opens the Intent that tap started as the profile. The profile must show the user's name,
 * active Pokemon image, a bag of 151 entries and one medal. Tapping that medal must raise a
 * MedalModal whose first row names and describes it.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaria.animein.modal.MedalModal;
import com.lorlaria.animein.support.PokemonStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile (ProfileActivity), opened from a name in the chat, and its medals (MedalModal). */
public class ProfileActivityTest extends JobTest {

    @Test
    public void aNameInTheChatOpensThatUsersProfileAndMedals() {
        MainActivity main = open(MainActivity.class);
        // MainActivity shows a dialog as it opens, and it is answered with btnYes before the tabs
        // are used.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        click(main.findViewById(R.id.btnMenu4));
        RecyclerView chat = main.findViewById(R.id.content_4).findViewById(R.id.listItem);
        // The chat adapter is attached after the view exists, so rows are read only once it is
        // set.
        waitFor("the chat", () -> chat.getAdapter() != null);
        assertEquals("sari", ((TextView) row(chat, 1).findViewById(R.id.labelUsername)).getText().toString());
        // The tap goes to the row's chatBox, not to its name label, and this tap is what starts
        // the profile.
        click(row(chat, 1).findViewById(R.id.chatBox));
        Intent intent = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());

        // The profile is opened with the exact Intent the chat started, so the extras the chat put
        // in it decide whose profile loads.
        ProfileActivity profile = open(ProfileActivity.class, intent);
        RecyclerView bag = profile.findViewById(R.id.listItem);
        waitFor("the profile", () -> bag.getAdapter() != null);
        assertEquals("sari", ((TextView) profile.findViewById(R.id.labelUsername)).getText().toString());
        ImageView active = profile.findViewById(R.id.imagePokemon);
        // The active Pokemon is checked by drawable resource id: it must be the resource
        // PokemonStorage.getImage returns for code "007".
        assertEquals(PokemonStorage.getImage("007"), shadowOf(active.getDrawable()).getCreatedFromResId());
        assertEquals(151, bag.getAdapter().getItemCount());
        // The bag has one row per Pokemon. Position 0 shows "???" while positions 6 and 7 show
        // names, so the list mixes hidden and named entries.
        assertEquals("???", ((TextView) row(bag, 0).findViewById(R.id.labelName)).getText().toString());
        assertEquals("Squirtle", ((TextView) row(bag, 6).findViewById(R.id.labelName)).getText().toString());
        assertEquals("Wartortle", ((TextView) row(bag, 7).findViewById(R.id.labelName)).getText().toString());

        GridView medals = profile.findViewById(R.id.listMedal);
        assertEquals(1, medals.getAdapter().getCount());
        // The view passed to performItemClick is built from the adapter rather than taken from the
        // grid's children.
        medals.performItemClick(medals.getAdapter().getView(0, null, medals), 0, 0);
        // The dialog is looked up only after idle(), once the click has been handled.
        idle();
        Dialog modal = ShadowDialog.getLatestDialog();
        assertEquals(MedalModal.class, modal.getClass());
        ListView list = modal.findViewById(R.id.listItem);
        // As with the grid, the first row is built directly from the list's adapter.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Penonton Setia", ((TextView) first.findViewById(R.id.labelName)).getText().toString());
        assertEquals("Menonton anime di AnimeIn", ((TextView) first.findViewById(R.id.labelDesc)).getText().toString());
    }
}
