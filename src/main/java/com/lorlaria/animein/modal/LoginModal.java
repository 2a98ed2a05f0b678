/*
 * Shows a two-button login prompt dialog and records whether the user said yes. onCreate picks the
 * dark or light layout from the static session flags, applies asset fonts and wires the buttons;
 * Yes sets the flag before dismissing, and No just dismisses. isOk reports that flag.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

public class LoginModal extends Dialog{

    public Context context;
    public TextView btnYes;
    public TextView btnNo;
    /**
     * Stays false on No and on cancel, since only Yes sets it.
     */
    boolean ok;

    public boolean isOk() {
        return ok;
    }

    public LoginModal(Context context) {
        super(context);
        this.context = context;
        this.ok = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hanken-Light.ttf");

        Typeface fontmed = Typeface.createFromAsset(context.getAssets(),
                "fonts/Carlito-Bold.ttf");

        // Must precede setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dark layout needs user_id above 0 plus both pro and dark; if any one fails, the
        // light layout is used.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_login);
        } else {
            setContentView(R.layout.modal_login);
        }

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(fontmed);
        btnNo.setTypeface(fontmed);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so code reacting to the dismissal sees true.
                ok = true;
                LoginModal.this.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginModal.this.dismiss();
            }
        });
        TextView labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setTypeface(font);

    }
}
