/*
 * Shows a three-row menu dialog. Each row, when tapped, writes its number (1, 2 or 3) into menu,
 * sets ok and closes the dialog. A caller checks isOk first, then getMenu, once the dialog is
 * dismissed. Closing it any other way leaves ok false and menu at 0.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

public class MenuPokemonModal extends Dialog{

    public Context context;
    boolean ok;
    /**
     * Stays 0 until a row is tapped. For example, tapping btnMenu3 makes it 3, and tapping
     * btnMenu1 makes it 1.
     */
    int menu;

    public boolean isOk() {
        return ok;
    }

    public int getMenu() {
        return menu;
    }

    public MenuPokemonModal(Context context) {
        super(context);
        this.context = context;
        this.ok = false;
        this.menu = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface fontmed = Typeface.createFromAsset(context.getAssets(),
                "fonts/Carlito-Bold.ttf");

        // Has to run before setContentView; window features cannot be requested once content is
        // attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dark layout needs all three conditions: a logged-in user, a pro account and dark
        // mode enabled.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_menu_pokemon);
        } else {
            setContentView(R.layout.modal_menu_pokemon);
        }

        // Each label sits inside the matching btnMenu row; all three labels get the bold font.
        TextView labelMenu1 = findViewById(R.id.labelMenu1);
        TextView labelMenu2 = findViewById(R.id.labelMenu2);
        TextView labelMenu3 = findViewById(R.id.labelMenu3);

        labelMenu1.setTypeface(fontmed);
        labelMenu2.setTypeface(fontmed);
        labelMenu3.setTypeface(fontmed);

        LinearLayout btnMenu1 = findViewById(R.id.btnMenu1);
        LinearLayout btnMenu2 = findViewById(R.id.btnMenu2);
        LinearLayout btnMenu3 = findViewById(R.id.btnMenu3);

        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are written before dismiss so the choice is complete by the time the
                // dialog closes.
                ok = true;
                menu = 1;
                MenuPokemonModal.this.dismiss();
            }
        });
        btnMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok = true;
                menu = 2;
                MenuPokemonModal.this.dismiss();
            }
        });
        btnMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third row follows the same order: flag, number, then close.
                ok = true;
                menu = 3;
                MenuPokemonModal.this.dismiss();
            }
        });

    }
}
