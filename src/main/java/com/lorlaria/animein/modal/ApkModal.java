/*
 * Shows a two-button dialog with a caller-supplied message: Yes opens a fixed web address through
 * an ACTION_VIEW intent, and No closes the dialog. The layout is dark only when SessionManager
 * reports a logged-in pro user with dark mode on. Both buttons and the message get fonts loaded
 * from assets. Callers can check isOk to learn whether Yes was tapped.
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

public class ApkModal extends Dialog {

    public Context context;
    boolean ok;
    public TextView btnYes, btnNo;
    String apk_id, apk_message;

    public ApkModal(Context context, String apk_id, String apk_message) {
        super(context);

        this.context = context;
        // Starts false and flips only on a Yes tap; nothing resets it.
        this.ok = false;
        this.apk_id = apk_id;
        this.apk_message = apk_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark){
            setContentView(R.layout.dark_modal_apk);
        }else{
            setContentView(R.layout.modal_apk);
        }

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(tfBold);
        btnNo.setTypeface(tfBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes does not dismiss the dialog, so it stays open after the page is launched and
                // can be tapped again.
                ok = true;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://server.example/animein"));
                context.startActivity(i);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView labelMessage = (TextView) findViewById(R.id.labelMessage);
        labelMessage.setTypeface(tfRegular);
        labelMessage.setText(apk_message);
    }

    public boolean isOk (){
        return ok;
    }
}
