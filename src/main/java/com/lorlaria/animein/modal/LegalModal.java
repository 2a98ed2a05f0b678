/*
 * Shows a legal notice dialog with three buttons and records whether the user accepted it.
 * onCreate picks a dark or light layout from the static session flags, applies asset fonts and
 * wires the buttons. Yes sets the flag and dismisses, No only dismisses, and More opens a web page
 * through the stored context. isOk reports the flag, which stays false unless Yes was clicked.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

public class LegalModal extends Dialog{

    public Context context;
    public TextView btnYes;
    public TextView btnNo;
    public TextView btnMore;
    /**
     * Starts false from the constructor; only the Yes button sets it.
     */
    boolean ok;

    public boolean isOk() {
        return ok;
    }

    public LegalModal(Context context) {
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

        // Back presses and outside touches cannot close it, so only Yes or No end it and ok
        // reflects an explicit choice.
        setCancelable(false);

        // Must run before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dark layout needs all three: a positive user id, pro and dark. For example, user_id
        // 0 with dark set still gets the light layout.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_legal);
        } else {
            setContentView(R.layout.modal_legal);
        }

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnMore = (TextView) findViewById(R.id.btnMore);

        btnYes.setTypeface(fontmed);
        btnNo.setTypeface(fontmed);
        btnMore.setTypeface(fontmed);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so anything reacting to the dismissal already
                // sees the acceptance.
                ok = true;
                LegalModal.this.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalModal.this.dismiss();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://server.example/animein/legal"));
                // The dialog is not dismissed here, so it is still open alongside the launched
                // page.
                context.startActivity(intent);
            }
        });
        TextView labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setTypeface(font);

    }
}
