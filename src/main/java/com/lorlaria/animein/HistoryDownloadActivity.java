/*
 * Lists downloads saved in the local database in a single-column RecyclerView, and lets the user
 * pull to reload them or open an info dialog. Loading is synchronous on the main thread: onCreate
 * reads every row once through DownloadDatabase.get_all, and each swipe reads them again and
 * rebuilds the adapter. Back presses are offered to Jzvd first, and every Jzvd player is released
 * when the screen pauses.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.lorlaria.animein.adapter.DownloadAdapter;
import com.lorlaria.animein.database.Database;
import com.lorlaria.animein.database.DownloadDatabase;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.DownloadInfoModal;
import com.lorlaria.animein.object.Download;

import java.util.ArrayList;

public class HistoryDownloadActivity extends AppCompatActivity {
    private RecyclerView rv;
    private DownloadAdapter adapter;
    private ArrayList<Download> downloads = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_history_download);
        } else {
            setContentView(R.layout.activity_history_download);
        }

        // SET FONT
        Typeface fontApp = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = findViewById(R.id.labelHeader);
        ImageView btnBack = findViewById(R.id.btnBack);
        labelHeader.setTypeface(fontApp);

        // ONCLICK BACK
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The refresh listener captures this same DownloadDatabase, so the first load and every
        // reload go through one helper.
        final Database database = new Database(HistoryDownloadActivity.this);
        final DownloadDatabase downloadDatabase = new DownloadDatabase(database);
        downloads = downloadDatabase.get_all();

        // SETUP SWIPE REFRESH
        swipeLayout = findViewById(R.id.swipe_container);
        // The listener uses rv, which is assigned only further down. This works because a refresh
        // can fire only after onCreate has returned.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner can be stopped at once because the reload below finishes
                // synchronously before the listener returns.
                swipeLayout.setRefreshing(false);

                downloads = downloadDatabase.get_all();
                adapter = new DownloadAdapter(downloads);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // SETUP GRIDVIEW
        rv = findViewById(R.id.listItem);
        GridLayoutManager mLayoutManager = new GridLayoutManager(HistoryDownloadActivity.this, 1);
        rv.setLayoutManager(mLayoutManager);

        adapter = new DownloadAdapter(downloads);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ImageView btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadInfoModal(HistoryDownloadActivity.this).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when a player handled the press itself, and the activity
        // then stays open.
        if (Jzvd.backPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing every Jzvd player on pause stops playback from going on after the screen
        // leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
