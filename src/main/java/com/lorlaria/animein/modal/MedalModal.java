/*
 * Shows the caller's medals in a list inside a dialog with Yes and No buttons. In onCreate the
 * list is handed to MedalListAdapter together with a row layout. Both the row layout and the
 * dialog layout are chosen by the same dark-theme test, so rows match the dialog. ok records
 * whether Yes closed the dialog.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.MedalListAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Medal;

import java.util.ArrayList;

public class MedalModal extends Dialog{

    public Context context;
    /**
     * The empty default is replaced by the constructor argument, so the adapter receives the
     * caller's list.
     */
    public ArrayList<Medal> medals = new ArrayList<>();
    public TextView btnYes;
    public TextView btnNo;
    /**
     * False unless the Yes button was the one that closed the dialog.
     */
    boolean ok;

    public boolean isOk() {
        return ok;
    }

    public MedalModal(Context context, ArrayList<Medal> medals) {
        super(context);
        this.context = context;
        this.ok = false;
        this.medals = medals;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface fontmed = Typeface.createFromAsset(context.getAssets(),
                "fonts/Carlito-Bold.ttf");

        // Needed before setContentView, since feature requests after the content view exists are
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Dark layout only for a logged-in pro user with dark mode on.
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_modal_medal);
        } else {
            setContentView(R.layout.modal_medal);
        }

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(fontmed);
        btnNo.setTypeface(fontmed);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set ahead of dismiss so isOk reflects the choice as soon as the dialog closes.
                ok = true;
                MedalModal.this.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedalModal.this.dismiss();
            }
        });
        // Row layout defaults to the light rows and switches to the dark rows under the same
        // condition as the dialog layout.
        int theme = R.layout.row_item_medal_list;
        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            theme = R.layout.dark_row_item_medal_list;
        }
        MedalListAdapter list_adapter = new MedalListAdapter(context, medals, theme);
        // The list view lives in whichever layout was chosen above, so both layouts need a
        // listItem id.
        ListView listView = (ListView) findViewById(R.id.listItem);
        listView.setAdapter(list_adapter);
        list_adapter.notifyDataSetChanged();

    }
}
