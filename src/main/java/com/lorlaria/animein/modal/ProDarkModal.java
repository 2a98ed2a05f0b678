/*
 * Shows a yes/no dialog whose Yes label is one of two texts, chosen by the current
 * SessionManager.dark flag. Yes sets ok and dismisses, and No only dismisses, so callers check
 * isOk() after dismissal to decide whether to act.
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

public class ProDarkModal extends Dialog {
    public Context context;
    public TextView btnYes, btnNo;
    boolean ok;

    public ProDarkModal(Context c) {
        super(c);
        this.context = c;
        ok = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same layout rule as the other dialogs applies: the dark layout is used only for a
        // logged-in pro user with dark set.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_pro_dark);
        } else {
            setContentView(R.layout.modal_pro_dark);
        }

        this.btnYes = (TextView) findViewById(R.id.btnYes);
        this.btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(bold);
        btnNo.setTypeface(bold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ok is set before dismiss, so a dismiss listener already sees it as true.
                ok = true;
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(light);

        // The label follows the dark flag as read at creation time.
        if(SessionManager.dark){
            btnYes.setText("Matikan");
        } else {
            btnYes.setText("Nyalakan");
        }
    }

    public boolean isOk() {
        return ok;
    }
}
